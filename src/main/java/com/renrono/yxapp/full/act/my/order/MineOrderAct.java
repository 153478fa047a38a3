// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.my.order;

import android.support.v7.app.AppCompatActivity;

public class MineOrderAct extends AppCompatActivity {
    public static int ORDERTYPE_BUYER;
}
