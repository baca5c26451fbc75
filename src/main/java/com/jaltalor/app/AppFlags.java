/*
 * Holds process-wide switches as public mutable static fields with their defaults; nothing here
 * synchronizes, persists or checks them.
 */
package com.jaltalor.app;

/**
 * 应用开关（游戏设置 GAME_PLAYING / PRIVACY_SHOWN）。
 */
public final class AppFlags {
    public static boolean GAME_PLAYING = false;
    public static boolean PRIVACY_SHOWN = false;
    public static boolean SKIP_PRIVACY = false;
    public static boolean adEnabled = true;
    public static boolean privacyEntryEnabled = true;
    public static boolean accountDisabled = false;

    private AppFlags() {
    }
}
