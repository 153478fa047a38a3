// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.recomment;

import android.support.v7.app.AppCompatActivity;

public class AdWebActivity extends AppCompatActivity {
}
