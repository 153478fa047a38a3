// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.atperson;

import android.support.v7.app.AppCompatActivity;

public class AtPersonAct extends AppCompatActivity {
}
