// After consent the config is fetched; code 200 reaches every listener step.
package com.jaltalor.adconfig;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Process;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.TestSupport;
import com.jaltalor.ad.pool.*;
import com.jaltalor.analysis.*;
import com.jaltalor.app.AppManager;
import com.jaltalor.common.AppUtils;
import com.jaltalor.game.App;
import com.jaltalor.privacy.VivoAccountManager;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowProcess;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    /**
     * Polls the condition, calling TestSupport.run(40) between checks, and fails with "timed out"
     * once ms of wall-clock time has passed. The other config tests use it through a static
     * import.
     */
    static void await(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // The condition is checked before each run, so a condition that is already true
            // returns with no wait, and a condition that never holds fails instead of looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestSupport.run(40);
        }
    }

    @Test
    public void code200ReachesEveryListenerStep() {
        TestSupport.startBackend();
        // c03, c04 and c05 are read back below as ConsentManager's retry count and its two
        // timeouts. Their values (3, 40, 50) are distinct, which shows which key feeds which
        // field.
        BackendServer.setData("c03", 3);
        BackendServer.setData("c04", 40);
        BackendServer.setData("c05", 50);
        JSONObject ads = BackendServer.config().getJSONObject("adData");
        // Three kpIds and one cpId. The test later expects UrlPool to hold 3 entries and
        // StandbyPool 1.
        ads.put("kpIds", new String[]{"k1", "k2", "k3"});
        ads.put("cpIds", new String[]{"c1"});
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The same activity is passed to exitGame at the end.
        AppManager.setCurrentActivity(activity);
        App app = App.getInstance();
        AppManager.initSession();
        await(() -> Integer.valueOf(1).equals(app.getData(100)) && UrlPool.getInstance().size() == 3, 15000);

        JSONObject data = BackendServer.config().getJSONObject("data");
        // Data keys land in getData slots: c11 in 301, c07 in 302, c13 in 303.
        assertEquals(data.getString("c11"), app.getData(301));
        assertEquals(data.getString("c07"), app.getData(302));
        assertEquals(data.getString("c13"), app.getData(303));
        assertEquals(3, ConsentManager.RetryConfig.retryCount);
        assertEquals(40, ConsentManager.AdConfig.timeoutSeconds);
        assertEquals(50, ConsentManager.FallbackConfig.timeoutSeconds);
        assertTrue(ConsentManager.SamplingConfig.isEnabled());
        assertEquals(1, StandbyPool.getInstance().size());

        // The code-200 reply must have been written to the default file, and its data must equal
        // the cached config's data.
        AdResponse saved = AppUtils.parseObject(AppUtils.readDefaultFile(), AdResponse.class);
        assertEquals(200, saved.code);
        assertTrue(saved.isDataEqual(AdConfigManager.getCachedConfig().data));
        assertFalse(AdConfigManager.getDeviceId().isEmpty());

        // One SHOWN report must reach /state, and an /sls-token request must also have been made.
        AdStateReporter.reportState("t", AdEvent.SHOWN);
        await(() -> !BackendServer.getRequests("/state").isEmpty()
                && !BackendServer.getRequests("/sls-token").isEmpty(), 5000);
        // On each pass, exitGame is called and 40 ms are run, until ShadowProcess records the kill
        // or 5 s pass.
        await(() -> {
            VivoAccountManager.exitGame(activity);
            TestSupport.run(40);
            return ShadowProcess.wasKilled(Process.myPid());
        }, 5000);
    }
}
