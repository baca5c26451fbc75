/*
 * Each entry waits out its delay on a background timer, then is handed to the main thread and
 * joins the due queue. showNext starts a loader for the head only when none is current; a loader
 * ends through its close hook or its error listener calling done, which clears current and starts
 * the next. A success only counts a hit, and the queue advances when the ad closes. All queue
 * state is touched under this object's lock.
 */
package com.jaltalor.ad.queue;

import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.cache.PageCache;
import com.jaltalor.ad.callback.InterstitialShowAd;
import com.jaltalor.ad.controller.InterstitialAd;
import com.jaltalor.ad.loader.AdLoaderBase;
import com.jaltalor.ad.pool.StandbyPool;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows one StandbyPool interstitial per entry, after the entry's delay,
 * one at a time: entries that fall due while one shows wait until it closes or fails.
 */
public class AdRequestQueue {

    private final Queue<CacheEntry> due = new ArrayDeque<>();
    private AdLoaderBase current;

    public void enqueue(PageCache cache) {
        for (CacheEntry entry : cache.getEntries()) {
            enqueue(entry);
        }
    }

    public void enqueue(CacheEntry entry) {
        LogUtils.info("ad queue: " + entry.label + " in " + entry.delayMillis + " ms");
        // The delay runs off the main thread, then onDue is posted to the main thread, so entries
        // join the queue there in the order they fall due.
        TaskScheduler.runDelayedMillis(() -> TaskScheduler.runOnMainThread(() -> onDue(entry)), entry.delayMillis);
    }

    private synchronized void onDue(CacheEntry entry) {
        due.add(entry);
        showNext();
    }

    private synchronized void showNext() {
        if (current != null || due.isEmpty()) {
            return;
        }
        CacheEntry entry = due.poll();
        InterstitialAd ad = StandbyPool.getInstance().createEntry();
        // A null ad from the pool still gets a loader, which fails with NO_AD and counts a miss.
        if (ad != null) {
            ad.setCallback(new InterstitialShowAd());
        }
        AdLoaderBase loader = new AdLoaderBase(ad, 0) {
            @Override
            protected void onAdClosed() {
                release();
                done(this);
            }
        };
        loader.setListener(new AdLoaderBase.Listener() {
            @Override
            public void onLoadSuccess(AdLoaderBase loader) {
                entry.timing.hits++;
            }

            @Override
            public void onLoadError(AdLoaderBase loader, AdLoaderBase.LoadError error) {
                entry.timing.misses++;
                // Errors, including a show failure, free the slot; success does not, and the slot
                // frees only when the ad closes.
                done(loader);
            }
        });
        current = loader;
        loader.load();
    }

    private synchronized void done(AdLoaderBase loader) {
        // Calls from a loader that is no longer current are ignored, so a late close after an
        // error cannot skip an entry.
        if (loader != current) {
            return;
        }
        current = null;
        showNext();
    }
}
