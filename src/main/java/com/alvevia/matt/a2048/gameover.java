/*
 * Shows the board from the last game and its final score once play ends, reading everything from
 * the "memory" SharedPreferences. onCreate binds the views and applies the font. Then retrieve
 * fills the sixteen cells from keys "btn1" to "btn16", and textchange styles each cell by its
 * value. The stored "nightmode" flag picks between nighton and nightoff, and the score is compared
 * with the stored "best", which is overwritten when matched or beaten. The new game button plays a
 * sound when "volume" allows, opens the game activity and closes this one; onDestroy frees the
 * SoundPool that onCreate made.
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

public class gameover extends AppCompatActivity {
    /**
     * Final score, read from the "score" key in onCreate with 0 when absent; comparing it with
     * "best" chooses the label.
     */
    public Integer score;
    /**
     * The sixteen board cells plus a text view and the score panel text. All are bound in onCreate
     * and must be bound before retrieve, nighton or nightoff run.
     */
    public AutofitTextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16,textview2,scorevalue;
    public TextView textview3,titlename;
    public Button newgame;
    public RelativeLayout scorebackground;
    public LinearLayout totallayout;
    public Animation frombottom;
    /**
     * Holds one loaded sound; it is created in onCreate and released in onDestroy.
     */
    public SoundPool mySound;

    /**
     * Light theme: recolours the background, title, button and textview2, and swaps the icon
     * behind textview3. It needs the views bound by onCreate first.
     */
    public void nightoff(){
        totallayout.setBackgroundResource(R.color.Backgroundcolor);
        titlename.setTextColor(this.getResources().getColor(R.color.gray));
        newgame.setBackgroundResource(R.drawable.buttonlightsecondary);
        textview2.setTextColor(this.getResources().getColor(R.color.gray));
        textview3.setBackgroundResource(R.drawable.ic_rotate_left_variant_grey600_48dp);
    }

    /**
     * Dark counterpart of nightoff, used when "nightmode" is true or absent.
     */
    public void nighton(){
        totallayout.setBackgroundResource(R.color.black);
        titlename.setTextColor(this.getResources().getColor(R.color.white));
        newgame.setBackgroundResource(R.drawable.buttondarksecondary);
        textview2.setTextColor(this.getResources().getColor(R.color.white));
        textview3.setBackgroundResource(R.drawable.ic_rotate_left_variant_white_48dp);
    }

    /**
     * Picks a cell's background and text colour from the text it already shows, so call it after
     * setText. Empty, "2" and "4" get gray text, each on its own background; "8" to "2048" each
     * get their own background with white text.
     */
    public void textchange(AutofitTextView num){
        switch (num.getText().toString()) {
            case "":
                num.setBackgroundResource(R.drawable.im5);
                num.setTextColor(this.getResources().getColor(R.color.gray));
                break;
            case "2":
                num.setBackgroundResource(R.drawable.im6);
                num.setTextColor(this.getResources().getColor(R.color.gray));
                break;
            case "4":
                num.setBackgroundResource(R.drawable.im7);
                num.setTextColor(this.getResources().getColor(R.color.gray));
                break;
            case "8":
                num.setBackgroundResource(R.drawable.im8);
                num.setTextColor(Color.WHITE);
                break;
            case "16":
                num.setBackgroundResource(R.drawable.im9);
                num.setTextColor(Color.WHITE);
                break;
            case "32":
                num.setBackgroundResource(R.drawable.im10);
                num.setTextColor(Color.WHITE);
                break;
            case "64":
                num.setBackgroundResource(R.drawable.im11);
                num.setTextColor(Color.WHITE);
                break;
            case "128":
                num.setBackgroundResource(R.drawable.im12);
                num.setTextColor(Color.WHITE);
                break;
            case "256":
                num.setBackgroundResource(R.drawable.im13);
                num.setTextColor(Color.WHITE);
                break;
            case "512":
                num.setBackgroundResource(R.drawable.im14);
                num.setTextColor(Color.WHITE);
                break;
            case "1024":
                num.setBackgroundResource(R.drawable.im15);
                num.setTextColor(Color.WHITE);
                break;
            case "2048":
                num.setBackgroundResource(R.drawable.im16);
                num.setTextColor(Color.WHITE);
                break;
        }
        // Any value above 2048 shares one background: "4096" matches no case above, parses to 4096
        // and gets im17. Text that fails to parse, such as the empty string, throws here and is
        // ignored, so it keeps the style the switch gave it.
        try {
            if (Long.parseLong(num.getText().toString()) > 2048)
            {
                num.setBackgroundResource(R.drawable.im17);
                num.setTextColor(Color.WHITE);
            }
        } catch (Exception e) { }
    }

    /**
     * Restores the saved board. Each missing key yields "", which textchange styles as an empty
     * cell.
     */
    public void retrieve(){
        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);
        btn1.setText(sp.getString("btn1", ""));
        btn2.setText(sp.getString("btn2", ""));
        btn3.setText(sp.getString("btn3", ""));
        btn4.setText(sp.getString("btn4", ""));
        btn5.setText(sp.getString("btn5", ""));
        btn6.setText(sp.getString("btn6", ""));
        btn7.setText(sp.getString("btn7", ""));
        btn8.setText(sp.getString("btn8", ""));
        btn9.setText(sp.getString("btn9", ""));
        btn10.setText(sp.getString("btn10", ""));
        btn11.setText(sp.getString("btn11", ""));
        btn12.setText(sp.getString("btn12", ""));
        btn13.setText(sp.getString("btn13", ""));
        btn14.setText(sp.getString("btn14", ""));
        btn15.setText(sp.getString("btn15", ""));
        btn16.setText(sp.getString("btn16", ""));

        // Styling has to follow all the setText calls because textchange reads the text it finds.
        textchange(btn1);
        textchange(btn2);
        textchange(btn3);
        textchange(btn4);
        textchange(btn5);
        textchange(btn6);
        textchange(btn7);
        textchange(btn8);
        textchange(btn9);
        textchange(btn10);
        textchange(btn11);
        textchange(btn12);
        textchange(btn13);
        textchange(btn14);
        textchange(btn15);
        textchange(btn16);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, so the system
        // bars stay hidden after focus is lost and returned.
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
        // Frees the pool built in onCreate; play must not be called after this.
        mySound.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameover);
        // Same immersive flags as onWindowFocusChanged, set once at start, before the window first
        // gains focus.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        // At most one stream, on the music stream. The id from load is kept final so the click
        // listener can play it.
        mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        final Integer soundId = mySound.load(this, R.raw.woosh, 1);

        Typeface clearsanstypeface = Typeface.createFromAsset(getAssets(), "clearsansbold.ttf");
        frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);

        newgame = (Button) findViewById(R.id.newgame);
        newgame.setAnimation(frombottom);
        scorebackground = (RelativeLayout) findViewById(R.id.scorebackground);

    //components for the score and the numbers in the grid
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

        totallayout = (LinearLayout) findViewById(R.id.totallayout);
        textview2 = (AutofitTextView) findViewById(R.id.textview2);
        textview3 = (TextView) findViewById(R.id.textview3);
        titlename = (TextView) findViewById(R.id.titlename);

        //font to the 2048 text and grid numbers
        btn1.setTypeface(clearsanstypeface);
        btn2.setTypeface(clearsanstypeface);
        btn3.setTypeface(clearsanstypeface);
        btn4.setTypeface(clearsanstypeface);
        btn5.setTypeface(clearsanstypeface);
        btn6.setTypeface(clearsanstypeface);
        btn7.setTypeface(clearsanstypeface);
        btn8.setTypeface(clearsanstypeface);
        btn9.setTypeface(clearsanstypeface);
        btn10.setTypeface(clearsanstypeface);
        btn11.setTypeface(clearsanstypeface);
        btn12.setTypeface(clearsanstypeface);
        btn13.setTypeface(clearsanstypeface);
        btn14.setTypeface(clearsanstypeface);
        btn15.setTypeface(clearsanstypeface);
        btn16.setTypeface(clearsanstypeface);
        scorevalue.setTypeface(clearsanstypeface);
        textview2.setTypeface(clearsanstypeface);

        titlename.setTypeface(clearsanstypeface);
        newgame.setTypeface(clearsanstypeface);

        // Board and score are both read from the same "memory" store.
        score = sp.getInt("score",0);
        // Runs only after all cells are bound above; before that the btn fields are still null.
        retrieve();

        // Defaults to true, so with no saved setting the dark theme is shown.
        Boolean nightm = sp.getBoolean("nightmode", true);
        if(nightm == true){
            nighton();
        }else{
            nightoff();
        }

        // Equal scores count as a new best, so a score of 0 against a missing best (read as 0)
        // takes this branch. For example, score 1200 with best 900 stores 1200 and shows the BEST
        // label, while score 500 with best 900 goes to the else branch and leaves best unchanged.
        if(score >= sp.getInt("best", 0)){
            if(nightm == true){
                scorebackground.setBackgroundResource(R.drawable.img100);
            }else{
                scorebackground.setBackgroundResource(R.drawable.buttonlighttertiary);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("best", score);
            // Records for other screens that a best score was set.
            editor.putBoolean("bestscore",true);
            // commit writes synchronously, so the new best is stored before the player can leave
            // this screen.
            editor.commit();
            // A label in a fixed colour, a small spacer line, then the score number, all as HTML
            // parsed by fromHtml.
            scorevalue.setText(Html.fromHtml("<font color=#e9dbce>BEST<br></font><font size=10><br></font>"+score.toString()));
        }else{
            if(nightm == true){
                scorebackground.setBackgroundResource(R.drawable.buttondarksecondary);
            }else{
                scorebackground.setBackgroundResource(R.drawable.buttonlightsecondary);
            }
            scorevalue.setText(Html.fromHtml("<font color=#e9dbce>SCORE<br><br></font>"+score.toString()));
        }
        newgame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plays the sound only when "volume" is true or absent.
                if(sp.getBoolean("volume",true) == true){
                    mySound.play(soundId, 1, 1, 1, 0, 1f);
                }

                Intent start = new Intent(gameover.this, game.class);
                startActivity(start);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                // Finishing here means this screen is not left on the back stack under the new
                // game.
                finish();
            }
        });
    }
}
