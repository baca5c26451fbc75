// The App API the game calls (foreground/background, long background, restart, secondary screen, state, destroy).
package com.jaltalor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.App;
import com.jaltalor.game.XActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    /**
     * Idles the main looper for idleMs, then drains every activity start recorded on the
     * application. It asserts that each start targets cls and returns how many there were.
     */
    static int started(Class<?> cls, long idleMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
        int n = 0;
        for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedActivity()) != null; ) {
            assertEquals(cls.getName(), i.getComponent().getClassName());
            n++;
        }
        return n;
    }

    @Test
    public void appApi() throws Exception {
        int[] n = new int[3];
        AppManager.addListener(new AppManager.AppStateListener() {
            public void onForeground() { n[0]++; }
            public void onBackground() { n[1]++; }
            public void onReturnFromLongBackground() { n[2]++; }
        });
        ActivityController<AActivity> c = Robolectric.buildActivity(AActivity.class).setup();
        // setup gives one foreground. A quick pause/stop/restart adds one background and a second
        // foreground, but no long-background return.
        assertArrayEquals(new int[]{1, 0, 0}, n);
        c.pause().stop().restart().resume();
        assertArrayEquals(new int[]{2, 1, 0}, n);
        c.pause().stop();
        // A 5.2 s wall-clock sleep in the background makes the third foreground also count as a
        // return from long background.
        Thread.sleep(5200);
        c.restart().resume();
        assertArrayEquals(new int[]{3, 2, 1}, n);

        AppManager.restartApp(false);
        // restartApp(false) must start AActivity three times within 1.6 s, and restartApp(true)
        // four times. Each call to started drains the queue, so the counts stay separate.
        assertEquals(3, started(AActivity.class, 1600));
        AppManager.restartApp(true);
        assertEquals(4, started(AActivity.class, 1600));
        AppManager.launchSecondaryActivity();
        assertEquals(1, started(XActivity.class, 0));

        AppManager.refreshAppState();
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 100 is read after idling the main looper: 1 with the cached config, -1 once its
        // code is set to 300.
        assertEquals(1, App.getInstance().getData(100));
        AdConfigManager.getCachedConfig().code = 300;
        AppManager.refreshAppState();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, App.getInstance().getData(100));

        // After destroy the current activity is null, and a pause and resume no longer reach the
        // listener, so the foreground count stays at 3.
        AppManager.destroy();
        assertNull(AppManager.getCurrentActivity());
        c.pause().resume();
        assertEquals(3, n[0]);
    }
}
