// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.chat.viewholder;

import android.support.v7.app.AppCompatActivity;

public class MsgConViewAct extends AppCompatActivity {
}
