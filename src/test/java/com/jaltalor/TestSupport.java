package com.jaltalor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.PolicyInfo;

import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** What the start and the tests share: the backend stand-in, the looper and the screen. */
public final class TestSupport {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private TestSupport() {
    }

    /** Starts the backend stand-in and points the app's settings (PolicyInfo) at it. */
    public static PolicyInfo startBackend() {
        try {
            BackendServer.start(PORT);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        PolicyInfo info = AdConfigManager.getAppData();
        info.configUrl = BASE + "/config";
        info.adStateReportUrl = BASE + "/state";
        info.adActiveUrl = BASE + "/active";
        info.slsTokenUrl = BASE + "/sls-token";
        info.protocolUrl = BASE + "/protocol";
        info.privacyUrl = BASE + "/privacy";
        info.mediaId = "media-local";
        info.appId = "app-local";
        info.appName = "game";
        info.umengKey = "umeng-local";
        return info;
    }

    /** Runs the main looper for about this much real time, so that background threads can work. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The shown views of a window, one line each, with their text. */
    public static String screen(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, "", sb);
        return sb.toString();
    }

    private static void describe(View view, String indent, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
