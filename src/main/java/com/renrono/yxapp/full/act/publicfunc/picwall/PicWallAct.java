// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.publicfunc.picwall;

import android.support.v7.app.AppCompatActivity;

public class PicWallAct extends AppCompatActivity {
}
