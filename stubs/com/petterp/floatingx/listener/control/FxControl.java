/** Stand-in for FloatingX's control (com.petterp.floatingx.listener.control.FxControl): the view over the current activity. */
package com.petterp.floatingx.listener.control;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.app.AppManager;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.helper.AppHelper;

public class FxControl {
    private final AppHelper helper;
    private View view;

    public FxControl(AppHelper helper) {
        this.helper = helper;
    }

    /** Inflates the layout and adds it over the current activity's content at the helper's gravity and offset. */
    public void show() {
        // Unlike FloatingX's app scope, which follows every activity, this stub shows the view
        // once, over the current activity only.
        Activity activity = AppManager.getCurrentActivity();
        if (view != null || activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = LayoutInflater.from(activity).inflate(helper.layoutId, content, false);
        int gravity = helper.gravity.gravity;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        int absolute = Gravity.getAbsoluteGravity(gravity, content.getLayoutDirection());
        if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            lp.rightMargin = (int) helper.offsetX;
        } else {
            lp.leftMargin = (int) helper.offsetX;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            lp.bottomMargin = (int) helper.offsetY;
        } else {
            lp.topMargin = (int) helper.offsetY;
        }
        content.addView(view, lp);
    }

    public View getView() {
        return view;
    }

    /** Removes the view and uninstalls this control. */
    public void cancel() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        FloatingX.uninstall(this);
    }
}
