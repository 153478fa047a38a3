// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.goods.introduce;

import android.support.v7.app.AppCompatActivity;

import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;

public class GoodsIntroduceAct extends AppCompatActivity {
    public void clickFv(GMsg msg, int position) {
    }

    public void playAudio(TripShare ts, GMsg msg) {
    }
}
