/*
 * Wraps an SDK interstitial ad in a state machine driven by load, show and destroy, together with
 * SDK listener callbacks. load acts only from IDLE: it builds the SDK ad against the current
 * activity and hands it to the subclass through attachAd. onAdReady moves the state to LOADED;
 * show then moves it to SHOWING, delegates display to callback and starts a 3-second check. The
 * base-class load and show listeners are told of each transition, and AdStateReporter records each
 * SDK event. callback must be non-null before show is called or the ad reports being shown.
 */
package com.jaltalor.ad.controller;

import com.StringDecoder;
import com.jaltalor.ad.callback.AbstractInterstitialAd;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public abstract class InterstitialController extends AdController {
    private final String tag;
    private final AdParams adParams;
    private UnifiedVivoInterstitialAd interstitialAd;
    protected AbstractInterstitialAd callback;

    /**
     * Each callback updates the state that load, show and handleDelayedShow also read, then
     * notifies the listeners.
     */
    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            state = AdState.LOADED;
            loadListener.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.error(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + error);
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(error));

            // A failure is classed by the current state: during LOADING it is a load failure,
            // during SHOWING a show failure, and otherwise it is only logged and reported. Both
            // branches cannot fire, because the first one leaves the state at LOAD_FAILED.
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
            LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            ActivationReporter.scheduleReport();
            AdStateReporter.reportState(adId, AdEvent.SHOWN);
            // Setting SHOWN here is what makes the pending delayed check do nothing.
            state = AdState.SHOWN;
            callback.onShown(interstitialAd);
            showListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLICKED);
            showListener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLOSED);
            showListener.onClosed(adId);
        }
    };

    /**
     * Called once per successful load with the newly created ad, after its media listener is set.
     * load itself issues no request on the ad.
     */
    protected abstract void attachAd(UnifiedVivoInterstitialAd ad);

    public InterstitialController(String id, String tag) {
        super(id);
        this.tag = tag;
        // Built once from the id and reused by every load.
        this.adParams = new AdParams.Builder(id).build();
    }

    @Override
    public void load() {
        LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + adId);
        // Calls in any other state (already loading, loaded, shown, failed or destroyed) return
        // without creating a new ad.
        if (state != AdState.IDLE) {
            return;
        }
        loadListener.onLoadStart(adId);
        state = AdState.LOADING;
        // The ad is bound to whichever activity is current at load time.
        interstitialAd = new UnifiedVivoInterstitialAd(AppManager.getCurrentActivity(), adParams, adListener);
        interstitialAd.setMediaListener(mediaListener);
        attachAd(interstitialAd);
        loadListener.onLoadRequested(adId);
    }

   public void show() {
        LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // A show request before onAdReady, or a repeated one, is ignored.
        if (state != AdState.LOADED) {
            return;
        }
        showListener.onShowStart(adId);
        state = AdState.SHOWING;
        // The check is started before callback.show, so a display that never reports back still
        // ends in SHOW_FAILED.
        postStateUpdate();
        callback.show(interstitialAd);
        showListener.onShowRequested(adId);
    }

    private void postStateUpdate() {
        // For example, show at t=0 sets SHOWING. If onAdShow arrives at t=1, the check at t=3 sees
        // SHOWN and returns. If nothing arrives, the state becomes SHOW_FAILED at t=3. The task is
        // never cancelled.
        TaskScheduler.runDelayedSeconds(this::handleDelayedShow, 3);
    }

    // Marks the show as failed if the ad has still not been shown after the delay.
    private void handleDelayedShow() {
        // Both this path and onAdFailed require SHOWING and leave it, so onShowFailed fires at
        // most once per show.
        if (state != AdState.SHOWING) return;
        state = AdState.SHOW_FAILED;
        showListener.onShowFailed(adId);
    }

    @Override
    public void destroy() {
        LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // Repeat calls return early. Unlike show, a null callback is tolerated here.
        if (state == AdState.DESTROYED) return;
        state = AdState.DESTROYED;
        if (callback != null) {
            callback.destroy();
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId +
                StringDecoder.decode(new byte[]{}, "") + intercept +
                StringDecoder.decode(new byte[]{}, "") + createdAt +
                StringDecoder.decode(new byte[]{}, "") + state;
    }

    /**
     * Video events are only debug-logged and never change the state.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPause() {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPlay() {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoError(VivoAdError error) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCached() {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }
    };
}
