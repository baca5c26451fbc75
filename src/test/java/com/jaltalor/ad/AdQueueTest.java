// Queued interstitials (loadDelayed, loadFallback) shown one at a time, hits / misses; tiers switched off stay quiet.
package com.jaltalor.ad;

import static org.junit.Assert.*;

import android.view.View;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.pool.StandbyPool;
import com.jaltalor.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {
    @Test
    public void queuedInterstitialsShowOneAtATime() {
        // Only c06 is 1; c03 to c05 stay 0.
        View root = Ads.start(0, 0, 0, 1);
        long t = System.currentTimeMillis();
        AdManager.getInstance().loadDelayed();
        CacheEntry mine = CacheEntry.create("", 1200);
        AdManager.getInstance().requestQueue.enqueue(mine);
        // The first interstitial must appear within 3 s, but no sooner than 1 s after t.
        assertTrue(Ads.until(3000, () -> !Ads.shown(root, "插屏广告").isEmpty()));
        assertTrue(System.currentTimeMillis() - t >= 1000);
        TestSupport.run(1500);
        List<View> first = Ads.shown(root, "插屏广告");
        assertEquals(1, first.size());
        // Only one interstitial is on screen, and it is not mine: mine's hits stay 0 while the
        // first one shows.
        assertEquals(0, mine.timing.hits);
        Ads.close(first.get(0));
        // Closing the first view lets mine show; its hit is counted and it is a different view.
        assertTrue(Ads.until(2000, () -> mine.timing.hits == 1));
        List<View> second = Ads.shown(root, "插屏广告");
        assertEquals(1, second.size());
        assertNotSame(first.get(0), second.get(0));
        Ads.close(second.get(0));
        // After both are closed, another interstitial must appear within 12 s and no sooner than
        // 10 s after launch.
        assertTrue(Ads.until(12000, () -> !Ads.shown(root, "插屏广告").isEmpty()));
        assertTrue(AppManager.getTimeSinceLaunch() >= 10000);
        Ads.close(Ads.shown(root, "插屏广告").get(0));
        assertTrue(Ads.until(13000, () -> System.currentTimeMillis() - t > 11500));
        // With c03 to c05 at 0, no splash or float-icon text appears during the whole run.
        assertTrue(Ads.shown(root, "开屏广告").isEmpty() && Ads.shown(root, "浮标广告").isEmpty());
        // With a pool that holds only an empty id, an entry queued now must count one miss and no
        // hit within 1 s.
        StandbyPool.getInstance().setServers(new String[]{""});
        CacheEntry miss = CacheEntry.create("", 0);
        AdManager.getInstance().requestQueue.enqueue(miss);
        assertTrue(Ads.until(1000, () -> miss.timing.misses == 1));
        assertEquals(0, miss.timing.hits);
    }
}
