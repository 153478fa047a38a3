// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.picwall.PicWall;

import java.util.List;
import java.util.Map;

public class ProdsView extends RecyclerView.ViewHolder {
    public ProdsView(View view) {
        super(view);
    }

    public void fillData(Context mContext, SyGoods goods, Object listener, String miaosha, List<PicWall> pics,
                         Map<String, Integer> picIdexMap, LoginUser loginUser, int position) {
    }
}
