// A reward video taken from FastPool shows, verifies its reward and closes; forceClose takes it off.
package com.jaltalor.ad;

import static org.junit.Assert.*;

import android.view.View;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.controller.AdController;
import com.jaltalor.ad.controller.RewardVideoAd;
import com.jaltalor.ad.pool.FastPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Shows an ad taken from the pool and returns its on-screen view. The ad must already be
     * loaded, and it counts as ready only after a callback is set. The function waits up to 2 s
     * for exactly one reward video view to appear.
     */
    static View show(View root, RewardVideoAd ad, List<String> events) {
        assertTrue(ad.isLoaded());
        ad.setCallback(new com.jaltalor.ad.callback.RewardVideoAd());
        assertTrue(ad.isReady());
        // Records the events in the order they arrive, so the test can check their sequence.
        ad.setShowListener(new AdController.ShowListener() {
            public void onShown(String id) { events.add("shown"); }
            public void onShowFailed(String id) { events.add("failed"); }
            public void onRewardVerified(String id) { events.add("reward"); }
            public void onClosed(String id) { events.add("closed"); }
        });
        ad.show();
        assertTrue(Ads.until(2000, () -> Ads.shown(root, "激励视频").size() == 1));
        return Ads.shown(root, "激励视频").get(0);
    }

    @Test
    public void rewardVideoShowsVerifiesAndCloses() {
        View root = Ads.start(0, 0, 0, 0);
        // An ad created directly with jl9 is never loaded, so it stays not ready even after a
        // callback is set.
        RewardVideoAd idle = new RewardVideoAd("jl9");
        assertFalse(idle.isReady());
        idle.setCallback(new com.jaltalor.ad.callback.RewardVideoAd());
        assertFalse(idle.isReady());
        // Waits up to 25 s for two pooled ads, one for each show below.
        assertTrue(Ads.until(25000, () -> FastPool.getInstance().size() >= 2));
        List<String> events = new ArrayList<>();
        Ads.close(show(root, FastPool.getInstance().take(), events));
        TestSupport.run(200);
        // Closing the first ad must produce shown, reward and closed in that order, with no
        // failure, and must remove its view.
        assertEquals(List.of("shown", "reward", "closed"), events);
        assertTrue(Ads.shown(root, "激励视频").isEmpty());
        events.clear();
        RewardVideoAd ad = FastPool.getInstance().take();
        show(root, ad, events);
        // forceClose must remove the second ad's view within 1 s without a click on its close
        // control.
        ad.forceClose();
        assertTrue(Ads.until(1000, () -> Ads.shown(root, "激励视频").isEmpty()));
    }
}
