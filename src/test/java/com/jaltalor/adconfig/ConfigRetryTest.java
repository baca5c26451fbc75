// Saved config merged at start; backend down: first failure applies it, retries every 5 s, at most 5.
package com.jaltalor.adconfig;

import static com.jaltalor.adconfig.ConfigLoadTest.await;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.jaltalor.TestSupport;
import com.jaltalor.ad.pool.UrlPool;
import com.jaltalor.app.AppManager;
import com.jaltalor.common.AppUtils;
import com.jaltalor.game.App;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigRetryTest {

    @Test
    public void downBackendRetriesAndAppliesSavedConfig() throws Exception {
        AdResponse old = new AdResponse();
        old.code = 200;
        old.data.c11 = "saved-c11";
        old.adData.kpIds = new String[]{"k1", "k2"};
        // The saved code-200 config has c11 and two kpIds. getAdData must reflect it before any
        // session starts.
        AppUtils.saveSettings(JSON.toJSONString(old));
        assertArrayEquals(old.adData.kpIds, AdConfigManager.getAdData().kpIds);

        // The config URL points at the local port while no backend runs yet, so the first fetch
        // fails.
        AdConfigManager.getAppData().configUrl = TestSupport.BASE + "/config";
        App app = App.getInstance();
        AppManager.initSession();
        // The first failure must apply the saved values: c11 in slot 301, getData(100) at 1, and
        // two ids in UrlPool.
        await(() -> "saved-c11".equals(app.getData(301)) && Integer.valueOf(1).equals(app.getData(100))
                && UrlPool.getInstance().size() == 2, 10000);

        // Code 102 is set and the backend starts only now, so every /config request counted from
        // here is a retry.
        BackendServer.setConfigCode(102);
        BackendServer.start(TestSupport.PORT);
        List<Long> times = new ArrayList<>();
        await(() -> {
            // Records the wall time at which each new request is first seen. Polling every 40 ms
            // makes each stamp at most about one poll late.
            if (BackendServer.getRequests("/config").size() > times.size()) times.add(System.currentTimeMillis());
            return times.size() >= 5;
        }, 30000);
        // 6.5 s more would allow a sixth attempt at a 5 s gap, so a total of five requests proves
        // the cap.
        TestSupport.run(6500);
        BackendServer.stop();
        assertEquals(5, BackendServer.getRequests("/config").size());
        for (int i = 1; i < 5; i++) {
            long gap = times.get(i) - times.get(i - 1);
            // The 4.5 to 7.5 s window leaves room for poll lag around the 5 s period.
            assertTrue("gap " + gap, gap > 4500 && gap < 7500);
        }
    }
}
