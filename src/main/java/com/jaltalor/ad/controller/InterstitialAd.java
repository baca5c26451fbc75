/*
 * Interstitial ad controller that reuses InterstitialController's flow, adding a show-callback
 * setter that ignores null and an attachAd hook that simply starts the SDK load.
 */
package com.jaltalor.ad.controller;

import com.StringDecoder;
import com.jaltalor.ad.callback.InterstitialShowAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class InterstitialAd extends InterstitialController {
    public InterstitialAd(String adId) {
        super(adId, StringDecoder.decode(new byte[]{}, ""));
    }

    public void setCallback(InterstitialShowAd callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    protected void attachAd(UnifiedVivoInterstitialAd ad) {
        ad.loadAd();
    }
}
