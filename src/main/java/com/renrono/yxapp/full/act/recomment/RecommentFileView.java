/*
 * Binds one recommended-file entry of a feed list into a RecyclerView row. The constructor looks
 * up the row's child views once, and fillData parses the message's JSON into a MyFile and fills
 * the avatar, name, title text, preview image, like count and reply list. The GMsg is stored as
 * the tag of the clickable views, so each listener reads the message that is bound at the time of
 * the tap. The host passed as act decides what clicks lead to: RecommentFmt receives comment, like
 * and reply-dialog calls, BestGroupChatAct receives only the comment-button call, and
 * GoodsIntroduceAct hides the bottom bar and skips share logging. setReply builds one TextView per
 * reply, using getMyClickableSpan for the names and text that can be tapped.
 */
package com.renrono.yxapp.full.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.best.BestGroupChatAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.file.OpenFileAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.publicfunc.adapter.TripImageGridAdapter;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.view.LinkMovementClickMethod;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.MyFile;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TsRp;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * ViewHolder for a recommended file card; its public fields are the row's child views, filled once
 * in the constructor and rebound by fillData each time the row is reused.
 */
public class RecommentFileView extends RecyclerView.ViewHolder{
    public ImageView iv_head;
    public TextView tv_name;
    public LinearLayout ll_fv,ll_discuss,ll_share,ll_share_fv,ll_replys;
    public File file;
    public TripImageGridAdapter tigAdapter; //帖子缩略图展示
    public ImageView iv_fv,iv_img;
    public TextView tv_content;
    public TextView tv_fv_cnt;
    public LinearLayout ll_url;
    public View v_line_s;
    public LinearLayout ll_bottom;


