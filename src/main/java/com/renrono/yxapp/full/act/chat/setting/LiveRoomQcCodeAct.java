// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.setting;

import android.support.v7.app.AppCompatActivity;

public class LiveRoomQcCodeAct extends AppCompatActivity {
}
