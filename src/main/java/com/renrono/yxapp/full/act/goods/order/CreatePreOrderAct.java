// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.goods.order;

import android.support.v7.app.AppCompatActivity;

public class CreatePreOrderAct extends AppCompatActivity {
}
