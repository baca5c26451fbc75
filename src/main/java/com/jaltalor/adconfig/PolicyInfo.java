/*
 * Plain holder for the app's service endpoints, agreement pages and identifiers; every field
 * starts empty rather than null.
 */
package com.jaltalor.adconfig;

/**
 * 应用数据：服务地址、协议地址与应用标识
 */
public final class PolicyInfo {
    public String configUrl = "";
    public String adStateReportUrl = "";
    public String adActiveUrl = "";
    public String slsTokenUrl = "";
    public String protocolUrl = "";
    public String privacyUrl = "";
    public String umengKey = "";
    public String mediaId = "";
    public String appId = "";
    public String appName = "";
    public String adSourceId = "";

    /**
     * Only the two agreement pages have getters; the other fields are read directly.
     */
    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order.
        return "PolicyInfo{configUrl=" + configUrl + ", adStateReportUrl=" + adStateReportUrl
                + ", adActiveUrl=" + adActiveUrl + ", slsTokenUrl=" + slsTokenUrl
                + ", protocolUrl=" + protocolUrl + ", privacyUrl=" + privacyUrl
                + ", umengKey=" + umengKey + ", mediaId=" + mediaId + ", appId=" + appId
                + ", appName=" + appName + ", adSourceId=" + adSourceId + "}";
    }
}
