/*
 * Local defaults pairing app data with fallback ad slot ids; both fields start non-null.
 */
package com.jaltalor.adconfig;

/**
 * 本地配置：应用数据与默认广告位
 */
public final class AppConfig {
    public PolicyInfo appData = new PolicyInfo();
    public AdData adData = new AdData();
}
