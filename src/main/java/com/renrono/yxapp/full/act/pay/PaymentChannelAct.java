// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.pay;

import android.support.v7.app.AppCompatActivity;

public class PaymentChannelAct extends AppCompatActivity {
}
