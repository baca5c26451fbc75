/*
 * A thin wrapper over android.util.Log that writes every level under one tag. Each level takes any
 * object. A Throwable logs its message together with its stack trace; anything else logs
 * String.valueOf of the object, with no throwable. The long-named methods debug, info, warn and
 * error only forward to the short ones.
 */
package com.jaltalor.common;

import android.util.Log;

/**
 * 日志工具：所有级别都写到同一个 tag 下。
 */
public final class LogUtils {

    private static final String TAG = "jaltalor";

    private LogUtils() {
    }

    public static void v(Object msg) {
        Log.v(TAG, text(msg), throwable(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg), throwable(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg), throwable(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg), throwable(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg), throwable(msg));
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void error(Object msg) {
        e(msg);
    }

    public static void exception(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    private static String text(Object msg) {
        // getMessage may return null; String.valueOf turns that into the text "null" instead of
        // throwing.
        return msg instanceof Throwable ? String.valueOf(((Throwable) msg).getMessage()) : String.valueOf(msg);
    }

    private static Throwable throwable(Object msg) {
        return msg instanceof Throwable ? (Throwable) msg : null;
    }
}
