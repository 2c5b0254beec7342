package com.alvevia.matt.a2048;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class gameTest {

    @Test
    public void launcherStartsANewGame() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        game activity = Robolectric.buildActivity(game.class, launch).setup().get();
        SharedPreferences sp = context.getSharedPreferences("memory", 0);
        int tiles = 0;
        for (int i = 1; i <= 16; i++) {
            if (!sp.getString("btn" + i, "").isEmpty()) tiles++;
        }
        assertEquals(2, tiles);
        assertEquals(0, sp.getInt("score", -1));
        System.out.println(activity.scorevalue.getText());
    }
}
