/** Stand-in for the vivo union SDK (com.vivo.unionsdk.open.VivoUnionSDK): consent, channel info, one local account, exit. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Unlike the vivo union SDK, which shows its own login screen, login here shows nothing and
 * ignores the activity, answering with a fixed name, a package-derived open ID and a random token.
 */
public final class VivoUnionSDK {

    /** Answers getChannelInfo with the channel token. */
    public interface ChannelInfoCallback {
        void onReadResult(String channelInfo);
    }

    private static volatile String packageName;
    private static volatile VivoAccountCallback accountCallback;

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void onPrivacyAgreed(Context context) {
        packageName = context.getPackageName();
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        String pkg = packageName;
        String token = pkg == null ? "" : "vivo-" + UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8));
        mainHandler().post(() -> callback.onReadResult(token));
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** Logs in the one local account once consent was reported; cancels otherwise. */
    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            return;
        }
        String pkg = packageName;
        mainHandler().post(() -> {
            if (pkg == null) {
                callback.onVivoAccountLoginCancel();
                return;
            }
            String openId = UUID.nameUUIDFromBytes(("account:" + pkg).getBytes(StandardCharsets.UTF_8)).toString();
            callback.onVivoAccountLogin("local-player", openId, UUID.randomUUID().toString());
        });
    }

    /** The user confirms at once. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        mainHandler().post(callback::onExitConfirm);
    }
}
