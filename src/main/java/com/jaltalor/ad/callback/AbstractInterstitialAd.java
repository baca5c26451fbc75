/*
 * Keeps the interstitial being shown: subclasses start the show, onShown records the ad, and
 * destroy releases it.
 */
package com.jaltalor.ad.callback;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * 插屏广告的展示：子类决定怎样展示，这里记下展示的广告并负责销毁。
 */
public abstract class AbstractInterstitialAd {
    protected UnifiedVivoInterstitialAd ad;

    public abstract void show(UnifiedVivoInterstitialAd ad);

    public void onShown(UnifiedVivoInterstitialAd ad) {
        this.ad = ad;
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            // Clearing the field makes a second destroy call do nothing.
            ad = null;
        }
    }
}
