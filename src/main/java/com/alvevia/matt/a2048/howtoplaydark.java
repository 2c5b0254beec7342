/*
 * Shows three dark-styled tutorial slides in a ViewPager with a matching row of dark dots. NEXT
 * goes through loadnextslide, which moves to the following slide or, past the last one, opens the
 * menu. SKIP and the back key open the menu straight away. Each page selection rebuilds the dots
 * and, on the final page, shows START and hides SKIP. Button taps play a sound from a SoundPool
 * when "volume" is true or absent, and onDestroy releases it.
 */
package com.alvevia.matt.a2048;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class howtoplaydark extends AppCompatActivity {
    public ViewPager viewPager;
    public Mpageradapter mpageradapter;
    private ImageView[] dots;
    private LinearLayout dotslayout;
    /**
     * Dark slide layouts in order; their length bounds the pages, the dots and loadnextslide.
     */
    public Integer[] layouts={R.layout.firstslidedark,R.layout.secondslidedark,R.layout.thirdslidedark};
    public Button skip,next,letsplay;
    public Animation frombottom;
    public SoundPool mySound;

    @Override
    public void onBackPressed() {
        Intent back = new Intent(howtoplaydark.this, menu.class);
        startActivity(back);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus, so the bars stay
        // hidden.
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

    private void loadnextslide(){
        // On the last page, index 2 of three, this is 3, which is not less than the length, so the
        // menu opens.
        Integer nextslide=viewPager.getCurrentItem()+1;
        if(nextslide<layouts.length){
            // Changing the page triggers onPageSelected, which redraws the dots and the button
            // labels.
            viewPager.setCurrentItem(nextslide);
        }else{
            Intent lets = new Intent(howtoplaydark.this, menu.class);
            startActivity(lets);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finish();
        }
    }

    /**
     * Clears and rebuilds the dots, one per slide, with the one at current using the active dark
     * image.
     */
    private void createdots(Integer current){
        if(dotslayout!=null){
            dotslayout.removeAllViews();
        }
        dots = new ImageView[layouts.length];

        for(Integer i=0;i<layouts.length;i++){
            dots[i]=new ImageView(this);
            if(i==current){
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.activedotsdark));
            }else{
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.defaultdotsdark));
            }

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 4 left and right, none above or below.
            params.setMargins(4,0,4,0);

            dotslayout.addView(dots[i],params);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the pool created in onCreate.
        mySound.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplaydark);

        SharedPreferences sp = getSharedPreferences("memory", Context.MODE_PRIVATE);

        // One stream at a time on the music stream; soundId is final so the listeners can use it.
        mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        final Integer soundId = mySound.load(this, R.raw.woosh, 1);

        Typeface clearsanstypeface = Typeface.createFromAsset(getAssets(), "clearsansbold.ttf");
        skip = (Button) findViewById(R.id.skip);
        next = (Button) findViewById(R.id.next);
        skip.setTypeface(clearsanstypeface);next.setTypeface(clearsanstypeface);
        frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);
        skip.setAnimation(frombottom);
        next.setAnimation(frombottom);

            viewPager=(ViewPager) findViewById(R.id.viewPager);
            mpageradapter = new Mpageradapter(layouts,this);

            dotslayout = (LinearLayout) findViewById(R.id.dotsLayout);
            // Page 0 is shown without an onPageSelected call, so its dots are drawn here, after
            // dotslayout is bound.
            createdots(0);

            viewPager.setAdapter(mpageradapter);

        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sp.getBoolean("volume",true) == true){
                    mySound.play(soundId, 1, 1, 1, 0, 1f);
                }
                Intent skip = new Intent(howtoplaydark.this, menu.class);
                startActivity(skip);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sp.getBoolean("volume",true) == true){
                    mySound.play(soundId, 1, 1, 1, 0, 1f);
                }
                loadnextslide();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Called for swipes and for setCurrentItem alike.
                createdots(i);
                if(i==layouts.length-1){
                    next.setText("START");
                    // INVISIBLE keeps the button's space, so NEXT does not move.
                    skip.setVisibility(View.INVISIBLE);
                }else{
                    next.setText("NEXT");
                    skip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Immersive flags for the first display, before any focus change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
