/**
 * Stand-in for the vivo ad SDK's VivoNativeExpressView: a FrameLayout holding a solid placeholder
 * with a word and a close word. It reports onAdShow once it is on a window, onAdClick on its body,
 * and on its close word removes itself and reports onAdClose.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.PlaceholderAd;

public class VivoNativeExpressView extends FrameLayout {
    private final UnifiedVivoNativeExpressAdListener listener;
    private boolean shown;

    VivoNativeExpressView(Context context, int widthDp, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(widthDp * density));
        setMinimumHeight(Math.round(60 * density));
        PlaceholderAd.fill(this, 0xFF546E7A, "原生广告", "关闭", () -> listener.onAdClick(this), () -> {
            remove();
            listener.onAdClose(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            listener.onAdShow(this);
        }
    }

    private void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Removes the view from its parent (on the main thread). */
    public void destroy() {
        new Handler(Looper.getMainLooper()).post(this::remove);
    }
}
