/*
 * Repeatedly loads a native express ad polled from SlowPool with a NativeExpressLoader,
 * rescheduling itself timeoutSeconds after each success or error. The first attempt runs
 * delaySeconds after start. An attempt that falls due while the app is in the background waits for
 * the next foreground event. Only the load call itself is posted to the main thread.
 */
package com.jaltalor.ad.queue;

import com.StringDecoder;
import com.jaltalor.ad.callback.AdDelegate;
import com.jaltalor.ad.callback.NativeBannerAd;
import com.jaltalor.ad.controller.NativeExpressAd;
import com.jaltalor.ad.loader.AdLoaderBase;
import com.jaltalor.ad.loader.NativeExpressLoader;
import com.jaltalor.ad.pool.SlowPool;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;

public class TimedRequest {

    private final int delaySeconds;
    private final int timeoutSeconds;
    /**
     * Zero makes the first isExpired check true, so the first due attempt always loads.
     */
    private long lastRequestTime = 0;

    public TimedRequest(int delaySeconds,int timeoutSeconds){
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
        if(isExpired()) {
            if(AppManager.isInForeground()) {
                lastRequestTime = System.currentTimeMillis();

                NativeExpressAd ad = SlowPool.getInstance().poll();
                LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + ad);

                NativeExpressLoader loader = new NativeExpressLoader(ad, createAdapter(ad),7);
                loader.setListener(adListener);
                // Polling the pool and building the loader happen on whichever thread runs
                // request; only load moves to the main thread.
                TaskScheduler.runOnMainThread(loader::load);
            }
            else {
                AppManager.addListener(foregroundListener);
            }
        }
    }

    private AdDelegate createAdapter(NativeExpressAd ad) {
        // Ignores the ad argument and returns a new NativeBannerAd on each call.
        return new NativeBannerAd();
    }

    private boolean isExpired() {
        // Uses the same 95 percent rule as PeriodicRequest: a 30 second timeout passes at 28500
        // ms.
        return System.currentTimeMillis() - lastRequestTime >= timeoutSeconds * 1000L * 0.95;
    }

    private final AppManager.AppStateListener foregroundListener = new AppManager.AppStateListener() {
        @Override
        public void onForeground() {
            // Removed before request runs, so later foreground events don't start extra loads.
            AppManager.removeListener(foregroundListener);
            request();
        }
    };

    private final AdLoaderBase.Listener adListener = new AdLoaderBase.Listener() {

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
