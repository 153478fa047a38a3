/*
 * Shows a group chat's messages in a RecyclerView, choosing one of many row layouts for each
 * message from its numeric tp code. getItemViewType turns a message into a view-type code.
 * onCreateViewHolder inflates the layout and holder class for that code. onBindViewHolder casts
 * the holder back to that same class and calls its fillData with the message, a key taken from the
 * previous message, and the adapter's shared state. The two type chains must stay in step, because
 * a code that creates one holder class but binds as another throws ClassCastException. Admin ids
 * and the forbidden state can be replaced after construction, and they reach a row the next time
 * it is bound.
 */
package com.renrono.yxapp.full.act.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.viewholder.AudioMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.FileMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.GGoodsConfirmOkView;
import com.renrono.yxapp.full.act.chat.viewholder.GGoodsConfirmView;
import com.renrono.yxapp.full.act.chat.viewholder.GGoodsInfoBSView;
import com.renrono.yxapp.full.act.chat.viewholder.GGoodsPayInfoView;
import com.renrono.yxapp.full.act.chat.viewholder.GGoodsPaySuccessfulView;
import com.renrono.yxapp.full.act.chat.viewholder.GameMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.GameTypeMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsInfoView;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsNewInfoView;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsOffView;
import com.renrono.yxapp.full.act.chat.viewholder.GoodskillView;
import com.renrono.yxapp.full.act.chat.viewholder.JlMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.LRMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.LocationMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.NewsMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.NotFriTipMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.PersonCardMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.PictureMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.RewardMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.SystemMsgView;
import com.renrono.yxapp.full.act.chat.viewholder.TextMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.TwMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.UnKonwMsgTypeView;
import com.renrono.yxapp.full.act.chat.viewholder.VideoMessageView;
import com.renrono.yxapp.full.act.chat.viewholder.VoteMessageView;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every bound holder gets the same twelve fillData arguments. Only the message, the
 * previous-message key and the position change from row to row; the rest is adapter-wide state.
 */
