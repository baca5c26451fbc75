/** Stand-in for Umeng's analytics setup (com.umeng.commonsdk.UMConfigure): records the settings and the init, sends nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile boolean imeiCollection = true;
    public static volatile boolean imsiCollection = true;
    public static volatile boolean iccidCollection = true;
    public static volatile boolean preInitialized;
    public static volatile boolean isInit;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;

    public static void enableImeiCollection(boolean enable) {
        imeiCollection = enable;
    }

    public static void enableImsiCollection(boolean enable) {
        imsiCollection = enable;
    }

    public static void enableIccidCollection(boolean enable) {
        iccidCollection = enable;
    }

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        preInitialized = true;
    }

    /**
     * Unlike the real init, which starts Umeng's SDK, this stub only records these values and
     * ignores the context and push secret.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        isInit = true;
    }
}
