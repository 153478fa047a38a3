// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.recomment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.TsRp;

public class RecommentFmt extends Fragment {
    public void loadPullData() {
    }

    public void showPullDataDialog() {
    }

    public void clickSameTabAction() {
    }

    public void clickTabAndRefreshAction() {
    }

    public void clickFv(GMsg msg, int position) {
    }

    public void inputCmt(TsRp rp, int position, View v, int y) {
    }

    public void showClickCommentDialog(TsRp rp, int position, int index) {
    }

    public void playAudio(TripShare ts, GMsg msg) {
    }
}
