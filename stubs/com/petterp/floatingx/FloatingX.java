/** Stand-in for the FloatingX library (com.petterp.floatingx.FloatingX): installed floating views by tag. */
package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.AppHelper;
import com.petterp.floatingx.listener.control.FxControl;

import java.util.HashMap;
import java.util.Map;

public final class FloatingX {
    private static final Map<String, FxControl> controls = new HashMap<>();

    /** Installs the helper under its tag (replacing one already there) and returns its control. */
    public static synchronized FxControl install(AppHelper helper) {
        FxControl old = controls.get(helper.tag);
        if (old != null) {
            old.cancel();
        }
        FxControl control = new FxControl(helper);
        controls.put(helper.tag, control);
        return control;
    }

    public static synchronized boolean isInstalled(String tag) {
        return controls.containsKey(tag);
    }

    public static synchronized FxControl control(String tag) {
        return controls.get(tag);
    }

    /** Called by FxControl.cancel(). */
    public static synchronized void uninstall(FxControl control) {
        controls.values().remove(control);
    }
}
