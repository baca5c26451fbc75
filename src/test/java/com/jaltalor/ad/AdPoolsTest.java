// After AdManager.init the native (SlowPool) and reward (FastPool) pools preload round-robin; take() refills.
package com.jaltalor.ad;

import static org.junit.Assert.*;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.pool.FastPool;
import com.jaltalor.ad.pool.SlowPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdPoolsTest {
    @Test
    public void poolsPreloadRoundRobinToTheirMinimumAndRefill() {
        // Starts the game screen and the ad manager with all four switches at 0 and three native
        // ids, ys1 to ys3.
        Ads.start(0, 0, 0, 0);
        SlowPool slow = SlowPool.getInstance();
        // Waits up to 20 s for the native pool to reach 9 entries.
        assertTrue(Ads.until(20000, () -> slow.size() == 9));
        assertTrue(FastPool.getInstance().size() >= 1);
        // Runs the looper another 1.5 s to show that the pool stops at 9 and does not keep
        // growing.
        TestSupport.run(1500);
        assertEquals(9, slow.size());
        Map<String, Integer> ids = new HashMap<>();
        for (int i = 0; i < 9; i++) ids.merge(slow.take().adId, 1, Integer::sum);
        // Nine takes must give each id exactly three times, which shows the round-robin order.
        assertEquals(Map.of("ys1", 3, "ys2", 3, "ys3", 3), ids);
        // The takes emptied the pool, so a refill must lift it above 0 within 3 s.
        assertTrue(Ads.until(3000, () -> slow.size() > 0));
    }
}
