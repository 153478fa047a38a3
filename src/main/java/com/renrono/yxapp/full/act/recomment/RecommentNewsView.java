/*
 * Binds one recommended news post inside a RecyclerView row: fillData parses the JSON news body
 * carried in a GMsg, then fills the author, title, picture, like count and reply list, and wires
 * click handlers for the profile, the web page, liking, sharing and commenting. Most handlers read
 * their GMsg or TsRp back from the tag of the clicked view, so those tags are set during binding,
 * before any click can happen. Actions that need a signed-in user read the stored login token type
 * at click time and send anonymous users to the login screen. Likes, comments and reply
 * long-presses are forwarded to the owning RecommentFmt, passed in as act, together with the row
 * position. Replies are drawn by setReply, which uses getClickableSpan to build text with separate
 * tap targets for each name and for the reply text.
 */
package com.renrono.yxapp.full.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.publicfunc.adapter.TripImageGridAdapter;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.view.LinkMovementClickMethod;
import com.renrono.yxapp.full.act.web.NhNewWebAct;
import com.renrono.yxapp.full.act.web.TourNewsWebActivity;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TsRp;
import com.renrono.yxapp.full.model.news.NewsMsg;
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

public class RecommentNewsView extends RecyclerView.ViewHolder {

    public View v_line_s;
    public ImageView iv_head;
    public TextView tv_name;
    public LinearLayout ll_fv;
    public TextView tv_fv_cnt;
    public LinearLayout ll_discuss;
    public LinearLayout ll_share;
    public ImageView iv_fv;
    public LinearLayout ll_share_fv;
    public LinearLayout ll_replys;
    public TripImageGridAdapter tigAdapter;
    public LinearLayout ll_url;
    public ImageView iv_img;
    public TextView tv_content;
    public File file;

