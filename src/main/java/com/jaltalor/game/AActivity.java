/*
 * Hosts the game on top of the player view inherited from UActivity and forces landscape whatever
 * orientation is requested. On creation it inflates an overlay, registers it with AppManager and
 * adds it to mUnityPlayer. onStop sets wasStopped, so the next onResume detaches and re-adds that
 * same overlay. onResume and onPause show and hide the privacy panel's floating element, and
 * onDestroy clears the registration and releases the panel. Back-key presses never reach the base
 * class; they call exitGame only while a game is playing or privacy is shown.
 */
package com.jaltalor.game;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.privacy.PrivacyPanel;
import com.jaltalor.privacy.VivoAccountManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.app.AppFlags;
import com.jaltalor.app.AppManager;

import app.resources.Resources;

public class AActivity extends UActivity {
    /**
     * Set in onStop and cleared in onResume once the overlay is re-added. It starts false, so the
     * first resume does not re-add the overlay that onCreate just attached.
     */
    protected boolean  wasStopped  = false;
    protected View     overlayView;
    private final PrivacyPanel privacyPanel = new PrivacyPanel();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Always use landscape regardless of what the caller requests
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachOverlay();
    }

    private void attachOverlay() {
        LayoutInflater inflater = LayoutInflater.from(App.getInstance());
        // Inflated without a parent, so it belongs to no layout until the next lines add it to the
        // player.
        overlayView = inflater.inflate(Resources.Layouts.overlay, null);
        AppManager.setCurrentView(overlayView);
        mUnityPlayer.addViewToPlayer(overlayView, false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        if (wasStopped) {
            // After a stop, the existing overlay instance is detached and added again rather than
            // inflated anew.
            mUnityPlayer.removeViewFromPlayer(overlayView);
            mUnityPlayer.addViewToPlayer(overlayView, false);
            wasStopped = false;
        }
        // Paired with hideFloat in onPause, so the floating panel is shown only while the activity
        // is in the foreground.
        privacyPanel.showFloat();
    }

    @Override
    protected void onPause() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        privacyPanel.hideFloat();
    }
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        wasStopped = true;
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration made in attachOverlay before the base teardown runs.
        AppManager.clearCurrentView();
        privacyPanel.release();
        super.onDestroy();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key-down is consumed by returning true, whatever the flags; other key events,
        // including back key-up, go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (AppFlags.GAME_PLAYING || AppFlags.PRIVACY_SHOWN) {
                VivoAccountManager.exitGame(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
