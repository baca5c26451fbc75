/*
 * Keeps process-wide app state: a weak handle to the current activity and view, a set of state
 * listeners, and a started-activity count used to spot a return after more than five seconds in
 * the background. Startup calls init to record the launch time and hook the lifecycle callbacks,
 * then initSession on a background thread either registers the config listener or starts the
 * session helper with sessionListener. Config results reach dataListener, which stores three
 * values on the App, updates the consent, account and analytics components, and initialises
 * AdManager on a background thread. A CODE_300 failure sets App data key 100 to -1 on the main
 * thread; other outcomes set it to 1.
 */
package com.jaltalor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.AdIds;
import com.jaltalor.ad.AdManager;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.adconfig.ConfigListener;
import com.jaltalor.adconfig.ConsentManager;
import com.jaltalor.adconfig.Status;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsLogger;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.privacy.VivoAccountManager;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用管理器
 */
public final class AppManager {

    /**
     * Wall-clock time when the started-activity count last dropped to 0. It stays -1 until the
     * first drop, so the long-background check is skipped on first launch.
     */
    private static long backgroundSince = -1L;

    private static boolean inForeground;
    private static long launchTime;
    /**
     * Count of activities between onStart and onStop, changed only by the lifecycle callbacks
     * below, so 0 means none is started.
     */
    private static int startedActivities;

    /**
     * Weak references, so the manager never keeps an activity or view alive. The field itself can
     * become null after clearCurrentActivity, which is why each accessor checks it.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private WeakReference<View> viewRef = new WeakReference<>(null);
    /**
     * A concurrent key set, so listeners can be added or removed while a dispatch loop iterates.
     * Adding the same listener twice stores it once.
     */
    private final Set<AppStateListener> listeners = ConcurrentHashMap.newKeySet();
    /**
     * Built with the App context when the singleton is first created; the constructor calls init
     * on it before any start or release.
     */
    private final SessionHelper sessionHelper = new SessionHelper(App.getInstance());

    /**
     * Passed to sessionHelper.start. On connect, the config listener is registered in the
     * background only while the config is not yet loaded.
     */
    private static final SessionHelper.SessionListener sessionListener = new SessionHelper.SessionListener() {
        @Override
        public void onDisconnected() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onConnected() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            if(!AdConfigManager.isConfigLoaded()) {
                // 异步注册配置监听
                TaskScheduler.runOnBackground(() -> register());
            }
        }

