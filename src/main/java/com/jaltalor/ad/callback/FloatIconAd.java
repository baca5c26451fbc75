/*
 * Shows a float icon ad on the current activity from the main thread and keeps the latest ad so
 * hide or destroy can release it.
 */
package com.jaltalor.ad.callback;

import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;

/**
 * 在当前界面上展示悬浮图标广告。
 */
public class FloatIconAd {
    private UnifiedVivoFloatIconAd iconAd;

    public void showFloatIcon(UnifiedVivoFloatIconAd ad) {
        iconAd = ad;
        TaskScheduler.runOnMainThread(() -> ad.showAd(AppManager.getCurrentActivity()));
    }

    // 图标已展示
    public void onFloatIconEvent(UnifiedVivoFloatIconAd ad) {
        iconAd = ad;
    }

    public void hide() {
        if (iconAd != null) {
            // hide destroys the ad but keeps the reference; destroy then clears it.
            iconAd.destroy();
        }
    }

    public void destroy() {
        hide();
        iconAd = null;
    }
}
