/*
 * Shows a saved snapshot of the best board: sixteen tiles and a best score read from the "memory"
 * preferences, each tile styled by its value, in a dark or light theme chosen by the stored night
 * mode flag. onCreate must bind all views before nighton or nightoff runs, and must set each
 * tile's text before textchange, because textchange styles a tile by its current text. The back
 * button and the system back key both open the menu activity with a fade and finish this one; only
 * the button plays a sound. The SoundPool built in onCreate is released in onDestroy.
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

public class bestpuzzle extends AppCompatActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same immersive flags that onCreate sets each time the window regains
        // focus, so fullscreen is restored after focus leaves and comes back.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public TextView textview2,textview3,titlename;
    public RelativeLayout bestbackground;
    /**
     * The sixteen tile views are filled from the keys btn1best to btn16best; best shows the stored
     * best score.
     */
    public AutofitTextView btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15,btn16,best;
    public Animation frombottom;
    public LinearLayout background,board;
    public Button back;
    /**
     * Created in onCreate, used by the back button's click handler and released in onDestroy.
     */
    public SoundPool mySound;

    /**
     * Dark theme. It dereferences views that onCreate binds, so calling it before the findViewById
     * calls would throw a NullPointerException.
     */
    public void nighton(){
        background.setBackgroundResource(R.color.black);
        titlename.setTextColor(getResources().getColor(R.color.white));
        back.setBackgroundResource(R.drawable.buttondarksecondary);
        bestbackground.setBackgroundResource(R.drawable.img100);
        textview2.setTextColor(getResources().getColor(R.color.white));
        textview3.setBackgroundResource(R.drawable.ic_rotate_left_variant_white_48dp);
    }
    /**
     * Light counterpart of nighton. It touches the same six views, so either call fully overwrites
     * the other's styling.
     */
    public void nightoff(){
        background.setBackgroundResource(R.color.Backgroundcolor);
        titlename.setTextColor(getResources().getColor(R.color.gray));
        back.setBackgroundResource(R.drawable.buttonlightsecondary);
        bestbackground.setBackgroundResource(R.drawable.buttonlighttertiary);
        textview2.setTextColor(getResources().getColor(R.color.gray));
        textview3.setBackgroundResource(R.drawable.ic_rotate_left_variant_grey600_48dp);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(bestpuzzle.this, menu.class);
        startActivity(intent);
        //Custom animation for transition
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Picks the tile drawable and text colour from the tile's exact text: "", "2" and "4" get gray
     * text, and "8" through "2048" get white text. Text that matches no case, such as "3", leaves
     * the current style untouched unless the check below applies.
     */
    public void textchange(AutofitTextView num){
        switch (num.getText().toString()) {
            case "":
                num.setBackgroundResource(R.drawable.im5);
                num.setTextColor(getResources().getColor(R.color.gray));
                break;
            case "2":
                num.setBackgroundResource(R.drawable.im6);
                num.setTextColor(getResources().getColor(R.color.gray));
                break;
            case "4":
                num.setBackgroundResource(R.drawable.im7);
                num.setTextColor(getResources().getColor(R.color.gray));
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

        // Runs after the switch so that values above 2048 get im17; for example "4096" parses to
        // 4096 and takes this branch. Empty or non-numeric text, or a number outside the long
        // range, makes parseLong throw, and the catch keeps whatever the switch set.
        try {
            if (Long.parseLong(num.getText().toString())> 2048) {
                num.setBackgroundResource(R.drawable.im17);
                num.setTextColor(Color.WHITE);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        // Releases the pool before the superclass teardown; mySound must already exist, which
        // holds once onCreate has reached the SoundPool construction.
        mySound.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bestpuzzle);

        // The same flags are set again in onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Shared store for this screen's keys: nightmode, btn1best to btn16best, best and volume.
        final SharedPreferences preferences = getSharedPreferences("memory", Context.MODE_PRIVATE);
        // A pool of at most one stream on the music stream.
        mySound=new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        // load returns the sound ID at once while loading continues in the background; the click
        // handler keeps this ID for play.
        final Integer soundId = mySound.load(bestpuzzle.this,R.raw.woosh,1);

        // The bundled font is applied below to the tiles, the best view, textview2, titlename and
        // back; textview3 is left out, and the theme methods give it only an icon background.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "clearsansbold.ttf" );
        frombottom= AnimationUtils.loadAnimation(this,R.anim.frombottom);

        btn1= (AutofitTextView) findViewById(R.id.btn1);
        btn2= (AutofitTextView) findViewById(R.id.btn2);
        btn3= (AutofitTextView) findViewById(R.id.btn3);
        btn4= (AutofitTextView) findViewById(R.id.btn4);
        btn5= (AutofitTextView) findViewById(R.id.btn5);
        btn6= (AutofitTextView) findViewById(R.id.btn6);
        btn7= (AutofitTextView) findViewById(R.id.btn7);
        btn8= (AutofitTextView) findViewById(R.id.btn8);
        btn9= (AutofitTextView) findViewById(R.id.btn9);
        btn10= (AutofitTextView) findViewById(R.id.btn10);
        btn11= (AutofitTextView) findViewById(R.id.btn11);
        btn12= (AutofitTextView) findViewById(R.id.btn12);
        btn13= (AutofitTextView) findViewById(R.id.btn13);
        btn14= (AutofitTextView) findViewById(R.id.btn14);
        btn15= (AutofitTextView) findViewById(R.id.btn15);
        btn16= (AutofitTextView) findViewById(R.id.btn16);
        best= (AutofitTextView) findViewById(R.id.scorevalue);
        textview2= (TextView) findViewById(R.id.textview2);
        textview3= (TextView) findViewById(R.id.textview3);
        background= (LinearLayout) findViewById(R.id.background);
        board= (LinearLayout) findViewById(R.id.board);
        titlename= (TextView) findViewById(R.id.titlename);
        back= (Button) findViewById(R.id.back);
        bestbackground=(RelativeLayout) findViewById(R.id.scorebackground);

        btn1.setTypeface(myFont);
        btn2.setTypeface(myFont);
        btn3.setTypeface(myFont);
        btn4.setTypeface(myFont);
        btn5.setTypeface(myFont);
        btn6.setTypeface(myFont);
        btn7.setTypeface(myFont);
        btn8.setTypeface(myFont);
        btn9.setTypeface(myFont);
        btn10.setTypeface(myFont);
        btn11.setTypeface(myFont);
        btn12.setTypeface(myFont);
        btn13.setTypeface(myFont);
        btn14.setTypeface(myFont);
        btn15.setTypeface(myFont);
        btn16.setTypeface(myFont);
        best.setTypeface(myFont);
        textview2.setTypeface(myFont);
        titlename.setTypeface(myFont);
        back.setTypeface(myFont);
        back.setAnimation(frombottom);

        // The default is true, so the dark theme shows when no night mode value was ever saved.
        if (preferences.getBoolean("nightmode",true)){
            nighton();
        }
        else{
            nightoff();
        }

        // An empty default means a tile that was never saved shows blank and gets the im5 style
        // from textchange.
        btn1.setText(preferences.getString("btn1best",""));
        btn2.setText(preferences.getString("btn2best",""));
        btn3.setText(preferences.getString("btn3best",""));
        btn4.setText(preferences.getString("btn4best",""));
        btn5.setText(preferences.getString("btn5best",""));
        btn6.setText(preferences.getString("btn6best",""));
        btn7.setText(preferences.getString("btn7best",""));
        btn8.setText(preferences.getString("btn8best",""));
        btn9.setText(preferences.getString("btn9best",""));
        btn10.setText(preferences.getString("btn10best",""));
        btn11.setText(preferences.getString("btn11best",""));
        btn12.setText(preferences.getString("btn12best",""));
        btn13.setText(preferences.getString("btn13best",""));
        btn14.setText(preferences.getString("btn14best",""));
        btn15.setText(preferences.getString("btn15best",""));
        btn16.setText(preferences.getString("btn16best",""));

        // Must follow the setText calls above, because textchange reads each tile's current text.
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

        // Renders "BEST" in the fixed colour #e9dbce, then two line breaks, then the stored
        // integer; with no saved best it shows 0, and with a saved 2048 it shows BEST, a blank
        // line, then 2048.
        best.setText(Html.fromHtml("<font color=#e9dbce>BEST<br><br></font>" + preferences.getInt("best",0)));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // volume defaults to true, so the sound plays unless a false value was saved.
                if (preferences.getBoolean("volume", true)) {
                    mySound.play(soundId,1f, 1f, 1, 0, 1f);
                }
                // Disabling the button stops a second tap from starting another menu activity
                // before finish takes effect.
                back.setEnabled(false);
                Intent intent = new Intent(bestpuzzle.this, menu.class);
                startActivity(intent);
                // Called right after startActivity so the fade applies to this transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes this screen from the back stack, so back from the menu does
                // not return here.
                finish();
            }
        });
    }
}
