// Consent screen on first launch (panel, links, disagree, agree) and on later launches.
package com.jaltalor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.TestSupport;
import com.jaltalor.adconfig.ConsentManager;
import com.jaltalor.adconfig.PolicyInfo;
import com.umeng.commonsdk.UMConfigure;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentScreenTest {

    /**
     * Runs 50 ms at a time until the value is neither null nor FALSE or ms is spent, and returns
     * the last value. The result feeds assertTrue for booleans or is used directly for an Intent.
     */
    static <T> T poll(Supplier<T> value, long ms) {
        T v = value.get();
        for (long t = 0; t < ms && (v == null || Boolean.FALSE.equals(v)); t += 50) {
            TestSupport.run(50);
            v = value.get();
        }
        return v;
    }

    @Test
    public void firstThenLaterLaunch() {
        PolicyInfo info = TestSupport.startBackend();
        SActivity s = Robolectric.buildActivity(SActivity.class).setup().get();
        View panel = s.findViewById(R.id.privacy_panel);
        // The panel must stay hidden for the first 1.5 s and appear within 3 s after that.
        TestSupport.run(1500);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(poll(() -> panel.getVisibility() == View.VISIBLE, 3000));

        Spanned text = (Spanned) ((TextView) s.findViewById(R.id.privacy_text)).getText();
        ClickableSpan agreement = null;
        // Each link word must have exactly one span colored link_color and one clickable span
        // ending where the word ends. The first link found, the user agreement, is kept to click.
        for (int id : new int[]{R.string.user_agreement, R.string.privacy_policy}) {
            String word = s.getString(id);
            int at = text.toString().indexOf(word);
            ForegroundColorSpan[] colors = text.getSpans(at, at + word.length(), ForegroundColorSpan.class);
            ClickableSpan[] links = text.getSpans(at, at + word.length(), ClickableSpan.class);
            assertEquals(1, colors.length);
            assertEquals(s.getColor(R.color.link_color), colors[0].getForegroundColor());
            assertEquals(1, links.length);
            assertEquals(at + word.length(), text.getSpanEnd(links[0]));
            if (agreement == null) agreement = links[0];
        }
        // The click must start WActivity, which loads the policy info's protocol URL into the
        // WebView held as its first content child.
        agreement.onClick(s.findViewById(R.id.privacy_text));
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WActivity.class.getName(), web.getComponent().getClassName());
        WActivity w = Robolectric.buildActivity(WActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getProtocolUrl(), shadowOf(webView).getLastLoadedUrl());

        // Disagree shows refuse_tip as a toast and finishes the screen.
        s.findViewById(R.id.btn_disagree).performClick();
        assertEquals(s.getString(R.string.refuse_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());

        // A launch after refusing must show the panel again within 4 s.
        SActivity s2 = Robolectric.buildActivity(SActivity.class).setup().get();
        assertTrue(poll(() -> s2.findViewById(R.id.privacy_panel).isShown(), 4000));
        // Agree must hide the panel, store acceptance, start Umeng, log under VivoAdStandIn, start
        // AActivity and lead to a /config request.
        s2.findViewById(R.id.btn_agree).performClick();
        assertEquals(View.GONE, s2.findViewById(R.id.privacy_panel).getVisibility());
        assertTrue(ConsentManager.Store.isAccepted());
        assertTrue(UMConfigure.isInit);
        assertFalse(ShadowLog.getLogsForTag("VivoAdStandIn").isEmpty());
        assertEquals(AActivity.class.getName(), poll(shadowOf(s2)::getNextStartedActivity, 3000).getComponent().getClassName());
        assertTrue(poll(() -> !BackendServer.getRequests("/config").isEmpty(), 5000));

        // Once consent is accepted, a later launch keeps the panel hidden and starts AActivity no
        // sooner than 1.9 s of wall time.
        long start = System.currentTimeMillis();
        SActivity s3 = Robolectric.buildActivity(SActivity.class).setup().get();
        Intent game = poll(shadowOf(s3)::getNextStartedActivity, 4000);
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(View.GONE, s3.findViewById(R.id.privacy_panel).getVisibility());
        assertEquals(AActivity.class.getName(), game.getComponent().getClassName());
    }
}
