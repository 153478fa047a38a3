// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.ShakeModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;

public class GameViewUtils {
    public Context context;
    public int width;
    public int height;
    public FrameLayout rl_main;
    public MyApp mApp;
    public GroupForbidden forbidden;
    public SyLR gp;
    public ShakeModel shakeModel;
    public boolean isShake;
    public boolean movingBall;
    public boolean catching;

    public void createFootballView(String type, MyApp mApp) {
    }

    public void footballTipView(Context context, String type) {
    }

    public void hideFootballView() {
    }

    public void aniSuperise(ShakeModel model, String pos) {
    }

    public void catchBallAni() {
    }
}
