/*
 * Starts the vivo ad SDK when ads are enabled, passing the config's media id and a controller that
 * tells the SDK which device data it may use. The success callback sets a flag, and a failure is
 * only logged.
 */
package com.jaltalor.privacy;

import com.StringDecoder;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.AppManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.PermissionHelper;
import com.jaltalor.game.App;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * vivo 广告 SDK 初始化器。
 */
public final class VivoAdInitializer {

    /**
     * Written only by the init success callback.
     */
    private static volatile boolean adInitialized;

    /** 广告启用时初始化 vivo 广告 SDK。 */
    public static void initAds() {
        // With ads disabled the SDK is never initialized.
        if (AppFlags.adEnabled) {
            initVivoAd();
        }
    }

    private static void initVivoAd() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        // Debug mode is off, and the media id comes from the config's app data.
        VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(AdConfigManager.getAppData().mediaId).setDebug(false)
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        // The answer on location comes from PermissionHelper for the current
                        // activity, not from a fixed value.
                        return PermissionHelper.addPermissionIfMissing(AppManager.getCurrentActivity(),
                                StringDecoder.decode(new byte[]{}, ""));
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        // App list access is allowed only once the app has started activities.
                        return AppManager.hasStartedActivities();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        // Same permission check as for location, with its own permission name.
                        return PermissionHelper.addPermissionIfMissing(AppManager.getCurrentActivity(),
                                StringDecoder.decode(new byte[]{}, ""));
                    }

                    // No IMEI and no location are supplied, so the SDK gets null for both.
                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    // Android ID and IP access are allowed, while MAC address and phone state are
                    // refused below.
                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
                }).build();
        VivoAdManager.getInstance().init(App.getInstance(), adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                adInitialized = true;
            }

            @Override
            public void failed(VivoAdError error) {
                // A failure only logs the error; adInitialized stays false, and no retry is made
                // here.
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + error);
            }
        });
    }
}
