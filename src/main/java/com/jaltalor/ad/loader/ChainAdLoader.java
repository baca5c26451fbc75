package com.jaltalor.ad.loader;

import com.jaltalor.ad.controller.FloatIconAd;

/** Loads and shows a float icon; success once it shows. */
public class ChainAdLoader extends AdLoaderBase {

    public ChainAdLoader(FloatIconAd controller, com.jaltalor.ad.callback.FloatIconAd view) {
        super(controller, 0);
        if (controller != null) {
            controller.setIconController(view);
        }
    }
}
