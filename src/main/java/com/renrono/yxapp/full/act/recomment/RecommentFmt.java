/*
 * Holds the visible posts in msgs. loadLocalData rebuilds that list from the local table, and
 * server answers and local broadcasts patch it in place. The RecyclerView adapter reads msgs
 * directly and picks a row holder from each post's tp. Broadcasts from the pull service, the audio
 * player and pushes are received from onCreateView until onDestroyView, and the audio service runs
 * only between onResume and onPause. A comment takes two steps: inputCmt records the target post's
 * position and an optional reply in cmtPosition and cmtRp, then the send button's sendComment
 * posts them and clears the input.
 */
package com.renrono.yxapp.full.act.recomment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.TsRp;
import com.renrono.yxapp.full.service.AudioMsgPlayerService;
import com.renrono.yxapp.full.service.ScanAndPullRecommentDataService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐: MainAct's feed tab. The shared posts pulled from the server (ScanAndPullRecommentDataService)
 * and kept in the share-live table, newest first, each drawn by the row of its type: trip share
 * "10", file "300", news "90", live rooms "75", anything else a spacer. Likes and comments go to the
 * server and the row shows what it answers; a voice post plays through AudioMsgPlayerService.
 * RecommentThemeAct shows it with the arguments "title" (and "gno"): only the posts of that topic.
 */
