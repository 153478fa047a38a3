/*
 * Base view holder for chat rows. fillData decides the time header and then calls showMsg, which
 * takes the side from ViewHolderUtils.msgIsRight, fills the sender line and its long-press menu,
 * and finally hands the parsed body to the subclass's show. The right field is written before show
 * runs, so subclasses can read it there. senderName shares a static nickname map across all rows,
 * and card and first serve the card-style subclasses.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ChatFHeadUtil;
import com.renrono.yxapp.full.utils.ChatHeadUtil;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.FormatUitl;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * A chat row: the time header, the sender line (avatar on the sender's side, name, sending
 * state) and the body the subclass fills from the message's JSON. Rows of notices have no sender
 * line. Rows with a card body (title, picture, text) fill it through card().
 */
public abstract class ChatMsgView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Every layout needs tv_date, which fillData uses without a null check; the sender-line views
     * are touched only when ll_sender exists, and the card views only through card.
     */
    protected TextView tv_date;
    protected View ll_sender;
    protected View ll_head_left;
    protected View ll_head_right;
    protected LinearLayout ll_identy;
    protected ImageView iv_identy;
    protected TextView tv_identy;
    protected TextView tv_nm;
    protected View pb_sending;
    protected View tv_fail;
    protected LinearLayout ll_cmt;
    protected TextView tv_sys;
    protected View ll_card;
    protected TextView tv_card_title;
    protected ImageView iv_card_pic;
    protected TextView tv_card_con;
    /** the sides of the row being bound */
    protected boolean right;

    public ChatMsgView(View v) {
        super(v);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        ll_sender = v.findViewById(R.id.ll_sender);
        ll_head_left = v.findViewById(R.id.ll_head_left);
        ll_head_right = v.findViewById(R.id.ll_head_right);
        ll_identy = (LinearLayout) v.findViewById(R.id.ll_identy);
        iv_identy = (ImageView) v.findViewById(R.id.iv_identy);
        tv_identy = (TextView) v.findViewById(R.id.tv_identy);
        tv_nm = (TextView) v.findViewById(R.id.tv_nm);
        pb_sending = v.findViewById(R.id.pb_sending);
        tv_fail = v.findViewById(R.id.tv_fail);
        ll_cmt = (LinearLayout) v.findViewById(R.id.ll_cmt);
        tv_sys = (TextView) v.findViewById(R.id.tv_sys);
        ll_card = v.findViewById(R.id.ll_card);
        tv_card_title = (TextView) v.findViewById(R.id.tv_card_title);
        iv_card_pic = (ImageView) v.findViewById(R.id.iv_card_pic);
        tv_card_con = (TextView) v.findViewById(R.id.tv_card_con);
    }

    /**
     * The time header shows when the message has a time and lastLts (the row above's time key)
     * differs from the message's group time or there is no row above (-1).
     */
    public void fillData(Context act, String uoid, ImageLoader mLoader, DisplayImageOptions head_options, GMsg msg,
                         LoginUser user, long lastLts, SyLR gp, List<String> adminIds, String token_type,
                         GroupForbidden forbidden, Integer position) {
        tv_date.setTag(msg);
        // E.g. lastLts 1000 with glts 1000 hides the header, as the row above shares the group
        // time; lastLts -1 shows it even when glts is also -1; an lts of 0 or less never shows
        // one.
        if (msg.getLts() > 0 && (lastLts != msg.getGlts() || lastLts == -1)) {
            tv_date.setVisibility(View.VISIBLE);
            // Today's messages use the short sdf_HHMM form, older ones the longer
            // sdf_YYYYMMDD_HHMM form.
            if (DateUtil.isToday(msg.getLts())) {
                tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
            } else {
                tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHMM));
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }
        showMsg(act, uoid, mLoader, head_options, msg, user, gp, adminIds, token_type, forbidden, position);
    }

    public void showMsg(final Context act, String uoid, ImageLoader mLoader, DisplayImageOptions head_options,
                        final GMsg msg, final LoginUser user, final SyLR gp, final List<String> adminIds,
                        final String token_type, final GroupForbidden forbidden, final Integer position) {
        right = ViewHolderUtils.msgIsRight(gp, adminIds, msg, uoid);
        if (ll_sender != null) {
            View head = right ? ll_head_right : ll_head_left;
            // INVISIBLE rather than GONE keeps the hidden avatar's space, so the body stays clear
            // of both avatar columns.
            ll_head_left.setVisibility(right ? View.INVISIBLE : View.VISIBLE);
            ll_head_right.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, right ? "right" : "left",
                    (ImageView) head.findViewById(R.id.iv_head_bg), ll_identy, iv_identy, tv_identy,
                    (ImageView) head.findViewById(R.id.iv_head), (RoundAngleFImageView) head.findViewById(R.id.iv_head_offical),
                    true, token_type, (ImageView) head.findViewById(R.id.iv_lt_admin));
            // The name is worked out even for own rows, since it also fills the nickname cache;
            // the menu only receives it for others' rows.
            final String nm = senderName(msg);
            tv_nm.setText(right ? "" : nm);
            ll_cmt.setGravity(right ? Gravity.RIGHT : Gravity.LEFT);
            // "Y" shows the spinner and "N" the failure mark; any other value, null included,
            // hides both.
            pb_sending.setVisibility("Y".equals(msg.getIsCommitting()) ? View.VISIBLE : View.GONE);
            tv_fail.setVisibility("N".equals(msg.getIsCommitting()) ? View.VISIBLE : View.GONE);
            // The press target is the body's first child, or ll_cmt itself while it has none;
            // setting it on each bind replaces the listener a recycled row held.
            View body = ll_cmt.getChildCount() > 0 ? ll_cmt.getChildAt(0) : ll_cmt;
            body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, copyText(msg),
                            right ? null : nm, token_type);
                    // Consuming the press keeps a click on the body from also firing.
                    return true;
                }
            });
        }
        // show runs for every row, notice rows without a sender line included.
        show(act, msg, body(msg), mLoader);
    }

    /**
     * Fills the body of the row.
     */
    protected abstract void show(Context act, GMsg msg, JSONObject body, ImageLoader loader);

    /**
     * The text the long-press menu offers to copy; none by default.
     */
    protected String copyText(GMsg msg) {
        return null;
    }

    /**
     * The message's payload as JSON; an empty object when it is not JSON.
     */
    protected static JSONObject body(GMsg msg) {
        try {
            // Any failure, such as a non-JSON or null payload, gives an empty object, so
            // subclasses read "" or their fallbacks; e.g. payload "hello" yields {} and card parts
            // taken from it hide.
            return new JSONObject(msg.getMsg());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The sender's name, remembered per open id for the messages that carry none.
     */
    protected static String senderName(GMsg msg) {
        String nm = msg.getNm();
        if (!StringUtils.isEmpty(nm)) {
            if (msg.getOid() != null) {
                // A non-empty name overwrites the cached one for that oid, so the latest named
                // message wins.
                ChatHeadUtil.nickNameMap.put(msg.getOid(), nm);
            }
            return nm;
        }
        // A message without a name gets the cached one only if one was stored earlier, e.g. by
        // binding a named message from the same oid; otherwise "".
        nm = msg.getOid() == null ? null : ChatHeadUtil.nickNameMap.get(msg.getOid());
        return nm == null ? "" : nm;
    }

    /**
     * Fills the card body; an empty picture hides the picture, and a url makes the card open it.
     */
    protected void card(final Context act, ImageLoader loader, String title, String pic, String con, final String url) {
        tv_card_title.setText(title);
        // Each part hides when empty, so the card shrinks to what the message has.
        tv_card_title.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_card_con.setText(con);
        tv_card_con.setVisibility(StringUtils.isEmpty(con) ? View.GONE : View.VISIBLE);
        if (StringUtils.isEmpty(pic)) {
            iv_card_pic.setVisibility(View.GONE);
        } else {
            iv_card_pic.setVisibility(View.VISIBLE);
            // The picture key goes through ViewHolderUtils.mediaUrl with the oss_bucket_name
            // string before loading.
            loader.displayImage(ViewHolderUtils.mediaUrl(act, pic, R.string.oss_bucket_name), iv_card_pic,
                    ImageUtil.getImageOptionsInstance());
        }
        // A null listener for an empty url clears one left by an earlier bind; subclasses needing
        // their own tap set it after calling card.
        ll_card.setOnClickListener(StringUtils.isEmpty(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, CommonWebAct.class);
                intent.putExtra("url", url);
                act.startActivity(intent);
            }
        });
    }

    /**
     * The first entry of a JSON list of strings, or the fallback.
     */
    protected static String first(JSONObject body, String listName, String fallback) {
        // The fallback is returned when the key is missing, not an array, or empty; e.g.
        // {"imgs":["a","b"]} gives "a", and {"imgs":[]} gives the fallback.
        if (body.optJSONArray(listName) != null && body.optJSONArray(listName).length() > 0) {
            return body.optJSONArray(listName).optString(0);
        }
        return fallback;
    }
}
