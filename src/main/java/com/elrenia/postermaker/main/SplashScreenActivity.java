/*
 * Shows a full-screen splash layout. A background thread waits about two seconds in 100 ms steps,
 * then starts MainActivity and finishes this activity, so back does not return to the splash.
 */
package com.elrenia.postermaker.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrenia.postermaker.R;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(1024, 1024);
        new Thread() {
            @Override
            public void run() {
                Intent intent=null;
                try {
                    int waited = 0;
                    int duration = 2000;
                    // Twenty sleeps of 100 ms make 2000 ms. The finally block starts MainActivity
                    // even if the wait is interrupted.
                    while(waited < duration) {
                        sleep(100);
                        waited += 100;
                    }
                    intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                }
                catch(InterruptedException e) {
                    intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                }
                finally {
                    intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();
    }
}
