/*
 * Loads and keeps the ad configuration for the app. A bundled asset JSON gives fallback app and ad
 * data, and a previously saved server response is merged over it at construction. init() then
 * makes sure a device ID is stored before posting an RC4-encrypted request to the configured URL.
 * Responses are decrypted on a background task: a 200 code saves the response, refreshes the
 * cached copy and rebuilds the ad data, while other codes or errors schedule delayed retries.
 * Listeners get different callbacks depending on whether the outcome came on the first attempt or
 * a retry, which the shared retryCount decides.
 */
package com.jaltalor.adconfig;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.net.http.client.HttpClient;
import com.net.http.client.callback.ResponseCallback;
import com.jaltalor.ad.AdIds;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.DeviceIdFetcher;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Codec;
import com.jaltalor.game.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 广告配置管理器 —— 配置拉取、缓存、广告渠道合并
 */
public final class AdConfigManager {

    /**
     * The holder class is initialised on the first getInstance() call, so the constructor, which
     * reads the asset and the saved file, runs once, lazily and under class-loading thread safety.
     */
    private static final class InstanceHolder {
        static final AdConfigManager INSTANCE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Listeners are appended for the life of the process and there is no removal; one added after
     * the first attempt has finished misses the first-attempt callbacks.
     */
    public static void addListener(ConfigListener listener) {
        getInstance().listeners.add(listener);
    }

    /**
     * Becomes true only after a response with code 200 is handled; a config restored from disk
     * does not set it.
     */
    public static boolean isConfigLoaded() {
        return getInstance().configLoaded;
    }

    // ---- 可变状态 ----
    private int retryCount = 0;
    /**
     * The effective ad data: asset defaults with the saved or latest server ad data merged over
     * them, replaced wholesale when the server data changes.
     */
    private AdData adData;
    /**
     * The response restored from disk at construction; it is not reassigned after a fresh
     * download, so updateAdData always compares against this startup copy.
     */
    private AdResponse config;
    /**
     * Holds the last known response, whose data section is compared with each new one; it starts
     * as an empty response when nothing is saved.
     */
    private AdResponse cachedConfig = new AdResponse();
    private boolean configLoaded = false;

    private final AppConfig assetConfig;              // 本地 asset 配置（含 appData 和 adData）
    private final PolicyInfo appData;       // appData 快捷引用
    private final List<ConfigListener> listeners = new LinkedList<>();

    private AdConfigManager() {
        assetConfig = loadAssetConfig();
        appData = assetConfig.appData;
        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + appData);
        // Starting from a copy keeps assetConfig.adData intact as the base that updateAdData
        // rebuilds from later.
        adData = assetConfig.adData.copy();  // 拷贝，避免直接修改原值
        // Order matters: loadCachedConfig sets config, which mergeCachedAds reads; run the other
        // way round, the saved ad data would be skipped.
        loadCachedConfig();
        mergeCachedAds();
    }

    // ---- DeviceId 获取（委托给 AppUtils 集中存储） ----

    public static String getDeviceId() {
        return AppUtils.getString(AdIds.KEY_DEVICE_ID);
    }

    public static String getOaid() {
        return AppUtils.getString(AdIds.KEY_ID_SOURCE);
    }

    // ---- Public API ----

    /**
     * 获取应用数据（含配置地址、广告源 ID）。
     */
    public static PolicyInfo getAppData() {
        return getInstance().appData;
    }

    public static String getAppId() {
        return getAppData().appId;
    }

    public static String getAppName() {
        return getAppData().appName;
    }

    public static AdData getAdData() {
        return getInstance().adData;
    }

    public static AdResponse getCachedConfig() {
        return getInstance().cachedConfig;
    }

