/**
 * Stand-in for the vivo ad SDK's UnifiedVivoRewardVideoAd: showAd(Activity) covers the activity with
 * a placeholder; its close word removes it and reports onRewardVerify, then onAdClose.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.view.Gravity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlaceholderAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd extends PlaceholderAd {
    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    /** Call on the main thread. */
    public void showAd(Activity target) {
        if (showOver(target, 0xFF6A1B9A, "激励视频", -1, -1, Gravity.CENTER, listener::onAdClick, () -> {
            listener.onRewardVerify();
            listener.onAdClose();
        })) {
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
