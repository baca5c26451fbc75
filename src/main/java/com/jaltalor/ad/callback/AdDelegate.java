/*
 * Holds one native express view and moves it in and out of the current overlay on the main thread.
 * attachView adds it, pause removes it, and destroy removes and forgets it; show only records the
 * view.
 */
package com.jaltalor.ad.callback;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * 原生模板广告的视图托管：把广告视图放进游戏画面的浮层。
 */
public class AdDelegate {
    private VivoNativeExpressView adView;

    // 广告已展示，托管其视图
    public void show(VivoNativeExpressView view) {
        adView = view;
    }

    public void attachView(VivoNativeExpressView view) {
        if (view == null) {
            return;
        }
        adView = view;
        TaskScheduler.runOnMainThread(() -> {
            View overlay = AppManager.getCurrentView();
            // The parent check keeps the view from being added twice, since Android throws when a
            // view that already has a parent is added; the overlay is fetched when the task runs,
            // not when it is posted.
            if (overlay instanceof ViewGroup && view.getParent() == null) {
                ((ViewGroup) overlay).addView(view);
            }
        });
    }

    // 有视图且尚未挂到窗口上
    public boolean isReady() {
        return adView != null && adView.getWindowToken() == null;
    }

    public void pause() {
        // Copied to a local so that destroy, which clears adView right after calling pause, still
        // lets the posted task remove the old view.
        View view = adView;
        TaskScheduler.runOnMainThread(() -> {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

    public void destroy() {
        pause();
        adView = null;
    }
}
