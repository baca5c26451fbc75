package com.jaltalor.ad.loader;

import com.jaltalor.ad.callback.AdDelegate;
import com.jaltalor.ad.controller.NativeExpressAd;

/** Shows a pooled native ad (loading it first if needed); an error when not shown in time. */
public class NativeExpressLoader extends AdLoaderBase {

    public NativeExpressLoader(NativeExpressAd ad, AdDelegate delegate, int secondsToWait) {
        super(ad, secondsToWait);
        if (ad != null) {
            ad.setDelegate(delegate);
        }
    }
}
