/*
 * Displays the text passed in the "advice" intent extra in a disabled, white-backed EditText, so
 * it reads as plain text. The soft keyboard is kept hidden whenever the screen resumes, and
 * onCloseClick closes the screen.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AdviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_advice);

        String advice = getIntent().getStringExtra("advice");

        EditText adviceText = (EditText) findViewById(R.id.edittext_advice);
        adviceText.setText(advice);
        adviceText.setEnabled(false);
        adviceText.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();

        EditText adviceText = (EditText) findViewById(R.id.edittext_advice);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides any open keyboard now, and sets the window mode so it stays hidden while this
        // screen is shown.
        imm.hideSoftInputFromWindow(adviceText.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Public with a single View parameter, the form Android requires for an onClick handler named
     * in a layout.
     */
    public void onCloseClick(View view) {
       finish();
    }
}
