// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.best;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.TsRp;

public class BestGroupChatAct extends AppCompatActivity {
    public void clickFv(GMsg msg, int position) {
    }

    public void inputCmt(TsRp rp, int position, View v, int y) {
    }

    public void showClickCommentDialog(TsRp rp, int position, int index) {
    }

    public void playAudio(TripShare ts, GMsg msg) {
    }

    public void showMoreDialog(GMsg msg) {
    }
}
