/*
 * Callbacks for the ad config request: first load, later updates, slot-list changes, and failures
 * with a Status.
 */
package com.jaltalor.adconfig;

/**
 * 广告配置监听器
 */
public interface ConfigListener {
    /** 首次请求拿到 200 应答 */
    void onConfigLoaded(AdResponse response);

    /** 重试后拿到与缓存不同的配置 */
    void onConfigUpdated(AdResponse response);

    /** 重试后广告位列表有变化 */
    void onAdDataUpdated();

    void onFailure(Status status, String message);
}
