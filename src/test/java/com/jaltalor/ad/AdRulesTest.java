// Ad rules: RoundRobinPool order, RetryScheduler's fail counting, AdLoaderBase's errors, release without views.
package com.jaltalor.ad;

import static org.junit.Assert.*;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.callback.ViewContainerAd;
import com.jaltalor.ad.controller.AdController;
import com.jaltalor.ad.controller.FloatIconAd;
import com.jaltalor.ad.controller.SplashController;
import com.jaltalor.ad.loader.AdLoaderBase;
import com.jaltalor.ad.loader.SplashLoader;
import com.jaltalor.ad.pool.UrlPool;
import com.jaltalor.ad.queue.AdRequestQueue;
import com.jaltalor.ad.queue.RetryScheduler;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.adconfig.ConsentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * The three ids shared by the round-robin and retry tests.
     */
    static final List<String> IDS = Arrays.asList("k1", "k2", "k3");

    @Test
    public void roundRobinCyclesThroughAllIdsFromAnyStart() throws InterruptedException {
        UrlPool pool = UrlPool.getInstance();
        Set<String> starts = new HashSet<>();
        // The starting id can vary between setServers calls, so the loop repeats up to 500 times,
        // 1 ms apart, until each of the three ids has been seen first.
        for (int n = 0; n < 500 && starts.size() < 3; n++) {
            pool.setServers(IDS.toArray(new String[0]));
            String first = pool.createEntry().adId;
            for (int i = 1; i < 6; i++) {
                // After the first id, the next five follow list order and wrap around: starting
                // from k2 they are k3, k1, k2, k3, k1.
                assertEquals(IDS.get((IDS.indexOf(first) + i) % 3), pool.createEntry().adId);
            }
            starts.add(first);
            Thread.sleep(1);
        }
        assertEquals(3, starts.size());
        pool.setServers(new String[]{""});
        // With only an empty id, createEntry returns null.
        assertNull(pool.createEntry());
    }

    @Test
    public void retrySchedulerCountsAFailedRoundAsOneAttempt() {
        AdResponse r = new AdResponse();
        r.data.c06 = 1;
        ConsentManager.update(r);
        List<CacheEntry> queued = new ArrayList<>();
        // Replaces the manager's queue with one that only records entries, so nothing is shown and
        // the test can count what was queued.
        AdManager.getInstance().requestQueue = new AdRequestQueue() {
            @Override
            public void enqueue(CacheEntry e) {
                queued.add(e);
            }
        };
        UrlPool pool = UrlPool.getInstance();
        pool.setServers(IDS.toArray(new String[0]));
        String first = pool.createEntry().adId;
        // first has already been taken, so six more picks wrap twice around the three ids and the
        // next pick is the id after first: if first is k1, it is k2.
        new RetryScheduler(2).start();
        TestSupport.run(500);
        // The failed attempts together must put exactly one entry in the queue.
        assertEquals(1, queued.size());
        // no game screen: every splash load fails; 2 attempts x 3 ids = 6 picks
        assertEquals(IDS.get((IDS.indexOf(first) + 1) % 3), pool.createEntry().adId);
    }

    @Test
    public void loaderFailsAtOnceWithoutAdAndOnShowFailure() {
        List<Object> got = new ArrayList<>();
        AdLoaderBase.Listener l = new AdLoaderBase.Listener() {
            public void onLoadReset(AdLoaderBase x) { got.add("reset"); }
            public void onLoadSuccess(AdLoaderBase x) { got.add("success"); }
            public void onLoadError(AdLoaderBase x, AdLoaderBase.LoadError e) { got.add(e); }
        };
        // A SplashLoader given null as its first argument fails at once with NO_AD and reports no
        // reset before it.
        AdLoaderBase none = new SplashLoader(null, new ViewContainerAd());
        none.setListener(l);
        none.load();
        assertEquals(List.of(AdLoaderBase.LoadError.NO_AD), got);
        got.clear();
        // A stub controller that loads at once, then reports a show failure followed by a shown
        // event.
        AdController ad = new AdController("x") {
            public void load() { state = AdState.LOADED; loadListener.onLoaded(adId); }
            public void show() { showListener.onShowFailed(adId); showListener.onShown(adId); }
            public void destroy() { state = AdState.DESTROYED; }
        };
        AdLoaderBase loader = new AdLoaderBase(ad, 0) {};
        loader.setListener(l);
        loader.load();
        // The loader reports reset and then SHOW_FAILED; the later onShown does not turn into a
        // success, and the controller ends up destroyed.
        assertEquals(List.of("reset", AdLoaderBase.LoadError.SHOW_FAILED), got);
        assertEquals(AdController.AdState.DESTROYED, ad.state);
    }

    @Test
    public void controllersReleaseWithoutTheirViews() {
        // destroy must not throw for controllers that were never given views.
        new FloatIconAd("ft1").destroy();
        new SplashController("kp1").destroy();
    }
}
