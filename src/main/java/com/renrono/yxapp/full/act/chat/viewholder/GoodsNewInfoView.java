/*
 * Renders a chat message that carries a product link, as a bubble on the left or right side of the
 * chat list. fillData first decides whether the timestamp header above the bubble is shown, then
 * calls showMsg. showMsg parses the message body into a LinkProdModel and picks a side with
 * ViewHolderUtils.msgIsRight. It fills the avatar, first product thumbnail and title on that side
 * and hides the other side. Taps open the product's web URL in NhWebAct, and long presses open the
 * shared more-options dialog. The static toINtro is a separate entry point: it makes sure a SyLR
 * record exists for a product through GpDao, then opens the product introduction screen after a
 * short delay.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.model.goods.LinkProdModel;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ChatFHeadUtil;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.FormatUitl;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds both a left-side and a right-side layout for the same row, so one holder can show either
 * incoming or outgoing messages; each bind shows one side and hides the other.
 */
public class GoodsNewInfoView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Date header shared by both sides; whether it is visible depends on the previous message's
     * time, not on the side.
     */
    public TextView tv_date;
    public LinearLayout ll_msg_left;
    public LinearLayout ll_msg_right;

    public ImageView iv_head_left;
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    public ImageView iv_head_bg_left;
    public LinearLayout ll_identy_left;
    public ImageView iv_identy_left;
    public TextView tv_identy_left;
    public LinearLayout ll_cmt_left;
    public ImageView iv_goods_img_left;
    public TextView tv_con_left;
    TextView tv_id_price_left;
    LinearLayout ll_order_id_left;

    public ImageView iv_head_right;
    public ImageView iv_head_bg_right;
    public LinearLayout ll_identy_right;
    public ImageView iv_identy_right;
    public TextView tv_identy_right;
    public LinearLayout ll_cmt_right;
    public ImageView iv_goods_img_right;
    public TextView tv_con_right;

    TextView tv_id_price_right;
    LinearLayout ll_order_id_right;

    public TextView tv_ctn_right;
    public TextView tv_name_right;
    public TextView tv_s_price_right;
    public TextView tv_ctn_left;

    public ImageView iv_lt_admin_right;
    public ImageView iv_lt_admin_left;

    /**
     * Public map field with no use in this class.
     */
    public Map<String, Integer> picIdexMap;

    /**
     * Looks up every child view once, so that later binds on recycled rows do no view lookups.
     */
    public GoodsNewInfoView(View convertView) {
        super(convertView);
        iv_head_left = (ImageView) convertView.findViewById(R.id.iv_head_left);
        tv_date = (TextView) convertView.findViewById(R.id.tv_date);

        tv_ctn_left = (TextView) convertView.findViewById(R.id.tv_ctn_left);
        ll_msg_left = (LinearLayout) convertView.findViewById(R.id.ll_msg_left);
        iv_head_bg_left = (ImageView) convertView.findViewById(R.id.iv_head_bg_left);
        ll_identy_left = (LinearLayout) convertView.findViewById(R.id.ll_identy_left);
        iv_identy_left = (ImageView) convertView.findViewById(R.id.iv_identy_left);
        tv_identy_left = (TextView) convertView.findViewById(R.id.tv_identy_left);
        ll_cmt_left = (LinearLayout) convertView.findViewById(R.id.ll_cmt_left);

        // The RoundAngleFImageView fields are bound to the ids ending in "_offical"; they are
        // passed to ChatFHeadUtil.setUserAvatar alongside the plain head views.
        iv_head_left_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_left_offical);
        iv_goods_img_left = (ImageView) convertView.findViewById(R.id.iv_goods_img_left);
        tv_con_left = (TextView) convertView.findViewById(R.id.tv_con_left);

        tv_id_price_left = (TextView) convertView.findViewById(R.id.tv_id_price_left);
        ll_order_id_left = (LinearLayout) convertView.findViewById(R.id.ll_order_id_left);

        iv_head_right = (ImageView) convertView.findViewById(R.id.iv_head_right);
        iv_head_right_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_right_offical);
        iv_head_bg_right = (ImageView) convertView.findViewById(R.id.iv_head_bg_right);
        ll_identy_right = (LinearLayout) convertView.findViewById(R.id.ll_identy_right);
        iv_identy_right = (ImageView) convertView.findViewById(R.id.iv_identy_right);
        tv_identy_right = (TextView) convertView.findViewById(R.id.tv_identy_right);
        tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);

        ll_msg_right = (LinearLayout) convertView.findViewById(R.id.ll_msg_right);
        ll_cmt_right = (LinearLayout) convertView.findViewById(R.id.ll_cmt_right);
        iv_goods_img_right = (ImageView) convertView.findViewById(R.id.iv_goods_img_right);
        tv_con_right = (TextView) convertView.findViewById(R.id.tv_con_right);

        tv_id_price_right = (TextView) convertView.findViewById(R.id.tv_id_price_right);
        ll_order_id_right = (LinearLayout) convertView.findViewById(R.id.ll_order_id_right);

        iv_lt_admin_right = (ImageView) convertView.findViewById(R.id.iv_lt_admin_right);
        iv_lt_admin_left = (ImageView) convertView.findViewById(R.id.iv_lt_admin_left);
    }


    @Override
    public void fillData(final Context act, String uoid, ImageLoader mLoader, final DisplayImageOptions head_options, final GMsg msg, final LoginUser user, final long lastLts, final SyLR gp, final List<String> adminIds, String token_type, final GroupForbidden forbidden, final Integer position) {
        // Attaches the message to the date view as its tag on every bind, so the tag always
        // matches the current row.
        tv_date.setTag(msg);
        // The header shows only for a positive time, and only when lastLts is -1 or differs from
        // this message's getGlts(). For example, with lastLts = -1 the date is always shown, and
        // when lastLts equals getGlts() it is hidden. Note that the comparison uses getGlts()
        // while the displayed text uses getLts().
        if (msg.getLts() > 0 && (lastLts != msg.getGlts() || lastLts == -1)) {
            tv_date.setVisibility(View.VISIBLE);
            // Messages from today show only hours and minutes; older ones show the full date with
            // time, so the header stays short for recent chat.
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

    @Override
    public void showMsg(final Context act, String uoid, ImageLoader mLoader, final DisplayImageOptions head_options, final GMsg msg, final LoginUser user, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        // With an empty body nothing below runs, so the row's views keep whatever the previous
        // bind left in them.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            final LinkProdModel goods = LinkProdModel.fromJson(msg.getMsg());
            // All side-specific views are set in one branch, and the opposite container is set to
            // GONE so a recycled holder never shows both bubbles.
            if (ViewHolderUtils.msgIsRight(gp, adminIds, msg, uoid)) {
                ll_msg_left.setVisibility(View.GONE);
                ll_msg_right.setVisibility(View.VISIBLE);
                // The "right" string and the right-side view set tell the avatar helper which
                // head, identity badge and admin icon to fill.
                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "right", iv_head_bg_right, ll_identy_right, iv_identy_right, tv_identy_right, iv_head_right, iv_head_right_f, true, token_type, iv_lt_admin_right);
                tv_name_right.setText("");
                tv_name_right.setVisibility(View.GONE);
                // Only the first product image is used as the thumbnail. A null or empty list
                // cancels any load still pending for this ImageView, so an image requested for an
                // earlier row cannot land on this one after the placeholder is set.
                if (goods.getProdImgs() != null && goods.getProdImgs().size() > 0) {
                    String imageUrl = goods.getProdImgs().get(0);
                    if (!StringUtils.isEmpty(imageUrl)) {
                        mLoader.displayImage(StringUtils.getThumbBmpUrl(imageUrl), iv_goods_img_right, ImageUtil.getAdOptionsInstance());
                    } else {
                        iv_goods_img_right.setImageResource(R.drawable.empty_ad);
                    }
                } else {
                    mLoader.cancelDisplayTask(iv_goods_img_right);
                    iv_goods_img_right.setImageResource(R.drawable.empty_ad);
                }
                // An empty title is cleared explicitly rather than skipped, because a recycled
                // TextView would otherwise keep the previous product's title.
                if (!StringUtils.isEmpty(goods.getTitle())) {
                    tv_con_right.setText(goods.getTitle());
                } else {
                    tv_con_right.setText("");
                }
                tv_name_right.setText("");
                tv_name_right.setVisibility(View.GONE);

                // The product is stored as the view tag, but the listener uses the captured goods
                // variable, so both stay tied to this bind.
                ll_order_id_right.setTag(goods);
                // The order-id area and the bubble both open the same web URL, so either tap
                // target behaves the same way.
                ll_order_id_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        interWebAct(act,goods.getWebUrl());
                    }
                });

                ll_cmt_right.setTag(goods);
                ll_cmt_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interWebAct(act,goods.getWebUrl());

                    }
                });
                // Returning true consumes the long press, so the release does not also open the
                // page under the options dialog.
                ll_cmt_right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog gets the message and its list position, so actions taken
                        // there can refer back to this row.
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        return true;
                    }
                });

            } else {
                ll_msg_left.setVisibility(View.VISIBLE);
                ll_msg_right.setVisibility(View.GONE);
                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "left", iv_head_bg_left, ll_identy_left, iv_identy_left, tv_identy_left, iv_head_left, iv_head_left_f, true, token_type, iv_lt_admin_left);
                // Same thumbnail rules as the right side: the first image only, and the pending
                // load is cancelled when there are no images.
                if (goods.getProdImgs() != null && goods.getProdImgs().size() > 0) {
                    String imageUrl = goods.getProdImgs().get(0);
                    if (!StringUtils.isEmpty(imageUrl)) {
                        mLoader.displayImage(StringUtils.getThumbBmpUrl(imageUrl), iv_goods_img_left, ImageUtil.getAdOptionsInstance());
                    } else {
                        iv_goods_img_left.setImageResource(R.drawable.empty_ad);
                    }
                } else {
                    mLoader.cancelDisplayTask(iv_goods_img_left);
                    iv_goods_img_left.setImageResource(R.drawable.empty_ad);
                }
                // Cleared on empty for the same recycling reason as the right-side title.
                if (!StringUtils.isEmpty(goods.getTitle())) {
                    tv_con_left.setText(goods.getTitle());
                } else {
                    tv_con_left.setText("");
                }
                // The right-side name view is also cleared and hidden in this left branch, as it
                // is in the right branch.
                tv_name_right.setText("");
                tv_name_right.setVisibility(View.GONE);
                ll_order_id_left.setTag(goods);
                ll_order_id_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        interWebAct(act,goods.getWebUrl());
                    }
                });
                ll_cmt_left.setTag(goods);
                // Replacing the listeners on every bind makes a recycled bubble open the current
                // product's URL, not the one from an earlier row.
                ll_cmt_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interWebAct(act,goods.getWebUrl());
                    }
                });
                // Mirrors the right side's long-press handling, and consumes the press in the same
                // way.
                ll_cmt_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        return true;
                    }
                });
            }
        }
    }


    /**
     * 在应用内浏览器中打开链接
     */
    private void interWebAct(final Context act,String url) {
        // The URL is passed unchanged as the "url" extra, so an empty or null web URL from the
        // model reaches NhWebAct as is. Starting the activity uses the Context given to fillData.
        Intent bindIntent = new Intent(act, NhWebAct.class);
        bindIntent.putExtra("url", url);
        act.startActivity(bindIntent);
    }


    /**
     * Uses getProdId() as the lookup key. Only when no SyLR is stored under that id does it build
     * one with fixed flag values, use the product's content as the name, and save it.
     */
    public static void toINtro(final Context chatAct, final SyGoods goods) {
        SyLR syLR = GpDao.getSyGp(ViewHolderUtils.getDb(), goods.getProdId());
        if (syLR == null) {
            syLR = new SyLR();
            syLR.setGno(goods.getProdId());
            syLR.setEp("Y");
            syLR.setNm(goods.getCon());
            syLR.setSt("N");
            syLR.setTp("20");
            syLR.setOtp("BS");
            GpDao.saveSyGp(ViewHolderUtils.getDb(), syLR);
        }
        // The "BS" value is set again after the lookup, so a record loaded from the database also
        // carries it in memory. This change is not saved again here.
        syLR.setOtp("BS");
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The intent carries both the product id as "gno" and the full SyGoods object as
                // "prod" for the introduction screen.
                Intent intent = new Intent(chatAct, GoodsIntroduceAct.class);
                intent.putExtra("gno", goods.getProdId());
                intent.putExtra("prod", goods);
                chatAct.startActivity(intent);
            }
        }, 500);//0.5秒后执行Runnable中的run方法

    }
}
