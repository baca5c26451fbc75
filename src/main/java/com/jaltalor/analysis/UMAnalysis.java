/*
 * Starts Umeng analytics with the app key from the downloaded app data, after first turning off
 * Umeng's collection of IMEI, IMSI and ICCID identifiers.
 */
package com.jaltalor.analysis;

import android.content.Context;

import com.StringDecoder;
import com.umeng.commonsdk.UMConfigure;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.PolicyInfo;
import com.jaltalor.common.LogUtils;

public final class UMAnalysis implements Analysis{
    @Override
    public void init(Context context) {
        PolicyInfo data = AdConfigManager.getAppData();
        // These switches are set before preInit and init, so they are already in force when the
        // SDK starts. The second string argument of both calls is the channel, and the push secret
        // is passed as null.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.preInit(context, data.umengKey, StringDecoder.decode(new byte[]{}, ""));
        UMConfigure.init(context, data.umengKey, StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") );
    }
}
