// AdData/AdResponse merge, copy, cache round trip; RC4+Base64; AppUtils counter and files.
package com.jaltalor.adconfig;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.jaltalor.ad.AdIds;
import com.jaltalor.common.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void adDataAndResponseRules() {
        AdResponse r = new AdResponse();
        AdData a = r.adData;
        // A fresh AdResponse has an empty adData. Setting kpIds and cpIds makes it non-empty.
        assertTrue(a.isEmpty());
        a.kpIds = new String[]{"k1"};
        a.cpIds = new String[]{"c1"};
        assertFalse(a.isEmpty());
        AdData b = new AdData();
        b.kpIds = new String[]{"k2", "k3"};
        // merge takes b's kpIds, keeps a's cpIds because b has none, and ignores null. a ends with
        // k2, k3 and c1.
        a.merge(b);
        a.merge(null);
        assertArrayEquals(b.kpIds, a.kpIds);
        assertArrayEquals(new String[]{"c1"}, a.cpIds);
        r.data.c14 = 1;
        // copy must be deep. Setting c's kpIds[0] to x and c.data.ds to d leaves a at k2 and makes
        // both equality checks false.
        AdResponse c = r.copy();
        assertTrue(c.isDataEqual(r.data) && c.adData.isEqual(a));
        c.adData.kpIds[0] = "x";
        c.data.ds = "d";
        assertEquals("k2", a.kpIds[0]);
        assertFalse(c.adData.isEqual(a));
        assertFalse(c.isDataEqual(r.data));
        // A JSON round trip through parseObject keeps data and adData equal. Malformed text gives
        // null instead of throwing.
        AdResponse back = AppUtils.parseObject(JSON.toJSONString(r), AdResponse.class);
        assertTrue(back.isDataEqual(r.data) && back.adData.isEqual(a));
        assertNull(AppUtils.parseObject("{bad", AdResponse.class));
    }

    @Test
    public void rc4Base64() throws Exception {
        // A standard RC4 test vector with key Key, checked as Base64 in both directions.
        assertEquals("u/MW6NlArwrT", Rc4Codec.encryptToBase64("Plaintext", "Key", ""));
        assertEquals("Plaintext", Rc4Codec.decryptFromBase64("u/MW6NlArwrT", "Key", ""));
        // Non-ASCII text with the class's own key must come back unchanged after encrypting and
        // decrypting.
        String text = "{\"k\":\"广告\"}";
        assertEquals(text, Rc4Codec.decryptFromBase64(Rc4Codec.encryptToBase64(text, Rc4Codec.key, ""), Rc4Codec.key, ""));
    }

    @Test
    public void appUtilsCounterAndFiles() {
        // The launch counter reads 1 in a fresh run. incrementCounter returns the new value 2,
        // which getCounter then reads.
        assertEquals(1, AppUtils.getCounter(AdIds.APP_LAUNCH));
        assertEquals(2, AppUtils.incrementCounter(AdIds.APP_LAUNCH));
        assertEquals(2, AppUtils.getCounter(AdIds.APP_LAUNCH));
        AppUtils.saveUserData("u");
        // User data goes to its own file: the default file stays empty while readUserData returns
        // u.
        assertEquals("", AppUtils.readDefaultFile());
        assertEquals("u", AppUtils.readUserData());
    }
}
