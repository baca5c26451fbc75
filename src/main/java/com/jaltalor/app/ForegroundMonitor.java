/*
 * Passes start and stop straight on to AppManager's foreground and background notifications, and
 * keeps no state of its own.
 */
package com.jaltalor.app;

/**
 * 前后台切换时通知 AppManager 的监听器。
 */
public final class ForegroundMonitor {

    private ForegroundMonitor() {
    }

    public static void start() {
        AppManager.notifyForeground();
    }

    public static void stop() {
        AppManager.notifyBackground();
    }
}
