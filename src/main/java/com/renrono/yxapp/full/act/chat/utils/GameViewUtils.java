package com.renrono.yxapp.full.act.chat.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.ShakeModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;

/**
 * The football shake game over the live room (rl_main). After a good shake the user is the
 * shooter ("Y") or the keeper: three goal corners are offered, and the pick goes to
 * ChatAct.shot or ChatAct.catchFootball; their answers come back as tips.
 */
public class GameViewUtils {
    public ChatAct context;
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
    private View footballView;
    private TextView tipView;

    /**
     * shooter "Y": the user shoots; otherwise the user keeps the goal.
     */
    public void createFootballView(final String shooter, MyApp app) {
        hideFootballView();
        app.showFootballResult = true;
        footballView = LayoutInflater.from(context).inflate(R.layout.layout_football, rl_main, false);
        ((TextView) footballView.findViewById(R.id.tv_fb_title)).setText("Y".equals(shooter) ? R.string.lb_fb_shoot : R.string.lb_fb_keep);
        int[] ids = {R.id.tv_fb_left, R.id.tv_fb_middle, R.id.tv_fb_right};
        for (int i = 0; i < ids.length; i++) {
            final String pos = new String[]{"L", "M", "R"}[i];
            footballView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("Y".equals(shooter) && !movingBall) {
                        movingBall = true;
                        context.shot(pos);
                    } else if (!"Y".equals(shooter) && !catching) {
                        catching = true;
                        context.catchFootball(pos);
                    }
                }
            });
        }
        footballView.findViewById(R.id.tv_fb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFootballView();
                isShake = false;
            }
        });
        rl_main.addView(footballView);
    }

    public void hideFootballView() {
        if (footballView != null) {
            rl_main.removeView(footballView);
            footballView = null;
        }
        if (mApp != null) {
            mApp.showFootballResult = false;
        }
    }

    /**
     * A tip over the room for 2 s: "shake_fail" (nothing this time) or "shot_w" (the shot is
     * taken); then the next shake is accepted again.
     */
    public void footballTipView(Context ctx, String key) {
        showTip(ctx.getString("shake_fail".equals(key) ? R.string.lb_fb_shake_fail : R.string.lb_fb_shot));
    }

    /**
     * The keeper reached a ball with a surprise in it.
     */
    public void aniSuperise(ShakeModel data, String pos) {
        hideFootballView();
        catching = false;
        showTip(context.getString(R.string.lb_fb_surprise));
    }

    public void catchBallAni() {
        hideFootballView();
        catching = false;
        showTip(context.getString(R.string.lb_fb_catch));
    }

    private void showTip(String text) {
        if (tipView != null) {
            rl_main.removeView(tipView);
        }
        tipView = new TextView(context);
        tipView.setText(text);
        tipView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        tipView.setBackgroundResource(R.drawable.chat_bg_tip);
        tipView.setPadding(40, 24, 40, 24);
        rl_main.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final View shown = tipView;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_main.removeView(shown);
                isShake = false;
                if (mApp != null) {
                    mApp.showActFootballResult = false;
                }
            }
        }, 2000);
    }
}
