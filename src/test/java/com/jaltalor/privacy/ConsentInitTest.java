// Consent (App.init) starts Umeng and the vivo ad SDK with the configured ids; PermissionHelper.
package com.jaltalor.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.PolicyInfo;
import com.jaltalor.app.AppFlags;
import com.jaltalor.common.PermissionHelper;
import com.jaltalor.game.App;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConsentInitTest {
    @Test
    public void initStartsUmengAndVivoAds() throws Exception {
        PolicyInfo info = TestSupport.startBackend();
        // adInitialized is a static field, read by reflection with a null receiver to see whether
        // ad init ran.
        Field done = VivoAdInitializer.class.getDeclaredField("adInitialized");
        done.setAccessible(true);
        assertFalse(UMConfigure.isInit);
        // With ads off, init must start Umeng with key umeng-local and log nothing under
        // VivoAdStandIn.
        AppFlags.adEnabled = false;
        App.getInstance().init();
        assertTrue(UMConfigure.isInit);
        assertEquals("umeng-local", UMConfigure.appKey);
        assertTrue(ShadowLog.getLogsForTag("VivoAdStandIn").isEmpty());
        AppFlags.adEnabled = true;
        // An empty media id must leave adInitialized false. With media-local, init runs and the
        // second log line under the tag ends with that id.
        info.mediaId = "";
        App.getInstance().init();
        assertFalse(done.getBoolean(null));
        info.mediaId = "media-local";
        App.getInstance().init();
        assertTrue(done.getBoolean(null));
        assertTrue(ShadowLog.getLogsForTag("VivoAdStandIn").get(1).msg.endsWith(" media-local"));
    }

    @Test
    public void permissionAskedWhenMissing() {
        String p = Manifest.permission.ACCESS_FINE_LOCATION;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A null activity gives false. A missing permission gives false and requests it. Once
        // granted, the result is true.
        assertFalse(PermissionHelper.addPermissionIfMissing(null, p));
        assertFalse(PermissionHelper.addPermissionIfMissing(a, p));
        assertEquals(p, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(App.getInstance()).grantPermissions(p);
        assertTrue(PermissionHelper.addPermissionIfMissing(a, p));
    }
}
