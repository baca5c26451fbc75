/**
 * Stand-in for the vivo ad SDK: what its unified ads share here. loadAd() answers on the main
 * thread (ready on a non-empty position id and an Activity, failed otherwise); showing puts a plain
 * placeholder (one solid-coloured shape with a word, and a close word) over the activity.
 */
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PlaceholderAd {
    protected static final String TAG = "VivoAdStandIn";
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    protected final AdParams params;
    protected View view;
    private boolean loaded;

    protected PlaceholderAd(Activity activity, AdParams params) {
        this.activity = activity;
        this.params = params;
    }

    protected abstract void ready();

    protected abstract void fail(VivoAdError error);

    public void loadAd() {
        handler.post(() -> {
            String id = params == null ? null : params.getPositionId();
            Log.i(TAG, getClass().getSimpleName() + " load " + id);
            if (id == null || id.isEmpty()) {
                fail(new VivoAdError(40218, "empty position id"));
            } else if (activity == null) {
                fail(new VivoAdError(40219, "no activity"));
            } else {
                loaded = true;
                ready();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Removes the placeholder, if any, without reporting anything. */
    public void destroy() {
        handler.post(this::removeView);
    }

    protected void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    /** Puts the placeholder over the activity's content (main thread); false (and failed) when it cannot. */
    protected boolean showOver(Activity target, int color, String word, int widthDp, int heightDp,
                               int gravity, Runnable onClick, Runnable onClose) {
        if (target == null) {
            target = activity;
        }
        if (!loaded || target == null || view != null) {
            fail(new VivoAdError(40220, "not loaded, no activity or already shown"));
            return false;
        }
        view = fill(new FrameLayout(target), color, word, "关闭", onClick, () -> {
            removeView();
            onClose.run();
        });
        target.addContentView(view, new FrameLayout.LayoutParams(dp(target, widthDp), dp(target, heightDp), gravity));
        Log.i(TAG, getClass().getSimpleName() + " shown " + params.getPositionId());
        return true;
    }

    private static int dp(Activity target, int size) {
        return size < 0 ? size : Math.round(size * target.getResources().getDisplayMetrics().density);
    }

    /** Fills root with a solid-coloured body showing word and a close control showing closeWord. */
    public static <T extends FrameLayout> T fill(T root, int color, String word, String closeWord,
                                                 Runnable onClick, Runnable onClose) {
        TextView body = new TextView(root.getContext());
        body.setBackgroundColor(color);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setText(word);
        body.setContentDescription(word);
        body.setOnClickListener(v -> onClick.run());
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(root.getContext());
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setText(closeWord);
        close.setOnClickListener(v -> onClose.run());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return root;
    }
}
