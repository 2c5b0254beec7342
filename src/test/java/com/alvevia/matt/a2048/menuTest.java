/*
 * Tests the menu screen through its views and the shared "memory" preferences, using the helpers
 * imported from gameTest. The tests require that the back key and keep going return to game. Each
 * setting toggle must write its preference, swap its icon and show a banner that hides on a timer.
 * Reset must ask before clearing the best score and best board.
 */
package com.alvevia.matt.a2048;

import static com.alvevia.matt.a2048.gameTest.background;
import static com.alvevia.matt.a2048.gameTest.board;
import static com.alvevia.matt.a2048.gameTest.memory;
import static com.alvevia.matt.a2048.gameTest.started;
import static com.alvevia.matt.a2048.gameTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class menuTest {

    @Test
    public void theBackKeyReturnsToTheGame() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();

        activity.onBackPressed();

        assertEquals(game.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeFlipsTheSettingIconAndBannerAndPlaysOnlyWhileOn() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();
        // The shadow records which sound resources were played.
        ShadowSoundPool sound = shadowOf(activity.mySound);

        // The first click turns volume off, and the woosh must not play on the click that mutes.
        activity.volume.performClick();
        assertFalse(memory().getBoolean("volume", true));
        assertEquals(R.drawable.ic_volume_mute_white_48dp, background(activity.volume));
        assertEquals("Volume is turned off", activity.notification.getText().toString());
        assertFalse(sound.wasResourcePlayed(R.raw.woosh));

        // Turning volume back on plays the woosh, so playing follows the new setting.
        activity.volume.performClick();
        assertTrue(memory().getBoolean("volume", false));
        assertEquals(R.drawable.ic_volume_high_white_48dp, background(activity.volume));
        assertEquals("Volume is turned on", activity.notification.getText().toString());
        assertTrue(sound.wasResourcePlayed(R.raw.woosh));
    }

    @Test
    public void nightModeFlipsTheSettingColoursAndBannerAndTheNextScreenFollows() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();
        int black = activity.getResources().getColor(R.color.black);
        int day = activity.getResources().getColor(R.color.Backgroundcolor);
        // With empty preferences night mode is on, so the menu starts on black.
        assertEquals(black, ((ColorDrawable) activity.background.getBackground()).getColor());

        activity.nightmode.performClick();
        assertFalse(memory().getBoolean("nightmode", true));
        assertEquals(day, ((ColorDrawable) activity.background.getBackground()).getColor());
        assertEquals(R.drawable.ic_brightness_7_grey600_48dp, background(activity.nightmode));
        assertEquals("Day mode", activity.notification.getText().toString());
        activity.keepgoing.performClick();
        // The game built from the intent that keep going started reads nightmode as false and
        // takes the day background.
        game next = Robolectric.buildActivity(game.class, started(activity)).setup().get();
        assertEquals(day, ((ColorDrawable) next.totallayout.getBackground()).getColor());

        activity.nightmode.performClick();
        assertTrue(memory().getBoolean("nightmode", false));
        assertEquals(black, ((ColorDrawable) activity.background.getBackground()).getColor());
        assertEquals("Night mode", activity.notification.getText().toString());
    }

    @Test
    public void theBannerHides1500msAfterTheLastMessage() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();

        activity.volume.performClick();
        // The second message at 1000 ms restarts the timer.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.volume.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // At 2000 ms the banner still shows, since only 1000 ms have passed since the second
        // message. At 2500 ms, 1500 ms after the second message, it is hidden.
        assertEquals(View.VISIBLE, activity.notification.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, activity.notification.getVisibility());
    }

    @Test
    public void resetAsksAndYesClearsTheBestWhileNoKeepsIt() {
        store("best", "2048", "4");
        memory().edit().putInt("best", 500).commit();
        menu activity = Robolectric.buildActivity(menu.class).setup().get();

        activity.reset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the dialog is showing, the back key opens nothing and the dialog stays up.
        activity.onBackPressed();
        assertNull(started(activity));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // No keeps both the best score and the best board.
        assertEquals(500, memory().getInt("best", 0));
        assertEquals("2048", board("best")[0]);

        activity.reset.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(0, memory().getInt("best", -1));
        // Yes sets best to 0, empties all sixteen best cells and shows a banner.
        assertEquals("", String.join("", board("best")));
        assertEquals("Game data is cleared", activity.notification.getText().toString());
        activity.onBackPressed();
        // Once the dialog is gone, the back key returns to the game as it does in
        // theBackKeyReturnsToTheGame.
        assertEquals(game.class.getName(), started(activity).getComponent().getClassName());
    }
}
