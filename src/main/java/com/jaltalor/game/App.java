/*
 * An Application subclass that stores itself in a static field during onCreate, so getInstance and
 * getContext return null until the system has created it. Components that need consent start only
 * when init is called. The data map is synchronized and holds game values keyed by integer.
 */
package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.analysis.UMAnalysis;
import com.jaltalor.app.AppManager;
import com.jaltalor.privacy.VivoAdInitializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：保存实例，同意隐私后启动需要同意的组件，并为游戏保存数据。
 */
public class App extends Application {

    private static App instance;

    /** 游戏读取的数据：100 状态，301-303 地址 */
    private final Map<Integer, Object> data = Collections.synchronizedMap(new HashMap<>());

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppManager.init, so code that init runs can already reach the context.
        instance = this;
        AppManager.init();
    }

    /**
     * 同意隐私后调用：初始化 vivo 广告 SDK 和友盟统计
     */
    public void init() {
        VivoAdInitializer.initAds();
        new UMAnalysis().init(this);
    }

    public void setData(int key, Object value) {
        data.put(key, value);
    }

    public Object getData(int key) {
        return data.get(key);
    }
}
