// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.setting.gpsetting;

import android.support.v7.app.AppCompatActivity;

public class GpSingleSettingAct extends AppCompatActivity {
}
