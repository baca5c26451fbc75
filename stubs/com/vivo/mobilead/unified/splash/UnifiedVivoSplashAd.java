/**
 * Stand-in for the vivo ad SDK's UnifiedVivoSplashAd: onAdReady hands a placeholder view for the
 * app to place; once it is on a window it reports onAdShow and times over after a few seconds;
 * its skip word reports onAdSkip. Either way the view removes itself.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlaceholderAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd extends PlaceholderAd {
    private static final long SHOW_MILLIS = 3000;
    private final UnifiedVivoSplashAdListener listener;
    private final Runnable timeOver = this::timeOver;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void ready() {
        view = fill(new FrameLayout(activity), 0xFF1565C0, "开屏广告", "跳过", listener::onAdClick, () -> {
            removeView();
            listener.onAdSkip();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                handler.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
        listener.onAdReady(view);
    }

    private void timeOver() {
        removeView();
        listener.onAdTimeOver();
    }

    @Override
    protected void fail(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
