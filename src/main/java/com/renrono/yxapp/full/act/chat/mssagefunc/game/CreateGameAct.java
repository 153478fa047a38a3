/*
 * Lets the user enter a total, a packet count and optional words, then posts a red packet to the
 * room. The send button stays disabled until the server's RedpaperConf arrives, so send always has
 * a config to check against; if the config request fails, the button stays disabled. send checks
 * the input against the config, offers a top-up when the total exceeds the balance, and otherwise
 * disables the button while LoadChatDataUtils.postMsg runs. The screen closes on success, and the
 * button is enabled again on failure.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.redpaper.RedpaperConf;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * Sends a red packet into the room "gno"/"gp": points from the user's account split into a number
 * of packets. The server's rules (RedpaperConf: most points, most packets, what is left on the
 * account) are shown and checked first; with too few points the user is sent to top up.
 */
public class CreateGameAct extends BaseAct {
    private SyLR gp;
    private RedpaperConf conf;
    private EditText et_amount, et_count, et_words;
    private TextView tv_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_game);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        initView(getString(R.string.lb_red_packet_title), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_count = (EditText) findViewById(R.id.et_count);
        et_words = (EditText) findViewById(R.id.et_words);
        tv_send = (TextView) findViewById(R.id.tv_send);
        // Kept off until conf is set, since send reads conf without a null check.
        tv_send.setEnabled(false);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        LoadChatDataUtils.request(mContext, "/god/rPaper/conf", RedpaperConf.class, new ActionCallbackListener<RedpaperConf>() {
            @Override
            public void onSuccess(RedpaperConf data) {
                conf = data;
                ((TextView) findViewById(R.id.tv_left)).setText(getString(R.string.lb_red_packet_left, String.valueOf(left())));
                tv_send.setEnabled(true);
            }

            // Nothing is done on failure, so the button stays disabled and the user cannot send.
            @Override
            public void onFailure(String errorEvent, String message) {
            }
        }, "gno", getIntent().getStringExtra("gno"));
    }

    private double left() {
        // A missing balance counts as 0, so any positive total then leads to the top-up dialog.
        return conf.getwLeft() == null ? 0 : conf.getwLeft();
    }

    private void send() {
        double amount;
        int count;
        try {
            amount = Double.parseDouble(et_amount.getText().toString().trim());
            // A failure to parse either value sets both to zero, so the check below rejects the
            // input; "12.5" and "three" give 0 and 0.
            count = Integer.parseInt(et_count.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
            count = 0;
        }
        // Null limits are not enforced. With max 200 and mCount 10, a total of 12.5 over 3 packets
        // passes, while a total of 250 or a count of 11 is rejected.
        if (amount <= 0 || count <= 0 || (conf.getMax() != null && amount > conf.getMax())
                || (conf.getmCount() != null && count > conf.getmCount())) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_red_packet_wrong));
            return;
        }
        // Checked after the limits, so a total within them but above the balance goes to top-up;
        // for example, 12.5 against a balance of 10.
        if (amount > left()) {
            new AlertDialog.Builder(mContext).setMessage(R.string.lb_red_packet_no_coin)
                    .setPositiveButton(R.string.lb_to_pay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mContext, ChargeAct.class));
                        }
                    }).setNegativeButton(R.string.msg_cancel_dialog, null).show();
            return;
        }
        String words = et_words.getText().toString().trim();
        // Disabled before the request so that a second tap cannot send the packet twice; only a
        // failure enables it again.
        tv_send.setEnabled(false);
        LoadChatDataUtils.postMsg(mContext, "/god/rPaper/send", gp, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                tv_send.setEnabled(true);
            }
        }, "gno", gp.getGno(), "amt", String.valueOf(amount), "cnt", String.valueOf(count),
                "words", StringUtils.isEmpty(words) ? getString(R.string.lb_red_packet_words) : words, "sign", conf.getSign());
    }
}
