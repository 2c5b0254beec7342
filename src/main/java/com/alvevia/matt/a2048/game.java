/*
 * Runs the tile-merging game on a four-by-four grid of text views, where each cell's text is its
 * tile value and an empty string is an empty cell. onCreate restores the board and score from the
 * "memory" preferences. If gameover has flagged a new best, it first copies the finished board
 * into the best-board keys. It starts a new game with two tiles when the restored board is empty
 * or stuck. Each swipe in onTouchEvent calls slide with that direction's start cell and strides,
 * and only a move that changed something adds a tile through addtile and saves through save, which
 * also restyles every tile with textchange. canmove then runs on the new board, and when it fails
 * play passes to gameover with the final board still stored.
 */
package com.alvevia.matt.a2048;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * The play screen and the launcher. The board is kept in the "memory" preferences under btn1 to
 * btn16, row by row, with the score under "score"; a swipe slides and merges the tiles, and when
 * no move is left gameover opens.
 */
public class game extends AppCompatActivity {
    // A touch that travels less than this many pixels is a tap and moves nothing.
    public static final Integer MIN_DISTANCE = 100;

    /**
     * Running score: slide adds every merged sum to it and save writes it, so onCreate must load
     * it before any swipe can arrive.
     */
    public Integer score;
    public AutofitTextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16,scorevalue;
    /**
     * The sixteen cells in row-major order, index = row * 4 + column; slide, canmove, addtile and
     * save reach the board only through this array, so its order must match the btn1 to btn16
     * preference keys.
     */
    public AutofitTextView[] btns;
    public TextView titlename;
    public Button menu;
    public RelativeLayout scorebackground;
    public LinearLayout totallayout;
    public Animation frombottom;
    public SoundPool mySound;
    public Random random = new Random();
    /**
     * Touch-down point, kept by onTouchEvent until the matching touch-up.
     */
    public float x1, y1;
    // Tile backgrounds by value: the empty cell, then 2, 4, ... 2048, then anything above.
    public Integer[] tiles = {R.drawable.im5, R.drawable.im6, R.drawable.im7, R.drawable.im8, R.drawable.im9,
            R.drawable.im10, R.drawable.im11, R.drawable.im12, R.drawable.im13, R.drawable.im14,
            R.drawable.im15, R.drawable.im16, R.drawable.im17};

    /**
     * Day scheme for the background, title, menu button and score box; nighton sets the same four
     * views to the dark scheme.
     */
    public void nightoff(){
        totallayout.setBackgroundResource(R.color.Backgroundcolor);
        titlename.setTextColor(this.getResources().getColor(R.color.gray));
        menu.setBackgroundResource(R.drawable.buttonlightsecondary);
        scorebackground.setBackgroundResource(R.drawable.buttonlightsecondary);
    }

    public void nighton(){
        totallayout.setBackgroundResource(R.color.black);
        titlename.setTextColor(this.getResources().getColor(R.color.white));
        menu.setBackgroundResource(R.drawable.buttondarksecondary);
        scorebackground.setBackgroundResource(R.drawable.buttondarksecondary);
    }

    /**
     * Styles one tile from its text: im5 for an empty cell, im6 for 2 and so on up to im16 for
     * 2048, im17 above it.
     */
    public void textchange(AutofitTextView num){
        String text = num.getText().toString();
        // The step is the index of the highest set bit, that is log2 of the value, capped at 12:
        // "8" has 28 leading zeros, so 31 - 28 = 3 and the tile gets im8, "2048" gives 11 and
        // im16, and "4096" gives 12 and im17. An empty cell takes step 0 without being parsed.
        int step = text.isEmpty() ? 0 : Math.min(12, 31 - Integer.numberOfLeadingZeros(Integer.parseInt(text)));
        num.setBackgroundResource(tiles[step]);
        // Steps 0 to 2 (empty, 2 and 4) keep grey text; every higher tile gets white.
        num.setTextColor(step < 3 ? this.getResources().getColor(R.color.gray) : Color.WHITE);
    }

    /**
     * Shows the board and the score and saves them at once, so leaving and coming back resumes.
     */
    public void save(){
        SharedPreferences.Editor editor = getSharedPreferences("memory", Context.MODE_PRIVATE).edit();
        // Styling happens only here, so any change to a cell's text must be followed by save for
        // its background and colour to match.
        for (int i = 0; i < 16; i++) {
            textchange(btns[i]);
            editor.putString("btn" + (i + 1), btns[i].getText().toString());
        }
        editor.putInt("score", score);
        // commit writes synchronously, so the board is stored before a following finish or the
        // next screen reads it.
        editor.commit();
        // The label is HTML so that its colour can differ from the score's.
        scorevalue.setText(Html.fromHtml("<font color=#e9dbce>SCORE<br><br></font>" + score.toString()));
    }

