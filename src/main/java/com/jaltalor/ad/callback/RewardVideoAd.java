/*
 * Shows a reward video on the current activity from the main thread and keeps the ad so
 * closeActivity can destroy it; release only drops the reference.
 */
package com.jaltalor.ad.callback;

import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * 在当前界面上展示激励视频广告。
 */
public class RewardVideoAd {
    private UnifiedVivoRewardVideoAd videoAd;

    public void showAd(UnifiedVivoRewardVideoAd ad) {
        videoAd = ad;
        TaskScheduler.runOnMainThread(() -> ad.showAd(AppManager.getCurrentActivity()));
    }

    // 广告已展示，记下它
    public void adjustContentLayout(UnifiedVivoRewardVideoAd ad) {
        videoAd = ad;
    }

    // 有当前界面可让广告铺满时为 true
    public boolean isLayoutWrapEnabled() {
        // True whenever an activity is current; nothing else is checked.
        return AppManager.getCurrentActivity() != null;
    }

    // 关掉正在展示的广告画面（不回调）
    public void closeActivity() {
        // Destroying keeps the reference, so call release afterwards to drop it.
        if (videoAd != null) {
            videoAd.destroy();
        }
    }

    public void release() {
        videoAd = null;
    }
}
