/*
 * Shows an app-wide floating button that opens a dialog whose text links the user agreement and
 * the privacy policy to URLs from the ad config. showFloat installs the floating view once and
 * then makes its entry visible, while hideFloat only hides that entry. A tap on the entry opens
 * showPrivacyDialog, and a tap on a link opens WActivity with the link's URL. release dismisses
 * the dialog and removes the floating view, so a later showFloat installs it again.
 */
package com.jaltalor.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxScopeType;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConsentManager;
import com.jaltalor.adconfig.PolicyInfo;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.AppManager;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;

import app.resources.Resources;

import java.util.Objects;

/**
 * 隐私指引浮动面板：
 * 显示一个悬浮按钮，点击后弹出带用户协议与隐私政策链接的"隐私指引"对话框。
 */
public class PrivacyPanel {

    /**
     * The install, visibility lookups and cancel all find the floating view by this one tag.
     */
    private static final String floatTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Lets initFloatView install the floating view at most once until release clears it.
     */
    private boolean floatInitialized = false;
    /**
     * Kept between calls so a second tap can see an open dialog, and so release and the confirm
     * button can dismiss it.
     */
    private Dialog privacyDialog;

    public void showFloat() {
        // Install must come first, because setFloatVisibility does nothing when no view with the
        // tag is installed.
        initFloatView();
        setFloatVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        // hideFloat does not install the view, so calling it before any showFloat has no effect.
        setFloatVisibility(View.GONE);
    }

    private void initFloatView() {
        if (floatInitialized) {
            return;
        }
        // Set before the install call, so each later showFloat goes straight to the visibility
        // change.
        floatInitialized = true;

        com.petterp.floatingx.assist.helper.AppHelper.Builder builder = com.petterp.floatingx.assist.helper.AppHelper.builder()
                .setEnableLog(false)
                .setContext(App.getInstance());
        // App scope keeps the button across the app's activities, and edge adsorption is turned
        // on; gravity, direction and offsets come from ConsentManager.FloatStyle.
        com.petterp.floatingx.FloatingX.install(builder
                .setTag(floatTag)
                .setEnableEdgeAdsorption(true)
                .setGravity(ConsentManager.FloatStyle.gravity)
                .setAdsorbDirection(ConsentManager.FloatStyle.adsorbDirection)
                .setOffsetXY(ConsentManager.FloatStyle.offsetX(), ConsentManager.FloatStyle.offsetY())
                // 设置悬浮布局资源
                .setLayout(Resources.Layouts.privacyFloat)
                // 设置作用域为 APP
                .setScopeType(FxScopeType.APP)
                .build())
                .show();

        // 设置点击事件
        if (com.petterp.floatingx.FloatingX.isInstalled(floatTag)) {
            // The listener goes on the inner entry view, the same view whose visibility
            // setFloatVisibility toggles, not on the floating root.
            View view = com.petterp.floatingx.FloatingX.control(floatTag).getView();
            if (view != null) {
                view.findViewById(Resources.Ids.privacyEntry).setOnClickListener(this::onFloatClicked);
            }
        }
    }

    private void onFloatClicked(View v) {
        showPrivacyDialog();
    }

    private void setFloatVisibility(int visibility) {
        // When both the privacy entry flag and the ad flag are off, visibility stays as it is for
        // both show and hide.
        if (!AppFlags.privacyEntryEnabled && !AppFlags.adEnabled) {
            return;
        }
        if (com.petterp.floatingx.FloatingX.isInstalled(floatTag)) {
            View view = com.petterp.floatingx.FloatingX.control(floatTag).getView();
            if (view != null) {
                view.findViewById(Resources.Ids.privacyEntry).setVisibility(visibility);
            }
        }
    }

    private void showPrivacyDialog() {
        // Returns early so repeated taps on the entry don't stack a second dialog over an open
        // one.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }
        // requireNonNull throws a NullPointerException when no activity is current, so the dialog
        // is built only while an activity is in front.
        privacyDialog = new Dialog(Objects.requireNonNull(AppManager.getCurrentActivity()), Resources.Drawables.dialogTheme);
        // Back presses and outside taps don't close it, so the confirm button is the way out.
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(Resources.Layouts.privacyDialog);

        TextView tv = privacyDialog.findViewById(Resources.Ids.privacyText);
        Button button = privacyDialog.findViewById(Resources.Ids.confirmButton);

        String content = App.getInstance().getResources().getString(Resources.Strings.privacyContent);
        PolicyInfo policy = AdConfigManager.getAppData();

        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan agreementColor = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), Resources.Values.linkColor));
        String agreement = App.getInstance().getResources().getString(Resources.Strings.userAgreement);
        // indexOf returns the first match, so the span covers where the agreement title first
        // appears. For example, a start of 10 and a 6-character title give an exclusive end of 16.
        int agreementStart = content.indexOf(agreement);
        int agreementEnd = agreementStart + agreement.length();
        // The color span and the click span share one range, so the colored text is exactly the
        // tappable text.
        ss.setSpan(agreementColor, agreementStart, agreementEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan agreementLink = new UrlSpan(policy.getProtocolUrl());
        ss.setSpan(agreementLink, agreementStart, agreementEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyColor = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), Resources.Values.linkColor));
        String privacy = App.getInstance().getResources().getString(Resources.Strings.privacyPolicy);
        // Same lookup for the policy title, linked to the privacy URL instead of the agreement
        // URL.
        int privacyStart = content.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        ss.setSpan(privacyColor, privacyStart, privacyEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan privacyLink = new UrlSpan(policy.getPrivacyUrl());
        ss.setSpan(privacyLink, privacyStart, privacyEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        button.setOnClickListener(this::onDialogDismissClicked);
        privacyDialog.show();
        // Focus is requested after show, so key input lands on the confirm button first.
        button.requestFocus();
    }

    private void onDialogDismissClicked(View v) {
        privacyDialog.dismiss();
    }

    public void release() {
        // Dismisses only a showing dialog; the field stays set, and showPrivacyDialog builds a new
        // dialog next time.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (floatInitialized) {
            // Cancels the installed view and clears the flag, so the next showFloat installs it
            // again.
            com.petterp.floatingx.FloatingX.control(floatTag).cancel();
            floatInitialized = false;
        }
    }

    /**
     * Link span holding a URL; a tap starts WActivity from the current activity and passes the URL
     * as an intent extra.
     */
    private static class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Activity ctx = AppManager.getCurrentActivity();
            // The tap is ignored when no activity is current.
            if (ctx != null) {
                Intent intent = new Intent(ctx, WActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
                ctx.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
