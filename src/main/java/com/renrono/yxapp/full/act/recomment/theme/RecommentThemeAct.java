// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.recomment.theme;

import android.support.v7.app.AppCompatActivity;

public class RecommentThemeAct extends AppCompatActivity {
}
