package com.jaltalor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltalor.game.AActivity;
import com.jaltalor.game.SActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as a phone would: the App from the manifest, the launcher
 * SActivity, the main looper run for some seconds, then what is on the screen is printed.
 * With -Dagree=true it then presses Agree and prints the game screen too.
 * Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        TestSupport.startBackend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jaltalor.game", SActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SActivity.class, launcher).setup().get();
        TestSupport.run(3000);
        System.out.println("=== screen: " + splash.getClass().getSimpleName() + " ===");
        System.out.print(TestSupport.screen(splash.getWindow().getDecorView()));
        if (Boolean.getBoolean("agree")) {
            View agree = splash.findViewById(com.jaltalor.game.R.id.btn_agree);
            if (agree != null && agree.isShown()) {
                agree.performClick();
            }
            Intent next = null;
            for (int i = 0; i < 50 && next == null; i++) {
                TestSupport.run(100);
                next = Shadows.shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("=== started: " + (next == null ? "nothing" : next.getComponent().getClassName()) + " ===");
            if (next != null) {
                Activity game = Robolectric.buildActivity(AActivity.class, next).setup().get();
                TestSupport.run(22000);
                System.out.println("=== screen: " + game.getClass().getSimpleName() + " ===");
                System.out.print(TestSupport.screen(game.getWindow().getDecorView()));
            }
        }
    }
}
