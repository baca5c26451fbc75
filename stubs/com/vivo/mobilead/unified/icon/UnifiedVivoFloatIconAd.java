/**
 * Stand-in for the vivo ad SDK's UnifiedVivoFloatIconAd: showAd(Activity) puts a small placeholder
 * square at the activity's right edge; its close word removes it and reports onAdClose.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlaceholderAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends PlaceholderAd {
    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    /** Call on the main thread. */
    public void showAd(Activity target) {
        if (showOver(target, 0xFF2E7D32, "浮标广告", 96, 96, Gravity.END | Gravity.CENTER_VERTICAL,
                listener::onAdClick, listener::onAdClose)) {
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
