// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.file;

import android.support.v7.app.AppCompatActivity;

public class OpenFileAct extends AppCompatActivity {
}