    /**
     * 初始化：先获取设备 ID，再拉取广告配置。
     */
    public static void init() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // The method reference means the request is sent only once a device ID is stored, because
        // requestConfig reads it back through getDeviceId.
        getInstance().ensureDeviceId(getInstance()::requestConfig);
    }

    // ---- Private logic ----

    /**
     * 从本地缓存加载上次成功的广告配置。
     */
    private void loadCachedConfig() {
        String cachedJson = AppUtils.readDefaultFile();
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + cachedJson);
        // If the saved text is empty or does not parse, config stays null and cachedConfig keeps
        // its empty default.
        if (!TextUtils.isEmpty(cachedJson)) {
            AdResponse cachedResponse = AppUtils.parseObject(cachedJson, AdResponse.class);
            if (null != cachedResponse) {
                config = cachedResponse;
                cachedConfig = cachedResponse.copy();
            }
        }
    }

    /**
     * 将缓存的广告数据合并到当前广告数据中。
     */
    private void mergeCachedAds() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + config);
        if (null != config) {
            adData.merge(config.adData);
        }
    }


    /**
     * 确保 DeviceId 存在，不存在则先获取再调用 onReady 回调。
     */
    private void ensureDeviceId(Runnable onReady) {
        String deviceId = AppUtils.getString(AdIds.KEY_DEVICE_ID);
        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + deviceId);
        // A stored ID goes straight to onReady; otherwise onReady runs from whichever fetch
        // outcome arrives, after the ID and its source marker are stored.
        if (TextUtils.isEmpty(deviceId)) {
            new DeviceIdFetcher().fetch(App.getContext(), new DeviceIdFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, "") + oaid);
                    AppUtils.putString(AdIds.KEY_DEVICE_ID, oaid);
                    AppUtils.putString(AdIds.KEY_ID_SOURCE, StringDecoder.decode(new byte[]{}, ""));
                    onReady.run();
                }

                @Override
                public void onFailure(String guid) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, "") + guid);
                    // On failure the ID comes from the library GUID with a fixed substring
                    // removed, not from the value passed to the callback.
                    String deviceId = DeviceIdentifier.getGUID(App.getContext()).replace(StringDecoder.decode(new byte[]{}, ""), "");
                    AppUtils.putString(AdIds.KEY_DEVICE_ID, deviceId);
                    AppUtils.putString(AdIds.KEY_ID_SOURCE, StringDecoder.decode(new byte[]{}, ""));
                    onReady.run();
                }
            });
        } else {
            onReady.run();
        }
    }

    /**
     * 发起广告配置网络请求。
     */
    private void requestConfig() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + retryCount);
        // Incremented before sending, so the first request runs with retryCount 1; the notify
        // helpers use that value to tell the first attempt from retries.
        retryCount++;
        JSONObject params = new JSONObject();
        params.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        params.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        params.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());

        AppManager.logEvent(StringDecoder.decode(new byte[]{}, "") + params.toJSONString());
        try {
            // The JSON body of device ID, package name and version name is RC4-encrypted and
            // Base64-encoded with the shared key; handleResponse decodes the reply the same way.
            String data = Rc4Codec.encryptToBase64(params.toJSONString(), Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
            // Read, write and connect are each limited to 2000 ms.
            HttpClient.postString()
                    .url(appData.configUrl)
                    .content(data)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .readTimeOut(2000L)
                    .writeTimeOut(2000L)
                    .connTimeOut(2000L)
                    .execute(requestCallback);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is sent and no retry is scheduled, so the request chain
            // stops here.
            LogUtils.e(e);
        }
    }

    /**
     * 调度重试（最多5次）。
     */
    private void scheduleRetry() {
        // Request n leaves retryCount at n, so a failure of requests 1 to 5 schedules another one
        // 5 seconds later and a failure of request 6 does not: at most six requests in all.
        if (retryCount <= 5) {
            TaskScheduler.runDelayedSeconds(this::requestConfig, 5);
        }
    }

    // ---- 网络响应回调 ----

    private final ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            AppManager.logEvent(StringDecoder.decode(new byte[]{}, "") + e);
            handleFailure(Status.NETWORK_ERROR, StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onResponse(String response, int id) {
            // Decryption and parsing are moved off the callback's thread, whereas onError is
            // handled on whichever thread invokes it.
            TaskScheduler.runOnBackground(() -> handleResponse(response));
        }
    };

    /**
     * 从本地 asset JSON 加载兜底配置。
     */
    private static AppConfig loadAssetConfig() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        AssetManager am = App.getContext().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = am.open(StringDecoder.decode(new byte[]{}, ""));
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String temp;
            // Lines are joined without separators before the text is parsed as JSON.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
            is.close();
        } catch (IOException e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            // A missing or unreadable asset yields an empty AppConfig, whose appData and adData
            // fields the constructor then reads directly.
            return new AppConfig();
        }
        return AppUtils.parseObject(sb.toString(), AppConfig.class);
    }

    /**
     * 处理服务器响应：解密、校验、合并配置、通知监听器。
     */
    private void handleResponse(String responseJson) {
        try {
            String jsonString = Rc4Codec.decryptFromBase64(responseJson, Rc4Codec.key, StringDecoder.decode(new byte[]{}, ""));
            AppManager.logEventFlag(StringDecoder.decode(new byte[]{}, "") + jsonString, true);
            AdResponse response = AppUtils.parseObject(jsonString, AdResponse.class);

            // A null parse result throws here and ends in the RESPONSE_ERROR branch below.
            if (response.code == 200) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + response.adData);
                // Set before the remaining steps, so it stays true even if a later step throws.
                configLoaded = true;
                // Persisting first means the next start restores this response through
                // loadCachedConfig.
                saveConfig(response);
                updateCachedConfig(response);
                updateAdData(response.adData);
                if (!TextUtils.isEmpty(response.ufrom)) {
                    AppUtils.putString(AdIds.KEY_UFROM, response.ufrom);
                }
                if (!TextUtils.isEmpty(response.data.ds)) {
                    // This changes the shared appData object, the same instance held by
                    // assetConfig and returned by getAppData.
                    appData.adSourceId = response.data.ds;
                }
                notifyConfigLoaded(response);
            } else if (response.code == 102) {
                handleFailure(Status.CODE_102, StringDecoder.decode(new byte[]{}, ""));
            } else if (response.code == 103) {
                handleFailure(Status.CODE_103, StringDecoder.decode(new byte[]{}, ""));
            } else if (response.code == 300) {
                handleFailure(Status.CODE_300, StringDecoder.decode(new byte[]{}, ""));
            } else {
                handleFailure(Status.OTHER_CODE, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            handleFailure(Status.RESPONSE_ERROR, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // ---- Private helpers ----

    private void handleFailure(Status status, String message) {
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + message);
        notifyStatus(status, message);
        // CODE_300 is final: it is reported to listeners on any attempt and never retried.
        if (status != Status.CODE_300) {
            scheduleRetry();
        }
    }

    private void notifyStatus(Status status, String message) {
        // Failures reach listeners only on the first attempt or for CODE_300; for example, a
        // network error on attempt 3 is logged and retried without any callback.
        if (retryCount <= 1 || status == Status.CODE_300) {
            for (ConfigListener l : listeners) l.onFailure(status, message);
        }
    }

    private void notifyConfigLoaded(AdResponse response) {
        // A first-attempt success gets onConfigLoaded; a success on a retry skips it and is
        // signalled through onConfigUpdated and onAdDataUpdated instead.
        if (retryCount <= 1) {
            for (ConfigListener l : listeners) l.onConfigLoaded(response);
        }
    }

    private void notifyReady() {
        // Fires only when a retry succeeds and the ad data changed, that is with retryCount above
        // 1.
        if (retryCount > 1) {
            for (ConfigListener l : listeners) l.onAdDataUpdated();
        }
    }

    private void notifyConfigUpdated(AdResponse response) {
        if (retryCount > 1) {
            for (ConfigListener l : listeners) l.onConfigUpdated(response);
        }
    }

    private void saveConfig(AdResponse response) {
        AppUtils.saveSettings(JSONObject.toJSONString(response));
    }

    private void updateCachedConfig(AdResponse response) {
        // Only a change in the data section triggers a notification and a new copy; equal data
        // leaves cachedConfig as it is.
        if (!response.isDataEqual(cachedConfig.data)) {
            notifyConfigUpdated(response);
            cachedConfig = response.copy();
        }
    }

    private void updateAdData(AdData newAdData) {
        // With a saved config, the new ad data is compared with the startup copy; without one, any
        // non-empty data counts as a change. For example, with no saved file and empty adData,
        // unchanged is true and nothing is rebuilt.
        boolean unchanged = (null != config) ? newAdData.isEqual(config.adData) : newAdData.isEmpty();
        if (!unchanged) {
            // This rebuilds from the asset defaults instead of merging into the current adData, so
            // the result is the defaults plus the new data, without the earlier merge of the saved
            // config.
            adData = assetConfig.adData.copy();
            adData.merge(newAdData);
            notifyReady();
        }
    }

}
