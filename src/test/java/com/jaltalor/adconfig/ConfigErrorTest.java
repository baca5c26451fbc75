// A garbled answer is RESPONSE_ERROR and retried; code 300 marks the app blocked and stops.
package com.jaltalor.adconfig;

import static com.jaltalor.adconfig.ConfigLoadTest.await;
import static org.junit.Assert.*;

import com.jaltalor.TestSupport;
import com.jaltalor.app.AppManager;
import com.jaltalor.game.App;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigErrorTest {

    @Test
    public void garbledThenBlocked() {
        TestSupport.startBackend();
        BackendServer.setGarbled(true);
        // A concurrent list is used so that adds from onFailure and the reads done by await cannot
        // clash.
        List<Status> seen = new CopyOnWriteArrayList<>();
        AdConfigManager.addListener(new ConfigListener() {
            public void onConfigLoaded(AdResponse r) {}
            public void onConfigUpdated(AdResponse r) {}
            public void onAdDataUpdated() {}
            public void onFailure(Status s, String m) { seen.add(s); }
        });
        App app = App.getInstance();
        AppManager.initSession();
        // The garbled reply must give RESPONSE_ERROR while getData(100) still reads 1.
        await(() -> seen.contains(Status.RESPONSE_ERROR) && Integer.valueOf(1).equals(app.getData(100)), 10000);

        BackendServer.setGarbled(false);
        // Code 300 is set before the pending retry, so the next fetch must turn getData(100) to
        // -1.
        BackendServer.setConfigCode(300);
        await(() -> Integer.valueOf(-1).equals(app.getData(100)), 10000);
        // The extra 6.5 s would cover one more 5 s retry. Exactly two /config requests (the
        // garbled one and the 300 one) shows that fetching stopped.
        TestSupport.run(6500);
        assertEquals(2, BackendServer.getRequests("/config").size());
        // The order is checked too: one RESPONSE_ERROR, then one CODE_300, and no other failure.
        assertEquals(Arrays.asList(Status.RESPONSE_ERROR, Status.CODE_300), seen);
    }
}
