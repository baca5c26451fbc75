// After a restart the saved SLS token is reused, no new fetch.
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SlsRestartTest {
    @Test
    public void reusesSavedToken() {
        TestSupport.startBackend();
        ConfigResponse saved = new ConfigResponse();
        saved.code = 200;
        // serverTime and expiration are in seconds. The token stays valid for one hour from now.
        saved.serverTime = System.currentTimeMillis() / 1000;
        saved.token.securityToken = "saved";
        saved.token.expiration = saved.serverTime + 3600;
        // The reply is saved as user data, where a fetched token is stored, as a previous run
        // would have left it.
        AppUtils.saveUserData(JSON.toJSONString(saved));
        AdResponse c = new AdResponse();
        c.data.c02 = 1;
        SlsLogger.applyConfig(c);
        SlsLogger.logEvent(AdEvent.CLICKED, new AnalysisEvent("reward"));
        for (int i = 0; i < 50 && LogProducerClient.getSentLogs().isEmpty(); i++) TestSupport.run(100);
        TestSupport.run(500);
        assertEquals(1, LogProducerClient.getSentLogs().size());
        // The log must be sent with no /sls-token request, so the saved token was used.
        assertEquals(0, BackendServer.getRequests("/sls-token").size());
    }
}