public class GpChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as passed in, not copied. getItemCount and both bind paths read the caller's list
     * directly, so the list's current contents and order decide what each position shows.
     */
    private List<GMsg> msgs;
    private Context context;
    private SyLR gp;
    private ImageLoader mLoader;
    /**
     * Open id of the signed-in user, read once at construction and handed to every holder on bind.
     */
    private String uoid;
    /**
     * Avatar display options handed to each holder along with mLoader.
     */
    private DisplayImageOptions head_options;
    private DisplayImageOptions options;
    private DisplayImageOptions dis_options;
    private Map<String, View> viewMap;
    private LoginUser user;
    /**
     * Public and replaceable through setAdminIds. It is read again on every bind, so a new list
     * reaches a row only when that row is next bound.
     */
    public List<String> adminIds;
    private String token_type;
    /**
     * Like adminIds, it is passed to holders on each bind, so replacing it affects rows bound
     * afterwards.
     */
    public GroupForbidden forbidden;

    /**
     * Takes the shared ImageLoader singleton and the image option sets from ImageUtil. mApp is
     * used only to reach the login database for the open id.
     */
    public GpChatAdapter(MyApp mApp, Context act, List<GMsg> msgs, SyLR gp, List<String> adminIds, LoginUser user, String token_type, GroupForbidden forbidden) {
        this.msgs = msgs;
        this.context = act;
        this.gp = gp;
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        options = ImageUtil.getImageOptionsInstance();
        dis_options = ImageUtil.getDiscoverImageOptionsInstance();
        // Assigned only here, so the adapter keeps the id it read at construction for its whole
        // life.
        uoid = LoginDao.getOpenId(mApp.db);
        viewMap = new HashMap<>();
        this.user = user;
        this.adminIds = adminIds;
        this.token_type = token_type;
        this.forbidden = forbidden;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position serves as the item id, so an id belongs to a slot rather than to a
        // message. Inserting a message at the top gives every existing message a new id.
        return position;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * Maps a message to a view-type code. Messages flagged isShow "N" collapse to two codes: tp
     * "9999" stays 9999 (system row), and any other tp becomes 3333 (not-friend tip row). All
     * other messages use tp as is, so tp "80" gives 80. A non-numeric tp makes Integer.parseInt
     * throw NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        // Code 0 has no branch in onCreateViewHolder, so it would fall through to the unknown-type
        // layout.
        int type = 0;
        // Guards only the empty list; a position past the end still throws from get.
        if (msgs.size() > 0) {
            GMsg m = msgs.get(position);

            if ("N".equals(m.getIsShow())) {//特殊情况加的系统提示
                int tp = Integer.parseInt(m.getTp());
                // Traced: tp "9999" gives 9999, while tp "80" or tp "300" gives 3333, so the real
                // type of a hidden-flag message is dropped from the view type.
                type = Integer.parseInt("9999") == tp ? Integer.parseInt(m.getTp()) : Integer.parseInt("3333");
            } else {
                type = Integer.parseInt(m.getTp());
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The message is read by position from the live list, so the list must not have changed
        // since its view type was computed.
        GMsg m = msgs.get(position);
        // Key of the previous message handed to holders. It stays -1 for the first row, which has
        // no previous message.
        long lst_gid = -1;
        if (position >= 1) {
            // The previous row is read from msgs, so its key depends on the caller's list order
            // rather than on what is currently on screen.
            GMsg lst_m = msgs.get(position - 1);
            lst_gid = lst_m.getGlts();
            // When the previous message has no stored key (glts <= 0), one is derived from its lts
            // by integer division by 300000. Lts values in the same 300000-wide window therefore
            // share a key: 600000 and 899999 both give 2, and 900000 gives 3.
            if (lst_gid <= 0)//没存储groupLts
                lst_gid = lst_m.getLts() / 300000L;
        }
        // The type is parsed again from tp instead of being taken from the holder, so each branch
        // here must match what getItemViewType and onCreateViewHolder chose. For example, isShow
        // "N" with tp "80" was created as NotFriTipMessageView and must be bound as that, not as
        // TextMessageView.
        int type = Integer.parseInt(msgs.get(position).getTp());
        // Checked before the tp chain because hidden-flag messages were given code 9999 or 3333
        // whatever their tp.
        if ("N".equals(m.getIsShow())) {//特殊情况加的系统提示
            // Hidden 9999 messages kept view type 9999, so their holder came from the system
            // branch of onCreateViewHolder.
            if (Integer.parseInt("9999") == type) {
                ((SystemMsgView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else {
                ((NotFriTipMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            }
        } else {
            // Each branch casts to the holder class created for the same code, and codes 70 and 40
            // both use PersonCardMessageView. Code 50 binds nothing. Because no create branch
            // exists for it, its row is the unknown-type layout left unfilled.
            if (Integer.parseInt("120") == type) {//聊天-发送的红包
                ((GameMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("10") == type) {//旅程分享
                ((TwMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("301") == type) {//物品求助
                ((GoodskillView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("11") == type) {//物品悬赏
                ((GoodsInfoView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            }else if (Integer.parseInt("56") == type) {//新物品悬赏
                ((GoodsNewInfoView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("302") == type) {//全球物品悬赏
                ((GGoodsInfoBSView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("50") == type) {//分享地理位置，不绑定数据
            } else if (Integer.parseInt("70") == type) {//分享头像  分享群成员
                ((PersonCardMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("40") == type) {//分享TGC群
                ((PersonCardMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("30") == type) {//发送地图类型消息
                ((LocationMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("110") == type) {//发送图片类型数据
                ((PictureMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("80") == type) {//发送纯文本消息
                ((TextMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("121") == type) {//抢到的红包
                ((GameTypeMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("9999") == type) {//系统消息
                ((SystemMsgView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);

            } else if (Integer.parseInt("160") == type) {//打赏消息
                ((RewardMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("190") == type) {//语音
                ((AudioMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("90") == type) {//图文

                ((NewsMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("200") == type) {//全球说支付通知
                ((GGoodsPayInfoView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("210") == type) {//全球说接单支付成功通知
                ((GGoodsPaySuccessfulView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("180") == type) {//投票
                ((VoteMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("205") == type) {//全球说确认
                ((GGoodsConfirmView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("211") == type) {//确认接单消息
                ((GGoodsConfirmOkView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("230") == type) {//视频消息
                ((VideoMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("75") == type) {//直播分享
                ((LRMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("300") == type) {//文件消息
                ((FileMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("55") == type) {//物品分享
                ((GoodsOffView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else if (Integer.parseInt("500") == type) {//集灵分享

                ((JlMessageView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            } else {
                ((UnKonwMsgTypeView) holder).fillData(context, uoid, mLoader, head_options, m, user, lst_gid, gp, adminIds, token_type, forbidden, position);
            }
        }
    }


    /**
     * Inflates the row layout and holder class for a code returned by getItemViewType. Each layout
     * is inflated with attachToRoot false because RecyclerView attaches the row itself. Any code
     * without a branch, such as 0 or 50, gets the unknown-type layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        // 3333 comes only from isShow "N" messages whose tp is not 9999, and they get the
        // not-friend tip row. Hidden 9999 messages keep code 9999 and reach the system branch in
        // the chain below.
        if (Integer.parseInt("3333") == viewType) {//特殊情况的系统提示
            if (Integer.parseInt("9999") == viewType) {
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_sys, parent, false);//系统消息
                holder = new SystemMsgView(v);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_not_fri, parent, false);//非好友提示
                holder = new NotFriTipMessageView(v);
            }
        } else {
            if (Integer.parseInt("120") == viewType) {//发送聊天红包
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_red_packet, parent, false);
                holder = new GameMessageView(v);
            } else if (Integer.parseInt("10") == viewType) {//旅程分享--咚咚说
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_trip_share, parent, false);
                holder = new TwMessageView(v);
            } else if (Integer.parseInt("301") == viewType) {//物品求助
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods, parent, false);
                holder = new GoodskillView(v);
            } else if (Integer.parseInt("11") == viewType) {//群物品详情
                // Codes 11 and 56 use different layouts and holder classes even though both are
                // goods details.
                v = LayoutInflater.from(context).inflate(R.layout.act_chat_goods_info, parent, false);
                holder = new GoodsInfoView(v);
            }else if (Integer.parseInt("56") == viewType) {//群物品详情
                v = LayoutInflater.from(context).inflate(R.layout.act_chat_goods_new, parent, false);
                holder = new GoodsNewInfoView(v);
            } else if (Integer.parseInt("302") == viewType) {//全球说物品详情分享给某人
                // Code 302 reuses the trip-share layout of code 10 but fills it through
                // GGoodsInfoBSView.
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_trip_share, parent, false);
                holder = new GGoodsInfoBSView(v);
            } else if (Integer.parseInt("70") == viewType) {//分享群成员
                // Codes 70 and 40 inflate the same name-card layout and holder class. RecyclerView
                // still pools their holders apart, because the view types differ.
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_name_card, parent, false);
                holder = new PersonCardMessageView(v);
            } else if (Integer.parseInt("40") == viewType) {//分享TGC群
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_name_card, parent, false);
                holder = new PersonCardMessageView(v);
            } else if (Integer.parseInt("30") == viewType) {//发送地图类型消息
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_location, parent, false);
                holder = new LocationMessageView(v);
            } else if (Integer.parseInt("110") == viewType) {//图片
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_single_pic, parent, false);
                holder = new PictureMessageView(v);
            } else if (Integer.parseInt("80") == viewType) {//纯文本
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_text, parent, false);
                holder = new TextMessageView(v);
            } else if (Integer.parseInt("121") == viewType) {//抢到的红包
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_paper_revice, parent, false);
                holder = new GameTypeMessageView(v);
            } else if (Integer.parseInt("9999") == viewType) {//系统
                // Reached by both normal and hidden-flag 9999 messages, matching the two
                // SystemMsgView casts in onBindViewHolder.
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_sys, parent, false);
                holder = new SystemMsgView(v);
            } else if (Integer.parseInt("160") == viewType) {//打赏
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_send_reward, parent, false);
                holder = new RewardMessageView(v);
            } else if (Integer.parseInt("190") == viewType) {//语音
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_audio, parent, false);
                holder = new AudioMessageView(v);
            } else if (Integer.parseInt("90") == viewType) {//图文
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_news, parent, false);
                holder = new NewsMessageView(v);
            } else if (Integer.parseInt("200") == viewType) {//全球说支付通知
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_global_goods_pay_info, parent, false);
                holder = new GGoodsPayInfoView(v);
            } else if (Integer.parseInt("210") == viewType) {//全球说接单支付成功通知
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_pay_success_info, parent, false);
                holder = new GGoodsPaySuccessfulView(v);
            } else if (Integer.parseInt("180") == viewType) {//投票
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_send_vote, parent, false);
                holder = new VoteMessageView(v);
            } else if (Integer.parseInt("205") == viewType) {//全球确认通知
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_global_goods_confirm, parent, false);
                holder = new GGoodsConfirmView(v);
            } else if (Integer.parseInt("211") == viewType) {//确认接单消息
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_confirm_ok, parent, false);
                holder = new GGoodsConfirmOkView(v);
            } else if (Integer.parseInt("230") == viewType) {//视频消息
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_video, parent, false);
                holder = new VideoMessageView(v);
            } else if (Integer.parseInt("75") == viewType) {//直播分享
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_live_room, parent, false);
                holder = new LRMessageView(v);
            } else if (Integer.parseInt("300") == viewType) {//文件消息
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_file, parent, false);
                holder = new FileMessageView(v);
            } else if (Integer.parseInt("55") == viewType) {//物品分享
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_off, parent, false);
                holder = new GoodsOffView(v);
            } else if (Integer.parseInt("500") == viewType) {//集灵分享
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_jl, parent, false);
                holder = new JlMessageView(v);
            } else {

                // Fallback for any unlisted code. The final else in onBindViewHolder also casts to
                // UnKonwMsgTypeView, so unknown codes create and bind consistently.
                v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_unknow, parent, false);
                holder = new UnKonwMsgTypeView(v);
            }
        }
        return holder;
    }

    /**
     * Only swaps the reference and does not notify the adapter. Rows already on screen keep the
     * old list until they are rebound.
     */
    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    /**
     * Same as setAdminIds: the new state reaches rows only when they are next bound.
     */
    public void setForbidden(GroupForbidden forbidden) {
        this.forbidden = forbidden;
    }
}
