package com.renrono.yxapp.full.act.chat.setting;

import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSettingAct;

/**
 * Settings of a live room (tp "25"; extras gpNm, gp): the group settings under the room's name.
 */
public class LiveRoomSettingAct extends GpSettingAct {

    @Override
    protected String title() {
        String nm = getIntent().getStringExtra("gpNm");
        return nm != null ? nm : super.title();
    }
}
