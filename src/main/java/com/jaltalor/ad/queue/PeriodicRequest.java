/*
 * Repeatedly loads a float icon ad from PrimaryPool through a ChainAdLoader. The first attempt
 * runs delaySeconds after start, and each success or error schedules the next attempt
 * timeoutSeconds later. If the app is in the background when an attempt is due, the attempt waits
 * for the next foreground event instead.
 */
package com.jaltalor.ad.queue;

import com.StringDecoder;
import com.jaltalor.ad.controller.FloatIconAd;
import com.jaltalor.ad.loader.AdLoaderBase;
import com.jaltalor.ad.loader.ChainAdLoader;
import com.jaltalor.ad.pool.PrimaryPool;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;

public class PeriodicRequest {

    private final int delaySeconds;
    private final int timeoutSeconds;
    /**
     * Zero makes the first isExpired check true.
     */
    private long lastRequestTime = 0;
    private AdLoaderBase currentAd;

    public PeriodicRequest(int delaySeconds,int timeoutSeconds){
        this.delaySeconds = delaySeconds;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void start() {
        startAfter(this.delaySeconds);
    }

    private void startAfter(int delay) {
        TaskScheduler.runDelayedSeconds(this::request, delay);
    }

    private void request() {
        // When not expired, the call does nothing and schedules nothing further.
        if(isExpired()) {
            if(AppManager.isInForeground()) {
                lastRequestTime = System.currentTimeMillis();

                FloatIconAd ad = PrimaryPool.getInstance().createEntry();
                ChainAdLoader loader = new ChainAdLoader(
                        ad,
                        new com.jaltalor.ad.callback.FloatIconAd());
                loader.setListener(adListener);
                loader.load();
            }
            else {
                AppManager.addListener(foregroundListener);
            }
        }
    }

    private boolean isExpired() {
        // Passes once 95 percent of the timeout has elapsed, which tolerates a rescheduled
        // callback firing a little early. A 60 second timeout passes at 57000 ms.
        return System.currentTimeMillis() - lastRequestTime >= timeoutSeconds * 1000L * 0.95;
    }

    private final AppManager.AppStateListener foregroundListener = new AppManager.AppStateListener() {
        @Override
        public void onForeground() {
            // The listener removes itself first, so it fires once per waiting attempt.
            AppManager.removeListener(foregroundListener);
            request();
        }
    };

    private final AdLoaderBase.Listener adListener = new AdLoaderBase.Listener() {
        @Override
        public void onLoadReset(AdLoaderBase loader) {
            // Releases the loader kept from the previous onLoadReady, if there is one.
            if(currentAd!=null) {
                currentAd.release();
            }
        }

        @Override
        public void onLoadReady(AdLoaderBase loader) {
            currentAd = loader;
        }

        @Override
        public void onLoadSuccess(AdLoaderBase loader) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            startAfter(timeoutSeconds);
        }

        @Override
        public void onLoadError(AdLoaderBase loader, AdLoaderBase.LoadError error) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + error);
            startAfter(timeoutSeconds);
        }
    };

}
