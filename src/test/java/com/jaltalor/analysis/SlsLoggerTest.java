// SLS token fetched once and saved, logged events reach the SLS producer.
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SlsLoggerTest {
    @Test
    public void fetchesTokenOnceSavesItAndLogs() {
        TestSupport.startBackend();
        AdResponse c = new AdResponse();
        c.data.c02 = 1;
        SlsLogger.applyConfig(c);
        // The fetched token reply is saved as user data, and the loop waits for that file to fill.
        for (int i = 0; i < 50 && AppUtils.readUserData().isEmpty(); i++) TestSupport.run(100);
        ConfigResponse saved = AppUtils.parseObject(AppUtils.readUserData(), ConfigResponse.class);
        // expiration is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(saved.token.expiration > System.currentTimeMillis() / 1000);
        // A second applyConfig must reuse the saved token, so /sls-token stays at one request.
        SlsLogger.applyConfig(c);
        SlsLogger.logEvent(AdEvent.SHOWN, new AnalysisEvent("reward"));
        for (int i = 0; i < 50 && LogProducerClient.getSentLogs().isEmpty(); i++) TestSupport.run(100);
        TestSupport.run(300);
        // One logEvent must give exactly one sent log in the SLS producer.
        assertEquals(1, LogProducerClient.getSentLogs().size());
        assertEquals(1, BackendServer.getRequests("/sls-token").size());
    }
}
