package com.renrono.yxapp.full.act.chat.mssagefunc.atperson;

import android.os.Bundle;

import com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts.RemoveMemListAct;

/**
 * Picks the member to mention (extras gp, isAdmin): the member list in its choosing mode, whose
 * tap hands the member back to the live room as ACTION_CHAT_CHANCE_MEMNER.
 */
public class AtPersonAct extends RemoveMemListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("mark", "at");
        getIntent().putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER");
        getIntent().putExtra("isAntorOrAdmin", getIntent().getBooleanExtra("isAdmin", false));
        super.onCreate(savedInstanceState);
    }
}
