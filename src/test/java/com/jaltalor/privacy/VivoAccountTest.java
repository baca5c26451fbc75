// vivo account c14 rule: 2 never, 1 only after more than one launch.
package com.jaltalor.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoAccountTest {
    @Test
    public void loginFollowsC14() {
        AppManager.setCurrentActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // c14=2 never logs in, and c14=1 does not at first. After AppManager.init, c14=1 logs in.
        assertFalse(VivoAccountAlwaysTest.loginAfter(2));
        assertFalse(VivoAccountAlwaysTest.loginAfter(1));
        AppManager.init();
        assertTrue(VivoAccountAlwaysTest.loginAfter(1));
    }
}
