// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.video;

import android.support.v7.app.AppCompatActivity;

public class VideoRecordAct extends AppCompatActivity {
}
