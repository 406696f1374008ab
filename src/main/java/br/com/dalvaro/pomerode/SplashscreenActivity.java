/*
 * Shows one of five splash images, chosen at random and center-cropped to fill the screen, and
 * starts MainActivity four seconds later. A Handler posts the delayed runnable in onCreate.
 * onDestroy removes it, so an activity destroyed before the delay never starts MainActivity.
 */
package br.com.dalvaro.pomerode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class SplashscreenActivity extends Activity {

    ImageView iv;
    long startTime = 0;

    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            toMain();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable dr = getDrawable(GetRandonSplash());
        iv.setImageDrawable(dr);
        setContentView(iv);


        startTime = System.currentTimeMillis();

        // 4000 ms delay before toMain runs on the main thread.
        timerHandler.postDelayed(timerRunnable, 4000);


    }


    @Override
    protected void onDestroy() {
        // Removes the pending runnable so a splash closed early does not open MainActivity
        // afterwards.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    void toMain(){

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }


    int GetRandonSplash(){


        // Math.random() is in [0, 1), so rndval is in [0, 5) and the cast gives 0 to 4 with about
        // equal odds; e.g. 0.73 * 5 = 3.65 gives 3 and sc4, and 4 falls to the default case.
        double rndval = Math.random() * 5;

        switch ((int)rndval){

            case 0:
                return R.drawable.sc1;

            case 1:
                return R.drawable.sc2;

            case 2:
                return R.drawable.sc3;

            case 3:
                return R.drawable.sc4;

            default:

                return R.drawable.sc5;




        }

    }
}
