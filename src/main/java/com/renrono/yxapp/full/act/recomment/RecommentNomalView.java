/*
 * Binds one trip-share message (a GMsg with its TripShare) into a feed card. The card shows the
 * avatar and name, text with clickable marked fragments and a six-line fold, one photo or a
 * three-column grid, an optional voice bar, a live-room entry, replies, and like, share and
 * comment actions. The host arrives as a plain Object, and each callback dispatches by instanceof
 * to RecommentFmt, BestGroupChatAct or GoodsIntroduceAct. nomalTripShareFillData must run on every
 * bind before anything else, because it sets mContext and mInflater, which logShareAction,
 * setReply and getClickableSpan rely on. Several taps overwrite the USER_OID_TRIPSHARE config row
 * and start tracing or logging services.
 */
package com.renrono.yxapp.full.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.best.BestGroupChatAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.MsgConViewAct;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallUtils;
import com.renrono.yxapp.full.act.recomment.theme.RecommentThemeAct;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.view.LinkMovementClickMethod;
import com.renrono.yxapp.full.act.view.MyRcmtGridView;
import com.renrono.yxapp.full.act.web.NhNewWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.TsRp;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.LogActionService;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.TextUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 行程图片和链接的view
 *
 */
public class RecommentNomalView extends RecyclerView.ViewHolder {
    /**
     * Set by nomalTripShareFillData from the current context; setReply inflates reply rows with
     * it, so it stays null until the first bind.
     */
    private LayoutInflater mInflater;
    public TextView tv_name;
    public TextView tv_comment_all;
    public TextView tv_comment_show_all;
    public ImageView iv_head;
    public MyRcmtGridView gv_photo;
    public LinearLayout ll_fv;
    public LinearLayout ll_discuss;
    public TextView tv_fv_cnt;
    public LinearLayout ll_into_group;
    public ImageView iv_photo_1;
    public LinearLayout ll_share;
    public LinearLayout ll_share_fv;
    public ImageView iv_fv;
    /**
     * Last local image path checked in the single-image branch; a File is built only when the path
     * is not an http URL.
     */
    public File file;
    public LinearLayout ll_replys;
    /**
     * The message currently bound to this holder; the pre-draw fold check compares against it to
     * detect that the holder was rebound before layout ran.
     */
    public GMsg msg;
    public View v_line_s;
    public LinearLayout ll_bottom;
    public View view_bottom;
    /**
     * Assigned on each bind and used by every click handler, logShareAction and getClickableSpan
     * to start activities, start services and read resources.
     */
    Context mContext;
    DisplayImageOptions options;
    DisplayImageOptions head_options;
    LinearLayout ll_left_audio_dis_id;//左语音
    TextView tv_more_left;//左更多
    ImageView iv_left_audio_speeker_id;
    TextView tv_left_audio_time_id;
    /**
     * Picture-wall entries rebuilt from msg by PicWallUtils, paired with picIdexMap (image path to
     * position), so PicWallAct can open at the tapped image.
     */
    public List<PicWall> pics;
    public Map<String,Integer> picIdexMap;

