package com.jaltalor.game;

import android.app.Activity;

/**
 * AppManager.launchSecondaryActivity() 打开的界面。
 */
public class XActivity extends Activity {
}
