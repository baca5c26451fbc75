package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.o00QO0O.oQoOQOo.oQoOQOo.oQoOQOo_2;
import com.o00QO0O.oQoOQOo.oQoOQOo.o00QO0O.o00QO0O_2;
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

    private static boolean enabled = false;
    private static String stateReportUrl = "";

    public static void applyConfig(AdResponse config) {
        enabled = config.data.c01 == 1;
        stateReportUrl = AdConfigManager.getAppData().adStateReportUrl;
    }

    public static void reportState(String type, AdEvent event) {
        if (!enabled) {
            return;
        }
        TaskScheduler.runOnBackground(() -> reportStateWithoutExtra(type, event));
    }

    private static void reportStateWithoutExtra(String type, AdEvent event) {
        postStateReport(type, event, "");
    }

    public static void reportStateWithExtra(String type, AdEvent event, String other) {
        if (!enabled) {
            return;
        }
        TaskScheduler.runOnBackground(() -> reportStateNow(type, event, other));
    }

    private static void reportStateNow(String type, AdEvent event, String other) {
        postStateReport(type, event, other);
    }

    private static void postStateReport(String type, AdEvent event, String other) {
        JSONObject reqJSon = new JSONObject();
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceId());
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), type);
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), event.code);
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), other);
        reqJSon.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AppUtils.getAppVersion());

        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + reqJSon.oQoOQOo());

        try {
            String encrypted = Rc4Codec.encryptToBase64(reqJSon.oQoOQOo(), Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));

            oQoOQOo_2.o00QO0O()
                    .oQoOQOo(stateReportUrl)
                    .o00QO0O(encrypted)
                    .oQoOQOo(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .oQoOQOo()
                    .o00QO0O(new o00QO0O_2() {
                        @Override
                        public void oQoOQOo(Call call, Response response, Exception e, int id) {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void oQoOQOo(String result, int id) {
                            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + result);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }
}
