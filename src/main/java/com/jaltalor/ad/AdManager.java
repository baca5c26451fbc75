/*
 * Singleton that starts ad loading for the app. init first hands server lists from AdData to seven
 * pool singletons and marks the config as loaded. It then starts three request tiers and registers
 * a listener that queues a delayed reload when the app returns from a long background stay.
 * requestAll proceeds only once a current view exists and the config is loaded. Fallback loads,
 * delayed loads and retries of non-empty page caches all go through the shared requestQueue.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.cache.PageCache;
import com.jaltalor.ad.pool.BackupPool;
import com.jaltalor.ad.pool.BackupUrlPool;
import com.jaltalor.ad.pool.FastPool;
import com.jaltalor.ad.pool.PrimaryPool;
import com.jaltalor.ad.pool.SlowPool;
import com.jaltalor.ad.pool.StandbyPool;
import com.jaltalor.ad.pool.UrlPool;
import com.jaltalor.ad.queue.AdRequestQueue;
import com.jaltalor.ad.queue.PeriodicRequest;
import com.jaltalor.ad.queue.RetryScheduler;
import com.jaltalor.ad.queue.TimedRequest;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;
import com.jaltalor.adconfig.AdData;
import com.jaltalor.adconfig.ConsentManager;

/**
 * Container of Ad single instance.
 */
public class AdManager {

    /** single instance */
    private static final AdManager INSTANCE = new AdManager();

    /** queue of ad requests */
    AdRequestQueue requestQueue = new AdRequestQueue();

    /** is config data load complete */
    private volatile boolean initialized = false;


    /**
     * Private, so the eagerly built INSTANCE returned by getInstance is the only one.
     */
    private AdManager() {}

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each setServers call takes one AdData list. initialized is set only after all seven pools
     * are filled, and it is volatile so that a requestAll on another thread sees the write.
     */
    public void loadConfig(AdData data) {

        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));

        SlowPool.getInstance().setServers(data.ysIds);
        FastPool.getInstance().setServers(data.jlIds);
        BackupUrlPool.getInstance().setServers(data.hfIds);
        UrlPool.getInstance().setServers(data.kpIds);
        BackupPool.getInstance().setServers(data.qpIds);
        StandbyPool.getInstance().setServers(data.cpIds);
        PrimaryPool.getInstance().setServers(data.xftbIds);

        initialized = true;
    }

    public void init(AdData data) {

        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));

        // load config
        loadConfig(data);

        // load any placed ads here.
        requestAll();

        // refresh when the user returns after a long time in the background
        AppManager.addListener(refreshListener);

    }

    /** defined to refresh when the user stay to-long */
    private static final AppManager.AppStateListener refreshListener = new AppManager.AppStateListener() {
        @Override
        public void onReturnFromLongBackground() {
            // Goes through getInstance because the listener is static and holds no AdManager
            // reference.
            AdManager.getInstance().loadDelayed();
        }
    };



    /** Starts loading all ad tiers. */
    public void requestAll() {
        // need a current view.
        if (AppManager.getCurrentView()==null) return;

        // need the config to be loaded.
        if (!initialized) return;

        // start to load ads here.
        requestFirstTier();
        requestSecondTier();
        requestThirdTier();
    }

    /**
     * With retries enabled, the RetryScheduler calls loadFallback itself once its attempts run
     * out; otherwise the fallback is queued at once.
     */
    public void requestFirstTier() {
        if (ConsentManager.RetryConfig.isEnabled()) {
            new RetryScheduler(ConsentManager.RetryConfig.retryCount).start();
        } else {
            loadFallback();
        }
    }

    public void requestSecondTier() {
        if (ConsentManager.AdConfig.isEnabled()) {
            // The first periodic request runs after 10 seconds, then it repeats on the configured
            // timeout.
            new PeriodicRequest(10, ConsentManager.AdConfig.timeoutSeconds).start();
        }
    }

    public void requestThirdTier() {
        if (ConsentManager.FallbackConfig.isEnabled()) {
            // The first timed request runs after 20 seconds, ten seconds after the second tier's
            // first request.
            new TimedRequest(20, ConsentManager.FallbackConfig.timeoutSeconds).start();
        }
    }

    public boolean hasJlAds() {
        return FastPool.getInstance().size()>0;
    }


    public void scheduleRetry(PageCache cache) {
        // Empty caches are dropped; any other cache goes back into the queue after its own delay.
        if(!cache.isEmpty()) {
            TaskScheduler.runDelayedMillis(() -> retry(cache), cache.getDelayMillis());
        }
    }

    private void retry(PageCache cache) {
        requestQueue.enqueue(cache);
    }

    public void loadFallback() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        // The fallback is held back until ten seconds after launch, as computed below.
        int delay = computeDelay();
        if (ConsentManager.SamplingConfig.isEnabled()) {
            requestQueue.enqueue(CacheEntry.create(
                StringDecoder.decode(new byte[]{}, ""),
                    delay
                    ));
        }
    }

    public void loadDelayed() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
        if (ConsentManager.SamplingConfig.isEnabled()) {
            // Uses a fixed 1000 in the same argument that computeDelay fills in loadFallback,
            // because this path runs after a return from the background rather than at launch.
            requestQueue.enqueue(CacheEntry.create(
                StringDecoder.decode(new byte[]{}, ""),
                    1000
                    ));
        }
    }

    /**
     * Returns the milliseconds left until ten seconds after launch, or 0 once that point has
     * passed. For example, 3000 ms since launch gives 7000, and 12000 ms gives 0.
     */
    public int computeDelay() {
        long sinceLaunch = AppManager.getTimeSinceLaunch();
        return sinceLaunch >= 10000L ? 0 : (int) (10000L - sinceLaunch);
    }

}
