/*
 * Shows one group's "di" messages in a RecyclerView, paging them from the local database and
 * pulling newer and older rows from the server through LoadChatDataUtils. onCreateView builds the
 * view once and reads login data, then createView wires up the adapter, the listeners and a local
 * broadcast receiver before showData loads the newest page. The shared list msgs treats index 0 as
 * the oldest row, and minLts tracks that row's timestamp so getPageData can fetch the page just
 * before it. Scrolling to the top triggers getNetPageData, which falls back to the server when the
 * database has no older page, and the loadingMoreData flag keeps those loads from overlapping. The
 * receiver reloads, removes or updates rows, and it drives recording, playback and auto-play of
 * audio messages.
 */
package com.renrono.yxapp.full.act.chat.taddis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.GpChatAdapter;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.DoneAudioDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.AudioMsgRecorderService;
import com.renrono.yxapp.full.service.GroupMsgSendAudioService;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisFragment extends Fragment {

    /**
     * Upper bound on rows read per database page, used by getPageData as the query limit; with a
     * count of 45 the first query skips 25 rows and takes 20.
     */
    public static final int PAGE_ITEM_CNT = 20;
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    /**
     * Static, so it is shared by every instance and set once, from the first activity that creates
     * a view; every DAO call here reads its db.
     */
    private static MyApp mApp;
    private static final String TAG = "ProdFragment";
    private View rootView;
    private GpChatAdapter adapter;
    private Context mContext;
    /**
     * Group passed through the arguments bundle. Its getGno() value is appended to several
     * broadcast actions and to the timestamp key so that each group's fragment reacts only to its
     * own events, and its getIsHideNotShow() picks which DAO queries getPageData runs.
     */
    private SyLR gp;
    /**
     * Rows shown by the adapter; the code treats index 0 as the oldest row and the last index as
     * the newest, and after createView it changes this list only in place with clear, addAll and
     * remove.
     */
    private List<GMsg> msgs = new ArrayList<GMsg>();

    private List<String> adminIds;
    private LoginUser user;
    private MyReceive myReceive;

    /**
     * Timestamp of the oldest loaded row, used by getPageData as the bound for the next older
     * page; Long.MAX_VALUE is the reset value set before the newest page is reloaded.
     */
    private long minLts = Long.MAX_VALUE;
    private GroupForbidden forbidden;
    private String token_type = null;

    /**
     * Updated on every scroll event from the layout manager; the scroll listener starts loading
     * older rows only while it is 0.
     */
    private int firstVisibleItem = 0;

    /**
     * Guards against overlapping loads of older rows; the scroll listener sets it, and
     * getNetPageData or the server callbacks in getOldDataFromNet clear it.
     */
    private boolean loadingMoreData;

    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.lv_dis_id)
    RecyclerView listView;

    /**
     * The page number is stored under MERCHANT_DETAILS_PAGE and the group under "gp"; onCreate
     * reads back only the group.
     */
    public static DisFragment newInstance(int page, SyLR gp) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp", gp);
        DisFragment fragment = new DisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until onCreate runs and holds the activity afterwards; reading gp
        // relies on the arguments set by newInstance.
        mContext = getActivity();
        gp = (SyLR) getArguments().getSerializable("gp");
    }

    /**
     * Can run before or after the view exists. Before, the values are only kept in the fields and
     * reach the adapter through its constructor in createView; after, they are pushed into the
     * adapter and it redraws. A null argument leaves the earlier value in place, and the redraw
     * still happens whenever the adapter exists.
     */
    public void bindData(List<String> adminIds, GroupForbidden forbidden) {
        if (forbidden != null) {
            this.forbidden = forbidden;
            if (adapter != null)
                adapter.setForbidden(forbidden);
        }
        if (adminIds != null) {
            this.adminIds = adminIds;
            if (adapter != null)
                adapter.setAdminIds(adminIds);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so inflation, view binding, the
        // login reads and createView (including receiver registration) run once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_dis, container, false);
            ButterKnife.bind(this, rootView);
            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }
            // token_type and user are read before createView because the adapter receives them in
            // its constructor; token_type stays null when there is no login record or the record
            // has no token type.
            LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (loginResponse != null && loginResponse.getToken_type() != null) {
                token_type = loginResponse.getToken_type();
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);
            msgs = new ArrayList<GMsg>();
            createView();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        //要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // 开启音频接收后台服务
        Intent recorderIntent = new Intent(mContext, AudioMsgRecorderService.class);
        // The recorder service is started on every resume; starting a service that is already
        // running delivers another start request rather than creating a second instance.
        mContext.startService(recorderIntent);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 销毁页面的时候 注销广播接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in createView and removed only here, not in
        // onDestroyView, so it keeps running while the cached view is detached; myReceive is null
        // if no view was ever created.
        if (myReceive != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceive);
    }

    private void createView() {
        // Runs once from onCreateView; the adapter is built from whatever adminIds and forbidden
        // bindData has stored so far, and those may still be null.
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        //实例化并 加载数据
        adapter = new GpChatAdapter(mApp, getContext(), msgs, gp, adminIds, user, token_type,
                forbidden);

        listView.setAdapter(adapter);
        // The scroll listener pages older rows in and the touch listener reports touches by local
        // broadcast. showData must run after setAdapter because removeRepeateData notifies the
        // adapter.
        listView.addOnScrollListener(new MyOnScrollListener());
        listView.setOnTouchListener(new ListViewOnTouchListener());
        listView.addOnLayoutChangeListener(new MyLayoutChangeListener());
        showData();
        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        // Actions with gp.getGno() appended reach only the fragment for that group; the audio
        // actions and ACTION_DI_SELECT_TO_BOTTOM carry no group, so every registered instance
        // receives them. Only the single-text action uses the "_" separator.
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_TEXT" + "_" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceive, filter);
    }

    private void showData() {
        // Reads the newest stored page while minLts still holds its initial Long.MAX_VALUE, then
        // asks the server for newer rows. When nothing is stored, the server is asked for older
        // rows right away; when fewer than 10 rows were found, it is asked one second later.
        msgs.clear();
        List<GMsg> msgsDb = getPageData();
        if (msgsDb.size() > 0) {
            msgs.addAll(msgsDb);
            removeRepeateData();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                try {
                    // Jumps to the newest row at the bottom; any exception from the layout manager
                    // is dropped, so a failed scroll does not stop the network requests below.
                    mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                } catch (Exception ex) {
                    // ignore
                }
            }
            getNewDataFromNet();
            // Example: with 6 stored rows both requests go out, the newer one now and the older
            // one a second later; with 15 stored rows only the newer one is sent.
            if (msgsDb.size() < 10) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Long.MAX_VALUE becomes the string "9223372036854775807", which
                        // getOldDataFromNet sends as the timestamp; 0, by contrast, is sent as an
                        // empty string.
                        getOldDataFromNet(Long.MAX_VALUE);
                    }
                }, 1000);
            }


        } else {
            getOldDataFromNet(0);
        }
    }

    private void getNewDataFromNet() {
        // The last sync timestamp is stored per group under this action name plus the group
        // number; a missing or empty value is sent as an empty string.
        String lts = AppDao.getTimeStamp(mApp.db,
                "com.renrono.yxapp.full.action.ACTION_DI_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts))
            lts = "";
        LoadChatDataUtils.loadDiData(mContext, lts, "N", gp.getGno(),
                new ActionCallbackListener<List<GMsg>>() {

                    @Override
                    public void onSuccess(List<GMsg> data) {
                        if (data != null && data.size() > 0) {
                            // A newer server row is detected only when the list already has rows
                            // and the last server row's lts exceeds that of the newest local row.
                            // With an empty list no broadcast is sent, but the list is still
                            // reloaded.
                            if (msgs.size() > 0 && msgs.get(msgs.size() - 1).getLts() < data.get(data.size() - 1).getLts()) {
                                //如果比本地最大的时间戳还大 说明有新数据 发送广播
                                Intent msgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_DI_HAS_NEW_MSG");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent);
                            }

                            // The reload resets minLts first so getPageData reads the newest
                            // database page instead of the page before the current oldest row; the
                            // whole list is replaced, and removeRepeateData redraws it.
                            msgs.clear();
                            minLts = Long.MAX_VALUE;

                            List<GMsg> msgsDb = getPageData();

                            msgs.addAll(msgsDb);
                            removeRepeateData();
                            if (msgs.size() > 0) {
                                minLts = msgs.get(0).getLts();
                                try {
                                    // Unlike showData, this uses scrollToPosition without an
                                    // offset, which only brings the last row into view.
                                    mLayoutManager.scrollToPosition(msgs.size() - 1);
                                } catch (Exception ex) {
                                    // ignore
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // ignore
                    }
                });
    }

    private void getNetPageData() {
        // Runs 500 ms after scrolling stops at the top of the list and reads the page older than
        // minLts from the database.
        List<GMsg> msgsDb = getPageData();
        if (msgsDb.size() > 0) {
            // Only rows whose gmid is not already shown are kept. A shown row with a null gmid
            // never matches, and an exception during the scan keeps the rows collected up to that
            // point.
            List<GMsg> list = new ArrayList<>();
            try {
                for (int i = 0; i < msgsDb.size(); i++) {
                    boolean sameObj = false;
                    for (int j = 0; j < msgs.size(); j++) {
                        if (msgs.get(j).getGmid() != null && msgs.get(j).getGmid().equals(msgsDb.get(i).getGmid())) {
                            sameObj = true;
                            break;
                        }
                    }
                    if (!sameObj) {
                        list.add(msgsDb.get(i));
                    }
                }
            } catch (Exception ex) {
                // ignore.
            }

            if (list.size() > 0) {
                // Older rows go in front, and only the inserted range is announced. Scrolling to
                // list.size() keeps the row that was at the top in view: after 12 rows are
                // prepended, it sits at index 12.
                msgs.addAll(0, list);
                adapter.notifyItemRangeInserted(0,list.size());
                if (msgs.size() > 0) {
                    minLts = msgs.get(0).getLts();
                    try {
                        mLayoutManager.scrollToPositionWithOffset(list.size(), 0);
                    } catch (java.lang.IndexOutOfBoundsException e) {
                        // ignore.
                    }

                }
            }
            // The flag is cleared even when every row was a duplicate, so the next idle scroll at
            // the top can try again.
            loadingMoreData = false;
        } else {
            // With no older rows stored, the server is asked for rows before the oldest shown
            // timestamp, and loadingMoreData stays set until that request's callback clears it.
            if (msgs.size() > 0) {
                GMsg msg = msgs.get(0);
                getOldDataFromNet(msg.getLts());
            }
        }
    }

    private void getOldDataFromNet(long lts) {
        // 0 is sent as an empty string; any other value is sent as its decimal text.
        String ltsStr = lts + "";
        if (lts == 0) {
            ltsStr = "";
        }
        // The callback checks only that the returned rows are non-empty; it then rereads the page
        // older than minLts from the database and merges that page.
        LoadChatDataUtils.loadDiData(mContext, ltsStr, "O", gp.getGno(),
                new ActionCallbackListener<List<GMsg>>() {
                    @Override
                    public void onSuccess(List<GMsg> data) {
                        if (data != null && data.size() > 0) {
                            List<GMsg> msgsDb = getPageData();
                            if (msgsDb.size() > 0) {
                                // With rows already shown, the new database rows are filtered by
                                // gmid and prepended exactly as in getNetPageData.
                                if (msgs.size() > 0) {
                                    List<GMsg> list = new ArrayList<>();
                                    try {
                                        for (int i = 0; i < msgsDb.size(); i++) {
                                            boolean sameObj = false;
                                            for (int j = 0; j < msgs.size(); j++) {
                                                if (msgs.get(j).getGmid() != null && msgs.get(j).getGmid().equals(msgsDb.get(i).getGmid())) {
                                                    sameObj = true;
                                                    break;
                                                }
                                            }
                                            if (!sameObj) {
                                                list.add(msgsDb.get(i));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // ignore.
                                    }
                                    if (list.size() > 0) {
                                        msgs.addAll(0, list);
                                        adapter.notifyItemRangeInserted(0,list.size());
                                        if (msgs.size() > 0) {
                                            minLts = msgs.get(0).getLts();
                                            try {
                                                mLayoutManager.scrollToPositionWithOffset(list.size(), 0);
                                            } catch (java.lang.IndexOutOfBoundsException e) {
                                                // ignore.
                                            }

                                        }
                                    }
                                } else {
                                    // With an empty list the whole page is taken, and
                                    // removeRepeateData deduplicates and redraws it.
                                    msgs.addAll(msgsDb);
                                    removeRepeateData();
                                    try {
                                        // The list was empty, so minLts is taken from the oldest
                                        // loaded row, and the view is scrolled to the last
                                        // stored row.
                                        minLts = msgs.get(0).getLts();
                                        mLayoutManager.scrollToPositionWithOffset(msgsDb.size() - 1, 0);
                                    } catch (Exception ex) {
                                        // ignore
                                    }
                                }
                            }
                        }
                        // Cleared on every success path, including an empty server reply, so
                        // scrolling can trigger another load.
                        loadingMoreData = false;
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // When the list is still empty, a failed request also calls
                        // DialogUtils.disProgress; with rows shown, only the loading flag is
                        // cleared.
                        if (msgs.size() == 0)
                            DialogUtils.disProgress("");
                        loadingMoreData = false;
                    }
                });
    }

    private List<GMsg> getPageData() {
        // Both branches compute the same window from the count bounded by minLts: limit is the
        // smaller of the count and PAGE_ITEM_CNT, and offset is count minus limit. With 45 rows
        // the query skips 25 and takes 20; with 7 it takes all 7 from offset 0; with 0 both are 0.
        List<GMsg> msgs = new ArrayList<>();
        // A getIsHideNotShow() of "Y" selects the getShow... DAO queries, and any other value
        // selects the plain ones; both pass "di", "Y", minLts and the same window.
        if ("Y".equals(gp.getIsHideNotShow())) {
            int totleSize = MsgDao.getShowGMsgCntThanSmall(mApp.db, gp.getGno(), "di", "Y", minLts, false);
            int limit = totleSize > PAGE_ITEM_CNT ? PAGE_ITEM_CNT : totleSize;
            int offset = totleSize - limit;

            List<GMsg> msgsDb = MsgDao.getShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                    "di", "Y", minLts, offset, limit, false);
            // A null DAO result leaves the empty list created above, so callers can always read
            // size().
            if (msgsDb != null) {
                msgs = msgsDb;
            }
        } else {
            int totleSize = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "di", "Y", minLts, false);
            int limit = totleSize > PAGE_ITEM_CNT ? PAGE_ITEM_CNT : totleSize;
            int offset = totleSize - limit;

            List<GMsg> msgsDb = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                    "di", "Y", minLts, offset, limit, false);
            if (msgsDb != null) {
                msgs = msgsDb;
            }
        }
        return msgs;
    }

    /**
     * Same pass as removeRepeateData but without a redraw; here a row at index j with a null gmid
     * throws, and the catch then ends the whole pass.
     */
    private void removeRepeateDataAndNoReload() {
        try {
            for (int i = 0; i < msgs.size() - 1; i++) {
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception ex) {
            // ignore.
        }
    }

    /**
     * Removes later copies of each gmid, scanning j from the end down to i+1 so that a removal
     * does not shift rows still to be compared. Example: [A,B,A,C,B] becomes [A,B,C,B] at i=0 and
     * [A,B,C] at i=1. Rows with a null gmid are never removed.
     */
    private void removeRepeateData() {
        try {
            for (int i = 0; i < msgs.size() - 1; i++) {
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid() != null && msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception ex) {
            // ignore.
        }
        // The full redraw runs even when nothing was removed or the pass stopped early, and it
        // needs the adapter built in createView.
        adapter.notifyDataSetChanged();
    }

    private List<GMsg> getJPushNewData() {
        // Reads the rows past the last shown row's lts: it counts them, reads that many from
        // offset 0 and reverses the result, and a null DAO result becomes an empty list.
        List<GMsg> msgsDb = null;
        if (msgs.size() > 0) {
            long lts = msgs.get(msgs.size() - 1).getLts();
            if ("Y".equals(gp.getIsHideNotShow())) {
                int totleSize = MsgDao.getShowGMsgCntThanBig(mApp.db, gp.getGno(), "di", "Y", lts, true);
                msgsDb = MsgDao
                        .getNewShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                                "di", "Y", lts, 0, totleSize, true);
                if (msgsDb != null && msgsDb.size() > 0) {
                    Collections.reverse(msgsDb);
                }
                if (msgsDb == null) {
                    msgsDb = new ArrayList<>();
                }
            } else {
                int totleSize = MsgDao.getGMsgCntThanBig(mApp.db, gp.getGno(), "di", "Y", lts, true);
                msgsDb = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                        "di", "Y", lts, 0, totleSize, true);
                if (msgsDb != null && msgsDb.size() > 0) {
                    Collections.reverse(msgsDb);
                }

                if (msgsDb == null) {
                    msgsDb = new ArrayList<>();
                }
            }
        } else {
            // With nothing shown, it falls back to the newest database page by resetting minLts,
            // which also moves the bound later pages use.
            minLts = Long.MAX_VALUE;
            msgsDb = getPageData();
        }
        return msgsDb;
    }

    /**
     * Receives every action registered in createView; each branch compares the full action text,
     * so the group-suffixed actions match only this fragment's group.
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()).equals(intent
                    .getAction())) {
                // The list is rebuilt from the newest database page and scrolled to the bottom;
                // this receiver's own audio branch also sends this action. minLts must be reset
                // before getPageData so the newest page is read.
                minLts = Long.MAX_VALUE;
                List<GMsg> msgsDb = getPageData();
                msgs.clear();
                msgs.addAll(msgsDb);
                removeRepeateData();
                try {
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                    }
                } catch (java.lang.IndexOutOfBoundsException e) {
                    // ignore.
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent
                    .getAction())) {
                // Handled like the refresh above: the newest page is read, deduplicated and
                // redrawn, then scrolled to the bottom.
                minLts = Long.MAX_VALUE;
                List<GMsg> msgsDb = getPageData();
                msgs.clear();
                msgs.addAll(msgsDb);
                removeRepeateData();
                try {
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                    }
                } catch (Exception ex) {
                    // ignore.
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_TEXT" + "_" + gp.getGno()).equals(intent
                    .getAction())) {
                intent.getStringExtra("text");
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {
                // The keep-screen-on flag is cleared for every finished recording, before the
                // group check below.
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String uri = intent.getStringExtra("amrUri");
                int time = intent.getIntExtra("amrTime", 0);
                String cancel = intent.getStringExtra("cancel");
                String gno = intent.getStringExtra("gno");
                // A missing gno counts as this group. A time of 1 or less is not sent: a "cancel"
                // extra of "Y" shows the cancel message, and any other value shows the too-short
                // message.
                if (gno == null || gno.equals(gp.getGno())) {
                    if (time <= 1) {
                        if ("Y".equals(cancel)) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_audio_cancel));
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_short_time));
                        }
                    } else {
                        // The message is saved as temporary with type "di" before the refresh
                        // broadcast, because that refresh, which this receiver handles itself,
                        // rebuilds the list from the database. A global broadcast carries the
                        // message, and the send service is started with its group number.
                        GMsg mm = GetMsgUtils.createAudioMsg(uri, time, gp);
                        mm.setMsgType("di");
                        MsgDao.saveTempGmsg(mApp.db, mm);

                        // 通知 消息列表有新数据
                        Intent audioIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENDING_AUDIO");
                        audioIntent.putExtra("msg", mm);
                        mContext.sendBroadcast(audioIntent);

                        // 刷新消息列表
                        Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA"
                                + gp.getGno());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(sMsgIntent);

                        Intent sendingIntent = new Intent(mContext, GroupMsgSendAudioService.class);
                        sendingIntent.putExtra("gno", mm.getGno());
                        mContext.startService(sendingIntent);
                    }
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent
                    .getAction())) {
                // Removes only the first row with the given gmid and announces that single
                // removal; a missing gmid extra does nothing.
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        try {
                            if (gmid.equals(msg.getGmid())) {
                                msgs.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            }
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                }

            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())
                    || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                // 如果正在播放音频，设置屏幕不自动锁屏
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().addFlags(WindowManager
                            .LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Marks the matching row with isPlay 1 and redraws just that row; if no row
                // matches, only the screen flag changes.
                String gmid = intent.getStringExtra("gmid");

                if (gmid != null && msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        if (gmid.equals(msg.getGmid())) {
                            msg.setIsPlay(1);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
                    || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                // 如果原来正在播放音频，读完后屏幕取消不自动锁屏
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager
                            .LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // The message is looked up in the database first, so only finished audio of type
                // "di" is handled here; any other finish event only clears the screen flag.
                String gmid = intent.getStringExtra("gmid");
                GMsg gMsg = MsgDao.getMsgGmid(ViewHolderUtils.getDb(), gmid);
                if (gmid != null && msgs != null && msgs.size() > 0 && gMsg != null && "di".equals(gMsg
                        .getMsgType())) {
                    int ii;
                    // The finished row is recorded in DoneAudioDao and reset to isPlay 0. If no
                    // row matches, the loop leaves ii at msgs.size(), so the increment below puts
                    // it past the end and nothing is auto-played.
                    for (ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (gmid.equals(msg.getGmid())) {
                            DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                            msg.setIsPlay(0);
                            adapter.notifyItemChanged(ii);
                            break;
                        }
                    }
                    // The search for the next audio starts right after the finished row.
                    ii = ii + 1;
                    if (ii < msgs.size()) {
                        // 自动播放后面第一条未播放的语音消息
                        for(; ii < msgs.size(); ii ++) {
                            GMsg msg = msgs.get(ii);
                            // A row qualifies when its tp is "190", its msg parses to an AudioMsg,
                            // DoneAudioDao.getRecorder returns 0 for it, the login timestamp is
                            // above 0, and both the row's lts and the current system second are
                            // later than that login timestamp.
                            if (msg != null && "190".equals(msg.getTp()) && msg.getMsg() != null) {
                                AudioMsg amsg = AudioMsg.fromJson(msg.getMsg());
                                long doneCount = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                                long loginSec = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                                if (loginSec > 0 && msg.getLts() > loginSec && amsg != null && doneCount == 0 && DateUtil.getSysTimeSecond() > loginSec) {
                                    // The row is saved to DoneAudioDao before the play broadcast,
                                    // and only the first qualifying row is played. Example: if
                                    // index 4 finished, index 5 already has a record and index 6
                                    // qualifies, then index 6 plays and the scan stops.
                                    DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());

                                    Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY");
                                    player.putExtra("amrUri", amsg.getAudio());
                                    player.putExtra("gmid", msg.getGmid());
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM".equals(intent.getAction())) {
                // The scroll to the last row runs 200 ms later, and the size check is made at that
                // moment, not when the broadcast arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(msgs != null && msgs.size() > 0) {
                            mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                        }
                    }
                }, 200);
            }
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loading starts only when scrolling stops with the first visible row at index 0 and
            // more than 3 rows shown. Setting loadingMoreData at once keeps repeated idle events
            // from queuing a second load during the 500 ms wait.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && msgs.size() > 3) {
                if (firstVisibleItem == 0) {
                    if (!loadingMoreData) {
                        loadingMoreData = true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getNetPageData();
                            }
                        }, 500);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Kept current on every scroll so onScrollStateChanged can test whether the top row
            // has been reached.
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();


        }
    }

    private class ListViewOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A broadcast goes out for every touch event, including each move; returning false
            // leaves the event to the RecyclerView, so scrolling still works.
            Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
            return false;
        }
    }

    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int
                                           oldTop, int oldRight, int oldBottom) {
            if (listView.computeVerticalScrollRange() > listView.getHeight()) {
            }
        }
    }
}