    /**
     * Reply span listeners are recreated for each reply in getClickableSpan; these fields end up
     * holding the ones built for the last reply.
     */
    View.OnClickListener replyNameCilck;
    View.OnClickListener relNameCilck;
    View.OnClickListener replyContentCilck;
    RecommentTripImageGridAdapter tigAdapter;
    ImageView iv_audio_play;
    /**
     * Fold threshold for the message text; reset to 6 at the start of every bind and reused by the
     * pre-draw check and by the "全文/收起" toggle.
     */
    int lines = 6;
    /**
     * Wraps pics so the list can travel to PicWallAct as a single "pics" intent extra.
     */
    PicWallResp pwr;
    /**
     * Looks up every child view once per holder, so each bind only reconfigures views. pics and
     * picIdexMap start empty, so they are non-null before the first bind.
     */
    public RecommentNomalView(View view) {
        super(view);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_comment_all = (TextView) view.findViewById(R.id.tv_comment_all);
        tv_comment_show_all = (TextView) view.findViewById(R.id.tv_comment_show_all);
        iv_photo_1= (ImageView) view.findViewById(R.id.iv_photo_1);
        gv_photo = (MyRcmtGridView) view.findViewById(R.id.gv_photo);
        v_line_s= view.findViewById(R.id.v_line_s);
        ll_fv = (LinearLayout) view.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) view.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        iv_fv= (ImageView) view.findViewById(R.id.iv_fv);
        ll_share_fv= (LinearLayout) view.findViewById(R.id.ll_share_fv);
        ll_replys= (LinearLayout) view.findViewById(R.id.ll_replys);
        ll_into_group= (LinearLayout) view.findViewById(R.id.ll_into_group);
        ll_left_audio_dis_id= (LinearLayout)view.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id= (ImageView)view.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id= (TextView)view.findViewById(R.id.tv_left_audio_time_id);
        tv_more_left= (TextView)view.findViewById(R.id.tv_more_left);
        ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
        view_bottom= view.findViewById(R.id.view_bottom);
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();
        iv_audio_play = (ImageView)view.findViewById(R.id.iv_audio_play);
    }


    /**
     * Does nothing when ts is null, so the views keep whatever the previous bind left. position is
     * forwarded to host callbacks such as clickFv, inputCmt and showClickCommentDialog, so the
     * host can find the row again.
     */
    public void nomalTripShareFillData(Context mContext, String uoid, final Object act, ImageLoader mLoader, final GMsg msg, final LoginUser user, final int position, final TripShare ts, DisplayImageOptions options, DisplayImageOptions head_options){
        if(ts!=null){
            this.mContext=mContext;
            mInflater = LayoutInflater.from(this.mContext);
            this.msg=msg;
            // The database handle is captured as final by the click listeners below for login
            // lookups, config writes and fold-state caching.
            final DbManager db= x.getDb(MyApp.daoConfig);

            // Hides the photo views and the fold toggle first, so a recycled holder does not show
            // the previous row's content; the branches below re-show only what this message needs.
            iv_photo_1.setVisibility(View.GONE);
            gv_photo.setVisibility(View.GONE);
            tv_comment_show_all.setVisibility(View.GONE);
            // The click handler reads the message back from the tag rather than from the captured
            // variable.
            iv_head.setTag(msg);
            // Uses a thumbnail URL derived from msg.getImg() when present, otherwise the built-in
            // placeholder avatar.
            if(!StringUtils.isEmpty(msg.getImg())){
                String headUrl = StringUtils.getThumbBmpUrl(msg.getImg());
                mLoader.displayImage(headUrl ,iv_head,head_options);
            }else{
                iv_head.setImageResource(R.drawable.head_no);
            }
            // Avatar tap: when the stored login has token type "anony", opens login instead of
            // FriendInfoAct with the author's oid. Either way, a TAP_HEAD_TJ trace with the author
            // oid is started whenever that oid is non-null.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg gm= (GMsg)v.getTag();
                    if(gm!=null){
                        String token_type = null;
                        LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                        if(loginResponse!=null && !StringUtils.isEmpty(loginResponse.getToken_type())){
                            token_type = loginResponse.getToken_type();
                        }
                        if(token_type!=null && "anony".equals(token_type)){
                            IntentUtils.enterLogin(mContext);
                        }else{
                            Intent intent = new Intent(mContext, FriendInfoAct.class);
                            intent.putExtra("oid", gm.getOid());
                            mContext.startActivity(intent);
                        }
                        //点击头像统计
                        if(msg.getOid()!=null){
                            Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                            intent1.putExtra("act","TAP_HEAD_TJ");
                            intent1.putExtra("ext",msg.getOid());
                            mContext.startService(intent1);
                        }
                    }
                }
            });
            // Name source, in order: the message's own nm; else, when the author oid equals the
            // logged-in user's uoid, the user's nm; else an empty name with no click. For example,
            // msg nm "" with matching oids shows user.getNm().
            tv_name.setTag(msg);
            if(!StringUtils.isEmpty(msg.getNm())){
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg gm= (GMsg)v.getTag();
                        if(gm!=null){
                            String token_type = null;
                            LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                            if(loginResponse!=null && !StringUtils.isEmpty(loginResponse.getToken_type())){
                                token_type = loginResponse.getToken_type();
                            }
                            if(token_type!=null && "anony".equals(token_type)){
                                IntentUtils.enterLogin(mContext);
                            }else{
                                Intent intent = new Intent(mContext, FriendInfoAct.class);
                                intent.putExtra("oid", gm.getOid());
                                mContext.startActivity(intent);
                            }
                            //点击头像统计
                            if(msg.getOid()!=null){
                                Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                intent1.putExtra("act","TAP_HEAD_TJ");
                                intent1.putExtra("ext",msg.getOid());
                                mContext.startService(intent1);
                            }
                        }
                    }
                });
                tv_name.setText(msg.getNm());
            }else if(user!=null && !StringUtils.isEmpty(msg.getOid())  && !StringUtils.isEmpty(user.getUoid()) && user.getUoid().equals(msg.getOid())){
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg gm= (GMsg)v.getTag();
                        if(gm!=null){
                            String token_type = null;
                            LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                            if(loginResponse!=null && !StringUtils.isEmpty(loginResponse.getToken_type())){
                                token_type = loginResponse.getToken_type();
                            }
                            if(token_type!=null && "anony".equals(token_type)){
                                IntentUtils.enterLogin(mContext);
                            }else{
                                Intent intent = new Intent(mContext, FriendInfoAct.class);
                                intent.putExtra("oid", gm.getOid());
                                mContext.startActivity(intent);
                            }
                            //点击头像统计
                            if(msg.getOid()!=null){
                                Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                intent1.putExtra("act","TAP_HEAD_TJ");
                                intent1.putExtra("ext",msg.getOid());
                                mContext.startService(intent1);
                            }
                        }
                    }
                });
                tv_name.setText(user.getNm());

            }else{
                // Removing the listener keeps a recycled holder from opening the previous row's
                // profile.
                tv_name.setOnClickListener(null);
                tv_name.setText("");
            }
            if(ts!=null){
                // The first bind of a message (state 0) measures the text once after layout, then
                // caches the verdict in msg and in MsgDao (keyed by gno and mid), so later binds
                // use the cached switch below instead of measuring.
                lines = 6;
                if(msg!=null && msg.getShowAllState()==0){
                    tv_comment_all.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Unregisters itself first, so each bind measures at most once;
                            // because it runs at the next pre-draw, it sees the text set further
                            // down in this method.
                            tv_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);
                            // If the holder was rebound to another message before this draw, the
                            // measurement would belong to the wrong row, so it only lets the draw
                            // proceed.
                            if(RecommentNomalView.this.msg!=msg){
                                return true;
                            }

                            // For example, text laid out over 9 lines exceeds 6, so it is cut to 6
                            // lines, "全文" appears and TS_TEXT_SHOWALL is stored; text of 4 lines
                            // stores TS_TEXT_NO_SHOWALL and hides the toggle.
                            if(tv_comment_all.getLineCount() > lines){
                                tv_comment_all.setMaxLines(lines);
                                tv_comment_show_all.setVisibility(View.VISIBLE);
                                tv_comment_show_all.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                                MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                                MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_NO_SHOWALL);
                            }
                            return true;
                        }
                    });
                }else{
                    // Cached states: TS_TEXT_SHOWALL truncates to `lines` and shows the "全文" toggle.
                    // TS_TEXT_NO_SHOWALL and any other value hide the toggle.
                    switch (msg.getShowAllState()) {
                        case Const.TS_TEXT_NO_SHOWALL:
                            tv_comment_show_all.setVisibility(View.GONE);
                            break;
                        case Const.TS_TEXT_SHOWALL:
                            tv_comment_all.setMaxLines(lines);

                            tv_comment_show_all.setVisibility(View.VISIBLE);
                            tv_comment_show_all.setText("全文");
                            break;
                        default:
                            tv_comment_show_all.setVisibility(View.GONE);
                            break;
                    }
                }
                // TextUrlUtil.dealContent styles the content and calls back with the tapped
                // fragment, which carries a marker string. The callback routes by the first marker
                // found: the subject marker opens RecommentThemeAct, the two link markers open
                // NhNewWebAct with sharing hidden, and the two fixphone markers open the dialer. A
                // fragment with no known marker does nothing.
                if(!StringUtils.isEmpty(ts.getCon())){
                    SpannableString s = new SpannableString(ts.getCon());
                    TextUrlUtil.dealContent(s,tv_comment_all,R.color.color_3f7ecc,null,new TextUrlUtil.OnClickString() {
                        @Override
                        public void OnClick(String s) {
                            if(s.contains("subject111")){
                                // replace strips every occurrence of the marker, so what remains
                                // is passed as the theme title, and gno is added only when the
                                // message has one.
                                String str = s.replace("subject111","");
                                Intent intent = new Intent(mContext,RecommentThemeAct.class);

                                if(!StringUtils.isEmpty(msg.getGno())){
                                    intent.putExtra("gno",msg.getGno());
                                }

                                intent.putExtra("title",str);
                                mContext.startActivity(intent);
                                //友盟统计：点击“推荐”区中文字中的#话题,进入相应的话题分类下
                                MobclickAgent.onEvent(mContext, "recomment_tags_open");

                            }else if(s.contains("link111")) {
                                String str = s.replace("link111", "");
                                Intent bindIntent = new Intent(mContext, NhNewWebAct.class);
                                bindIntent.putExtra("url", str);
                                bindIntent.putExtra("hideShare", "Y");
                                mContext.startActivity(bindIntent);

                            }else  if(s.contains("link112")){
                                String str = s.replace("link112","");
                                Intent bindIntent = new Intent(mContext, NhNewWebAct.class);
                                bindIntent.putExtra("url", str);
                                bindIntent.putExtra("hideShare","Y");
                                mContext.startActivity(bindIntent);

                            }else if(s.contains("fixphone111")){//固话

                                String str = s.replace("fixphone111","");
                                Intent intent= new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Uri data = Uri.parse("tel:"+str);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                            else if(s.contains("fixphone112")){

                                String str = s.replace("fixphone112","");
                                Intent intent= new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:"+str);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // Applied on every bind, so text starts folded at 6 lines even while the first
                    // measurement is pending, and an expanded row returns folded after a rebind.
                    tv_comment_all.setMaxLines(lines);
                    // The raw content kept on the tag is what the tap handler below hands to
                    // MsgConViewAct as "txt".
                    tv_comment_all.setTag(ts.getCon());

                    // The toggle decides by its own label: "全文" expands to Integer.MAX_VALUE
                    // lines, relabels to "收起", sets ts.setShowAllText(true) and traces TJ_IN with
                    // the mid. Any other label folds back to lines. Every tap logs the Umeng
                    // event.
                    tv_comment_show_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(((TextView)v).getText().equals("全文")){
                                tv_comment_all.setMaxLines(Integer.MAX_VALUE);
                                tv_comment_show_all.setText("收起");
                                ts.setShowAllText(true);
                                //游说统计
                                if(msg.getMid()!=null){
                                    Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                    intent1.putExtra("act","TJ_IN");
                                    intent1.putExtra("ext",msg.getMid());
                                    mContext.startService(intent1);
                                }
                            }else {
                                tv_comment_all.setMaxLines(lines);
                                tv_comment_show_all.setText("全文");
                                ts.setShowAllText(false);

                            }

                            //友盟统计：推荐'点击"全文/收起"的人数
                            MobclickAgent.onEvent(mContext, "rcomment_tw_show_all_text");
                        }
                    });
                    // Tapping the text opens the full text in MsgConViewAct, traces TJ_IN when mid
                    // is non-null and logs recomment_read.
                    tv_comment_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看文字内容
                            if (v.getTag().toString() != null) {
                                Intent webIntent = new Intent(mContext, MsgConViewAct.class);
                                webIntent.putExtra("txt", v.getTag().toString());
                                mContext.startActivity(webIntent);
                            }
                            //游说统计
                            if(msg.getMid()!=null){
                                Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                intent1.putExtra("act","TJ_IN");
                                intent1.putExtra("ext",msg.getMid());
                                mContext.startService(intent1);
                            }

                            //友盟统计:推荐点击文字
                            MobclickAgent.onEvent(mContext, "recomment_read");
                        }
                    });
                }else{
                    // With no text, the text, tag and listener are all cleared, so a recycled row
                    // keeps none of the previous message's content or click.
                    tv_comment_all.setText("");
                    tv_comment_all.setTag(null);
                    tv_comment_all.setOnClickListener(null);
                }

                // Prefers ts.getImgs(), falls back to ts.getPaths(), and otherwise uses an empty
                // list, which goes to the grid branch with no cells.
                List<String> imgs;
                if(ts.getImgs()!=null && ts.getImgs().size()>0){
                    imgs = ts.getImgs();
                }else if(ts.getPaths()!=null && ts.getPaths().size()>0){
                    imgs = ts.getPaths();
                }else{
                    imgs = new ArrayList<>();
                }

                if(imgs!=null && imgs.size()==1){
                    if(StringUtils.isHttp(imgs.get(0))){
                        String thumbUrl = StringUtils.getThumbBmpUrl(imgs.get(0));
                        mLoader.displayImage(thumbUrl ,iv_photo_1,options);
                    }else{
                        file = new File(imgs.get(0));
                        if(file.exists()){
                            mLoader.displayImage("file://" + imgs.get(0),iv_photo_1,options);
                        }else{
                            iv_photo_1.setImageResource(R.drawable.head_no);
                        }
                    }
                    iv_photo_1.setVisibility(View.VISIBLE);
                    gv_photo.setVisibility(View.GONE);
                    // The tag keeps the original path rather than the thumbnail URL, because
                    // picIdexMap is keyed by the paths stored in the message.
                    iv_photo_1.setTag(imgs.get(0));
                    iv_photo_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String u = v.getTag().toString();
                            //点击的 行程分享图片数据
                            pics = new ArrayList<>();
                            picIdexMap = new HashMap<String, Integer>();
                            PicWallUtils.setPicWallFromMsgTripShare(msg, pics, picIdexMap);
                            pwr = new PicWallResp();
                            pwr.setPics(pics);

                            Intent intent = new Intent(mContext, PicWallAct.class);
                            intent.putExtra("pics", pwr);

                            // The index extra is added only when the tapped path is in the map;
                            // otherwise PicWallAct gets no index.
                            if(!StringUtils.isEmpty(u) && picIdexMap.containsKey(u)){
                                intent.putExtra("index",picIdexMap.get(u));
                            }
                            intent.putExtra("type", "TYPE_SHARE");
                            mContext.startActivity(intent);

                            // Both hosts log the same open_img share event with mid and author
                            // oid; other hosts log nothing here.
                            if (act instanceof RecommentFmt) {
                                //统计行程分享图片
                                logShareAction(msg.getMid(), "open_img",msg.getOid());
                            } else if (act instanceof BestGroupChatAct) {
                                //统计无形分享图片
                                logShareAction(msg.getMid(), "open_img",msg.getOid());
                            }

                            //游说统计
                            if(msg.getMid()!=null){
                                Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                intent1.putExtra("act","TJ_IN");
                                intent1.putExtra("ext",msg.getMid());
                                mContext.startService(intent1);
                            }

                            //友盟统计:推荐阅读
                            MobclickAgent.onEvent(mContext, "recomment_read");
                        }
                    });
                }else{
                    if(imgs==null){
                        return;
                    }
                    // With 3 columns, four images would fill 3 plus 1. An empty entry at position
                    // 2 turns [a,b,c,d] into [a,b,"",c,d], so the third cell of the first row
                    // holds no image and c and d start the second row.
                    if(imgs.size()==4){
                        imgs.add(2,"");
                    }

                    //点击的 行程分享图片数据
                    pics = new ArrayList<>();
                    picIdexMap = new HashMap<String, Integer>();
                    PicWallUtils.setPicWallFromMsgTripShare(msg, pics, picIdexMap);

                    gv_photo.setNumColumns(3);
                    iv_photo_1.setVisibility(View.GONE);
                    tigAdapter = new RecommentTripImageGridAdapter(act, mContext, msg, imgs, options, pics, picIdexMap, "TYPE_SHARE");
                    gv_photo.setAdapter(tigAdapter);
                    gv_photo.setVisibility(View.VISIBLE);
                    gv_photo.setTag(imgs);
                }

                // The voice bar is hidden by default and shown only when ts.getVc() is non-empty.
                ll_left_audio_dis_id.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(ts.getVc())) {//语音不为空,左语音
                    ll_left_audio_dis_id.setVisibility(View.VISIBLE);
                    // Playback state is read from msg on every bind. isPlay 1 shows the pause icon
                    // and starts the speaker frame animation; anything else shows the play icon
                    // and a static speaker frame.
                    if (1 == msg.getIsPlay()) {
                        iv_audio_play.setImageResource(R.drawable.icon_chat_audio_pause);
                        iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_left_audio_speeker_id
                                .getDrawable();
                        animationDrawable.start();

                    } else {
                        iv_audio_play.setImageResource(R.drawable.icon_chat_a_p);
                        iv_left_audio_speeker_id.setAnimation(null);
                        iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice_1);

                    }

                    //设置语音播放前台播放时间
                    tv_left_audio_time_id.setText(ts.getSec() + "''");
                    // Voice tap calls playAudio on the host. RecommentFmt also logs open_voice and
                    // traces TJ_IN, BestGroupChatAct logs only open_voice, and GoodsIntroduceAct
                    // neither. Every host logs recomment_read.
                    ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(act instanceof RecommentFmt){
                                RecommentFmt recommentFmt = (RecommentFmt)act;
                                recommentFmt.playAudio(ts,msg);
                                logShareAction(msg.getMid(), "open_voice",msg.getOid());
                                //游说统计
                                if(msg.getMid()!=null){
                                    Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
                                    intent1.putExtra("act","TJ_IN");
                                    intent1.putExtra("ext",msg.getMid());
                                    mContext.startService(intent1);
                                }
                            }else if(act instanceof BestGroupChatAct){
                                BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
                                bestGroupChatAct.playAudio(ts, msg);
                                logShareAction(msg.getMid(), "open_voice",msg.getOid());
                            }else if(act instanceof GoodsIntroduceAct){
                                GoodsIntroduceAct goodsIntroduceAct = (GoodsIntroduceAct)act;
                                goodsIntroduceAct.playAudio(ts,msg);

                            }

                            //友盟统计:推荐阅读
                            MobclickAgent.onEvent(mContext, "recomment_read");
                        }
                    });

                }else{//不显示语音
                    ll_left_audio_dis_id.setVisibility(View.GONE);
                }

                // The live room gno travels on the tag; the listener below is set either way, but
                // the entry stays hidden when there is no gno.
                if(!StringUtils.isEmpty(ts.getLiveGno())){
                    ll_into_group.setTag(ts.getLiveGno());
                    ll_into_group.setVisibility(View.VISIBLE);
                }else{
                    ll_into_group.setVisibility(View.GONE);
                }

                // Enters the live room through the host, then replaces the USER_OID_TRIPSHARE row
                // with the author's oid. Delete-then-save keeps a single row for the key; with no
                // oid the row is saved without a value.
                ll_into_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gno = (String)v.getTag();
                        enterLiveRoom(gno, act);

                        if(SyConfigDao.getData(db,"USER_OID_TRIPSHARE")!=null){
                            SyConfigDao.delete(db,"USER_OID_TRIPSHARE");
                        }

                        AppConfig appConf = new AppConfig();
                        appConf.setConfKey("USER_OID_TRIPSHARE");
                        if(ts!=null && !StringUtils.isEmpty(ts.getOid())){

                            appConf.setConfVal(ts.getOid());

                        }
                        SyConfigDao.save(db,appConf);
                    }
                });

                // Replies are rebuilt into ll_replys only when the list is non-empty; otherwise
                // the container is hidden.
                ll_replys.setTag(msg);
                if(msg.getRps()!=null && msg.getRps().size()>0){
                    setReply(ll_replys, msg.getRps(), position, act, user, db);
                    ll_replys.setVisibility(View.VISIBLE);
                }else{
                    ll_replys.setVisibility(View.GONE);
                }

                tv_fv_cnt.setTag(msg);
                // The like count is capped for display: 1000 shows "999+", while 999 shows "999".
                if(msg.getFvr()>999){
                    tv_fv_cnt.setText("999+");
                }else{
                    tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                }
                // bf "Y" marks the message as already liked by this user, selecting the filled
                // icon and highlight color.
                if("Y".equals(msg.getBf())){
                    iv_fv.setImageResource(R.drawable.icon_chat_l_select);
                    tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
                }else{
                    iv_fv.setImageResource(R.drawable.icon_chat_l);
                    tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
                }
                ll_fv.setTag(msg);
                // A like is counted only when bf is not "Y", so repeated taps do not increment it.
                // The Umeng event, the USER_OID_TRIPSHARE update and the PHOTO_100001 log still
                // run on every tap.
                ll_fv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GMsg gm = (GMsg)v.getTag();
                        if(!"Y".equals(gm.getBf())){
                            updateFv(gm, position, act);
                        }
                        MobclickAgent.onEvent(mContext, "reomment_like");
                        if(SyConfigDao.getData(db,"USER_OID_TRIPSHARE")!=null){
                            SyConfigDao.delete(db,"USER_OID_TRIPSHARE");
                        }

                        AppConfig appConf = new AppConfig();
                        appConf.setConfKey("USER_OID_TRIPSHARE");
                        if(ts!=null && !StringUtils.isEmpty(ts.getOid())){

                            appConf.setConfVal(ts.getOid());

                        }
                        SyConfigDao.save(db,appConf);

                        // LogActionService gets gno, gmid and sta only when they are non-empty,
                        // plus the trip's lng and lat.
                        Intent logAction = new Intent(mContext, LogActionService.class);
                        logAction.putExtra("act","PHOTO_100001");
                        if(msg!=null && !StringUtils.isEmpty(msg.getGno())){
                            logAction.putExtra("gno",msg.getGno());
                        }
                        if(msg!=null && !StringUtils.isEmpty(msg.getGmid())){
                            logAction.putExtra("gmid",msg.getGmid());
                        }
                        if(ts!=null && !StringUtils.isEmpty(ts.getSta())){
                            logAction.putExtra("sta",ts.getSta());
                        }
                        if(ts!=null){
                            logAction.putExtra("lng",ts.getLng());
                            logAction.putExtra("lat",ts.getLat());
                        }
                        mContext.startService(logAction);
                    }
                });
                ll_share.setTag(msg);
                // Share opens ShareForPullAct only when the message has a mid. Analytics, the
                // config write and the PHOTO_100001 log run regardless.
                ll_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GMsg gm = (GMsg)v.getTag();
                        if(!StringUtils.isEmpty(gm.getMid())){
                            Intent intent = new Intent(mContext,ShareForPullAct.class);

                            if(!StringUtils.isEmpty(ts.getLiveGno())){
                                // The share screen gets a copy carrying the live room's gno; the
                                // bound GMsg keeps its own gno for this row.
                                gm = GMsg.fromJson(GMsg.toJson(gm));
                                gm.setGno(ts.getLiveGno());
                            }

                            intent.putExtra("msg", gm);
                            intent.putExtra("type","SHARE_TYPE_MSG");
                            mContext.startActivity(intent);
                        }
                        //友盟统计：推荐分享，点击”分享“的排行
                        MobclickAgent.onEvent(mContext, "recomment_share");
                        //保存点击的键值对
                        if(SyConfigDao.getData(db,"USER_OID_TRIPSHARE")!=null){
                            SyConfigDao.delete(db,"USER_OID_TRIPSHARE");
                        }

                        AppConfig appConf = new AppConfig();
                        appConf.setConfKey("USER_OID_TRIPSHARE");
                        if(ts!=null && !StringUtils.isEmpty(ts.getOid())){

                            appConf.setConfVal(ts.getOid());

                        }
                        SyConfigDao.save(db,appConf);


                        Intent logAction = new Intent(mContext, LogActionService.class);
                        logAction.putExtra("act","PHOTO_100001");
                        if(msg!=null && !StringUtils.isEmpty(msg.getGno())){
                            logAction.putExtra("gno",msg.getGno());
                        }
                        if(msg!=null && !StringUtils.isEmpty(msg.getGmid())){
                            logAction.putExtra("gmid",msg.getGmid());
                        }
                        if(ts!=null && !StringUtils.isEmpty(ts.getSta())){
                            logAction.putExtra("sta",ts.getSta());
                        }
                        if(ts!=null){
                            logAction.putExtra("lng",ts.getLng());
                            logAction.putExtra("lat",ts.getLat());
                        }
                        mContext.startService(logAction);
                    }
                });

                ll_discuss.setTag(msg);
                // Comment tap: with no token type or any type other than "anony", asks the host to
                // open its comment input with no reply target, passing the tapped view's screen Y.
                // An "anony" session is sent to login. The PHOTO_100001 log is sent in both cases.
                ll_discuss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token_type = null;
                        LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                        if(loginResponse!=null && !StringUtils.isEmpty(loginResponse.getToken_type())){
                            token_type = loginResponse.getToken_type();
                        }
                        //点击’评论‘开启评论框，记录总数
                        MobclickAgent.onEvent(mContext, "recomment_comment");
                        if(StringUtils.isEmpty(token_type) || !"anony".equals(token_type)){
                            int[] location = new int[2];
                            // getLocationOnScreen fills [x, y]; only y is passed, as the vertical
                            // position of the tapped bar.
                            v.getLocationOnScreen(location);
                            if(act instanceof RecommentFmt){
                                RecommentFmt recommentFmt = (RecommentFmt)act;
                                recommentFmt.inputCmt(null,position,v,location[1]);
                            }else if(act instanceof BestGroupChatAct){
                                BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
                                bestGroupChatAct.inputCmt(null, position,v,location[1]);
                            }
                            if(SyConfigDao.getData(db,"USER_OID_TRIPSHARE")!=null){
                                SyConfigDao.delete(db,"USER_OID_TRIPSHARE");
                            }

                            AppConfig appConf = new AppConfig();
                            appConf.setConfKey("USER_OID_TRIPSHARE");
                            if(ts!=null && !StringUtils.isEmpty(ts.getOid())){

                                appConf.setConfVal(ts.getOid());

                            }
                            SyConfigDao.save(db,appConf);

                        }else{
                            IntentUtils.enterLogin(mContext);
                        }

                        Intent logAction = new Intent(mContext, LogActionService.class);
                        logAction.putExtra("act","PHOTO_100001");
                        if(msg!=null && !StringUtils.isEmpty(msg.getGno())){
                            logAction.putExtra("gno",msg.getGno());
                        }
                        if(msg!=null && !StringUtils.isEmpty(msg.getGmid())){
                            logAction.putExtra("gmid",msg.getGmid());
                        }
                        if(ts!=null && !StringUtils.isEmpty(ts.getSta())){
                            logAction.putExtra("sta",ts.getSta());
                        }
                        if(ts!=null){
                            logAction.putExtra("lng",ts.getLng());
                            logAction.putExtra("lat",ts.getLat());
                        }
                        mContext.startService(logAction);
                    }
                });

                // The more button acts only for BestGroupChatAct, which is also the only host for
                // which it is made visible below.
                tv_more_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(act instanceof BestGroupChatAct){
                            BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
                            bestGroupChatAct.showMoreDialog(msg);
                        }
                    }
                });

                // GoodsIntroduceAct gets no action bar, only the bottom spacer view.
                if(act instanceof GoodsIntroduceAct){//商品介绍页不显示底部操作栏
                    ll_bottom.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.VISIBLE);

                }else if(act instanceof BestGroupChatAct){
                    tv_more_left.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * 行程分享/无形分享相关统计
     * @param mid
     * @param tp
     * @param tid 行程/无形id
     */
    private void logShareAction(String mid,String tp,String tid){
        // Nothing is logged without a mid; tid, the author oid, is attached only when non-null.
        if(!StringUtils.isEmpty(mid)){
            Intent intent = new Intent(mContext, LogShareService.class);
            intent.putExtra("mid", mid);
            intent.putExtra("tp", tp);
            if(tid!=null){
                intent.putExtra("tid",tid);
            }
            mContext.startService(intent);
        }
    }

    /**
     * Rebuilds the reply list from scratch: one inflated row per reply, stopping at the first null
     * entry, so replies after it are not shown.
     */
    private void setReply(LinearLayout ll,List<TsRp> rps,final int position,final Object act,LoginUser user,DbManager db){
        final int size = rps.size();
        TsRp rp = null;
        ll.removeAllViews();
        for(int i=0; i<size; i++){
            final int finalI = i;
            rp = rps.get(i);
            if(rp==null){
                break;
            }
            View vReply = mInflater.inflate(R.layout.list_item_comment_reply, null);
            TextView tv_reply = (TextView) vReply.findViewById(R.id.tv_reply);

            // The reply on the tag is what the long-press handler and the span listeners read
            // back.
            tv_reply.setTag(rp);
            if(!StringUtils.isEmpty(rp.getTxt())){
                // Text is set only when the reply text is non-empty; otherwise the freshly
                // inflated row keeps its layout default.
                tv_reply.setText(getClickableSpan(rp, position,i,user,db,act));
            }
            // 开始响应点击事件
            tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
            // Long-press hands the reply, the row position and the reply index i to the host's
            // comment dialog. Returning false leaves the long press unconsumed.
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    TsRp tsRp = (TsRp) view.getTag();

                    if(act instanceof RecommentFmt){
                        RecommentFmt recommentFmt = (RecommentFmt)act;
                        recommentFmt.showClickCommentDialog(tsRp,position,finalI);
                    }else if(act instanceof BestGroupChatAct){
                        BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
                        bestGroupChatAct.showClickCommentDialog(tsRp,position,finalI);
                    }
                    return false;
                }
            });
            ll.addView(vReply);
        }
    }

    /**
     * 设置回复的spannableString
     */
    private SpannableString getClickableSpan(final TsRp rp, final int position, final int index, LoginUser user, DbManager db, final Object act){
        String content = null;
        String nm = null;
        String nmRel = null;
        if(rp!=null && rp.getOidRel()!=null && rp.getMnRel()!=null){
            if(user!=null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())){
                nm = mContext.getString(R.string.lb_mine);
            }else{
                // Example: a reply whose author is a saved contact with note "Ann" shows "Ann"
                // instead of the author's name on the reply.
                Contact contact = ContactDao.getContactByOid(db,rp.getOid());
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
            if(user!=null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOidRel()) && user.getUoid().equals(rp.getOidRel())){
                nmRel = mContext.getString(R.string.lb_mine);
            }else{
                Contact contact = ContactDao.getContactByOid(db,rp.getOidRel());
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
            // The related name is resolved the same way from oidRel and mnRel before the parts are
            // joined.
            content = nm + mContext.getString(R.string.lb_comment_reply) + nmRel + "："+rp.getTxt();
        }else{
            // rp is non-null here because setReply stops at the first null reply before calling
            // this method.
            if(user!=null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())){
                nm = mContext.getString(R.string.lb_mine);
            }else{
                Contact contact = ContactDao.getContactByOid(db,rp.getOid());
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
            content = nm + "："+rp.getTxt();
        }
        SpannableString spanableInfo = new SpannableString(content);



        // Each listener reads the reply from the view's tag, which is the TsRp set on the TextView
        // in setReply, not from a captured variable.
        replyNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复人的详情页
                TsRp rp = (TsRp)v.getTag();
                Intent intent = new Intent(mContext, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOid());
                mContext.startActivity(intent);
            }
        };
        relNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //被回复人的详情页
                TsRp rp = (TsRp)v.getTag();
                Intent intent = new Intent(mContext, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOidRel());
                mContext.startActivity(intent);
            }
        };
        // Tapping the reply text opens the host's comment input targeted at that reply, passing
        // the row position and the view's screen Y.
        replyContentCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开评论框
                TsRp rp = (TsRp)v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if(act instanceof RecommentFmt){
                    RecommentFmt recommentFmt = (RecommentFmt)act;
                    recommentFmt.inputCmt(rp,position,v,location[1]);
                }else if(act instanceof BestGroupChatAct){
                    BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
                    bestGroupChatAct.inputCmt(rp,position,v,location[1]);
                }
            }
        };
        // Span offsets assume two characters separate the author name from the related name. For
        // example, nm "Ann" (3) and nmRel "Bo" (2) give the author span 0–3, the related span 5–7
        // and the text span from 7 to the end, which includes the "：".
        if(rp!=null && rp.getOidRel()!=null && rp.getMnRel()!=null){
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new Clickable(replyNameCilck), name_start, name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置不同点击事件
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), name_start, name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int rel_name_start = nm.length() + 2;
            int rel_name_end = nm.length() + 2 + nmRel.length();
            spanableInfo.setSpan(new Clickable(relNameCilck), rel_name_start, rel_name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置不同点击事件
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), rel_name_start, rel_name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new Clickable(replyContentCilck), nm.length() + 2 + nmRel.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置不同点击事件
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_000000)), nm.length() + 2 + nmRel.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new Clickable(replyNameCilck), name_start, name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置不同点击事件
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), name_start, name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without a related user, the text span starts right after the name, so the "："
            // belongs to the reply-text click target.
            spanableInfo.setSpan(new Clickable(replyContentCilck), name_end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置不同点击事件
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_000000)), name_end, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * 统一回复全文点击事件
     *
     *
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * Keeps the default link styling but drops the underline, so the name colors come from the
         * ForegroundColorSpans set alongside.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * 进入社交聊天室
     * @param gno
     * @param act
     */
    private void enterLiveRoom(String gno,Object act){
        if(act instanceof RecommentFmt){
            RecommentFmt recommentFmt = (RecommentFmt)act;
            LoadChatDataUtils.enterRoom(recommentFmt.getContext(), gno);

        }else if(act instanceof BestGroupChatAct){
            BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
            LoadChatDataUtils.enterRoom(bestGroupChatAct,gno);

        }else if(act instanceof GoodsIntroduceAct){
            GoodsIntroduceAct goodsIntroduceAct = (GoodsIntroduceAct) act;
            LoadChatDataUtils.enterRoom(goodsIntroduceAct, gno);

        }
    }
    /**
     * 点赞功能，更新赞的标识
     * @param gm
     */
    public void updateFv(GMsg gm,int position,Object act){
        gm.setFvr(gm.getFvr() + 1);
        gm.setBf("Y");
        GMsg msg = (GMsg)ll_fv.getTag();
        if(msg!=null && !StringUtils.isEmpty(gm.getGmid()) && gm.getGmid().equals(msg.getGmid())){
            ll_fv.setTag(gm);
            if(iv_fv!=null){
                iv_fv.setImageResource(R.drawable.icon_chat_l_select);
            }
            if(act instanceof RecommentFmt){
                RecommentFmt recommentFmt = (RecommentFmt)act;
                // RecommentFmt supplies its own resources; other hosts use the context stored by
                // the last bind, when one exists.
                tv_fv_cnt.setTextColor(recommentFmt.getResources().getColor(R.color.color_7390F3));
            }else if(mContext!=null){
                tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
            }
            tv_fv_cnt.setTag(msg);
            if(msg.getFvr()>999){
                tv_fv_cnt.setText("999+");
            }else{
                tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
            }
        }

        if(act instanceof RecommentFmt){
            RecommentFmt recommentFmt = (RecommentFmt)act;
            recommentFmt.clickFv(gm,position);
        }else if(act instanceof BestGroupChatAct){
            BestGroupChatAct bestGroupChatAct = (BestGroupChatAct) act;
            bestGroupChatAct.clickFv(gm,position);
        }else if(act instanceof GoodsIntroduceAct){
            GoodsIntroduceAct goodsIntroduceAct = (GoodsIntroduceAct)act;
            goodsIntroduceAct.clickFv(gm,position);
        }
    }
}
