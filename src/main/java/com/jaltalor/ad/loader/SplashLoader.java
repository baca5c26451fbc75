package com.jaltalor.ad.loader;

import com.jaltalor.ad.callback.ViewContainerAd;
import com.jaltalor.ad.controller.SplashController;

/** Loads and shows a splash; success once it closes, stopped when the user clicks it. */
public class SplashLoader extends AdLoaderBase {

    public SplashLoader(SplashController controller, ViewContainerAd view) {
        super(controller, 0);
        if (controller != null) {
            controller.setCallback(view);
        }
    }

    @Override
    protected void onAdShown() {
    }

    @Override
    protected void onAdClosed() {
        release();
        succeed();
    }

    @Override
    protected void onAdClicked() {
        release();
        stop();
    }
}
