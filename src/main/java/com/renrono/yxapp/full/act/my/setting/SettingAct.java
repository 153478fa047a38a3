// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.my.setting;

import android.support.v7.app.AppCompatActivity;

public class SettingAct extends AppCompatActivity {
}