    /**
     * Puts a new tile on a random empty cell: "2" nine times in ten, "4" otherwise.
     */
    public void addtile(){
        List<AutofitTextView> empty = new ArrayList<>();
        for (AutofitTextView btn : btns) {
            if (btn.getText().length() == 0) {
                empty.add(btn);
            }
        }
        // At least one cell must be empty, since nextInt needs a positive bound; after a slide
        // that returned true there always is one, because tiles either merged or shifted into a
        // gap. nextInt(10) is 0 one time in ten, which gives "4".
        empty.get(random.nextInt(empty.size())).setText(random.nextInt(10) == 0 ? "4" : "2");
    }

    /**
     * True while a cell is empty or two neighbours in a row or a column are equal.
     */
    public Boolean canmove(){
        for (int i = 0; i < 16; i++) {
            String text = btns[i].getText().toString();
            // Each cell is compared only with its right neighbour (skipped in the last column,
            // where i % 4 == 3) and with the one below (skipped in the bottom row, where i >= 12),
            // which covers every adjacent pair once.
            if (text.isEmpty() || (i % 4 < 3 && text.equals(btns[i + 1].getText().toString()))
                    || (i < 12 && text.equals(btns[i + 4].getText().toString()))) {
                return true;
            }
        }
        // Reaching here means every cell is full and no pair matches, which is the stuck state
        // that onTouchEvent and onCreate act on.
        return false;
    }

