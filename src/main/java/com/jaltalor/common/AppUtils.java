/*
 * Static helpers built on the App context. They read and write typed values in one private
 * SharedPreferences file, look up the package name and version, parse JSON with fastjson, and keep
 * two JSON text files in the app's internal files directory. Every helper reaches the context
 * through App.getContext, so none may run before App.onCreate has stored the instance. Failures
 * are logged through LogUtils and turned into defaults: an empty string, null, or a write that is
 * skipped.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.App;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 应用工具：偏好设置、包信息、JSON 与本地文件
 */
public final class AppUtils {

    private static final String PREFS_NAME = "app_prefs";
    private static final String SETTINGS_FILE = "ad_config.json";
    private static final String USER_DATA_FILE = "user_data.json";

    private AppUtils() {
    }

    // ---- 偏好设置 ----

    private static SharedPreferences prefs() {
        // Looked up on each call, not cached; values stored with apply can be read back at once in
        // the same process, while the disk write happens later.
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key counts as 0, so the first call for a key stores and returns 1.
     */
    public static int incrementCounter(String key) {
        int count = getCounter(key) + 1;
        prefs().edit().putInt(key, count).apply();
        return count;
    }

    public static int getCounter(String key) {
        return prefs().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as an empty string, never null.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // ---- 包信息 ----

    public static String getPackageName() {
        return App.getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            Context context = App.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info, so it is mapped to the same empty
            // string that a failed lookup returns.
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtils.w("version name: " + e);
            return "";
        }
    }

    // ---- JSON ----

    public static <T> T parseObject(String json, Class<T> cls) {
        // Malformed JSON is logged and gives null, so callers must check the result for null.
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            LogUtils.w("bad json: " + e);
            return null;
        }
    }

    // ---- 本地文件 ----

    public static void saveSettings(String json) {
        // saveSettings and readDefaultFile use the same file, so readDefaultFile returns whatever
        // saveSettings last wrote.
        writeFile(SETTINGS_FILE, json);
    }

    public static String readDefaultFile() {
        return readFile(SETTINGS_FILE);
    }

    public static void saveUserData(String json) {
        writeFile(USER_DATA_FILE, json);
    }

    public static String readUserData() {
        return readFile(USER_DATA_FILE);
    }

    /**
     * Replaces the whole file on each call; an IOException is only logged, so the caller cannot
     * tell that a save failed.
     */
    private static void writeFile(String name, String text) {
        try {
            Files.write(new File(App.getContext().getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e("write " + name + ": " + e);
        }
    }

    private static String readFile(String name) {
        File file = new File(App.getContext().getFilesDir(), name);
        // A missing file reads as an empty string, the same result as a read error, so callers see
        // both as no saved data.
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("read " + name + ": " + e);
            return "";
        }
    }
}
