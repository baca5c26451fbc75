/*
 * Lays a splash view over the whole overlay and later removes it. show runs on the caller's thread
 * and must be called on the main one, while dismiss posts its removal; release dismisses and then
 * forgets the view.
 */
package com.jaltalor.ad.callback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;

/**
 * 开屏广告容器：把开屏视图铺满游戏画面的浮层。
 */
public class ViewContainerAd {
    private View adView;

    // 在主线程调用
    public void show(View view) {
        View overlay = AppManager.getCurrentView();
        // With no view, or when the current view is not a group, nothing is added and adView keeps
        // its old value.
        if (view == null || !(overlay instanceof ViewGroup)) {
            return;
        }
        adView = view;
        // A view can have only one parent, so it is detached from any earlier one before being
        // added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewGroup) overlay).addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void onShown(View view) {
        adView = view;
    }

    public void dismiss() {
        // Copied to a local so release, which clears adView right after, still removes this view.
        View view = adView;
        TaskScheduler.runOnMainThread(() -> {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

    public void release() {
        dismiss();
        adView = null;
    }
}
