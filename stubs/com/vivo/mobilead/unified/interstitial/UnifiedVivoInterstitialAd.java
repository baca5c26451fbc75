/**
 * Stand-in for the vivo ad SDK's UnifiedVivoInterstitialAd: showAd(Activity) puts a placeholder box
 * in the middle of the activity; its close word removes it and reports onAdClose.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.Gravity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlaceholderAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd extends PlaceholderAd {
    private final UnifiedVivoInterstitialAdListener listener;
    // kept for video ads; the placeholder plays no video, so it is never called
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Call on the main thread. */
    public void showAd(Activity target) {
        if (showOver(target, 0xFFEF6C00, "插屏广告", 300, 200, Gravity.CENTER, listener::onAdClick, listener::onAdClose)) {
            listener.onAdShow();
        }
    }

    @Override
    protected void ready() {
        listener.onAdReady();
    }

    @Override
    protected void fail(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
