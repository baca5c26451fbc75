/** Stand-in for the vivo ad SDK's UnifiedVivoNativeExpressAd: onAdReady hands a VivoNativeExpressView for the app to place. */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlaceholderAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd extends PlaceholderAd {
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void ready() {
        // Hands over a local placeholder view, where the real SDK returns a fetched, rendered ad.
        listener.onAdReady(new VivoNativeExpressView(activity, params.getNativeExpressWidth(), listener));
    }

    @Override
    protected void fail(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
