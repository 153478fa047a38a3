// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renrono.yxapp.full.act.recomment.RecommentFmt;
import com.renrono.yxapp.full.model.liveroom.NewAdLrg;

import java.util.List;

public class CustomView extends LinearLayout {
    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<NewAdLrg> datas, RecommentFmt recommentFmt) {
    }
}