    /**
     * Each child view is looked up once here so that rebinding a recycled row needs no further
     * searches; the content text view has the id tv_con.
     */
    public RecommentNewsView(View v) {
        super(v);
        iv_head = (ImageView) v.findViewById(R.id.iv_head);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        v_line_s = v.findViewById(R.id.v_line_s);
        ll_fv = (LinearLayout) v.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) v.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) v.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
        iv_fv = (ImageView) v.findViewById(R.id.iv_fv);
        ll_share_fv = (LinearLayout) v.findViewById(R.id.ll_share_fv);
        ll_replys = (LinearLayout) v.findViewById(R.id.ll_replys);
        iv_img = (ImageView) v.findViewById(R.id.iv_img);
        tv_content = (TextView) v.findViewById(R.id.tv_con);
        ll_url = (LinearLayout) v.findViewById(R.id.ll_url);
    }

    /**
     * Rebinds every part of the row for msg. act is the screen that owns the list and position is
     * the adapter index; listeners capture both for later callbacks. options is used for the news
     * picture and head_options for the avatar.
     */
    public void fillData(final Object act, final Context context, final GMsg msg,
                         String uoid, ImageLoader mLoader, DisplayImageOptions options,
                         DisplayImageOptions head_options, final int position) {

        // The news fields come from JSON in the message body. An empty body leaves news null, and
        // then nothing in the row is rebound.
        NewsMsg news = null;
        if (!StringUtils.isEmpty(msg.getMsg())) {
            news = NewsMsg.fromJson(msg.getMsg());
        }

        if (null != news) {
            // This one database handle is shared by the listeners below. They read the login
            // record when clicked, so a sign-in that happens after binding is seen.
            final DbManager db = x.getDb(MyApp.daoConfig);

            // The avatar listener reads the message back from this tag to get the profile oid.
            iv_head.setTag(msg);
            if (!StringUtils.isEmpty(msg.getImg())) {
                mLoader.displayImage(msg.getImg(), iv_head, head_options);
            } else {
                iv_head.setImageResource(R.drawable.head_no);
            }
            // A token type of "anony" sends the user to login. Anyone else, including when no
            // login record exists, opens the poster's profile. The click is traced with
            // TAP_HEAD_TJ in either case when msg has an oid.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg gm = (GMsg) v.getTag();
                    if (null != gm) {
                        String token_type = null;
                        LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                        if (loginResponse != null) {
                            if (!StringUtils.isEmpty(loginResponse.getToken_type())) {
                                token_type = loginResponse.getToken_type();
                            }
                        }
                        if (token_type != null && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(context);
                        } else {
                            Intent intent = new Intent(context, FriendInfoAct.class);
                            intent.putExtra("oid", gm.getOid());
                            context.startActivity(intent);
                        }
                        if (msg.getOid() != null) {
                            Intent intent = new Intent(context, ClickActionTraceService.class);
                            intent.putExtra("act", "TAP_HEAD_TJ");
                            intent.putExtra("ext", msg.getOid());
                            context.startService(intent);
                        }
                    }
                }
            });

            // Replies are rebuilt only when some exist; a null or empty list hides the reply
            // block.
            if (msg.getRps() != null && msg.getRps().size() > 0) {
                setReply(act, context, uoid, ll_replys, msg.getRps(), position);
                ll_replys.setVisibility(View.VISIBLE);
            } else {
                ll_replys.setVisibility(View.GONE);
            }

            if (msg != null) {
                tv_name.setTag(msg);
            }
            // The name is chosen in this order: the author name from the message, with a profile
            // link; otherwise the publisher from the news JSON, linked only when msg has an oid.
            if (!StringUtils.isEmpty(msg.getNm())) {
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg gm = (GMsg) v.getTag();
                        if (null != gm) {
                            String token_type = null;
                            LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                            if (loginResponse != null) {
                                if (!StringUtils.isEmpty(loginResponse.getToken_type())) {
                                    token_type = loginResponse.getToken_type();
                                }
                            }
                            if (token_type != null && "anony".equals(token_type)) {
                                IntentUtils.enterLogin(context);
                            } else {
                                Intent intent = new Intent(context, FriendInfoAct.class);
                                intent.putExtra("oid", gm.getOid());
                                context.startActivity(intent);
                            }
                            if (msg.getOid() != null) {
                                Intent intent = new Intent(context, ClickActionTraceService.class);
                                intent.putExtra("act", "TAP_HEAD_TJ");
                                intent.putExtra("ext", msg.getOid());
                                context.startService(intent);
                            }
                        }
                    }
                });
                tv_name.setText(msg.getNm());
            } else {
                if (!StringUtils.isEmpty(news.getPub())) {
                    tv_name.setText(news.getPub());
                } else {
                    tv_name.setText("");
                }
                if (!StringUtils.isEmpty(msg.getOid())) {
                    tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GMsg gm = (GMsg) v.getTag();
                            if (null != gm) {
                                String token_type = null;
                                LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                                if (loginResponse != null) {
                                    if (!StringUtils.isEmpty(loginResponse.getToken_type())) {
                                        token_type = loginResponse.getToken_type();
                                    }
                                }
                                if (token_type != null && "anony".equals(token_type)) {
                                    IntentUtils.enterLogin(context);
                                } else {
                                    Intent intent = new Intent(context, FriendInfoAct.class);
                                    intent.putExtra("oid", gm.getOid());
                                    context.startActivity(intent);
                                }
                                if (msg.getOid() != null) {
                                    Intent intent = new Intent(context, ClickActionTraceService.class);
                                    intent.putExtra("act", "TAP_HEAD_TJ");
                                    intent.putExtra("ext", msg.getOid());
                                    context.startService(intent);
                                }
                            }
                        }
                    });
                } else {
                    // With no oid there is no profile to open, so the listener left from an
                    // earlier bind of this recycled row is removed. The name is blanked, which
                    // also replaces any publisher text set just above.
                    tv_name.setOnClickListener(null);
                    tv_name.setText("");
                }

            }

            // The row opens a page only for a non-empty URL that StringUtils.isHttp2 accepts.
            // Otherwise the listener is cleared so a recycled row cannot open an earlier post's
            // link.
            if (!StringUtils.isEmpty(news.getUrl()) && StringUtils.isHttp2(news.getUrl())) {
                final NewsMsg msg1 = news;
                ll_url.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Links containing news-share.example open in NhNewWebAct, and all other
                        // links open in TourNewsWebActivity. Both activities receive the GMsg and,
                        // when the news has one, its group number.
                        if (msg1.getUrl().indexOf("news-share.example") > -1) {
                            Intent intent = new Intent(context, NhNewWebAct.class);
                            intent.putExtra("msg", msg);
                            intent.putExtra("url", msg1.getUrl());
                            if (!StringUtils.isEmpty(msg1.getGno())) {
                                intent.putExtra("gno", msg1.getGno());
                            }
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TourNewsWebActivity.class);
                            intent.putExtra("msg", msg);
                            // the sign-in token is added only for a page of the app's own server
                            String serviceHost = Uri.parse(context.getString(R.string.http_service_url)).getHost();
                            // indexOf > 0 requires "access_token" to appear after the first
                            // character, and the link's host must match the configured service
                            // host, ignoring case. The stored token is then appended to the very
                            // end of the URL.
                            if (msg1.getUrl().indexOf("access_token") > 0 && serviceHost.equalsIgnoreCase(Uri.parse(msg1.getUrl()).getHost())) {
                                intent.putExtra("url", msg1.getUrl() + LoginDao.getToken(x.getDb(MyApp.daoConfig)));
                            } else {
                                intent.putExtra("url", msg1.getUrl());
                            }
                            if (!StringUtils.isEmpty(msg1.getGno())) {
                                intent.putExtra("gno", msg1.getGno());
                            }
                            context.startActivity(intent);
                        }
                        // After either page starts, three things happen: a share log of type
                        // open_web, a TJ_IN trace keyed by the message id, and an analytics event.
                        // The first two are skipped when there is no message id.
                        logShareAction(context, msg.getMid(), "open_web");
                        if (null != msg.getMid()) {
                            Intent it = new Intent(context, ClickActionTraceService.class);
                            it.putExtra("act", "TJ_IN");
                            it.putExtra("ext", msg.getMid());
                            context.startService(it);
                        }
                        MobclickAgent.onEvent(context, "recomment_read");
                    }
                });
            } else {
                ll_url.setOnClickListener(null);
            }

            if (!StringUtils.isEmpty(news.getTitle())) {
                tv_content.setText(news.getTitle());
            } else {
                tv_content.setText("");
            }

            // A missing picture shows the empty placeholder, replacing whatever image the recycled
            // view held.
            if (!StringUtils.isEmpty(news.getPic())) {
                mLoader.displayImage(news.getPic(), iv_img, options);
            } else {
                iv_img.setImageResource(R.drawable.empty);
            }

            tv_fv_cnt.setTag(msg);
            // The label caps counts above 999. For example, 1000 shows "999+" and 42 shows "42".
            if (msg.getFvr() > 999) {
                tv_fv_cnt.setText("999+");
            } else {
                tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
            }
            // A bf value of "Y" marks a post the user already liked, shown with the filled icon
            // and accent colour. Any other value, including null, shows the plain state.
            if ("Y".equals(msg.getBf())) {
                iv_fv.setImageResource(R.drawable.icon_chat_l_select);
                tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
            } else {
                iv_fv.setImageResource(R.drawable.icon_chat_l);
                tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_E0DDDB));
            }
            ll_fv.setTag(msg);
            // A like is sent only once: when bf is already "Y" the click does nothing. updateFv
            // first raises the count and sets bf on the tagged object, which is msg itself, so
            // msg.getFvr() here already includes the increment. For example, 999 becomes 1000 and
            // shows "999+". The icon and text set here replace the ones updateFv has just written.
            ll_fv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg gm = (GMsg) v.getTag();
                    if (!"Y".equals(gm.getBf())) {
                        updateFv(gm, position, act, context);
                        if (null != iv_fv) {
                            iv_fv.setImageResource(R.drawable.icon_chat_l_select);
                        }
                        tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
                        tv_fv_cnt.setTag(msg);
                        if (msg.getFvr() > 999) {
                            tv_fv_cnt.setText("999+");
                        } else {
                            tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                        }
                        MobclickAgent.onEvent(context, "recomment_like");
                    }
                }
            });
            // The same news object is captured so the share handler can copy its group number.
            final NewsMsg msg1 = news;
            ll_share.setTag(msg);
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg gm = (GMsg) v.getTag();
                    // Sharing needs a message id. When the news has a group number, it is written
                    // into the GMsg itself before the GMsg is handed to ShareForPullAct, so the
                    // list item keeps that value.
                    if (!StringUtils.isEmpty(gm.getMid())) {
                        Intent intent = new Intent(context, ShareForPullAct.class);
                        if (!StringUtils.isEmpty(msg1.getGno())) {
                            gm.setGno(msg1.getGno());
                        }
                        intent.putExtra("msg", gm);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "recomment_share");
                    }
                }
            });
            ll_discuss.setTag(msg);
            ll_discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token_type = null;
                    LoginResponse loginResponse = LoginDao.getLoginInfo(db);
                    if (loginResponse != null) {
                        if (!StringUtils.isEmpty(loginResponse.getToken_type())) {
                            token_type = loginResponse.getToken_type();
                        }
                    }
                    // This is the same anonymous test as in the profile handlers, written as
                    // empty-or-not-anony. Signed-in users get the comment input from RecommentFmt
                    // with a null reply, meaning a comment on the post, plus the tapped view's
                    // screen y position to place the input. The analytics event fires either way.
                    if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        if (act instanceof RecommentFmt) {
                            RecommentFmt recommentFmt = (RecommentFmt) act;
                            recommentFmt.inputCmt(null, position, v, location[1]);
                        } else if (act instanceof BestGroupChatAct) {
                        }
                    } else {
                        IntentUtils.enterLogin(context);
                    }
                    MobclickAgent.onEvent(context, "recomment_comment");
                }
            });

            // The separator is made visible for every news row that gets bound.
            v_line_s.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears and rebuilds the reply rows so a recycled holder does not keep another post's
     * replies. One inflated row is added per TsRp, in list order. A null entry ends the loop, and
     * later replies are not drawn.
     */
    private void setReply(final Object act, final Context context, final String uoid, LinearLayout ll,
                          List<TsRp> rps, final int position) {
        int size = rps.size();
        ll.removeAllViews();
        for (int i = 0; i < size; i++) {
            final TsRp rp = rps.get(i);
            if (rp == null) {
                break;
            }
            final int finalI = i;
            // Inflating without a parent means the row gets its layout params from ll.addView's
            // defaults.
            View vReply = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);
            TextView tv_reply = (TextView) vReply.findViewById(R.id.tv_reply);
            // The span listeners and the long-press handler take the reply from this tag.
            tv_reply.setTag(rp);
            // A reply with an empty text is left without text. The signed-in user is read for each
            // reply so the reply can show the own-name label.
            if (!StringUtils.isEmpty(rp.getTxt())) {
                tv_reply.setText(getClickableSpan(rp, position, finalI, act, context, UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig))));
            }

            // A movement method is needed so the ClickableSpans inside the text receive taps.
            tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
            // A long-press hands RecommentFmt the reply, the row position and the reply's index.
            // Returning false reports the long-press as not consumed.
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    TsRp rp = (TsRp) view.getTag();
                    if (act instanceof RecommentFmt) {
                        RecommentFmt recommentFmt = (RecommentFmt) act;
                        recommentFmt.showClickCommentDialog(rp, position, finalI);
                    } else if (act instanceof BestGroupChatAct) {
                    }
                    return false;
                }
            });

            ll.addView(vReply);
        }
    }

    /**
     * These three fields are reassigned on every getClickableSpan call. Each span keeps the
     * listener object it was built with, so reassigning them leaves earlier replies unchanged.
     */
    View.OnClickListener replyNameCilck;
    View.OnClickListener replyContentCilck;
    View.OnClickListener relNameCilck;

    /**
     * Builds "name：text", or "name + reply label + related name：text" when the reply has both
     * oidRel and mnRel. Each name is the lb_mine label when its oid matches the signed-in user,
     * otherwise the saved contact note if one is set, otherwise the name carried in the reply.
     */
    private SpannableString getClickableSpan(final TsRp rp, final int position,
                                             final int finalI, final Object act,
                                             final Context context, LoginUser user) {
        String content = null;
        String nm = null;
        String nmRel = null;
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                nm = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        nm = contact.getNote();
                    } else {
                        nm = rp.getMn();
                    }
                } else {
                    nm = rp.getMn();
                }
            }

            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOidRel()) && user.getUoid().equals(rp.getOidRel())) {
                nmRel = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOidRel());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        nmRel = contact.getNote();
                    } else {
                        nmRel = rp.getMnRel();
                    }
                } else {
                    nmRel = rp.getMnRel();
                }
            }
            // The full-width colon "：" joins the names to the text, and it falls inside the text
            // span set below.
            content = nm + context.getString(R.string.lb_comment_reply) + nmRel + "：" + rp.getTxt();
        } else {
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                nm = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        nm = contact.getNote();
                    } else {
                        nm = rp.getMn();
                    }
                } else {
                    nm = rp.getMn();
                }
            }
            content = nm + "：" + rp.getTxt();
        }
        SpannableString spanableInfo = new SpannableString(content);
        // A tap on the poster's name opens the profile for the reply's oid, and a tap on the
        // related name opens the profile for oidRel.
        replyNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp) v.getTag();
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOid());
                context.startActivity(intent);
            }
        };
        relNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp) v.getTag();
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOidRel());
                context.startActivity(intent);
            }
        };
        // A tap on the reply text opens the comment input aimed at this reply, at the tapped
        // view's screen y position.
        replyContentCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp) v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (act instanceof RecommentFmt) {
                    RecommentFmt recommentFmt = (RecommentFmt) act;
                    recommentFmt.inputCmt(rp, position, v, location[1]);
                } else if (act instanceof BestGroupChatAct) {
                }
            }
        };
        // The +2 offsets assume the lb_comment_reply text is exactly two characters long. For
        // example, nm "Amy" (3) and nmRel "Bo" (2) give the name span 0–3, the related-name span
        // 5–7 and the text span 7 to the end, with the text span starting at the colon.
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), name_start, name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), name_start, name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int rel_name_start = nm.length() + 2;
            int rel_name_end = nm.length() + 2 + nmRel.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(relNameCilck), rel_name_start, rel_name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), rel_name_start, rel_name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), nm.length() + 2 + nmRel.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), nm.length() + 2 + nmRel.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int name_start = 0;
            int name_end = nm.length();
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), name_start, name_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), name_start, name_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Without a related name, the text span starts at name_end, just before the colon.
            spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), name_end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), name_end, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        return spanableInfo;
    }

    /**
     * Marks gm as liked and adds one to its count. The icon and label are updated only if ll_fv
     * still holds a message with the same non-empty gmid, which covers the case where the holder
     * was rebound to another post. The count shows exactly below 10000; above that it is divided
     * by 10000 with integer division, so 25000 gives 2 for the lb_start_more_million format.
     * RecommentFmt.clickFv is called whenever act is that fragment.
     */
    public void updateFv(GMsg gm, int position, Object act, Context context) {
        gm.setFvr(gm.getFvr() + 1);
        gm.setBf("Y");

        GMsg msg = (GMsg) ll_fv.getTag();
        if (msg != null) {
            if (!StringUtils.isEmpty(gm.getGmid()) && gm.getGmid().equals(msg.getGmid())) {
                ll_fv.setTag(gm);
                if (null != iv_fv) {
                    iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
                }
                if (tv_fv_cnt != null) {
                    if (gm.getFvr() < 10000) {
                        tv_fv_cnt.setText(String.valueOf(gm.getFvr()));
                    } else {
                        long fvCnt = gm.getFvr() / 10000;
                        tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, fvCnt + ""));
                    }
                }
            }
        }
        if (act instanceof RecommentFmt) {
            RecommentFmt recommentFmt = (RecommentFmt) act;
            recommentFmt.clickFv(gm, position);
        } else if (act instanceof BestGroupChatAct) {
        }
    }

    /**
     * A span that passes taps on to a plain View.OnClickListener. It keeps ClickableSpan's default
     * drawing except the underline, which it turns off.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Starts LogShareService with the message id and the action type; nothing is sent for an empty
     * id.
     */
    private void logShareAction(Context context, String mid, String tp) {
        if (!StringUtils.isEmpty(mid)) {
            Intent logShare = new Intent(context, LogShareService.class);
            logShare.putExtra("mid", mid);
            logShare.putExtra("tp", tp);
            context.startService(logShare);
        }
    }
}
