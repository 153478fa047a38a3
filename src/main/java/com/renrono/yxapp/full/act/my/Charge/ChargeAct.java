// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.my.Charge;

import android.support.v7.app.AppCompatActivity;

public class ChargeAct extends AppCompatActivity {
}
