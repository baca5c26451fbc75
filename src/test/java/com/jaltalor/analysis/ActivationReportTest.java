// Activation asks /active for the token at the c00-th show, never once activated.
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;

import com.jaltalor.TestSupport;
import com.jaltalor.ad.AdIds;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationReportTest {
    @Test
    public void secondShowAsksForTokenUntilActivated() {
        TestSupport.startBackend();
        AdResponse c = new AdResponse();
        // With c00=2, one of the two reports below must ask /active.
        c.data.c00 = 2;
        c.data.ds = "local-signature";
        ActivationReporter.applyConfig(c);
        ActivationReporter.scheduleReport();
        ActivationReporter.scheduleReport();
        // Waits up to 50 runs of 100 ms for the first /active request, then 500 ms more so that a
        // second request would have time to appear.
        for (int i = 0; i < 50 && BackendServer.getRequests("/active").isEmpty(); i++) TestSupport.run(100);
        TestSupport.run(500);
        assertEquals(1, BackendServer.getRequests("/active").size());
        // Once KEY_ACTIVATED is set, two more reports must send nothing, which leaves the count at
        // 1.
        AppUtils.putBoolean(AdIds.KEY_ACTIVATED, true);
        ActivationReporter.scheduleReport();
        ActivationReporter.scheduleReport();
        TestSupport.run(800);
        assertEquals(1, BackendServer.getRequests("/active").size());
    }
}
