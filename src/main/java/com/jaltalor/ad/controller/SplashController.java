/*
 * Drives a splash ad through a load/show state machine. load runs only from IDLE: it creates the
 * SDK splash ad with a 5000 ms fetch timeout and starts the request. onAdReady keeps the returned
 * View, and show hands that View to a ViewContainerAd on the main thread. A skip and a natural
 * time-out are both reported as a close. pause dismisses the view and marks the controller
 * DISMISSED. destroy dismisses the view, then releases both the SDK ad and the callback.
 */
package com.jaltalor.ad.controller;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.callback.ViewContainerAd;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashController extends AdController {
    private final String label;
    private final AdParams adParams;
    private UnifiedVivoSplashAd splashAd;
    /**
     * Set only through setCallback, and required by showAd and onAdShow.
     */
    private ViewContainerAd callback;
    /**
     * Holds the view delivered by onAdReady until showAd passes it on.
     */
    private View adView;

    private final UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            adView = view;
            state = AdState.LOADED;
            loadListener.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + error);
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(error));

            // Routed by state, as in the interstitial: LOADING becomes LOAD_FAILED and SHOWING
            // becomes SHOW_FAILED. Any other state is only logged and reported.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadListener.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                showListener.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.SHOWN);
            state = AdState.SHOWN;
            callback.onShown(adView);
            showListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLICKED);
            showListener.onClicked(adId);
        }

        @Override
        public void onAdSkip() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            // A skip and the countdown ending below both report CLOSED, so listeners cannot tell
            // them apart.
            AdStateReporter.reportState(adId, AdEvent.CLOSED);
            showListener.onClosed(adId);
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLOSED);
            showListener.onClosed(adId);
        }
    };

    public SplashController(String id) {
        super(id);
        this.label = StringDecoder.decode(new byte[]{}, "");
        AdParams.Builder builder = new AdParams.Builder(id);
        // Fetch timeout given in milliseconds.
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(2);
        this.adParams = builder.build();
    }

    public void setCallback(ViewContainerAd ad) {
        // A null argument is ignored and the previous callback is kept.
        if (ad != null) callback = ad;
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        if (state != AdState.IDLE) {
            return;
        }
        loadListener.onLoadStart(adId);
        state = AdState.LOADING;
        splashAd = new UnifiedVivoSplashAd(AppManager.getCurrentActivity(), splashListener, adParams);
        // Unlike the interstitial controller, load starts the request itself.
        splashAd.loadAd();
        loadListener.onLoadRequested(adId);
    }

    public void show() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state != AdState.LOADED) {
            return;
        }
        showListener.onShowStart(adId);
        state = AdState.SHOWING;
        // Display is posted to the main thread, so onShowRequested may run before showAd does.
        TaskScheduler.runOnMainThread(this::showAd);
        showListener.onShowRequested(adId);
    }

    private void showAd() {
        callback.show(adView);
    }

    public void pause() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        if (callback != null) {
            callback.dismiss();
        }
        // Set even if the ad was never shown. From DISMISSED, neither load nor show acts any more.
        state = AdState.DISMISSED;
    }

   @Override
    public void destroy() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.DESTROYED) return;
        // Dismissing first removes the view before the SDK ad is destroyed. The state passes
        // through DISMISSED to DESTROYED.
        pause();
        state = AdState.DESTROYED;
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (callback != null) {
            callback.release();
        }
    }
}
