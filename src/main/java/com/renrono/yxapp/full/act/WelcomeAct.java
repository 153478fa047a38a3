/*
 * Shows the welcome layout and, one second later, opens MainAct and closes itself; onDestroy
 * cancels the pending step so that leaving early never opens the main screen.
 */
package com.renrono.yxapp.full.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.renrono.yxapp.full.R;

/**
 * The launcher: shows the logo for a moment, then opens the main screen.
 */
public class WelcomeAct extends BaseAct {

    private final Handler handler = new Handler();
    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeAct.this, MainAct.class));
            // Closes the welcome screen so Back from MainAct does not return to it.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        handler.postDelayed(toMain, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
