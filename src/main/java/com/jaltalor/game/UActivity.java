/*
 * An activity whose whole content is a UnityPlayer. On resume it registers itself with AppManager
 * as the current activity and marks the app as in the foreground; on pause it marks the
 * background.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalor.app.AppManager;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏的 Unity 界面：Unity 播放器作为内容视图。
 */
public class UActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the foreground notice, so AppManager already holds this activity when it is
        // told the app is in the foreground.
        AppManager.setCurrentActivity(this);
        AppManager.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.onEnterBackground();
    }
}
