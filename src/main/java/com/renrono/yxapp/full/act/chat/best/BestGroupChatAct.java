/*
 * Lists a room's chosen posts from the local message store and answers the row actions of
 * GpChatAdapter with requests, broadcasts and dialogs. onCreate reads the room, its name and the
 * admin ids from the intent, filters the stored messages, and builds the adapter with the
 * logged-in user and the token type. The static helpers playPostAudio and likePost hold the audio
 * and like logic; playAudio and clickFv only forward to them with this screen's context. Comments
 * go through a small input dialog, and the post menu opens ShareForPullAct.
 */
package com.renrono.yxapp.full.act.chat.best;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.GpChatAdapter;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.TsRp;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of the room "gp" marked as chosen (isSelected "Y"), newest first, with the room's admins
 * ("adminIds"). The post actions of the feed rows (like, voice, comment, more) work here too.
 */
public class BestGroupChatAct extends BaseAct {
    private SyLR gp;
    /**
     * Filled once in onCreate and handed to the adapter; inputCmt reads it by adapter position.
     */
    private final List<GMsg> best = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_best_group_chat);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        String gpNm = getIntent().getStringExtra("gpNm");
        // With gpNm "Run", the title reads "Run · " followed by the best-title string; without
        // gpNm, only that string is shown.
        initView((gpNm == null ? "" : gpNm + " · ") + getString(R.string.lb_best_title), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        @SuppressWarnings("unchecked")
        List<String> adminIds = (List<String>) getIntent().getSerializableExtra("adminIds");
        List<GMsg> all = MsgDao.getAllMsg(mApp.db, gp.getGno());
        // A null result leaves the list empty instead of failing.
        if (all != null) {
            for (GMsg m : all) {
                if ("Y".equals(m.getIsSelected())) {
                    // Inserting each match at index 0 reverses the store's order, so the last
                    // stored chosen post comes first.
                    best.add(0, m);
                }
            }
        }
        LoginResponse login = LoginDao.getLoginInfo(mApp.db);
        RecyclerView lv_best = (RecyclerView) findViewById(R.id.lv_best);
        lv_best.setLayoutManager(new LinearLayoutManager(this));
        // A missing login row passes a null token type to the adapter.
        lv_best.setAdapter(new GpChatAdapter(mApp, mContext, best, gp, adminIds, UserProfileDao.getLoginUserInfo(mApp.db),
                login == null ? null : login.getToken_type(), null));
    }

    /** Plays a post's voice (its "vc") through AudioMsgPlayerService. */
    public static void playPostAudio(Context context, TripShare ts, GMsg msg) {
        // A post without a voice address is ignored and nothing is sent.
        if (ts != null && !StringUtils.isEmpty(ts.getVc())) {
            Intent play = new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY");
            play.putExtra("amrUri", ts.getVc());
            play.putExtra("gmid", msg.getGmid());
            // Sent as a local broadcast, so only receivers registered in this process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(play);
        }
    }

    /** Counts a like of a post on the server. */
    public static void likePost(Context context, GMsg msg) {
        // No callback is passed, so the response is not handled here.
        LoadChatDataUtils.request(context, "/god/groupMsgLive/fv", EntityData.class, null, "gmid", msg.getGmid());
    }

    public void playAudio(TripShare ts, GMsg msg) {
        playPostAudio(mContext, ts, msg);
    }

    public void clickFv(GMsg msg, int position) {
        likePost(mContext, msg);
    }

    /** Writes a comment on the post at position, or a reply to the comment rp. */
    public void inputCmt(final TsRp rp, final int position, View v, int y) {
        final EditText et = new EditText(mContext);
        if (rp != null) {
            // A reply to a comment shows that comment's author name as the hint.
            et.setHint("@" + rp.getMn());
        }
        new AlertDialog.Builder(mContext).setView(et).setPositiveButton(R.string.lb_publish, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String txt = et.getText().toString().trim();
                // Blank or whitespace-only text sends nothing.
                if (!StringUtils.isEmpty(txt)) {
                    // oidRel is null for a comment on the post itself and holds the comment's id
                    // for a reply.
                    LoadChatDataUtils.request(mContext, "/god/groupMsgLive/cmt", EntityData.class, null, "gmid", best.get(position).getGmid(), "txt", txt,
                            "oidRel", rp == null ? null : rp.getOid());
                }
            }
        }).setNegativeButton(R.string.msg_cancel_dialog, null).show();
    }

    /** A tap on a comment: reply to it. */
    public void showClickCommentDialog(TsRp rp, int position, int index) {
        inputCmt(rp, position, null, 0);
    }

    /** The post's menu: share it. */
    public void showMoreDialog(GMsg msg) {
        Intent intent = new Intent(mContext, ShareForPullAct.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", "SHARE_TYPE_MSG");
        startActivity(intent);
    }
}
