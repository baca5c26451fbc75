// Game screen (landscape, overlay, privacy float button and dialog, dialog link, Back exit).
package com.jaltalor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.AdResponse;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.AppManager;
import com.jaltalor.privacy.VivoAccountManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Sends one Back key-down, runs queued main-looper work, and returns whether ShadowProcess
     * recorded a kill of this process.
     */
    static boolean backKills(AActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void gameScreen() throws Exception {
        String privacyUrl = TestSupport.startBackend().getPrivacyUrl();
        ActivityController<AActivity> c = Robolectric.buildActivity(AActivity.class).setup();
        AActivity a = c.get();
        // Landscape is declared for the activity, and the requested orientation must still read
        // landscape after portrait is asked for.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The overlay from AppManager must sit inside the UnityPlayer, which is the first child of
        // the content view.
        View overlay = AppManager.getCurrentView();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content.getChildAt(0), overlay.getParent());
        assertSame(a, AppManager.getCurrentActivity());

        // The privacy entry must be showing, and clicking it must open a dialog.
        View entry = a.findViewById(R.id.privacyEntry);
        assertTrue(entry.isShown());
        entry.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        Spanned text = (Spanned) ((TextView) d.findViewById(R.id.privacyText)).getText();
        int at = text.toString().indexOf(a.getString(R.string.privacyPolicy));
        // A one-character range at the start of the word is enough to find the clickable span. Its
        // link must open the web screen with the backend's privacy URL.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(entry);
        Intent web = shadowOf(a).getNextStartedActivity();
        WActivity w = Robolectric.buildActivity(WActivity.class, web).setup().get();
        WebView view = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacyUrl, shadowOf(view).getLastLoadedUrl());
        // Confirm closes the dialog. The entry hides on pause and shows again on resume.
        d.findViewById(R.id.confirmButton).performClick();
        assertFalse(d.isShowing());
        c.pause();
        assertEquals(View.GONE, entry.getVisibility());
        c.resume();
        assertTrue(entry.isShown());

        // Back kills the process only in the last of the three cases: GAME_PLAYING true after
        // c14=0 is applied. Before c14 is applied, or with the flag off, it must not.
        AppFlags.GAME_PLAYING = true;
        assertFalse(backKills(a));
        AdResponse r = new AdResponse();
        r.data.c14 = 0;
        VivoAccountManager.update(r);
        shadowOf(Looper.getMainLooper()).idle();
        AppFlags.GAME_PLAYING = false;
        assertFalse(backKills(a));
        AppFlags.GAME_PLAYING = true;
        assertTrue(backKills(a));
    }
}
