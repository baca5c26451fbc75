/*
 * Static holder for consent and the layer switches fed from remote config. update copies four Data
 * values into the nested classes, and each isEnabled reads its value later, so a layer stays off
 * until update runs with a value that enables it.
 */
package com.jaltalor.adconfig;

import com.jaltalor.common.AppUtils;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;

/**
 * 隐私同意与配置开关：同意状态、隐私悬浮按钮样式，以及远程配置下发的各层广告开关。
 */
public final class ConsentManager {

    private ConsentManager() {
    }

    /**
     * 应用远程配置中的开关（c03-c06）
     */
    public static void update(AdResponse response) {
        // Needs a non-null response with non-null data. Example: c03 of 3 enables the splash layer
        // with three retries, while 0 or a negative value disables it.
        RetryConfig.retryCount = response.data.c03;
        AdConfig.timeoutSeconds = response.data.c04;
        FallbackConfig.timeoutSeconds = response.data.c05;
        // Only exactly 1 enables it; 2 or -1 leave it off.
        SamplingConfig.enabled = response.data.c06 == 1;
    }

    /** 隐私同意状态，存于应用的 SharedPreferences */
    public static final class Store {
        private static final String KEY_ACCEPTED = "privacy_accepted";

        public static boolean isAccepted() {
            // Reads the stored flag; nothing in this class sets it back to false.
            return AppUtils.getBoolean(KEY_ACCEPTED);
        }

        public static void accept() {
            AppUtils.putBoolean(KEY_ACCEPTED, true);
        }
    }

    /** 隐私悬浮按钮：贴在屏幕右侧边缘 */
    public static final class FloatStyle {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_CENTER;
        public static final FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;

        public static float offsetX() {
            return 0f;
        }

        public static float offsetY() {
            // Offsets are constants: 0 horizontally and 100 vertically.
            return 100f;
        }
    }

    /** 开屏层：重试次数 c03 */
    public static final class RetryConfig {
        public static volatile int retryCount;

        public static boolean isEnabled() {
            return retryCount > 0;
        }
    }

    /** 悬浮图标层：秒数 c04 */
    public static final class AdConfig {
        public static volatile int timeoutSeconds;

        public static boolean isEnabled() {
            return timeoutSeconds > 0;
        }
    }

    /** 原生横幅层：秒数 c05 */
    public static final class FallbackConfig {
        public static volatile int timeoutSeconds;

        public static boolean isEnabled() {
            return timeoutSeconds > 0;
        }
    }

    /** 插屏队列开关：c06 == 1 */
    public static final class SamplingConfig {
        /**
         * Package-private, so only code in this package, such as update, writes it; others read it
         * through isEnabled.
         */
        static volatile boolean enabled;

        public static boolean isEnabled() {
            return enabled;
        }
    }
}
