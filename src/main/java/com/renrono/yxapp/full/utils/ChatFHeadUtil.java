/*
 * Draws the sender area of one chat message row and wires its taps, all in a single call. Because
 * rows are reused, every view it is given is set both ways, shown and hidden, listeners set or
 * cleared, so nothing from the last message remains. Owner and admin status come from the room's
 * oid and adminIds, and a long press reaches the room's input through a local broadcast tagged
 * with the room's gno.
 */
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.List;

/**
 * The sender's avatar of a chat row: the room owner's photo in the rounded frame, everyone else's in
 * the plain one; the owner's and admins' titles; a tap opens the sender's page, a long press
 * @-mentions him in the room's input.
 */
public class ChatFHeadUtil {

    public static void setUserAvatar(final Context act, LoginUser user, final SyLR gp, final GMsg msg, GroupForbidden forbidden,
                                     List<String> adminIds, String side, ImageView iv_head_bg, LinearLayout ll_identy,
                                     ImageView iv_identy, TextView tv_identy, ImageView iv_head, RoundAngleFImageView iv_head_f,
                                     boolean showIdenty, String token_type, ImageView iv_lt_admin) {
        // msg must not be null. Without a room (gp null), nobody counts as owner.
        boolean owner = gp != null && msg.getOid() != null && msg.getOid().equals(gp.getOid());
        // Admin excludes the owner, so someone listed as both gets only the owner look and title.
        boolean admin = !owner && adminIds != null && msg.getOid() != null && adminIds.contains(msg.getOid());
        // Falls back to iv_head when there is no framed view. Therefore iv_head must be non-null
        // unless the sender is the owner and iv_head_f is given, or the next lines will fail on a
        // null shown.
        ImageView shown = owner && iv_head_f != null ? iv_head_f : iv_head;
        // Exactly one of the two avatar views stays visible. Hiding the other clears what a reused
        // row showed before.
        if (iv_head_f != null) {
            iv_head_f.setVisibility(shown == iv_head_f ? View.VISIBLE : View.GONE);
        }
        if (iv_head != null) {
            iv_head.setVisibility(shown == iv_head ? View.VISIBLE : View.GONE);
        }
        // No picture address gives the built-in head_no image instead of a load.
        if (StringUtils.isEmpty(msg.getImg())) {
            shown.setImageResource(R.drawable.head_no);
        } else {
            ImageLoader.getInstance().displayImage(msg.getImg(), shown, ImageUtil.getHeadFOptionsInstance());
        }
        if (iv_head_bg != null) {
            // Colour 0 is fully transparent, which clears an owner highlight left on a reused row.
            iv_head_bg.setBackgroundColor(owner ? act.getResources().getColor(R.color.cb_accent) : 0);
        }
        if (iv_lt_admin != null) {
            iv_lt_admin.setVisibility(admin ? View.VISIBLE : View.GONE);
            if (admin) {
                iv_lt_admin.setImageResource(R.drawable.cb_lt_admin);
            }
        }
        if (ll_identy != null && tv_identy != null) {
            boolean titled = showIdenty && (owner || admin);
            tv_identy.setVisibility(titled ? View.VISIBLE : View.GONE);
            // The text is set even when hidden. Since owner and admin never both hold, an owner
            // reads the owner title and everyone else the admin title.
            tv_identy.setText(owner ? R.string.lb_identy_owner : R.string.lb_identy_admin);
            if (iv_identy != null) {
                // The title icon needs a visible title and a non-empty ico address. An admin with
                // no ico shows text only.
                boolean ico = titled && !StringUtils.isEmpty(msg.getIco());
                iv_identy.setVisibility(ico ? View.VISIBLE : View.GONE);
                if (ico) {
                    ImageLoader.getInstance().displayImage(msg.getIco(), iv_identy, ImageUtil.getHeadFOptionsInstance());
                }
            }
        }
        // One's own messages and a guest's view get no actions.
        boolean mine = user != null && msg.getOid() != null && msg.getOid().equals(user.getUoid());
        // Clearing both listeners, and not merely skipping them, stops a reused row from keeping
        // the previous sender's actions. A message with no sender oid is treated the same way.
        if (mine || "anony".equals(token_type) || StringUtils.isEmpty(msg.getOid())) {
            shown.setOnClickListener(null);
            shown.setOnLongClickListener(null);
            return;
        }
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, FriendInfoAct.class);
                // The profile screen gets only the sender's oid, taken from the message at tap
                // time.
                intent.putExtra("oid", msg.getOid());
                act.startActivity(intent);
            }
        });
        shown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false outside a room, so the long press is not consumed and the click
                // can still act.
                if (gp == null) {
                    return false;
                }
                // The room's gno ends the action name, so only a receiver registered for this room
                // hears it.
                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno());
                // Sends name and id joined by "##". For example, nm "Kai" with oid "u9" gives
                // "Kai##u9", and a missing name gives "##u9".
                intent.putExtra("nm", (msg.getNm() == null ? "" : msg.getNm()) + "##" + msg.getOid());
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                return true;
            }
        });
    }
}
