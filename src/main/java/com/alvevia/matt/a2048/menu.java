/*
 * Runs the settings menu. From here the player can return to the game, open the how-to-play or
 * best-puzzle screens, switch sound and night mode, and clear stored best data. Both switches live
 * in the "memory" preferences as "volume" and "nightmode", each defaulting to true. They are read
 * again on every click rather than cached, so each handler sees the value last committed. onCreate
 * binds the views first and then applies the theme through nighton or nightoff. Short messages go
 * through shownotification, which uses mHandler and the shared Runnable r to hide the banner 1.5
 * seconds later.
 */
package com.alvevia.matt.a2048;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class menu extends AppCompatActivity {

    /**
     * Created once in onCreate and reused for the reset confirmation; its content view is set
     * again on every reset click.
     */
    public Dialog myDialog;
    public TextView notification, menutitle;
    public Button keepgoing, howtoplay, volume, reset, nightmode, bestpuzzle;
    public LinearLayout background;
    /**
     * True while the reset confirmation is open, which stops the back press from leaving; only the
     * yes and no buttons set it back to false.
     */
    public Boolean resetpressed = false;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    public Handler mHandler = new Handler();
    public Animation frombottom;
    public SoundPool mySound;

    /**
     * Applies the dark theme to the background, title and buttons. The volume icon comes from the
     * stored "volume" flag so the two switches stay consistent. It must run after the view fields
     * are bound in onCreate.
     */
    public void nighton() {

        // Every screen here reads the same "memory" file.
        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        background.setBackgroundResource(R.color.black);

        menutitle.setTextColor(getResources().getColor(R.color.white));

        nightmode.setBackgroundResource(R.drawable.ic_brightness_2_white_48dp);


        keepgoing.setBackgroundResource(R.drawable.buttondarksecondary);
        howtoplay.setBackgroundResource(R.drawable.buttondarksecondary);
        bestpuzzle.setBackgroundResource(R.drawable.buttondarksecondary);
        reset.setBackgroundResource(R.drawable.buttondarksecondary);

        // Uses the same default of true as every other read of "volume", so a missing key means
        // sound on.
        Boolean volumeswitch = sp.getBoolean("volume", true);
        if (volumeswitch) {
            volume.setBackgroundResource(R.drawable.ic_volume_high_white_48dp);
        } else {
            volume.setBackgroundResource(R.drawable.ic_volume_mute_white_48dp);
        }
    }

    /**
     * Light-theme counterpart of nighton; it changes the same views and picks the grey volume icon
     * from the stored flag.
     */
    public void nightoff() {

        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        background.setBackgroundResource(R.color.Backgroundcolor);

        menutitle.setTextColor(getResources().getColor(R.color.gray));


        nightmode.setBackgroundResource(R.drawable.ic_brightness_7_grey600_48dp);


        keepgoing.setBackgroundResource(R.drawable.buttonlightsecondary);
        howtoplay.setBackgroundResource(R.drawable.buttonlightsecondary);
        bestpuzzle.setBackgroundResource(R.drawable.buttonlightsecondary);
        reset.setBackgroundResource(R.drawable.buttonlightsecondary);

        Boolean volumeswitch = sp.getBoolean("volume", true);
        if (volumeswitch) {
            volume.setBackgroundResource(R.drawable.ic_volume_high_grey600_48dp);
        } else {
            volume.setBackgroundResource(R.drawable.ic_volume_mute_grey600_48dp);
        }

    }

    /**
     * bg and textcolor are resource ids, not colour values. If the banner is already showing, the
     * pending hide is cancelled so the new text gets the full delay. For example, two toggles 1000
     * ms apart hide the banner 2500 ms after the first click, not 1500 ms.
     */
    public void shownotification(Integer bg, String text, Integer textcolor) {

        if (notification.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(r);
        } else {
            notification.setVisibility(View.VISIBLE);
        }

        notification.setBackgroundResource(bg);
        notification.setTextColor(getResources().getColor(textcolor));
        notification.setText(text);

        // The delay is in milliseconds; r makes the banner invisible when it runs.
        mHandler.postDelayed(r, 1500);
    }

    /**
     * Applies the immersive flags again each time the window regains focus, for example after the
     * confirmation dialog closes, so the bars stay hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Attaches the shared slide-in animation to the four buttons again so they are set to animate
     * the next time they are drawn.
     */
    @Override
    public void onPause() {
        keepgoing.setAnimation(frombottom);
        howtoplay.setAnimation(frombottom);
        bestpuzzle.setAnimation(frombottom);
        reset.setAnimation(frombottom);
        super.onPause();

    }

    @Override
    public void onResume() {
        keepgoing.setAnimation(frombottom);
        howtoplay.setAnimation(frombottom);
        bestpuzzle.setAnimation(frombottom);
        reset.setAnimation(frombottom);
        super.onResume();
    }

    /**
     * Frees the SoundPool created in onCreate; soundId is no longer usable after this.
     */
    @Override
    protected void onDestroy() {
        mySound.release();
        super.onDestroy();
    }

    /**
     * Back goes to the game screen with a fade unless the reset confirmation is open, in which
     * case this method does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!resetpressed) {
            Intent i = new Intent(this, game.class);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        final SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        // A maximum of one stream means at most one woosh plays at a time.
        mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so a play call made before the load finishes may be
        // silent.
        final Integer soundId = mySound.load(this, R.raw.woosh, 1);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "clearsansbold.ttf");

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Hides the status bar at the window level as well as through the system UI flags above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        myDialog = new Dialog(this);

        keepgoing = (Button) findViewById(R.id.keepgoing);
        howtoplay = (Button) findViewById(R.id.howtoplay);
        volume = (Button) findViewById(R.id.volume);
        reset = (Button) findViewById(R.id.reset);
        nightmode = (Button) findViewById(R.id.nightmode);
        bestpuzzle = (Button) findViewById(R.id.bestpuzzle);
        background = (LinearLayout) findViewById(R.id.background);
        menutitle = (TextView) findViewById(R.id.menutitle);
        notification = (TextView) findViewById(R.id.notification);

        keepgoing.setTypeface(typeface);
        howtoplay.setTypeface(typeface);
        reset.setTypeface(typeface);
        bestpuzzle.setTypeface(typeface);
        menutitle.setTypeface(typeface);
        notification.setTypeface(typeface);

        frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);

        keepgoing.setAnimation(frombottom);
        howtoplay.setAnimation(frombottom);
        bestpuzzle.setAnimation(frombottom);
        reset.setAnimation(frombottom);

        // Defaults to true, so the menu starts in night mode until the player switches it off.
        Boolean nightmodeswitch = sp.getBoolean("nightmode", true);
        if (nightmodeswitch) {
            nighton();
        } else {
            nightoff();
        }

        // Flips "volume" and commits synchronously before reading it again, so volumeswitch holds
        // the new value. The woosh plays only when sound has just been turned on. For example,
        // stored true is written as false, which shows the mute icon and a red banner with no
        // sound.
        volume.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("volume", !sp.getBoolean("volume", true));
                editor.commit();

                Boolean volumeswitch = sp.getBoolean("volume", true);
                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound


                    Boolean nightmode = sp.getBoolean("nightmode", true);

                    if (nightmode) {
                        volume.setBackgroundResource(R.drawable.ic_volume_high_white_48dp);
                    } else {
                        volume.setBackgroundResource(R.drawable.ic_volume_high_grey600_36dp);
                    }

                    shownotification(R.color.green, "Volume is turned on", R.color.white);

                } else {

                    Boolean nightmode = sp.getBoolean("nightmode", true);


                    if (nightmode) {
                        volume.setBackgroundResource(R.drawable.ic_volume_mute_white_48dp);
                    } else {
                        volume.setBackgroundResource(R.drawable.ic_volume_mute_grey600_36dp);
                    }

                    shownotification(R.color.red, "Volume is turned off", R.color.white);
                }


            }
        });

        // Plays the woosh before flipping, based on the volume flag, then commits the flipped
        // night flag and reads it back to choose the theme. For example, stored true becomes
        // false, which calls nightoff and shows "Day mode".
        nightmode.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                Boolean volumeswitch = sp.getBoolean("volume", true);

                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("nightmode", !sp.getBoolean("nightmode", true));
                editor.commit();

                Boolean nightmodeswitch = sp.getBoolean("nightmode", true);
                if (nightmodeswitch) {

                    nighton();

                    shownotification(R.color.darkgray, "Night mode", R.color.white);

                } else {

                    nightoff();

                    shownotification(R.color.Backgroundcolor1, "Day mode", R.color.gray);

                }

            }
        });


        // Opens a non-cancelable confirmation before clearing data; resetpressed blocks back
        // navigation until yes or no is tapped.
        reset.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                Boolean volumeswitch = sp.getBoolean("volume", true);
                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                }


                resetpressed = true;

                // The layout is inflated again on every click, so the yes and no listeners attach
                // to fresh views each time.
                myDialog.setContentView(R.layout.confirmation2);
                ImageView no = (ImageView) myDialog.findViewById(R.id.no);
                Button yes = (Button) myDialog.findViewById(R.id.yes);

                // On confirm, sets "best" to 0 and overwrites the sixteen btn1best to btn16best
                // strings in one editor, then commits the changes together.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Boolean volumeswitch = sp.getBoolean("volume", true);
                        if (volumeswitch) {
                            mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                        }

                        resetpressed = false;

                        myDialog.dismiss();

                        SharedPreferences memory = getSharedPreferences("memory", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = memory.edit();

                        editor.putInt("best", 0);

                        editor.putString("btn1best", "");
                        editor.putString("btn2best", "");
                        editor.putString("btn3best", "");
                        editor.putString("btn4best", "");
                        editor.putString("btn5best", "");
                        editor.putString("btn6best", "");
                        editor.putString("btn7best", "");
                        editor.putString("btn8best", "");
                        editor.putString("btn9best", "");
                        editor.putString("btn10best", "");
                        editor.putString("btn11best", "");
                        editor.putString("btn12best", "");
                        editor.putString("btn13best", "");
                        editor.putString("btn14best", "");
                        editor.putString("btn15best", "");
                        editor.putString("btn16best", "");

                        // commit writes synchronously, so the cleared values are stored before the
                        // banner appears.
                        editor.commit();

                        shownotification(R.color.green, "Game data is cleared", R.color.white);

                        myDialog.dismiss();

                    }
                });

                no.setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v) {

                        Boolean volumeswitch = sp.getBoolean("volume", true);
                        if (volumeswitch) {
                            mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                        }

                        resetpressed = false;

                        myDialog.dismiss();
                    }
                });

                // Not cancelable, so only yes or no can close the dialog, and each of them resets
                // resetpressed.
                myDialog.setCancelable(false);
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                myDialog.show();

            }
        });

        bestpuzzle.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                Boolean volumeswitch = sp.getBoolean("volume", true);
                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                }

                // Disabled at once so a second tap cannot launch another activity before finish
                // takes effect.
                bestpuzzle.setEnabled(false);

                Intent intent = new Intent(menu.this, com.alvevia.matt.a2048.bestpuzzle.class);
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });

        howtoplay.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                final Boolean volumeswitch = sp.getBoolean("volume", true);
                final Boolean nightmode = sp.getBoolean("nightmode", true);

                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                }

                howtoplay.setEnabled(false);

                // Chooses the dark or light how-to-play activity from the night flag stored when
                // the button was clicked.
                if (nightmode) {
                    Intent intent = new Intent(menu.this, com.alvevia.matt.a2048.howtoplaydark.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    Intent intent = new Intent(menu.this, com.alvevia.matt.a2048.howtoplay.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

            }
        });

        keepgoing.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                Boolean volumeswitch = sp.getBoolean("volume", true);
                if (volumeswitch) {
                    mySound.play(soundId, 1, 1, 1, 0, 1); //play the sound
                }

                keepgoing.setEnabled(false);
                // Cancels any pending banner hide so r does not run after this activity is left
                // for the game.
                mHandler.removeCallbacks(r);

                Intent intent = new Intent(menu.this, game.class);
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });


    }

    // Hides the notification banner after its display delay
    public Runnable r = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE rather than GONE keeps the banner's layout space, so the other views do
            // not shift when it hides.
            notification.setVisibility(View.INVISIBLE);

        }
    };
}
