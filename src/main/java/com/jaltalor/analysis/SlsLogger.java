/*
 * Sends ad analytics events to an Aliyun SLS log store using temporary security credentials that
 * are fetched from a server, cached in user data and refreshed on expiry. applyConfig switches
 * logging on from policy, loads the cached token, builds the producer client and checks the token.
 * Each logEvent then runs on a background thread: it first refreshes or applies the token, then
 * adds one log entry. Token fetches post an RC4-encrypted request and parse the encrypted reply on
 * background threads, with shared volatile flags coordinating these steps.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.net.http.client.HttpClient;
import com.net.http.client.callback.ResponseCallback;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Codec;
import com.jaltalor.game.App;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsLogger {
    private static final String project = StringDecoder.decode(new byte[]{}, "");
    private static final String logStore = StringDecoder.decode(new byte[]{}, "");
    private static final String endpoint = StringDecoder.decode(new byte[]{}, "");
    private static LogProducerClient client;
    /**
     * Weak reference, so the config can be collected; ensureClient rebuilds the client when it is
     * gone.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);
    /**
     * Set while a token request is in flight, so repeated expiry checks don't start duplicate
     * requests.
     */
    private static volatile boolean fetchingToken = false;
    /**
     * Records whether the current token has been pushed into the live config; cleared whenever the
     * config or the token changes.
     */
    private static volatile boolean tokenApplied = false;
    private static volatile boolean enabled = false;

    private static volatile ConfigResponse tokenInfo = new ConfigResponse();
    // 本地时间与服务器时间的差值(秒)
    private static volatile long serverTimeOffset = 0;

    /**
     * Order matters: the cached token is loaded before ensureClient, so createConfig builds the
     * config with it, and only then is expiry checked. When the flag is anything but 1, later
     * events are ignored.
     */
    public static void applyConfig(AdResponse policy) {
        SlsLogger.enabled = policy.data.c02 == 1;
        if (SlsLogger.enabled) {
            loadCachedToken();
            ensureClient();
            refreshTokenIfNeeded();
        }
    }

    public static void logEvent(AdEvent event, AnalysisEvent analysisEvent) {
        if (enabled) {
            TaskScheduler.runOnBackground(() -> sendEvent(event, analysisEvent));
        }
    }

    private static void sendEvent(AdEvent event, AnalysisEvent analysisEvent) {
        refreshTokenThenSend(event, analysisEvent);
    }

    /**
     * On an expired token the fetch runs asynchronously, so this event is still added with the old
     * credentials.
     */
    private static void refreshTokenThenSend(AdEvent event, AnalysisEvent analysisEvent) {
        refreshTokenIfNeeded();
        addLog(event, analysisEvent);
    }

    private static boolean isTokenExpired() {
        // expiration is in seconds and is scaled to milliseconds for the comparison. Example: with
        // expiration 2,000 and an adjusted clock of 2,000,500 ms, 2,000,500 > 2,000,000, so the
        // token counts as expired.
        return serverTimeMillis() > tokenInfo.token.expiration * 1000L;
    }

    private static void refreshTokenIfNeeded() {
        if (isTokenExpired()) {
            tokenApplied = false;
            fetchTokenAsync();
        } else {
            applySecurityToken();
        }
    }

    /**
     * Pushes the token into the existing config only once per config and token pair; if the config
     * has already been collected, tokenApplied stays false and a later call retries.
     */
    private static void applySecurityToken() {
        ensureClient();
        if (!tokenApplied) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            LogProducerConfig config = configRef.get();
            if (config != null) {
                final SecurityToken token = tokenInfo.token;
                config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
                tokenApplied = true;
            }
        }
    }

    private static void ensureClient() {
        // Rebuilds the client when it was never created or its config has been collected; failures
        // are only logged, so client may stay as it was.
        if (client == null || configRef.get() == null) {
            try {
                // The new config is built with the current token, but the flag is cleared so that
                // applySecurityToken still pushes it once.
                tokenApplied = false;
                LogProducerConfig config = createConfig();
                client = new LogProducerClient(config, SlsLogger::onResult);
                configRef.clear();
                configRef = new WeakReference<>(config);
            } catch (Exception e) {
                LogUtils.warn(StringDecoder.decode(new byte[]{}, "") + e);
            }
        }
    }

    /**
     * Callback for each send attempt by the producer client; it only logs the result code, request
     * id and error text.
     */
    private static void onResult(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + resultCode + StringDecoder.decode(new byte[]{}, "") + reqId + StringDecoder.decode(new byte[]{}, "") + errorMessage);
    }

    private static LogProducerConfig createConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), project, logStore, endpoint);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        final SecurityToken token = tokenInfo.token;
        config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
        return config;
    }

    /**
     * Each entry carries the device id, the package name, both event names and the server-adjusted
     * time in milliseconds.
     */
    private static void addLog(AdEvent event, AnalysisEvent analysisEvent) {
        Log log = new Log();
        log.putContent(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        log.putContent(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());

        log.putContent(StringDecoder.decode(new byte[]{}, ""), event.name);
        log.putContent(StringDecoder.decode(new byte[]{}, ""), analysisEvent.name);
        log.putContent(StringDecoder.decode(new byte[]{}, ""), serverTimeMillis());
        client.addLog(log);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * serverTimeOffset is in seconds, so it is scaled by 1000. Example: local clock 1,000 s and
     * server time 990 s give an offset of 10, so this returns local milliseconds minus 10,000.
     */
    private static long serverTimeMillis() {
        return System.currentTimeMillis() - serverTimeOffset * 1000L;
    }

    private static void fetchTokenAsync() {
        TaskScheduler.runOnBackground(SlsLogger::fetchToken);
    }

    /**
     * The request body is a JSON object holding the package name, RC4-encrypted to Base64 and
     * posted to the token URL from the app data.
     */
    private static void fetchToken() {
        if (fetchingToken) return;
        fetchingToken = true;
        JSONObject builder = new JSONObject();
        builder.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + builder.toJSONString());
        try {
            String encrypted = Rc4Codec.encryptToBase64(builder.toJSONString(), Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
            HttpClient.postString().url(
                    AdConfigManager.getAppData().slsTokenUrl
            ).content(encrypted).mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build().execute(new ResponseCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    // Clears the in-flight flag on a failed request, so the next expired-token
                    // check can try again.
                    fetchingToken =false;
                    LogUtils.warn(StringDecoder.decode(new byte[]{}, "") + e);
                }

                @Override
                public void onResponse(String responseJson, int id) {
                    // Parsing is handed to a background thread rather than done inside the HTTP
                    // callback.
                    TaskScheduler.runOnBackground(()->parseToken(responseJson));
                }
            });
        } catch (Exception e) {
            LogUtils.warn(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    /**
     * Decrypts and parses the reply; only code 200 replaces the token, persists it, recomputes the
     * clock offset as local seconds minus server seconds, and applies the new credentials.
     */
    private static void parseToken(String result) {
        try {
            String data = Rc4Codec.decryptFromBase64(result, Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            ConfigResponse response = AppUtils.parseObject(data, ConfigResponse.class);
            if (response.code == 200) {
                saveToken(response);
                tokenInfo = response;
                serverTimeOffset = nowSeconds() - response.serverTime;
                LogUtils.warn(StringDecoder.decode(new byte[]{91, 83, 88, 80, 94, 4, 97, 87, 69, 68, 93, 15, 64, 87, 26, 20, 65, 50, 86, 64, 64, 81, 64, 53, 90, 95, 83, 115, 83, 17, 19, 15, 22}, "") + serverTimeOffset);
                applySecurityToken();
                fetchingToken = false;
            }
        } catch (Exception e) {
            LogUtils.exception(StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            // Runs on every outcome, including parse failures and non-200 codes, so the fetch
            // guard is always released here.
            fetchingToken = false;
        }
    }

    /**
     * Restores the token saved by saveToken; an empty or unparsable value keeps the current
     * tokenInfo. The flag is cleared so that the loaded token gets applied.
     */
    private static void loadCachedToken() {
        tokenApplied = false;
        String json = AppUtils.readUserData();
        LogUtils.error(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(json)) {
            ConfigResponse token = AppUtils.parseObject(json, ConfigResponse.class);
            if (token != null) {
                tokenInfo = token;
            }
        }
    }

    /**
     * Persists the whole response as JSON, in the form that loadCachedToken reads back.
     */
    private static void saveToken(ConfigResponse response) {
        AppUtils.saveUserData(JSONObject.toJSONString(response));
    }
}
