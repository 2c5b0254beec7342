/*
 * Tests the screens around play: gameover, bestpuzzle and the two how-to-play screens, each
 * started under Robolectric from values written into "memory". They check that tiles are styled by
 * the same value-to-background mapping as game's textchange, and when gameover records a best.
 * They also check that every way out finishes its screen, opens the expected next one and, where a
 * controller is kept, releases its SoundPool.
 */
package com.alvevia.matt.a2048;

import static com.alvevia.matt.a2048.gameTest.background;
import static com.alvevia.matt.a2048.gameTest.memory;
import static com.alvevia.matt.a2048.gameTest.released;
import static com.alvevia.matt.a2048.gameTest.started;
import static com.alvevia.matt.a2048.gameTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class screensTest {

    /**
     * Requires the screen to be closing, then names the activity it started.
     */
    static String opened(Activity activity) {
        assertTrue(activity.isFinishing());
        return started(activity).getComponent().getClassName();
    }

    @Test
    public void gameoverShowsTheStyledBoardRecordsABestAndStartsANewGame() {
        store("", "4096", "8", "2", "4", "2048", "2", "4", "2", "2", "4", "2", "4", "4", "2", "4", "2");
        // The score equals the best, and the test expects that to count as a new best.
        memory().edit().putInt("score", 300).putInt("best", 300).commit();
        ActivityController<gameover> screen = Robolectric.buildActivity(gameover.class).setup();
        gameover activity = screen.get();

        // 4096 is above 2048, so it gets the last background, im17, with white text; 8 gets im8, 2
        // gets im6 and 2048 gets im16.
        assertEquals(R.drawable.im17, background(activity.btn1));
        assertEquals(Color.WHITE, activity.btn1.getCurrentTextColor());
        assertEquals(R.drawable.im8, background(activity.btn2));
        assertEquals(R.drawable.im6, background(activity.btn3));
        assertEquals(R.drawable.im16, background(activity.btn5));
        assertTrue(activity.scorevalue.getText().toString().startsWith("BEST"));
        assertTrue(memory().getBoolean("bestscore", false));

        activity.newgame.performClick();
        assertTrue(released(screen));
        // The game started by new game copies the flagged board to the best keys. That board has
        // no equal neighbours and no gap, so game then starts afresh with score 0 and two tiles.
        Robolectric.buildActivity(game.class, started(activity)).setup();
        assertEquals("4096", memory().getString("btn1best", ""));
        assertEquals(0, memory().getInt("score", -1));
        assertEquals(2, gameTest.tiles(gameTest.board("")));
    }

    @Test
    public void gameoverRecordsNoBestBelowTheBest() {
        // A score one below the best.
        memory().edit().putInt("score", 299).putInt("best", 300).commit();
        gameover activity = Robolectric.buildActivity(gameover.class).setup().get();

        assertEquals(300, memory().getInt("best", 0));
        assertFalse(memory().getBoolean("bestscore", false));
        assertTrue(activity.scorevalue.getText().toString().startsWith("SCORE"));
    }

    @Test
    public void bestpuzzleShowsTheBestBoardAndReturnsToTheMenu() {
        // The best board holds 1024, an empty cell and 4 across the top row.
        store("best", "1024", null, "4");
        memory().edit().putInt("best", 1500).commit();
        ActivityController<bestpuzzle> screen = Robolectric.buildActivity(bestpuzzle.class).setup();
        bestpuzzle activity = screen.get();

        assertEquals("1024", activity.btn1.getText().toString());
        // 1024 is step 10 and gets im15, the empty cell gets im5, and 4 gets im7.
        assertEquals(R.drawable.im15, background(activity.btn1));
        assertEquals(R.drawable.im5, background(activity.btn2));
        assertEquals(R.drawable.im7, background(activity.btn3));
        assertTrue(activity.best.getText().toString().endsWith("1500"));

        activity.back.performClick();
        assertEquals(menu.class.getName(), opened(activity));
        assertTrue(released(screen));
        bestpuzzle again = Robolectric.buildActivity(bestpuzzle.class).setup().get();
        again.onBackPressed();
        assertEquals(menu.class.getName(), opened(again));
    }

    @Test
    public void howToPlayFollowsNightModeAndItsSlidesLeadToTheMenu() {
        // With empty preferences night mode is on, so how to play opens the dark variant.
        menu night = Robolectric.buildActivity(menu.class).setup().get();
        night.howtoplay.performClick();
        ActivityController<howtoplaydark> darkscreen = Robolectric.buildActivity(howtoplaydark.class, started(night)).setup();
        howtoplaydark dark = darkscreen.get();
        dark.skip.performClick();
        assertEquals(menu.class.getName(), opened(dark));
        assertTrue(released(darkscreen));

        memory().edit().putBoolean("nightmode", false).commit();
        menu day = Robolectric.buildActivity(menu.class).setup().get();
        day.howtoplay.performClick();
        ActivityController<howtoplay> lightscreen = Robolectric.buildActivity(howtoplay.class, started(day)).setup();
        howtoplay light = lightscreen.get();
        // After the first next the label still reads NEXT; the second next reaches page 2, where
        // it reads START and skip is hidden; a third next opens the menu.
        light.next.performClick();
        assertEquals("NEXT", light.next.getText().toString());
        light.next.performClick();
        assertEquals(2, light.viewPager.getCurrentItem());
        assertEquals("START", light.next.getText().toString());
        assertEquals(View.INVISIBLE, light.skip.getVisibility());
        light.next.performClick();
        assertEquals(menu.class.getName(), opened(light));
        assertTrue(released(lightscreen));

        // Started without an intent from the menu, the light screen's back key still leads to the
        // menu.
        howtoplay back = Robolectric.buildActivity(howtoplay.class).setup().get();
        back.onBackPressed();
        assertEquals(menu.class.getName(), opened(back));
    }
}
