/*
 * Reports a one-time app activation to remote services in two network steps, gated by remote
 * configuration and a stored flag. applyConfig fills the shared volatile state (signature, retry
 * limit, enabled) and setAccessToken supplies the token that the second step needs. scheduleReport
 * runs reportWithRetry on a background thread, which counts its runs and goes on only once the
 * count reaches the configured limit. It then posts encrypted app and device details, reads an
 * advertiser id and secret from the decrypted reply, and posts an activation built from them. A
 * reply code of 0 stores the activated flag, which stops later runs.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpClient;
import com.net.http.client.callback.ResponseCallback;
import com.jaltalor.ad.AdIds;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Codec;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class ActivationReporter {

    /**
     * Counts reportWithRetry runs across all calls in this process; nothing shown resets it.
     */
    private static final AtomicInteger attemptCounter = new AtomicInteger();
    /**
     * Becomes true only when applyConfig sees a retry limit above zero, and false again once the
     * activated flag is found.
     */
    private static volatile boolean enabled;
    /**
     * Run count the counter must reach before any request; zero or a negative value leaves
     * reporting disabled.
     */
    private static volatile int retryLimit;
    /**
     * An empty value makes every run return at once; otherwise it is also sent in the activation
     * body.
     */
    private static volatile String signature;
    /**
     * Must be set before sendActivation runs, or the activation is dropped after the first request
     * has already succeeded.
     */
    private static volatile String accessToken;

    /**
     * config.data must be non-null. Example: c00 = 3 gives retryLimit 3 and enabled true, while
     * c00 = 0 disables reporting.
     */
    public static void applyConfig(AdResponse config) {
        signature = config.data.ds;
        retryLimit = config.data.c00;
        enabled = retryLimit > 0;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Each call queues exactly one run, and each run advances the counter, so calls made before
     * the limit still count toward it.
     */
    public static void scheduleReport() {
        if (!enabled) return;
        TaskScheduler.runOnBackground(ActivationReporter::reportWithRetry);
    }

    private static void reportWithRetry() {
        if (TextUtils.isEmpty(signature)) return;

        // Already activated: stop reporting
        if (AppUtils.getBoolean(AdIds.KEY_ACTIVATED)) {
            // Clearing enabled turns later scheduleReport calls into no-ops, not just this run.
            enabled = false;
            AppManager.logEvent(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Only request once the configured number of attempts is reached
        if (attemptCounter.incrementAndGet() < retryLimit) {
            AppManager.logEvent(String.format(Locale.getDefault(),
                    StringDecoder.decode(new byte[]{}, ""),
                    attemptCounter.get(), retryLimit));
            return;
        }
        // With retryLimit 3, the first two runs reach counts 1 and 2, log progress and return. The
        // third run reaches 3 and requests, and so does every later run until the activated flag
        // is stored.
        requestAccessToken();
    }

    /**
     * First step: sends app id, device id and version name, and expects the advertiser id and
     * secret back.
     */
    private static void requestAccessToken() {
        JSONObject reqJSon = new JSONObject();
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());

        String json = reqJSon.toJSONString();
        AppManager.logEvent(StringDecoder.decode(new byte[]{}, "") + json);
        try {
            // If encoding fails, the exception is caught below and no request is sent.
            String encrypted = Rc4Codec.encryptToBase64(json, Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + encrypted);

            HttpClient.postString()
                    .url(AdConfigManager.getAppData().adActiveUrl)
                    .content(encrypted)
                    .mediaType(
                            MediaType.parse(StringDecoder.decode(new byte[]{},
                                    "")))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            // Only logged; a later run that is past the limit will try again.
                            LogUtils.e(response);
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            try {
                                result = Rc4Codec.decryptFromBase64(result, Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
                                LogUtils.i(StringDecoder.decode(new byte[]{}, ""));

                                // A reply that fails to decrypt or parse is caught below and
                                // logged, and the second step is skipped.
                                ApiResponse response = AppUtils.parseObject(result, ApiResponse.class);
                                sendActivation(response.advertiserId, response.accessToken);
                            } catch (Exception e) {
                                LogUtils.e(e.toString());
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Both values come from the first step's decrypted reply; empty values are logged and end the
     * attempt.
     */
    private static void sendActivation(String advertiserId, String secret) {
        if (TextUtils.isEmpty(advertiserId) || TextUtils.isEmpty(secret)) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + advertiserId + StringDecoder.decode(new byte[]{}, "") + secret);
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Top level holds the signature, the device id and a one-element array holding app name,
        // app id, access token and the current time.
        JSONObject reqJSon = new JSONObject();
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), signature);
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        JSONArray arrays = new JSONArray();

        JSONObject subJson = new JSONObject();
        subJson.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppName());
        subJson.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        subJson.put(StringDecoder.decode(new byte[]{}, ""), accessToken);
        subJson.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        subJson.put(StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

        arrays.add(subJson);
        reqJSon.put(StringDecoder.decode(new byte[]{}, ""), arrays);

        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + reqJSon.toJSONString());

        String timeStamp = StringDecoder.decode(new byte[]{}, "");
        // A fresh random nonce for each request.
        String nonce = UUID.randomUUID().toString().replaceAll(StringDecoder.decode(new byte[]{}, ""), "");
        long ms = System.currentTimeMillis();

        // Arguments go into the format in this order: timeStamp, advertiserId, the current
        // milliseconds, nonce, secret.
        String url = String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), timeStamp, advertiserId, ms, nonce, secret);

        try {
            String json = reqJSon.toJSONString();
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + json);

            HttpClient.postString()
                    .url(url)
                    .content(json)
                    .addHeader(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            // Only logged; the activated flag stays unset, so a later run repeats
                            // both steps.
                            LogUtils.e(e);
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + result);

                            ApiResponse response = AppUtils.parseObject(result, ApiResponse.class);
                            // Only code 0 stores the flag; the next reportWithRetry run then
                            // disables reporting.
                            if (response.code == 0) {
                                AppManager.logEvent(StringDecoder.decode(new byte[]{}, ""));

                                AppUtils.putBoolean(AdIds.KEY_ACTIVATED, true);
                            } else {
                                LogUtils.e(response.message);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