public class RecommentFmt extends Fragment {
    /**
     * Row view types. The values only need to differ from each other, because getItemViewType does
     * the mapping from tp.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_NOMAL = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_NEWS = 3;
    private static final int TYPE_GONGGE = 4;

    private MyApp mApp;
    private LoginUser user;
    private String theme;
    private String themeGno;
    /**
     * The posts shown, shared by the adapter, the receiver and the HTTP callbacks. loadLocalData
     * clears and refills this same list object instead of replacing it.
     */
    private final List<GMsg> msgs = new ArrayList<GMsg>();
    private RecyclerView rv_recomment;
    private TextView tv_empty;
    private View ll_comment_input;
    private EditText et_comment;
    private TsRp cmtRp;
    /**
     * Position of the post that the pending comment targets, set by inputCmt. -1 means none, and
     * sendComment then sends nothing.
     */
    private int cmtPosition = -1;
    private LocalReceiver localReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmt_recomment, container, false);
        mApp = MyApp.getInstance();
        // Arguments come only from a topic screen. A non-null theme turns on topic filtering and
        // hides the tab's own title.
        if (getArguments() != null) {
            theme = getArguments().getString("title");
            themeGno = getArguments().getString("gno");
        }
        if (theme != null) {
            view.findViewById(R.id.tv_fmt_title).setVisibility(View.GONE);
        }
        rv_recomment = (RecyclerView) view.findViewById(R.id.rv_recomment);
        rv_recomment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recomment.setAdapter(new RecommentAdapter());
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        ll_comment_input = view.findViewById(R.id.ll_comment_input);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_MSG");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_DEL_COMMENT_MSG");
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view it updates.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localReceiver, filter);
        // Stored posts show at once. A pull starts here only on the main tab with nothing stored;
        // the topic screen starts none.
        loadLocalData();
        if (msgs.isEmpty() && theme == null) {
            loadPullData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player service is started on resume and stopped on pause, so it runs only while the
        // feed is in front.
        getContext().startService(new Intent(getContext(), AudioMsgPlayerService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().stopService(new Intent(getContext(), AudioMsgPlayerService.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localReceiver);
    }

    /** Asks the server for new posts; the list reloads when they are stored. */
    public void loadPullData() {
        // Returns at once. The result arrives only as the PULL_NEW_DATA_RFRESH broadcast, which
        // calls loadLocalData.
        getContext().startService(new Intent(getContext(), ScanAndPullRecommentDataService.class));
    }

    /** Offers to pull posts when the tab has none to show. */
    public void showPullDataDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        // The custom content is set after show(), because an AlertDialog builds its window only
        // when it is shown.
        dialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
        // A transparent background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).setText(R.string.lb_recomment_pull);
        dialog.getWindow().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadPullData();
            }
        });
    }

    /** Back on the tab from another one: shows what is stored now. */
    public void clickSameTabAction() {
        loadLocalData();
    }

    /** The tab tapped while it shows: back to the top, and new posts pulled. */
    public void clickTabAndRefreshAction() {
        rv_recomment.scrollToPosition(0);
        loadPullData();
    }

    /**
     * The stored posts, newest first. A post already shown keeps its object, with the likes and
     * replies it got here.
     */
    private void loadLocalData() {
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        List<GMsg> rows = MsgDao.getMsgShareLive(mApp.db, MsgDao.getMsgShareLiveMaxRank(mApp.db));
        List<GMsg> shown = new ArrayList<GMsg>();
        for (GMsg row : rows) {
            // Topic filtering happens in Java after the read. On the main tab every row passes.
            if (theme != null && !ofTheme(row)) {
                continue;
            }
            // Reusing the shown object keeps fields changed here but not stored, such as likes,
            // replies and isPlay. find scans msgs for each row, so a reload costs rows times shown
            // posts.
            GMsg old = find(row.getGmid());
            shown.add(old != null ? old : row);
        }
        // msgs is replaced only after shown is complete, because find reads the old msgs during
        // the loop.
        msgs.clear();
        msgs.addAll(shown);
        rv_recomment.getAdapter().notifyDataSetChanged();
        tv_empty.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean ofTheme(GMsg row) {
        // Only trip-share posts, tp "10", can belong to a topic. The topic is matched as #theme#
        // inside the text, so the theme Sea matches "#Sea#" but not "#Seaside#".
        TripShare ts = "10".equals(row.getTp()) && !StringUtils.isEmpty(row.getMsg()) ? TripShare.fromJson(row.getMsg()) : null;
        // An empty themeGno accepts any group; otherwise the post's gno must equal it.
        return ts != null && ts.getCon() != null && ts.getCon().contains("#" + theme + "#")
                && (StringUtils.isEmpty(themeGno) || themeGno.equals(row.getGno()));
    }

    private GMsg find(String gmid) {
        for (GMsg m : msgs) {
            // A null gmid matches nothing, so such rows are always shown as fresh objects.
            if (gmid != null && gmid.equals(m.getGmid())) {
                return m;
            }
        }
        return null;
    }

    /** The row has already counted the like; the server's count replaces it. */
    public void clickFv(final GMsg msg, final int position) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsgLive/fv");
        params.addBodyParameter("gmid", msg.getGmid());
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message m) {
                // The body is parsed only when what is 0. Otherwise, or when error is not "0", the
                // row keeps the count it already set itself.
                GMsg resp = m.what == 0 ? GMsg.fromJson(m.obj.toString()) : null;
                // isAdded skips an answer that arrives after the fragment has left its activity.
                if (resp != null && "0".equals(resp.getError()) && isAdded()) {
                    msg.setFvr(resp.getFvr());
                    rv_recomment.getAdapter().notifyItemChanged(position);
                }
            }
        }, null);
    }

    /** Opens the input for a comment on the post at position, or a reply to rp. */
    public void inputCmt(TsRp rp, int position, View v, int y) {
        // Stores the target for sendComment. A reply's hint names the member returned by getMn.
        cmtRp = rp;
        cmtPosition = position;
        et_comment.setHint(rp == null ? getString(R.string.lb_comment_hint)
                : getString(R.string.lb_comment_reply_hint, rp.getMn()));
        ll_comment_input.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
    }

    private void sendComment() {
        String txt = et_comment.getText().toString().trim();
        // Blank text, or a position that is no longer inside msgs after a reload, sends nothing
        // and leaves the input open.
        if (StringUtils.isEmpty(txt) || cmtPosition < 0 || cmtPosition >= msgs.size()) {
            return;
        }
        final GMsg msg = msgs.get(cmtPosition);
        // Copies are taken before the request, so the answer updates this post even if a later
        // inputCmt changes cmtPosition.
        final int position = cmtPosition;
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsgLive/cmt");
        params.addBodyParameter("gmid", msg.getGmid());
        params.addBodyParameter("txt", txt);
        if (cmtRp != null) {
            // Only a reply carries oidRel, which is the oid of the reply being answered.
            params.addBodyParameter("oidRel", cmtRp.getOid());
        }
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message m) {
                GMsg resp = m.what == 0 ? GMsg.fromJson(m.obj.toString()) : null;
                if (!isAdded()) {
                    return;
                }
                if (resp != null && "0".equals(resp.getError())) {
                    // The server's reply list replaces the local one, so the row shows exactly
                    // what the server answered.
                    msg.setRps(resp.getRps());
                    rv_recomment.getAdapter().notifyItemChanged(position);
                } else {
                    DialogUtils.showMessage(getContext(), getString(R.string.msg_err_600));
                }
            }
        }, null);
        // The input is cleared and hidden right away, before any answer arrives. On failure the
        // typed text is not restored.
        et_comment.setText("");
        ll_comment_input.setVisibility(View.GONE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /** A long press on a reply: copy its text, or reply to it. */
    public void showClickCommentDialog(final TsRp rp, final int position, int index) {
        String[] items = {getString(R.string.lb_comment_copy), getString(R.string.lb_comment_reply)};
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 is copy and 1 is reply, following the order of items.
                if (which == 0) {
                    ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(rp.getTxt());
                    DialogUtils.showMessage(getContext(), getString(R.string.lb_comment_copied));
                } else {
                    // A reply goes through the same input flow, with no anchor view and an offset
                    // of 0.
                    inputCmt(rp, position, null, 0);
                }
            }
        }).show();
    }

    /** Plays the post's voice, or pauses it when it is the one playing. */
    public void playAudio(TripShare ts, GMsg msg) {
        // isPlay is 1 only for the post that the last UI_START broadcast named, so a second tap on
        // the playing post pauses it instead of starting it again.
        Intent intent = new Intent(msg.getIsPlay() == 1 ? "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PAUSE"
                : "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY");
        intent.putExtra("amrUri", ts.getVc());
        intent.putExtra("gmid", msg.getGmid());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new pull has been stored, so the list is rebuilt from the table.
            if ("com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH".equals(action)) {
                loadLocalData();
            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_MSG".equals(action)) {
                // A comment pushed on a post: the post with its replies now.
                GMsg pushed = StringUtils.isEmpty(intent.getStringExtra("msg")) ? null : GMsg.fromJson(intent.getStringExtra("msg"));
                // Only a post being shown is updated. Pushes for other posts are dropped, and the
                // table is not written here.
                GMsg shown = pushed == null ? null : find(pushed.getGmid());
                if (shown != null) {
                    shown.setRps(pushed.getRps());
                    rv_recomment.getAdapter().notifyItemChanged(msgs.indexOf(shown));
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_DEL_COMMENT_MSG".equals(action)) {
                // A comment deleted (push M5, its cid): it leaves the post it was under.
                String cid = intent.getStringExtra("cid");
                for (int i = 0; i < msgs.size(); i++) {
                    List<TsRp> rps = msgs.get(i).getRps();
                    // The loop checks cid and rps on every step. After a removal, j-- keeps the
                    // reply that shifted into slot j from being skipped, so every match in every
                    // post is removed.
                    for (int j = 0; cid != null && rps != null && j < rps.size(); j++) {
                        if (cid.equals(rps.get(j).getCid())) {
                            rps.remove(j--);
                            rv_recomment.getAdapter().notifyItemChanged(i);
                        }
                    }
                }
            } else {
                // Only the audio start and finish actions reach here. Start marks as playing only
                // the post whose gmid matches; finish clears every mark. Only rows whose flag
                // changes are redrawn.
                String gmid = intent.getStringExtra("gmid");
                boolean start = action.endsWith("ACTION_SHARE_AUDIO_UI_START");
                for (int i = 0; i < msgs.size(); i++) {
                    GMsg m = msgs.get(i);
                    int isPlay = start && gmid != null && gmid.equals(m.getGmid()) ? 1 : 0;
                    if (m.getIsPlay() != isPlay) {
                        m.setIsPlay(isPlay);
                        rv_recomment.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }

    private class RecommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Maps tp to a row type. An unknown tp, null included, gives the spacer row.
            String tp = msgs.get(position).getTp();
            if ("10".equals(tp)) {
                return TYPE_NOMAL;
            } else if ("300".equals(tp)) {
                return TYPE_FILE;
            } else if ("90".equals(tp)) {
                return TYPE_NEWS;
            } else if ("75".equals(tp)) {
                return TYPE_GONGGE;
            }
            return TYPE_NULL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TYPE_NOMAL:
                    return new RecommentNomalView(inflater.inflate(R.layout.item_recomment_nomal, parent, false));
                case TYPE_FILE:
                    // File and news posts share the link layout but use different holders.
                    return new RecommentFileView(inflater.inflate(R.layout.item_recomment_link, parent, false));
                case TYPE_NEWS:
                    return new RecommentNewsView(inflater.inflate(R.layout.item_recomment_link, parent, false));
                case TYPE_GONGGE:
                    return new RecommentGonggeView(inflater.inflate(R.layout.item_recomment_gongge, parent, false));
                default:
                    return new RecommentNullView(inflater.inflate(R.layout.item_recomment_null, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GMsg msg = msgs.get(position);
            // With no logged-in user, uoid is null and the holders receive null.
            String uoid = user == null ? null : user.getUoid();
            ImageLoader loader = ImageLoader.getInstance();
            if (holder instanceof RecommentNomalView) {
                ((RecommentNomalView) holder).nomalTripShareFillData(getContext(), uoid, RecommentFmt.this, loader, msg,
                        user, position, TripShare.fromJson(msg.getMsg()), ImageUtil.getImageOptionsInstance(),
                        ImageUtil.getHeadFOptionsInstance());
            } else if (holder instanceof RecommentFileView) {
                ((RecommentFileView) holder).fillData(RecommentFmt.this, getContext(), msg, uoid, loader,
                        ImageUtil.getImageOptionsInstance(), ImageUtil.getHeadFOptionsInstance(), position);
            } else if (holder instanceof RecommentNewsView) {
                ((RecommentNewsView) holder).fillData(RecommentFmt.this, getContext(), msg, uoid, loader,
                        ImageUtil.getImageOptionsInstance(), ImageUtil.getHeadFOptionsInstance(), position);
            } else if (holder instanceof RecommentGonggeView) {
                ((RecommentGonggeView) holder).fillData(RecommentFmt.this, msg);
            } else {
                ((RecommentNullView) holder).fillData();
            }
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }
    }
}
