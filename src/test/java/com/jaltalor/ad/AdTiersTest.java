// Splash tier (RetryScheduler, then the fallback interstitial), float-icon tier, native banner tier.
package com.jaltalor.ad;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdTiersTest {
    @Test
    public void tiersShowOnTheGameScreen() {
        long t0 = System.currentTimeMillis();
        View root = Ads.start(3, 4, 60, 1);
        Set<View> splashes = new HashSet<>(), icons = new HashSet<>();
        List<Long> iconAt = new ArrayList<>();
        long[] interAt = {0};
        // Polls for up to 30 s. On every pass at most one splash and one float icon may be on
        // screen, and each distinct view is collected.
        assertTrue(Ads.until(30000, () -> {
            List<View> s = Ads.shown(root, "开屏广告"), i = Ads.shown(root, "浮标广告");
            assertTrue(s.size() <= 1 && i.size() <= 1);
            splashes.addAll(s);
            // When the first interstitial appears, its time since launch is recorded, and three
            // splash views must already have been shown.
            if (interAt[0] == 0 && !Ads.shown(root, "插屏广告").isEmpty()) {
                interAt[0] = AppManager.getTimeSinceLaunch();
                assertEquals(3, splashes.size());
            }
            for (View v : i) if (icons.add(v)) iconAt.add(System.currentTimeMillis() - t0);
            // Stops once two float icons have been seen and a native ad is on screen.
            return icons.size() >= 2 && !Ads.shown(root, "原生广告").isEmpty();
        }));
        // The whole sequence takes at least 20 s.
        assertTrue(System.currentTimeMillis() - t0 >= 20000);
        assertEquals(3, splashes.size());
        assertTrue(interAt[0] >= 10000);
        // The first icon appears at least 10 s after the start, and the second at least 3.5 s
        // after the first.
        assertTrue(iconAt.get(0) >= 10000 && iconAt.get(1) - iconAt.get(0) >= 3500);
        // The native ad text sits in a banner whose parent is AppManager's current view, aligned
        // to the bottom.
        View banner = (View) Ads.shown(root, "原生广告").get(0).getParent();
        assertSame(AppManager.getCurrentView(), banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
    }
}
