// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.share;

import android.support.v7.app.AppCompatActivity;

public class ShareForwardSearchAct extends AppCompatActivity {
}
