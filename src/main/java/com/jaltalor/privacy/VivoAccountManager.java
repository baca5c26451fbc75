/*
 * Decides whether to run the vivo account login and tracks its state in volatile static flags.
 * update turns the config's c14 value into sdkEnabled, marks the config as received and calls
 * reportPrivacyAgreed. That method passes privacy consent and a channel-info callback to the vivo
 * SDK and starts the login. The login callbacks flip the flags, and a logout or a cancelled login
 * schedules another attempt five seconds later. exitGame shows the vivo exit dialog only for a
 * logged-in account.
 */
package com.jaltalor.privacy;

import android.app.Activity;

import com.StringDecoder;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.ad.AdIds;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.AppUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * vivo 账号服务管理器。
 *
 * <p>根据广告配置 {@code c14} 字段决定是否向 vivo SDK 报告隐私同意并登录账号；
 * 已登录时退出游戏会先经过 vivo 退出确认。
 */
public final class VivoAccountManager {

    /** 是否允许登录 */
    private static volatile boolean sdkEnabled = true;

    /** 是否已通过 update 收到配置 */
    private static volatile boolean configReceived;

    /** 账号是否已成功登录 */
    private static volatile boolean loggedIn;

    /** 登录流程是否正在进行中（防止重复触发） */
    private static volatile boolean loginInProgress;

    /**
     * 延迟后重新尝试登录。
     */
    static void scheduleLogin() {
        // Package-visible entry that the account callbacks use to queue a retry.
        requestLoginDelayed();
    }

    /**
     * 根据广告配置 {@code c14} 字段更新账号登录开关：
     *
     * <ul>
     *   <li>{@code c14=2}：禁止登录
     *   <li>{@code c14=1}：计数大于 1 时允许登录
     *   <li>{@code c14=0}：允许登录
     * </ul>
     */
    public static void update(AdResponse adResponse) {
        // Values other than 0, 1 and 2 leave sdkEnabled unchanged but still mark the config as
        // received.
        if (adResponse.data.c14 == 2) {
            sdkEnabled = false;
        } else if (adResponse.data.c14 == 1) {
            // For example, a launch counter of 1 gives false, and a counter of 2 or more gives
            // true.
            sdkEnabled = AppUtils.getCounter(AdIds.APP_LAUNCH) > 1;
        } else if (adResponse.data.c14 == 0) {
            sdkEnabled = true;
        }
        // Set before reportPrivacyAgreed, whose first check needs it.
        configReceived = true;
        reportPrivacyAgreed();
    }

    /**
     * 当隐私协议同意且 SDK 允许登录时，向 vivo SDK 报告同意并登录账号。
     */
    public static void reportPrivacyAgreed() {
        // All three conditions must hold; with no current activity this call does nothing, and
        // consent is reported only by a later call.
        if (configReceived && sdkEnabled && AppManager.getCurrentActivity() != null) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            VivoUnionSDK.onPrivacyAgreed(App.getInstance());
            VivoUnionSDK.getChannelInfo(VivoAccountManager::onChannelInfo);
            // loginVivo still returns early when already logged in, mid-login, or when accounts
            // are disabled.
            loginVivo();
        }
    }

    /** 渠道信息回调，交给激活上报。 */
    private static void onChannelInfo(String channelInfo) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + channelInfo);
        // A null channel info is passed on as an empty string.
        ActivationReporter.setAccessToken(channelInfo == null ? "" : channelInfo);
    }

    /** 延迟后尝试登录（仅当 sdkEnabled 时）。 */
    private static void requestLoginDelayed() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        // sdkEnabled is checked when the delay ends rather than now, so a login that succeeds in
        // between cancels the retry.
        TaskScheduler.runDelayedSeconds(VivoAccountManager::loginIfEnabled, 5);
    }

    /** 仅当 sdkEnabled 时登录。 */
    private static void loginIfEnabled() {
        if (sdkEnabled) {
            loginVivo();
        }
    }

    /** 注册 vivo 账号回调并调用登录接口。 */
    private static void loginVivo() {
        // Stops a second login while one is pending or done, and skips login when accounts are
        // disabled.
        if (loggedIn || loginInProgress || AppFlags.accountDisabled) {
            return;
        }
        loginInProgress = true;
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));

        VivoUnionSDK.registerAccountCallback(AppManager.getCurrentActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String accountId, String authToken) {
                // Clearing sdkEnabled makes any pending delayed attempt do nothing.
                sdkEnabled = false;
                loginInProgress = false;
                loggedIn = true;
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + username
                        + StringDecoder.decode(new byte[]{}, "") + accountId);
            }

            @Override
            public void onVivoAccountLogout(int errorCode) {
                // Clears both state flags and turns login back on, so the scheduled retry can pass
                // loginVivo's guard.
                sdkEnabled = true;
                loginInProgress = false;
                loggedIn = false;
                scheduleLogin();
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + errorCode);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // loggedIn is left as it is, because a cancelled login never set it.
                sdkEnabled = true;
                loginInProgress = false;
                scheduleLogin();
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            }
        });
        // Login uses the activity current at this moment, the same one the callbacks were
        // registered against.
        VivoUnionSDK.login(AppManager.getCurrentActivity());
    }

    /**
     * 退出游戏。
     *
     * <p>已登录时调用 vivo 退出接口，用户确认后终止进程；
     * 用户取消或未登录时不做处理。
     */
    public static void exitGame(Activity activity) {
        // The exit dialog appears only when accounts are enabled and a login has succeeded.
        if (!AppFlags.accountDisabled && loggedIn) {
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    // Confirming ends the whole process directly rather than finishing the
                    // activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onExitCancel() {
                }
            });
        }
    }
}
