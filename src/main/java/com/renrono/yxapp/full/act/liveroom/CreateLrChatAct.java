// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.liveroom;

import android.support.v7.app.AppCompatActivity;

public class CreateLrChatAct extends AppCompatActivity {
}
