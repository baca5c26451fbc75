/*
 * Pins the native view at its wrapped size to the bottom centre of the overlay before the base
 * class adds it.
 */
package com.jaltalor.ad.callback;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * 原生横幅：广告视图放在浮层底部。
 */
public class NativeBannerAd extends AdDelegate {
    @Override
    public void attachView(VivoNativeExpressView view) {
        if (view != null) {
            // Params must be set before super.attachView, because its main-thread addView uses the
            // params the view already carries.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        super.attachView(view);
    }
}
