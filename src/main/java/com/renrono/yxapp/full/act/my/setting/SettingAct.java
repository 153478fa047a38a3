/*
 * Opens the password change screen from one row and signs the account out from another.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.login.LoginAct;

/**
 * Settings: the payment password, and signing out. Signing out drops all the phone keeps of the
 * account (LoginAct.dropAccount), tells the main screen (ACTION_DELETE_INDEX) and opens it again,
 * which fetches a guest token.
 */
public class SettingAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        initView(getString(R.string.lb_mine_setting), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        findViewById(R.id.rl_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChangPasswordAct.class));
            }
        });
        findViewById(R.id.rl_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Stored data is dropped before the broadcast and before the main screen opens, so whatever
     * reacts next finds the account gone; the clear-top flag closes the screens above an existing
     * main screen.
     */
    void logout() {
        LoginAct.dropAccount(mApp.db);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent("com.renrono.yxapp.full.action.ACTION_DELETE_INDEX"));
        Intent intent = new Intent(mContext, MainAct.class);
        intent.putExtra("noAd", "Y");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Still needed when no main screen is in the stack, where the flag closes nothing.
        finish();
    }
}
