// vivo account c14=0 logs in at once while there is a current activity; channel token to activation.
package com.jaltalor.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VivoAccountAlwaysTest {
    /** Applies c14 and tells whether the account is logged in (exitGame then asks vivo to exit). */
    static boolean loginAfter(int c14) {
        AdResponse r = new AdResponse();
        r.data.c14 = c14;
        VivoAccountManager.update(r);
        shadowOf(Looper.getMainLooper()).idle();
        VivoAccountManager.exitGame(Robolectric.buildActivity(Activity.class).get());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void logsInWithCurrentActivity() throws Exception {
        assertFalse(loginAfter(0));
        AppManager.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(loginAfter(0));
        Field token = ActivationReporter.class.getDeclaredField("accessToken");
        token.setAccessible(true);
        assertFalse(((String) token.get(null)).isEmpty());
    }
}
