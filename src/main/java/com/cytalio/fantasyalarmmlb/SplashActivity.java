/*
 * Shows a splash screen, then opens MainActivity and closes itself. This happens at once for
 * premium users; otherwise it waits four seconds on a background thread, or less if the start
 * button is pressed. The button and onDestroy interrupt the waiting thread so it does not open
 * MainActivity a second time.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elberen.common.SettingsHelper;
import com.elberen.util.LogUtils;

public class SplashActivity extends Activity  {

    private Thread mThread;
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);

        final Intent intent = new Intent(this, MainActivity.class);

        // Premium status is read from stored preferences, and a missing key counts as not premium.
        boolean isPremium = SettingsHelper.getBoolean(this, "premium_key", false);
        if (!isPremium) {

            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.d(TAG, "thread: sleeping");
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The start button opened the main screen, or the screen was left
                        return;
                    }
                    startActivity(intent);
                    finish();
                }
            });
            mThread.start();
        } else {
            startActivity(intent);
            finish();
        }

        Button start = (Button)findViewById(R.id.button_startnow);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mThread is null for premium users, who were already sent on to MainActivity
                // during onCreate.
                if (mThread != null) {
                    mThread.interrupt();
                    LogUtils.d(TAG, "thread: interrupted");
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

}
