/*
 * Tests the play screen under Robolectric. Each test writes a board into the "memory" preferences,
 * starts game through its real lifecycle, sends touch events and reads the preferences back. The
 * static helpers here (memory, store, board, tiles, background, started, released) are imported by
 * menuTest and screensTest too, so their signatures are shared. Each test starts from empty
 * preferences, so game starts a new game whenever a test stores no board.
 */
package com.alvevia.matt.a2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class gameTest {

    static SharedPreferences memory() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("memory", Context.MODE_PRIVATE);
    }

    /** Stores a board under btn1..btn16 (suffix "" or "best"), row by row; null cells are "". */
    static void store(String suffix, String... cells) {
        SharedPreferences.Editor editor = memory().edit();
        for (int i = 0; i < 16; i++) {
            // Cells past the given arguments, and null cells, are stored as "". So store("", "2",
            // "4") puts 2 and 4 in the first two cells of the top row and empties the other
            // fourteen.
            editor.putString("btn" + (i + 1) + suffix, i < cells.length && cells[i] != null ? cells[i] : "");
        }
        editor.commit();
    }

    static String[] board(String suffix) {
        String[] cells = new String[16];
        for (int i = 0; i < 16; i++) {
            // A missing key reads as "", the same as an empty cell.
            cells[i] = memory().getString("btn" + (i + 1) + suffix, "");
        }
        return cells;
    }

    static int tiles(String[] cells) {
        int count = 0;
        for (String cell : cells) {
            count += cell.isEmpty() ? 0 : 1;
        }
        return count;
    }

    static int background(View view) {
        // The resource id the drawable was created from, compared with R.drawable ids such as im8.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The intent that the activity started last, as Android would hand it on. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Destroys a finished screen, as Android then does, and tells whether it released its woosh SoundPool. */
    static boolean released(ActivityController<? extends Activity> screen) {
        // The pool is read from the live activity before destroy, so the check looks at the same
        // object that onDestroy releases.
        SoundPool sound = ReflectionHelpers.getField(screen.get(), "mySound");
        screen.destroy();
        return (int) ReflectionHelpers.getField(sound, "mState") == 0; // PlayerBase's released state
    }

    static void swipe(Activity activity, float x1, float y1, float x2, float y2) {
        // A down at time 0 and an up at time 10 with nothing in between, which is all onTouchEvent
        // looks at.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void launcherStartsANewGameAndSavesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(game.class.getName(), launch.getComponent().getClassName());
        game activity = Robolectric.buildActivity(game.class, launch).setup().get();

        // With no board stored, onCreate starts a new game: two tiles and score 0.
        assertEquals(2, tiles(board("")));
        assertEquals(0, memory().getInt("score", -1));
        assertTrue(activity.scorevalue.getText().toString().endsWith("0"));
    }

    @Test
    public void swipeLeftSlidesMergesOnceScoresAddsATileAndSaves() {
        store("", "2", "2", "2", "2", "4", null, "4", "8");
        memory().edit().putInt("score", 10).commit();
        game activity = Robolectric.buildActivity(game.class).setup().get();

        // dx = -200 and dy = 10 make a left swipe.
        swipe(activity, 250, 250, 50, 260);

        String[] cells = board("");
        // The top row "2 2 2 2" becomes "4 4", and "4 _ 4 8" becomes "8 8" because the merged 8
        // does not join the next 8. The score is 10 + 4 + 4 + 8 = 26, and the four tiles left plus
        // one new tile make 5.
        assertEquals("4 4 8 8", cells[0] + " " + cells[1] + " " + cells[4] + " " + cells[5]);
        assertEquals(5, tiles(cells));
        assertEquals(26, memory().getInt("score", 0));
        // A 4 is step 2 and gets im7; an 8 is step 3 and gets im8.
        assertEquals(R.drawable.im7, background(activity.btn1));
        assertEquals(R.drawable.im8, background(activity.btn5));
    }

    @Test
    public void swipesRightDownAndUpMergeTowardsTheirEdge() {
        // Each board has two 2s in one line: the top row, the first column, and the lower half of
        // the first column.
        String[][] boards = {{"2", "2"}, {"2", null, null, null, "2"}, {null, null, null, null, null, null, null, null, "2", null, null, null, "2"}};
        float[][] moves = {{50, 250, 250, 260}, {150, 150, 160, 350}, {150, 350, 160, 150}};
        // The cell where the merged 4 must land: top-right for right, bottom-left for down,
        // top-left for up.
        int[] edges = {3, 12, 0};
        for (int i = 0; i < 3; i++) {
            store("", boards[i]);
            memory().edit().putInt("score", 0).commit();
            game activity = Robolectric.buildActivity(game.class).setup().get();
            swipe(activity, moves[i][0], moves[i][1], moves[i][2], moves[i][3]);
            // The merged 4 plus one new tile make two tiles, and the score rises only by the
            // merged value.
            assertEquals("4", board("")[edges[i]]);
            assertEquals(2, tiles(board("")));
            assertEquals(4, memory().getInt("score", 0));
        }
    }

    @Test
    public void aTapOrAMoveThatChangesNothingAddsNoTile() {
        store("", "2", "4");
        game activity = Robolectric.buildActivity(game.class).setup().get();

        // The left swipe changes nothing, since 2 and 4 already sit at the left and differ; the
        // second swipe, 10 pixels each way, is a tap.
        swipe(activity, 250, 250, 50, 260);
        swipe(activity, 150, 250, 160, 260);

        assertEquals("2", board("")[0]);
        assertEquals("4", board("")[1]);
        assertEquals(2, tiles(board("")));
    }

    @Test
    public void theMoveThatLeavesNoMoveOpensGameover() {
        // The gap at cell 0 lets a left swipe shift the top row to 8 16 32, and the new tile lands
        // in the only free cell, 3. Whether it is 2 or 4, it matches neither 32 beside it nor 512
        // below it, and no other pair is equal, so canmove fails.
        store("", null, "8", "16", "32", "64", "128", "256", "512", "8", "16", "32", "64", "128", "256", "512", "1024");
        game activity = Robolectric.buildActivity(game.class).setup().get();

        swipe(activity, 250, 250, 50, 260);

        assertEquals(gameover.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecordedBestBecomesTheBestBoardAndANewGameStarts() {
        // Alternating 2s and 4s: a full board with no equal neighbours, so no move is left.
        String[] finished = {"2", "4", "2", "4", "4", "2", "4", "2", "2", "4", "2", "4", "4", "2", "4", "2"};
        store("", finished);
        memory().edit().putInt("score", 40).putBoolean("bestscore", true).commit();

        Robolectric.buildActivity(game.class).setup();

        // onCreate copied the board to the best keys before replacing it with a new game.
        assertEquals(String.join(",", finished), String.join(",", board("best")));
        assertFalse(memory().getBoolean("bestscore", true));
        assertEquals(2, tiles(board("")));
        assertEquals(0, memory().getInt("score", -1));
    }

    @Test
    public void theMenuButtonOpensMenuAndKeepGoingResumesTheBoard() {
        store("", "2", null, "8", null, "16");
        ActivityController<game> screen = Robolectric.buildActivity(game.class).setup();
        game activity = screen.get();

        // onCreate saved the board, so leaving through the menu and coming back through keep going
        // must restore it unchanged.
        activity.menu.performClick();
        Intent open = started(activity);
        assertTrue(activity.isFinishing());
        assertTrue(released(screen));
        ActivityController<menu> menucontroller = Robolectric.buildActivity(menu.class, open).setup();
        menu menuscreen = menucontroller.get();
        menuscreen.keepgoing.performClick();
        assertTrue(released(menucontroller));
        game resumed = Robolectric.buildActivity(game.class, started(menuscreen)).setup().get();

        assertEquals("2", resumed.btn1.getText().toString());
        assertEquals("8", resumed.btn3.getText().toString());
        assertEquals("16", resumed.btn5.getText().toString());
        // Three tiles, not five, because a resumed board that still has a move gets no new tiles.
        assertEquals(3, tiles(board("")));
    }
}
