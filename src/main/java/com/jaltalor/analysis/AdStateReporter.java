/*
 * Posts ad lifecycle events to a remotely configured URL when configuration enables it.
 * applyConfig sets the flag (c01 equal to 1) and the URL. Both public entry points return at once
 * while disabled, and otherwise hand the work to a background thread. There postStateReport builds
 * a JSON body from app id, device id, ad id, event code, extra text and version name, encrypts it
 * through Rc4Codec and posts it. Replies and errors are only logged.
 */
package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpClient;
import com.net.http.client.callback.ResponseCallback;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Codec;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.app.TaskScheduler;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdStateReporter {

    /**
     * False until applyConfig sees c01 equal to 1, so events reported before configuration are
     * dropped, not queued.
     */
    private static boolean enabled = false;
    /**
     * Read when the background task runs, so a later applyConfig can change where an already
     * queued event goes.
     */
    private static String stateReportUrl = "";

    public static void applyConfig(AdResponse config) {
        enabled = config.data.c01 == 1;
        stateReportUrl = AdConfigManager.getAppData().adStateReportUrl;
    }

    /**
     * Same as reportStateWithExtra, with an empty extra value.
     */
    public static void reportState(String adId, AdEvent event) {
        if (!enabled) {
            return;
        }
        TaskScheduler.runOnBackground(() -> reportStateWithoutExtra(adId, event));
    }

    private static void reportStateWithoutExtra(String adId, AdEvent event) {
        postStateReport(adId, event, "");
    }

    public static void reportStateWithExtra(String adId, AdEvent event, String extra) {
        if (!enabled) {
            return;
        }
        TaskScheduler.runOnBackground(() -> reportStateNow(adId, event, extra));
    }

    private static void reportStateNow(String adId, AdEvent event, String extra) {
        postStateReport(adId, event, extra);
    }

    /**
     * event must be non-null because its code is read; adId and extra are sent as given.
     */
    private static void postStateReport(String adId, AdEvent event, String extra) {
        JSONObject reqJSon = new JSONObject();
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), adId);
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), event.code);
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), extra);
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());

        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + reqJSon.toJSONString());

        try {
            // If encryption fails, the catch below logs it and nothing is sent.
            String encrypted = Rc4Codec.encryptToBase64(reqJSon.toJSONString(), Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));

            HttpClient.postString()
                    .url(stateReportUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            // Only logged; a failed event is not retried.
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + result);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }
}
