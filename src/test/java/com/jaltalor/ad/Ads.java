// Shared start of the ad tests (game screen, switches c03..c06, AdManager.init) and screen look-ups.
package com.jaltalor.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdData;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.adconfig.ConsentManager;
import com.jaltalor.game.AActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

final class Ads {
    /**
     * The returned decor view is the root that shown searches. kpIds includes an empty entry
     * alongside two real ids.
     */
    static View start(int c03, int c04, int c05, int c06) {
        Activity a = Robolectric.buildActivity(AActivity.class).setup().get();
        AdResponse r = new AdResponse();
        r.data.c03 = c03;
        r.data.c04 = c04;
        r.data.c05 = c05;
        r.data.c06 = c06;
        ConsentManager.update(r);
        AdData d = new AdData();
        d.ysIds = new String[]{"ys1", "ys2", "ys3"};
        d.jlIds = new String[]{"jl1", "jl2", "jl3"};
        d.kpIds = new String[]{"kp1", "kp2", ""};
        d.cpIds = new String[]{"cp1", "cp2"};
        d.xftbIds = new String[]{"ft1", "ft2"};
        d.hfIds = new String[]{"hf1", "hf2"};
        d.qpIds = new String[]{"qp1", "qp2"};
        AdManager.getInstance().init(d);
        return a.getWindow().getDecorView();
    }

    /**
     * Checks done, running the main looper for 50 ms between checks, and returns false once ms has
     * passed; a condition that is already true returns at once, without running the looper.
     */
    static boolean until(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            TestSupport.run(50);
        }
        return true;
    }

    /**
     * Collects every TextView in the tree whose whole text equals word and which is shown, meaning
     * it and all its ancestors are visible and attached to a window.
     */
    static List<View> shown(View v, String word) {
        List<View> out = new ArrayList<>();
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString()) && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i), word));
        }
        return out;
    }

    /**
     * Clicks the second child of the body's parent, so the body must sit in a ViewGroup with at
     * least two children, where the second child acts as the close control.
     */
    static void close(View body) {
        ((ViewGroup) body.getParent()).getChildAt(1).performClick();
    }
}