    /**
     * Looks up each child view once, so later binds only set content and listeners without
     * searching the view tree again.
     */
    public RecommentFileView(View itemView)
    {
        super(itemView);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);//头像
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);//用户昵称
        v_line_s = itemView.findViewById(R.id.v_line_s);
        ll_fv = (LinearLayout) itemView.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) itemView.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) itemView.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
        iv_fv = (ImageView) itemView.findViewById(R.id.iv_fv);
        ll_share_fv = (LinearLayout) itemView.findViewById(R.id.ll_share_fv);
        ll_replys = (LinearLayout) itemView.findViewById(R.id.ll_replys);
        iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        tv_content = (TextView) itemView.findViewById(R.id.tv_con);
        ll_url = (LinearLayout) itemView.findViewById(R.id.ll_url);
        ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);


    }

    /**
     * Expects msg to be non-null; options is used for the preview image and head_options for the
     * avatar. position is handed back to the host on like and comment so it can find this item in
     * its own list.
     */
    public void fillData(final Object act,final Context context, final GMsg msg, String uoid, final ImageLoader mLoader, final DisplayImageOptions options, DisplayImageOptions head_options, final int position){
        // An empty msg body, or a null result from MyFile.fromJson, leaves myFile null; then
        // nothing in the row is touched, so it keeps whatever an earlier bind set.
        final MyFile myFile=!StringUtils.isEmpty(msg.getMsg())?MyFile.fromJson(msg.getMsg()):null;//推荐信息
        if(myFile!=null){
            // Database handle read only by the comment click, to look up the stored login at tap
            // time.
            final DbManager db = x.getDb(MyApp.daoConfig);
            //头像图片
            iv_head.setTag(msg);
            if(!StringUtils.isEmpty(msg.getImg())){
                mLoader.displayImage(msg.getImg(),iv_head,head_options);
            }else{
                iv_head.setImageResource(R.drawable.head_no);
            }
            // The avatar tag holds msg so the click reads the bound message; the trace service is
            // started only when the message has an owner oid.
            iv_head.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The profile opened comes from the tag, while the trace below uses the oid of
                    // the msg captured at bind; both refer to the same message as long as the tag
                    // is not changed.
                    GMsg gm=(GMsg) v.getTag();
                    Intent intent=new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", gm.getOid());
                    context.startActivity(intent);
                    //用户快照轨迹
                    if(msg.getOid()!=null){
                        Intent intentA = new Intent(context, ClickActionTraceService.class);
                        intentA.putExtra("act", "TAP_HEAD_TJ");
                        intentA.putExtra("ext", msg.getOid());
                        context.startService(intentA);
                    }
                }
            });

            //获取对此条消息的回复 and 设置回复的内容
            if(msg.getRps()!=null&&msg.getRps().size()>0){
                // Replies are rebuilt on every bind because row views are reused; with no replies
                // the container is only hidden, not cleared.
                setReply(act, context, uoid, ll_replys, msg.getRps(), position);
                ll_replys.setVisibility(View.VISIBLE);
            }else{
                ll_replys.setVisibility(View.GONE);
            }

            //用户昵称
            if(msg!=null){
                tv_name.setTag(msg);
            }
            // Three cases for the name: a non-empty name is shown and clickable; an empty name
            // with an owner oid gives blank but still clickable text; with neither, the old
            // listener is removed so a reused row does not open an earlier user's profile.
            if(!StringUtils.isEmpty(msg.getNm())){
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg s = (GMsg) v.getTag();
                        Intent intent = new Intent(context, FriendInfoAct.class);
                        intent.putExtra("oid", s.getOid());
                        context.startActivity(intent);
                        //用户快照轨迹
                        if(msg.getOid()!=null){
                            Intent intentA = new Intent(context, ClickActionTraceService.class);
                            intentA.putExtra("act", "TAP_HEAD_TJ");
                            intentA.putExtra("ext", msg.getOid());
                            context.startService(intentA);
                        }
                    }
                });
                tv_name.setText(msg.getNm());
            }else{
                if(!StringUtils.isEmpty(msg.getOid())) {
                    tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GMsg s = (GMsg) v.getTag();
                            Intent intent = new Intent(context, FriendInfoAct.class);
                            intent.putExtra("oid", s.getOid());
                            context.startActivity(intent);
                            //用户快照轨迹
                            if(msg.getOid()!=null){
                                Intent intentA = new Intent(context, ClickActionTraceService.class);
                                intentA.putExtra("act", "TAP_HEAD_TJ");
                                intentA.putExtra("ext", msg.getOid());
                                context.startService(intentA);
                            }
                        }
                    });
                    tv_name.setText("");
                }else{
                    tv_name.setOnClickListener(null);
                    tv_name.setText("");
                }
            }

            // The link area opens the file only when the url name is non-empty and passes
            // StringUtils.isHttp2; otherwise its listener is cleared so a reused row cannot open
            // an earlier file.
            if(!StringUtils.isEmpty(myFile.getUrlName())&&StringUtils.isHttp2(myFile.getUrlName())){
                final MyFile file=myFile;
                ll_url.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!StringUtils.isEmpty(msg.getGmid())) {
                            // Copies the message's group id onto the parsed file before it is sent
                            // to OpenFileAct; an empty gmid leaves the file's own value in place.
                            file.setGmid(msg.getGmid());
                        }
                        Intent intent = new Intent(context, OpenFileAct.class);
                        Bundle bundle  = new Bundle();
                        bundle.putSerializable("file",file);
                        bundle.putSerializable("gMsg",msg);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                        // Inside the goods introduction screen the open is neither logged as a
                        // share nor traced; the analytics event below still fires in every host.
                        if (!(act instanceof GoodsIntroduceAct)) {
                            //做转发日志
                            logShareAction(context, msg.getMid(), "open_file", msg.getOid());
                            //用户快照轨迹
                            if(msg.getMid()!=null){
                                Intent intentA = new Intent(context, ClickActionTraceService.class);
                                intentA.putExtra("act", "TJ_IN");
                                intentA.putExtra("ext", msg.getMid());
                                context.startService(intentA);
                            }
                        }

                        MobclickAgent.onEvent(context, "recomment_read");
                    }
                });
            } else {
                ll_url.setOnClickListener(null);
            }

            //描述
            if(!StringUtils.isEmpty(myFile.getNm())){
                tv_content.setText(myFile.getNm());
            }else{
                tv_content.setText("");
            }

            //预览图片
            if(!StringUtils.isEmpty(myFile.getIcon())){
                mLoader.displayImage(myFile.getIcon(),iv_img,options);
            }else{
                iv_img.setImageResource(R.drawable.empty);
            }

            //点赞个数
            tv_fv_cnt.setTag(msg);
            // Counts under 10000 show as digits; larger ones are divided by 10000 with integer
            // division, so 25300 passes "2" into the lb_start_more_million string. The same rule
            // appears again in the like click and in updateFv.
            if(msg.getFvr()<10000){
                tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
            }else{
                long fvCnt = msg.getFvr()/10000;
                tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million,fvCnt + ""));
            }

            //点赞按钮
            iv_fv.setTag(msg);
            // bf equal to "Y" marks the message as already liked by this user; any other value,
            // null included, shows the inactive icon.
            if("Y".equals(msg.getBf())){
                iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
            }else{
                iv_fv.setImageResource(R.drawable.icon_chat_fv);
            }
            ll_fv.setTag(msg);
            ll_fv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GMsg gm = (GMsg) v.getTag();
                    // A like is sent only once: an item already marked "Y" ignores further taps,
                    // and this row has no unlike path.
                    if (!"Y".equals(gm.getBf())) {
                        //利用回调函数 实现点赞事件
                        updateFv(gm, position, act, context);
                        // updateFv has already raised fvr and set bf on gm, so these lines show
                        // the new count; for example 9999 becomes 10000 and then shows as "1"
                        // through the string resource.
                        iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
                        if(tv_fv_cnt!=null){
                            if(gm.getFvr()<10000){
                                tv_fv_cnt.setText(String.valueOf(gm.getFvr()));
                            }else{
                                long fvCnt = gm.getFvr()/10000;
                                tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million,fvCnt + ""));
                            }
                        }
                        MobclickAgent.onEvent(context, "recomment_like");

                    }
                }
            });

            //转发
            ll_share.setTag(msg);
            ll_share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GMsg gm = (GMsg) v.getTag();
                    // Sharing needs a message id; without one the tap does nothing.
                    if (!StringUtils.isEmpty(gm.getMid())) {
                        Intent intent = new Intent(context, ShareForPullAct.class);
                        intent.putExtra("msg", gm);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "recomment_share");
                    }
                }
            });
            ll_discuss.setTag(msg);//评论
            ll_discuss.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Commenting needs a real account: a stored token_type of "anony" sends the
                    // user to login, while no stored login or an empty token type is treated as
                    // logged in.
                    LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                    String token_type = null;
                    if(loginResponse!=null && !StringUtils.isEmpty(loginResponse.getToken_type())){
                        token_type = loginResponse.getToken_type();
                    }
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        IntentUtils.enterLogin(context);
                    } else {
                        // The tapped view's on-screen y position goes to the host so it can place
                        // the input; null as the reply means a comment on the message itself
                        // rather than on one of its replies.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        if (act instanceof RecommentFmt) {
                            RecommentFmt recommentFmt = (RecommentFmt) act;
                            recommentFmt.inputCmt(null, position, v, location[1]);
                        }else if(act instanceof BestGroupChatAct){
                            BestGroupChatAct bestGroupChatAct = (BestGroupChatAct)act;
                            bestGroupChatAct.inputCmt(null, position, v, location[1]);
                        }
                    }

                    MobclickAgent.onEvent(context, "recomment_comment");
                }
            });
            // Only in GoodsIntroduceAct is the like, comment and share bar hidden; this method
            // only ever hides it.
            if (act instanceof GoodsIntroduceAct) {
                ll_bottom.setVisibility(View.GONE);
            }else if(act instanceof BestGroupChatAct){
            }
            v_line_s.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 回复动态
     * @param act
     * @param ll
     * @param mRp
     * @param position
     */
    private void setReply(final Object act,final Context context,final String uoid,LinearLayout ll,List<TsRp> mRp,final int position) {
        // Clears ll and inflates one list_item_comment_reply row per reply, in order. Each reply
        // object becomes its TextView's tag, which the span and long-click listeners read back,
        // and the index i goes to the host so it can find the reply inside the message.
        int length = mRp.size();
        ll.removeAllViews();
        for (int i = 0; i < length; i++) {
            final int finalI = i;
            TsRp rp = mRp.get(i);
            // A null entry ends the loop, so no reply after it is shown.
            if (rp == null) {
                break;
            }
            View vReply = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);
            TextView tv_reply = (TextView) vReply.findViewById(R.id.tv_reply);
            tv_reply.setTag(rp);

            if (!StringUtils.isEmpty(rp.getTxt())) {
                // The login user is read once per reply that has text, so getMyClickableSpan can
                // show the current user's own name as lb_mine. A reply with empty text keeps the
                // layout's default text but still gets its listeners.
                LoginUser loginUser = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
                tv_reply.setText(getMyClickableSpan(rp, position, i, act, context, loginUser));
            }
            // LinkMovementClickMethod lets taps inside the text reach the ClickableSpans set by
            // getMyClickableSpan.
            tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    TsRp tsRp = (TsRp) view.getTag();
                    if (act instanceof RecommentFmt) {
                        RecommentFmt recommentFmt = (RecommentFmt) act;
                        recommentFmt.showClickCommentDialog(tsRp, position, finalI);
                    }else if(act instanceof BestGroupChatAct){
                    }
                    // Returning false does not consume the long press.
                    return false;
                }
            });
            ll.addView(vReply);
        }

    }

    /**
     * Reassigned on every getMyClickableSpan call; each Clickable keeps the listener it was built
     * with, so spans of earlier replies are not changed by later calls.
     */
    View.OnClickListener replyNameCilck,relNameCilck,replyContentCilck;
    /***
     * 得到可点击评论回复，做区分 (位于推荐 和 朋友圈)
     * @param rp
     * @return
     */
    private SpannableString getMyClickableSpan(final TsRp rp, final int position, final int index, final Object act, final Context context, LoginUser mLoginUser) {
        // Builds "name：text", or "name + lb_comment_reply + target name：text" when the reply names
        // a target (both oidRel and mnRel non-null). Each name is lb_mine for the logged-in user,
        // else the stored contact's note, else the name carried in the reply.
        String nm;
        String nmRel = null;
        String content;
        if(rp!=null&&rp.getOidRel()!=null&&rp.getMnRel()!=null) {
            if(mLoginUser!=null&&!StringUtils.isEmpty(mLoginUser.getUoid())&&!StringUtils.isEmpty(rp.getOid())&&mLoginUser.getUoid().equals(rp.getOid())){
                nm = context.getString(R.string.lb_mine);
            }else{
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig),rp.getOid());
                if(contact!=null){
                    // Only a null note falls back to the reply's name; an empty note is still used
                    // as the displayed name.
                    if(contact.getNote()!=null){
                        nm = contact.getNote();
                    }else{
                        nm = rp.getMn();
                    }
                }else{
                    nm = rp.getMn();
                }
            }
            if(mLoginUser!=null&&!StringUtils.isEmpty(mLoginUser.getUoid())&&!StringUtils.isEmpty(rp.getOidRel())&&mLoginUser.getUoid().equals(rp.getOidRel())){
                nmRel = context.getString(R.string.lb_mine);
            }else{
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig),rp.getOidRel());
                if(contact!=null){
                    if(contact.getNote()!=null){
                        nmRel = contact.getNote();
                    }else{
                        nmRel = rp.getMnRel();
                    }
                }else{
                    nmRel = rp.getMnRel();
                }
            }

            StringBuilder  sbD = new StringBuilder();
            sbD.append(nm);
            sbD.append(context.getString(R.string.lb_comment_reply));
            sbD.append(nmRel);
            sbD.append("：");
            sbD.append(rp.getTxt());
            content = sbD.toString();
        }else{
            if(mLoginUser!=null&&!StringUtils.isEmpty(mLoginUser.getUoid())&&!StringUtils.isEmpty(rp.getOid())&&mLoginUser.getUoid().equals(rp.getOid())){
                nm = context.getString(R.string.lb_mine);
            }else{
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig),rp.getOid());
                if(contact!=null){
                    if(contact.getNote()!=null){
                        nm = contact.getNote();
                    }else{
                        nm = rp.getMn();
                    }
                }else{
                    nm = rp.getMn();
                }
            }
            StringBuilder  sbD = new StringBuilder();
            sbD.append(nm);
            sbD.append("：");
            sbD.append(rp.getTxt());
            content = sbD.toString();
        }
        // Spans are set on the finished string, so their offsets must match the order in which the
        // parts were appended above.
        SpannableString spanableInfo = new SpannableString(content);
        // All three listeners read the TsRp from the tag of the tapped view, which is the reply
        // TextView tagged in setReply, not the rp captured here.
        replyNameCilck=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp=(TsRp) v.getTag();
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOid());
                context.startActivity(intent);
            }
        };
        relNameCilck=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp=(TsRp) v.getTag();
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOidRel());
                context.startActivity(intent);
            }
        };
        //回复评论
        replyContentCilck=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text starts a reply to this reply: the host gets rp instead of null,
                // plus the tapped view's screen y position. Outside RecommentFmt the tap does
                // nothing.
                TsRp rp=(TsRp) v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (act instanceof RecommentFmt) {
                    RecommentFmt recommentFmt=(RecommentFmt)act;
                    recommentFmt.inputCmt(rp,position,v,location[1]);
                }else if(act instanceof BestGroupChatAct){
                }
            }
        };
        // Same test as when the text was built, so the span layout matches the format chosen
        // above.
        if(rp!=null&&rp.getOidRel()!=null&&rp.getMnRel()!=null) {
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), name_start,name_end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), name_start, name_end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The target name is taken to start two characters after the first name, which lines
            // up with the text only when lb_comment_reply is two characters long. Example: nm
            // "Ann" and nmRel "Bob" give a target span of 5..8 and a text span from 8 to the end,
            // which includes the full-width colon.
            int rel_name_start = nm.length()+2;
            int rel_name_end = nm.length()+2+nmRel.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(relNameCilck), rel_name_start,rel_name_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), rel_name_start, rel_name_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The text span starts right after the target name, so a tap on the colon or on the
            // message text replies to this reply.
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), nm.length()+2+nmRel.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), nm.length()+2+nmRel.length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), name_start,name_end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), name_start, name_end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without a target the text span starts at nm.length() and covers the colon and the
            // text; for example "Ann：hi" gets a name span of 0..3 and a text span of 3..6.
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), nm.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), nm.length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /***
     * 评论的点击效果 引用 RecommentMapView.Clickable
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Listener that every click on this span is handed to; onClick calls it directly, so it
         * must not be null.
         */
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the link color and underline; the underline is then switched
            // off so names and text do not look like web links.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Marks gm as liked by this user: fvr goes up by one and bf becomes "Y" on the object itself,
     * so any view tagged with the same object sees the change.
     */
    public void updateFv(GMsg gm, int position, Object act, Context context) {
        //更新view
        gm.setFvr(gm.getFvr()+1);
        gm.setBf("Y");
        GMsg msg=(GMsg)ll_fv.getTag();
        // The row is refreshed only when gm has a non-empty gmid equal to the gmid of the message
        // this row now holds, so a row reused for another message is left alone.
        if(msg!=null&&!StringUtils.isEmpty(gm.getGmid())&&gm.getGmid().equals(msg.getGmid())){
            ll_fv.setTag(gm);
            if(iv_fv!=null){
                iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
            }
            if(tv_fv_cnt!=null){
                if(gm.getFvr()<10000){
                    tv_fv_cnt.setText(String.valueOf(gm.getFvr()));
                }else{
                    long fvCnt = gm.getFvr()/10000;
                    tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million,fvCnt + ""));
                }
            }
        }
        //更新动态list
        if (act instanceof RecommentFmt) {
            // RecommentFmt gets gm and position through clickFv; other hosts get no list update.
            RecommentFmt recommentFmt=(RecommentFmt)act;
            recommentFmt.clickFv(gm, position);
        }else if(act instanceof BestGroupChatAct){
        }
    }

    /***
     * 转发统计
     * @param mid
     * @param tp  open_file   做转发日志
     */
    private void logShareAction(Context context, String mid, String tp, String tid) {
        //做转发日志
        if (!StringUtils.isEmpty(mid)) {
            // Nothing is logged when mid is empty; tid is added only when non-null, and tp names
            // the action, here open_file.
            Intent intent = new Intent(context, LogShareService.class);
            intent.putExtra("mid", mid);
            intent.putExtra("tp", tp);
            if (tid != null) {
                intent.putExtra("tid", tid);
            }
            context.startService(intent);
        }
    }
}