        private static void register() {
            registerDataListener();
        }

    };

    /**
     * An ad-data update only reloads ads. A config update refreshes values and components without
     * a reload. A full load does all three through applyResponse.
     */
    private static final ConfigListener dataListener = new ConfigListener() {
        @Override
        public void onAdDataUpdated() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            loadAds();
        }

        @Override
        public void onConfigUpdated(AdResponse data) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            applyUrls(data);
            updateComponents(data);
        }

        @Override
        public void onFailure(Status status, String msg) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + msg);
            // CODE_300 marks the app blocked and applies nothing. Any other failure marks it
            // normal and reapplies the cached config, including an ad reload.
            if(status == Status.CODE_300) {
                markBlocked();
            } else {
                markNormal();
                // 失败时使用已有配置
                applyResponse(AdConfigManager.getCachedConfig());
            }
        }

        @Override
        public void onConfigLoaded(AdResponse data) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            applyResponse(data);
        }
    };

    /**
     * 生命周期监听器
     */
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            dispatchActivityCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The counter is incremented inside this log expression, so this line must run before
            // the check below; deleting the log would also delete the increment.
            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + (++startedActivities));
            // 1. 第一个 activity 启动，计数变为1
            if (startedActivities == 1) {
                // 2. 计算距离上次后台时间
                if (backgroundSince > 0) {
                    // Example: the last stop at 10000 ms and a restart at 16000 ms give 6000,
                    // which is over 5000, so listeners get onReturnFromLongBackground. A restart
                    // at 14000 ms gives 4000, and nothing is dispatched.
                    long interval = System.currentTimeMillis() - backgroundSince;
                    if (interval > 5 * 1000) {
                        // 3. 从长后台恢复
                        dispatchLongForeground();
                    }
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The decrement also happens inside the log call, before the zero check.
            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + (--startedActivities));
            if (startedActivities == 0) {
                // 4. 所有 activity 都停止，标记进入后台
                backgroundSince = System.currentTimeMillis();
            }
        }
    };

    // 私有构造方法
    private AppManager() {
        // Runs once, when SingletonHolder is first loaded by getInstance; class initialisation
        // makes this lazy and thread-safe.
        sessionHelper.init();
    }

    // 内部静态类
    private static class SingletonHolder {
        private static final AppManager instance = new AppManager();
    }


    private static AppManager getInstance() {
        return SingletonHolder.instance;
    }

    // ===== Activity =====
    public static void setCurrentActivity(Activity activity) {
        // Clearing the old reference before replacing it drops its referent at once. The null
        // check covers the state that clearCurrentActivity leaves.
        if(getInstance().activityRef != null) {
            getInstance().activityRef.clear();
        }
        getInstance().activityRef = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        Activity activity = null;
        if(getInstance().activityRef != null) {
            activity = getInstance().activityRef.get();
        }
        // An activity that is finishing counts as absent, so callers get null rather than an
        // activity that is closing.
        return (activity != null && !activity.isFinishing()) ? activity : null;
    }

    public static void clearCurrentActivity() {
        if(getInstance().activityRef != null) {
            getInstance().activityRef.clear();
            // Setting the field to null, rather than to an empty reference, is why every accessor
            // checks for null first.
            getInstance().activityRef = null;
        }
    }


    // ===== View =====
    public static void setCurrentView(View view) {
        if(getInstance().viewRef != null) {
            getInstance().viewRef.clear();
        }
        getInstance().viewRef = new WeakReference<>(view);
    }

    public static View getCurrentView() {
        WeakReference<View> reference = getInstance().viewRef;
        return reference != null ? reference.get() : null;
    }

    public static void clearCurrentView() {
        if(getInstance().viewRef != null) {
            getInstance().viewRef.clear();
            getInstance().viewRef = null;
        }
    }

    /**
     * 初始化并注册监听器
     */
    public static void initSession() {
        // The check and start run on the shared pool, so a caller on the main thread returns at
        // once.
        TaskScheduler.runOnBackground(AppManager::startOrRegister);
    }

    /**
     * 释放所有资源
     */
    public static void release() {
        // After the executor is shut down, CallerRunsPolicy discards new tasks, so later
        // background runs through TaskScheduler do nothing.
        getInstance().sessionHelper.release();
        TaskScheduler.shutdown();
    }

    /**
     * If the session has already started, the config listener is registered right away. Otherwise,
     * start hands over sessionListener, and its onConnected handles registration.
     */
    private static void startOrRegister() {

        // 1. 判断是否已经启动
        if (getInstance().sessionHelper.isStarted()) {
            // 已启动：直接注册监听
            registerDataListener();
        } else {
            // 未启动：启动会话并注册监听
            getInstance().sessionHelper.start(sessionListener);
        }
    }

    /**
     * 注册数据监听器
     */
    private static void registerDataListener() {
        // The listener is added before init, so a callback raised during init can still reach it.
        AdConfigManager.addListener(dataListener);
        AdConfigManager.init();
    }

    /**
     * Values and components are updated first. The ad reload comes last and runs later on a
     * background thread.
     */
    private static void applyResponse(AdResponse data) {
        applyUrls(data);
        updateComponents(data);
        loadAds();
    }

    private static void applyUrls(AdResponse data) {
        // Expects data and data.data to be non-null; the three fields are read directly.
        App.getInstance().setData(301, data.data.c11);
        App.getInstance().setData(302, data.data.c07);
        App.getInstance().setData(303, data.data.c13);
        // Every URL apply also schedules the normal state, so a successful update or load replaces
        // an earlier blocked mark.
        markNormal();

    }

    private static void runAnalyticsConfig(AdResponse data) {
        applyAnalyticsConfig(data);
    }

    /**
     * Analytics config runs on the pool. Consent and account updates run on the caller's thread,
     * so they finish before this method returns, and the analytics update may not.
     */
    private static void updateComponents(AdResponse data) {
        // 后台应用统计配置
        TaskScheduler.runOnBackground(() -> runAnalyticsConfig(data));
        ConsentManager.update(data);
        VivoAccountManager.update(data);
    }

    private static void applyAnalyticsConfig(AdResponse data) {
        AdStateReporter.applyConfig(data);
        SlsLogger.applyConfig(data);
        ActivationReporter.applyConfig(data);
    }

    private static void loadAds() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        // initAdManager reads AdConfigManager.getAdData when it runs, not when it is scheduled, so
        // it uses the newest ad data.
        TaskScheduler.runOnBackground(AppManager::initAdManager);
    }


    private static void initAdManager() {
        AdManager.getInstance().init(AdConfigManager.getAdData());
    }


    private static void markBlocked() {
        // State writes are posted to the main thread, so changes to App data key 100 happen in
        // order there. The value -1 marks blocked and 1 marks normal.
        TaskScheduler.runOnMainThread(AppManager::setBlockedState);
    }

    private static void setBlockedState() {
        App.getInstance().setData(100, -1);
    }

    private static void setNormalState() {
        App.getInstance().setData(100, 1);
    }

    private static void markNormal() {
        TaskScheduler.runOnMainThread(AppManager::setNormalState);
    }

    public static void refreshAppState() {
        // Uses the cached response's numeric code. The value 300 matches the CODE_300 failure
        // path, so this repeats the same blocked-or-normal choice.
        if (AdConfigManager.getCachedConfig().code == 300) {
            markBlocked();
        } else {
            markNormal();
        }
    }

    public static long getTimeSinceLaunch() {
        // Milliseconds since init ran. Before init, launchTime is 0, so this returns the current
        // epoch time.
        return System.currentTimeMillis() - launchTime;
    }

    public static boolean isInForeground() {
        // Changed only by onEnterForeground and onEnterBackground, which callers must invoke; the
        // lifecycle counter does not touch it.
        return inForeground;
    }

    /**
     * The interface App state listener.
     */
    public interface AppStateListener {
        /**
         * All callbacks default to no-ops, so a listener overrides only the ones it needs.
         */
        default void onForeground() {
        }

        default void onBackground() {
        }

        default void onReturnFromLongBackground() {
        }

        default void onActivityCreated2(Activity activity) {
        }
    }

    public static void init() {
        launchTime = System.currentTimeMillis();
        // This registration drives activity counting and onActivityCreated2 dispatch; without
        // init, startedActivities stays 0.
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppUtils.incrementCounter(AdIds.APP_LAUNCH);
    }

    public static void onPrivacyAgreed() {
        AdManager.getInstance().requestAll();
        VivoAccountManager.reportPrivacyAgreed();
    }

    /**
     * 标记进入前台
     */
    public static void onEnterForeground() {
        // Only the flag and ForegroundMonitor change here; listeners are told separately through
        // notifyForeground.
        inForeground = true;
        ForegroundMonitor.start();
    }

    /**
     * 通知监听器进入前台
     */
    public static void notifyForeground() {
        dispatchForeground();
    }

    /**
     * 通知监听器进入后台
     */
    public static void notifyBackground() {
        dispatchBackground();
    }

    /**
     * 标记进入后台
     */
    public static void onEnterBackground() {
        inForeground = false;
        ForegroundMonitor.stop();
    }

    public static void destroy() {//关闭应用的清理工作
        // Listeners are emptied before the callbacks are unregistered, so a lifecycle event
        // arriving in between reaches no listener.
        clearListeners();
        App.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        clearCurrentActivity();
        release();
    }

    /**
     * 清空所有监听器
     */
    public static void clearListeners() {
        getInstance().listeners.clear();
    }

    public static void addListener(AppStateListener listener) {
        getInstance().listeners.add(listener);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + getInstance().listeners.size());
    }

    public static void removeListener(AppStateListener listener) {
        getInstance().listeners.remove(listener);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + getInstance().listeners.size());
    }

    private static void dispatchActivityCreated(Activity activity) {
        // Runs on the caller's thread, which for lifecycle events is the main thread. Iteration
        // follows set order, not insertion order.
        for (AppStateListener listener : getInstance().listeners) {
            listener.onActivityCreated2(activity);
        }
    }

    private static void dispatchBackground() {
        for (AppStateListener listener : getInstance().listeners) {
            listener.onBackground();
        }
    }

    private static void dispatchForeground() {
        for (AppStateListener listener : getInstance().listeners) {
            listener.onForeground();
        }
    }

    private static void dispatchLongForeground() {
        for (AppStateListener listener : getInstance().listeners) {
            listener.onReturnFromLongBackground();
        }
    }

    public static boolean hasStartedActivities() {
        return startedActivities > 0;
    }

    /**
     * 重启应用（多次延迟启动 MainActivity）
     * @param keepSession 为 true 时额外在 200ms 后启动一次
     */
    public static void restartApp(boolean keepSession) {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));

        // Example: with keepSession true, launches happen at 200, 500, 1000 and 1500 ms, four in
        // all. With false, only the last three happen.
        if (keepSession) {
            TaskScheduler.runOnMainThreadDelayed(AppManager::launchMainActivity, 200L);
        }

        // 延迟 500ms 启动 MainActivity
        TaskScheduler.runOnMainThreadDelayed(AppManager::launchMainActivity, 500L);

        // 延迟 1000ms 再启动一次
        TaskScheduler.runOnMainThreadDelayed(AppManager::launchMainActivity, 1000L);

        // 延迟 1500ms 再启动一次
        TaskScheduler.runOnMainThreadDelayed(AppManager::launchMainActivity, 1500L);
    }

    /**
     * 启动 MainActivity
     */
    private static void launchMainActivity() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(App.getInstance(), AActivity.class);
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void launchSecondaryActivity() {
        Activity activity = getCurrentActivity();
        // Throws NullPointerException when no live, non-finishing current activity is set.
        Objects.requireNonNull(activity).startActivity(new Intent(App.getInstance(), XActivity.class));
    }

    public static void logEvent(String event) {
    }


    public static void logEventFlag(String event, boolean flag) {
    }
}
