/*
 * Launch screen that shows the splash layout fullscreen and, on API 28 and up, extends it into the
 * display cutout. If consent is already stored or SKIP_PRIVACY is set, it heads to AActivity after
 * 2 seconds. Otherwise it builds a consent panel whose text holds two colored clickable phrases
 * that open WActivity with URLs from PolicyInfo, and reveals that panel after 2 seconds. Agreeing
 * stores consent and enters at once with delay 0. Refusing shows a toast and finishes. Entering
 * always initializes App and the session first, then schedules openMainActivity, which starts
 * AActivity and finishes this screen.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecoder;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConsentManager;
import com.jaltalor.adconfig.PolicyInfo;

import app.resources.Resources;

public class SActivity extends Activity {
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Assigned only in setupPrivacyText. onAgree and showPrivacyView rely on it, and both are
     * scheduled only from there, so it is always set when they run.
     */
    protected View privacyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together with the fullscreen flag, this lets the splash draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(Resources.Layouts.splash);


        // layoutInDisplayCutoutMode exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        // Returning here skips the consent UI, so privacyView stays null on this path.
        if(ConsentManager.Store.isAccepted() || AppFlags.SKIP_PRIVACY){
            enterAfterDelay(2);
            return;
        }
        setupPrivacyText();
    }

    /**
     * The delay is in seconds: 2 gives the splash time on the skip path, and 0 after agreeing.
     * Initialization runs immediately; only the navigation waits.
     */
    private void enterAfterDelay(int delay){
        App.getInstance().init();
        AppManager.initSession();
        TaskScheduler.runDelayedSeconds(this::openMainActivity, delay);
    }

    private void openMainActivity() {
        startActivity(new Intent(App.getInstance(), AActivity.class));
        // Removes the splash from the back stack once AActivity is started.
        finish();
    }

    private void setupPrivacyText() {
        privacyView  = findViewById(Resources.Ids.privacy_panel);
        TextView tvContent   = privacyView.findViewById(Resources.Ids.privacy_text);
        Button btnDisagree = privacyView.findViewById(Resources.Ids.btn_disagree);
        Button btnAgree    = privacyView.findViewById(Resources.Ids.btn_agree);

        PolicyInfo policy = AdConfigManager.getAppData();
        String content = getResources().getString(Resources.Strings.privacy_content);
        SpannableString spannableText = new SpannableString(content);

        // Agreement URL span
        ForegroundColorSpan agreementColor = new ForegroundColorSpan(
                ContextCompat.getColor(this, Resources.Values.link_color));
        String agreementStr = getResources().getString(Resources.Strings.user_agreement);
        int indexUser = content.indexOf(agreementStr);
        // The color and click spans cover the same range. For example, a phrase found at index 10
        // with length 6 covers characters 10 to 15, with end 16 exclusive. The color span supplies
        // the link color because UrlSpan draws nothing itself.
        spannableText.setSpan(agreementColor, indexUser, indexUser + agreementStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new UrlSpan(policy.getProtocolUrl()), indexUser, indexUser + agreementStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Privacy URL span
        String privacyStr = getResources().getString(Resources.Strings.privacy_policy);
        // indexOf returns only the first occurrence, so only that one is linked.
        int indexPrivacy = content.indexOf(privacyStr);
        spannableText.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(this, Resources.Values.link_color)),
                indexPrivacy, indexPrivacy + privacyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new UrlSpan(policy.getPrivacyUrl()), indexPrivacy, indexPrivacy + privacyStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableText);
        // Without LinkMovementMethod, taps on the ClickableSpans are not delivered.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(this::onAgree);
        btnDisagree.setOnClickListener(this::onRefuse);

        // Both buttons are wired before the panel is made visible on the main thread after 2
        // seconds; focus then goes to Agree.
        TaskScheduler.runOnMainThreadDelayedSeconds(()->showPrivacyView(btnAgree), 2);
    }

    private void onAgree(View v) {
        // Consent is stored first, so later launches take the skip path in onCreate.
        ConsentManager.Store.accept();
        privacyView.setVisibility(View.GONE);
        enterAfterDelay(0);
    }

    private void onRefuse(View v) {
        Toast.makeText(this, Resources.Strings.refuse_tip, Toast.LENGTH_LONG).show();
        // Ends the flow without initializing App or the session.
        finish();
    }

    /**
     * Each span keeps its own URL and hands it to WActivity as an Intent extra when tapped.
     */
    private class UrlSpan extends ClickableSpan {
        String url;
        public UrlSpan(String url) { this.url = url; }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            startActivity(intent);
        }
        @Override
        public void updateDrawState(TextPaint tp) {}
    }

    private void showPrivacyView(Button btnAgree) {
        privacyView.setVisibility(View.VISIBLE);
        btnAgree.requestFocus();
    }
}
