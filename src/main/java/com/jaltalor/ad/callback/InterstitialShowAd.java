/*
 * Shows the interstitial on the current activity from the main thread, recording it first so the
 * inherited destroy can release it even before onShown is called.
 */
package com.jaltalor.ad.callback;

import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * 在当前界面上展示插屏广告。
 */
public class InterstitialShowAd extends AbstractInterstitialAd {
    @Override
    public void show(UnifiedVivoInterstitialAd ad) {
        this.ad = ad;
        TaskScheduler.runOnMainThread(() -> ad.showAd(AppManager.getCurrentActivity()));
    }
}
