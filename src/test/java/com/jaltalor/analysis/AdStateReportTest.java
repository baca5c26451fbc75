// Ad state reports from a controller's real load and show, on with c01=1 only.
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.callback.RewardVideoAd;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdStateReportTest {
    @Test
    public void reportsOnlyWhenSwitchedOn() {
        TestSupport.startBackend();
        AppManager.setCurrentActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AdResponse c = new AdResponse();
        // With c01 unset, the load must report nothing. Only the show after c01=1 may reach
        // /state.
        AdStateReporter.applyConfig(c);
        com.jaltalor.ad.controller.RewardVideoAd ad = new com.jaltalor.ad.controller.RewardVideoAd("jl-201");
        // This RewardVideoAd is the ad.callback class, not the controller of the same simple name,
        // which is why the controller is written with its full name.
        ad.setCallback(new RewardVideoAd());
        ad.load();
        TestSupport.run(100);
        c.data.c01 = 1;
        AdStateReporter.applyConfig(c);
        ad.show();
        for (int i = 0; i < 50 && BackendServer.getRequests("/state").isEmpty(); i++) TestSupport.run(100);
        // 500 ms more lets a second report show up. Exactly one /state request proves the load
        // sent none.
        TestSupport.run(500);
        assertEquals(1, BackendServer.getRequests("/state").size());
    }
}