    /**
     * Slides the four lines towards their first cells: line k starts at cell first + k * across and
     * goes on in steps of along. Two equal tiles that meet merge into their sum, which is added to
     * the score; a merged tile does not merge again in the same move. Returns whether a tile moved.
     */
    public Boolean slide(int first, int across, int along){
        Boolean changed = false;
        for (int line = 0; line < 4; line++) {
            // The line is rebuilt compacted in moved, filled from the line's first cell onward;
            // count is the next free slot.
            String[] moved = {"", "", "", ""};
            int count = 0;
            Boolean merged = false;
            for (int cell = 0; cell < 4; cell++) {
                String text = btns[first + line * across + cell * along].getText().toString();
                if (text.isEmpty()) {
                    continue;
                }
                // A tile merges only with the last kept tile, and only if that tile was not itself
                // made by a merge. So "2 2 2 2" becomes "4 4", not "8", and "4 _ 4 8" becomes "8
                // 8", because the 8 made by the merge does not join the next 8.
                if (count > 0 && !merged && moved[count - 1].equals(text)) {
                    Integer sum = Integer.parseInt(text) * 2;
                    moved[count - 1] = sum.toString();
                    // The score grows by the new tile's value, so "2 2 2 2" adds 4 + 4 = 8.
                    score += sum;
                    merged = true;
                } else {
                    moved[count++] = text;
                    merged = false;
                }
            }
            for (int cell = 0; cell < 4; cell++) {
                AutofitTextView btn = btns[first + line * across + cell * along];
                // Cells are rewritten, and changed is set, only where the text differs, so a swipe
                // that leaves every line as it was returns false and adds no tile.
                if (!btn.getText().toString().equals(moved[cell])) {
                    btn.setText(moved[cell]);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * A swipe is a touch down and up; the longer of the two distances picks the direction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - x1, dy = event.getY() - y1;
            // Both distances under MIN_DISTANCE make a tap, which is swallowed without moving
            // anything.
            if (Math.max(Math.abs(dx), Math.abs(dy)) < MIN_DISTANCE) {
                return true;
            }
            Boolean moved;
            // A strictly larger horizontal distance makes a left or right swipe; equal distances
            // count as vertical. For dx = -200 and dy = 10 this is left, and slide(0, 4, 1) walks
            // each row from its left cell.
            if (Math.abs(dx) > Math.abs(dy)) {
                // For a right swipe, slide(3, 4, -1) starts each row at its last cell and steps
                // back, so the tiles gather at cells 3, 7, 11 and 15.
                moved = dx < 0 ? slide(0, 4, 1) : slide(3, 4, -1);
            } else {
                // dy is negative for an upward swipe because screen y grows downward; slide(0, 1,
                // 4) walks each column from the top, and slide(12, 1, -4) walks it from the bottom
                // row up.
                moved = dy < 0 ? slide(0, 1, 4) : slide(12, 1, -4);
            }
            if (moved) {
                // The new tile goes in before save, so it is styled and stored, and canmove then
                // checks the board that includes it.
                addtile();
                save();
                if (!canmove()) {
                    // The finished board stays saved for gameover to read; the next onCreate of
                    // this screen finds it stuck and starts afresh.
                    Intent over = new Intent(game.this, gameover.class);
                    startActivity(over);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    finish();
                }
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the same full-screen flags as onCreate each time the window regains focus.
        if(hasFocus == true) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the pool that onCreate made; both ways out of this screen call finish, after which
        // Android destroys it.
        mySound.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Holds the board under btn1 to btn16, the best board under btn1best to btn16best, the
        // score, and the nightmode, volume and bestscore settings shared with the other screens.
        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // soundId is final so the menu button's listener can use it.
        final Integer soundId = mySound.load(this, R.raw.woosh, 1);

        Typeface clearsanstypeface = Typeface.createFromAsset(getAssets(), "clearsansbold.ttf");
        frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);

        menu = (Button) findViewById(R.id.menu);
        menu.setAnimation(frombottom);
        scorebackground = (RelativeLayout) findViewById(R.id.scorebackground);
        scorevalue = (AutofitTextView) findViewById(R.id.scorevalue);
        btn1 = (AutofitTextView) findViewById(R.id.btn1);
        btn2 = (AutofitTextView) findViewById(R.id.btn2);
        btn3 = (AutofitTextView) findViewById(R.id.btn3);
        btn4 = (AutofitTextView) findViewById(R.id.btn4);
        btn5 = (AutofitTextView) findViewById(R.id.btn5);
        btn6 = (AutofitTextView) findViewById(R.id.btn6);
        btn7 = (AutofitTextView) findViewById(R.id.btn7);
        btn8 = (AutofitTextView) findViewById(R.id.btn8);
        btn9 = (AutofitTextView) findViewById(R.id.btn9);
        btn10 = (AutofitTextView) findViewById(R.id.btn10);
        btn11 = (AutofitTextView) findViewById(R.id.btn11);
        btn12 = (AutofitTextView) findViewById(R.id.btn12);
        btn13 = (AutofitTextView) findViewById(R.id.btn13);
        btn14 = (AutofitTextView) findViewById(R.id.btn14);
        btn15 = (AutofitTextView) findViewById(R.id.btn15);
        btn16 = (AutofitTextView) findViewById(R.id.btn16);
        btns = new AutofitTextView[]{btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16};
        totallayout = (LinearLayout) findViewById(R.id.totallayout);
        titlename = (TextView) findViewById(R.id.titlename);

        for (AutofitTextView btn : btns) {
            btn.setTypeface(clearsanstypeface);
        }
        scorevalue.setTypeface(clearsanstypeface);
        titlename.setTypeface(clearsanstypeface);
        menu.setTypeface(clearsanstypeface);

        // Night mode is the default while the setting has never been written.
        if(sp.getBoolean("nightmode", true) == true){
            nighton();
        }else{
            nightoff();
        }

        // gameover sets bestscore when the finished board made a new best; that board, still
        // stored under btn1 to btn16, becomes the best board that bestpuzzle shows.
        if(sp.getBoolean("bestscore", false) == true){
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 1; i <= 16; i++) {
                editor.putString("btn" + i + "best", sp.getString("btn" + i, ""));
            }
            // Clearing the flag stops the copy from repeating on later starts. This block must run
            // before the new-game step below, because save then overwrites btn1 to btn16.
            editor.putBoolean("bestscore", false);
            editor.commit();
        }

        score = sp.getInt("score", 0);
        Boolean notile = true;
        for (int i = 0; i < 16; i++) {
            btns[i].setText(sp.getString("btn" + (i + 1), ""));
            // notile stays true only if every restored cell is empty, as on a first launch when no
            // key exists yet.
            notile = notile && btns[i].getText().length() == 0;
        }
        // A board with no tile, or a finished one, starts a new game.
        if(notile || !canmove()){
            for (AutofitTextView btn : btns) {
                btn.setText("");
            }
            score = 0;
            // After the clear every cell is empty, so both calls find room.
            addtile();
            addtile();
        }
        // Runs on both paths: it styles the restored tiles, shows the score and writes a new game
        // back at once.
        save();

        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The woosh plays unless volume has been turned off; it is on by default.
                if(sp.getBoolean("volume",true) == true){
                    mySound.play(soundId, 1, 1, 1, 0, 1f);
                }

                Intent open = new Intent(game.this, com.alvevia.matt.a2048.menu.class);
                startActivity(open);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                // The board was saved after the last move, so when the menu's keep-going button
                // recreates this screen, play continues on the same board.
                finish();
            }
        });
    }
}
