/*
 * Runs one attempt of an AdController through to a single outcome. The constructor takes over the
 * ad's load and show listener slots so its events reach this loader; load then fires onLoadReset,
 * arms an optional timeout, and either shows at once or starts the ad loading. Every outcome
 * passes through finish, a synchronized one-shot latch, so whichever of success, error, timeout or
 * stop comes first wins and later ones are ignored. Subclasses choose when to succeed by
 * overriding onAdShown, onAdClicked and onAdClosed.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.controller.AdController;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;

/**
 * Loads one ad and shows it: reset, load (skipped when the ad is already loaded), ready, show,
 * then success when shown, or an error. Each run ends once (success, error or stopped).
 */
public abstract class AdLoaderBase {

    public enum LoadError {
        NO_AD, LOAD_FAILED, SHOW_FAILED, TIMEOUT
    }

    public interface Listener {
        default void onLoadReset(AdLoaderBase loader) {}

        default void onLoadReady(AdLoaderBase loader) {}

        default void onLoadSuccess(AdLoaderBase loader) {}

        default void onLoadError(AdLoaderBase loader, LoadError error) {}

        default void onLoadStopped(AdLoaderBase loader) {}
    }

    protected final AdController ad;
    private final int secondsToWait;
    /**
     * Starts as a no-op listener so calls never need a null check; setListener ignores null.
     */
    private Listener listener = new Listener() {};
    /**
     * Read and written only through isFinished and finish, under this object's lock.
     */
    private boolean finished;

    private final AdController.LoadListener loadListener = new AdController.LoadListener() {
        @Override
        public void onLoaded(String adId) {
            onAdLoaded();
        }

        @Override
        public void onLoadFailed(String adId) {
            fail(LoadError.LOAD_FAILED);
        }
    };

    private final AdController.ShowListener showListener = new AdController.ShowListener() {
        @Override
        public void onShown(String adId) {
            onAdShown();
        }

        @Override
        public void onShowFailed(String adId) {
            fail(LoadError.SHOW_FAILED);
        }

        @Override
        public void onClicked(String adId) {
            onAdClicked();
        }

        @Override
        public void onClosed(String adId) {
            onAdClosed();
        }
    };

    /** secondsToWait: an error when the ad has not shown by then (0: no limit). */
    protected AdLoaderBase(AdController ad, int secondsToWait) {
        this.ad = ad;
        this.secondsToWait = secondsToWait;
        if (ad != null) {
            // Replaces any listeners set earlier on the same ad, so when two loaders share one ad
            // only the latest hears its events.
            ad.setLoadListener(loadListener);
            ad.setShowListener(showListener);
        }
    }

    public void setListener(Listener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void load() {
        if (ad == null) {
            // With no ad the run ends at once with NO_AD, before onLoadReset, and release skips
            // the null ad.
            fail(LoadError.NO_AD);
            return;
        }
        listener.onLoadReset(this);
        if (secondsToWait > 0) {
            // The timeout is not cancelled; it still fires, but once the run has ended finish
            // returns false and it does nothing. Example: secondsToWait 5 and the ad shows at 3
            // seconds, so the TIMEOUT at 5 is dropped.
            TaskScheduler.runOnMainThreadDelayedSeconds(() -> fail(LoadError.TIMEOUT), secondsToWait);
        }
        // An ad that is already loaded skips loading and is shown straight away.
        if (ad.isLoaded()) {
            onAdLoaded();
        } else {
            ad.load();
        }
    }

    public void release() {
        if (ad != null) {
            ad.destroy();
        }
    }

    private void onAdLoaded() {
        // A load that completes after a timeout or error must not go on to show the ad.
        if (isFinished()) {
            return;
        }
        listener.onLoadReady(this);
        ad.show();
    }

    protected void onAdShown() {
        succeed();
    }

    protected void onAdClicked() {
    }

    protected void onAdClosed() {
    }

    private synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Returns true only for the first caller; check and set happen under one lock, so two threads
     * cannot both end the run.
     */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    protected void succeed() {
        if (finish()) {
            LogUtils.info("ad loader: shown " + ad.adId);
            listener.onLoadSuccess(this);
        }
    }

    protected void stop() {
        if (finish()) {
            LogUtils.info("ad loader: stopped " + ad.adId);
            listener.onLoadStopped(this);
        }
    }

    protected void fail(LoadError error) {
        if (finish()) {
            // Release runs before the listener hears the error, so the listener sees the ad
            // already destroyed; success and stop do not release.
            LogUtils.warn("ad loader: " + error + (ad == null ? "" : " " + ad.adId));
            release();
            listener.onLoadError(this, error);
        }
    }
}
