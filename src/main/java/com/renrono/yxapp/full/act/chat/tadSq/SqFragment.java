/*
 * Shows one group's "sq" messages as a newest-first RecyclerView list, paging them from the local
 * database through MsgDao and asking LoadChatDataUtils for newer ("N") or older ("O") rows, then
 * rereading the database after each network success. msgs is the list given to GpChatAdapter;
 * loads clear or append to it in place and end in removeRepeateData, which drops duplicate gmids
 * and notifies the adapter. minLts, the oldest timestamp shown, bounds each page query, and the
 * scroll listener fetches one older page at a time. Two receivers registered once in createView
 * update rows on send, audio and removal broadcasts and insert virtual goods or live-room rows.
 */
package com.renrono.yxapp.full.act.chat.tadSq;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.GpChatAdapter;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.DoneAudioDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.x;

public class SqFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index and from which onCreate reads it
     * back.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";

    /**
     * Used as the log tag and as the key passed to DialogUtils.disProgress in onDestroy.
     */
    public static String TAG = "ProdFragment";
    private View rootView;
    private Context mContext;
    private int mPage;

    //创造tab页面
    public static SqFragment newInstance(int page, SyLR gp) {
        // The page index and group go into the arguments Bundle rather than fields, so onCreate
        // can read them back whenever the system rebuilds this fragment; a fragment built without
        // this method has null arguments and onCreate would fail.
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp", gp);
        SqFragment tripFragment = new SqFragment();
        tripFragment.setArguments(args);
        return tripFragment;
    }

    /**
     * Static, so it is shared by every instance; it is set on the first onCreateView and supplies
     * the db used by all the DAO calls below.
     */
    public static MyApp mApp;
    private LoginUser user;
    /**
     * Stays null unless the stored login record has a token type; it is handed to the adapter
     * once, in createView.
     */
    private String token_type = null;
    /**
     * The list given to the adapter in createView; all later loads clear, append or insert into it
     * in place rather than replacing it, and then notify the adapter.
     */
    private List<GMsg> msgs = new ArrayList<>();
    @BindView(R.id.lv_sq_id)
    RecyclerView listView;
    private GpChatAdapter adapter;
    //用于获取最后一个显示的item位置
    private int lastVisibleItem = 19;
    /**
     * Set true by the scroll listener before a page load and cleared when the database page is
     * appended or when the older-data network call returns, so only one load runs at a time.
     */
    private boolean loadingMoreData;
    private SyLR gp;
    private List<String> adminIds;
    private GroupForbidden forbidden;

    public static final int PAGE_ITEM_CNT = 20;//一页长度
    /**
     * Upper timestamp bound for the next database page. Long.MAX_VALUE means start from the newest
     * row; after each load it is set to the lts of the last, oldest row in msgs, so the next page
     * continues below it.
     */
    private long minLts = Long.MAX_VALUE;

    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() must be non-null, which holds only when the fragment was created through
        // newInstance.
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        gp = (SyLR) getArguments().getSerializable("gp");
    }

    /**
     * Null arguments are ignored, so earlier values are kept. It may run before the view exists:
     * the values are then only stored and reach the adapter through its constructor in createView;
     * afterwards they are pushed to the adapter and the whole list is rebound, even when both
     * arguments are null.
     */
    public void bindData(List<String> adminIds, GroupForbidden forbidden) {
        if (forbidden != null) {
            this.forbidden = forbidden;
            if (adapter != null) {
                adapter.setForbidden(forbidden);
            }
        }
        if (adminIds != null) {
            this.adminIds = adminIds;
            if (adapter != null) {
                adapter.setAdminIds(adminIds);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so the binding, the database reads, createView and both
        // receiver registrations happen once per fragment instance even if the view is requested
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_sq, container, false);
            ButterKnife.bind(this, rootView);
            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }
            // token_type is only overwritten when a login record exists and carries a token type.
            LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (loginResponse != null) {
                if (loginResponse.getToken_type() != null) {
                    token_type = loginResponse.getToken_type();
                }
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);
            // A fresh list is made just before createView so the adapter built there receives this
            // one.
            msgs = new ArrayList<>();

            createView();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered here rather than in onDestroyView because they are registered
        // once, together with the cached rootView, and must live as long as the fragment; each is
        // removed from the same manager it was registered with.
        DialogUtils.disProgress(TAG);
        if (adReceive != null) {
            mContext.unregisterReceiver(adReceive);
        }
        if (myReceive != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceive);
        }
    }

    private void createView() {
        // setStackFromEnd(false) lays rows out from the top, so position 0, the newest message, is
        // the top of the list and scrolling to 0 shows the latest data.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setStackFromEnd(false);
        listView.setLayoutManager(mLayoutManager);
        adapter = new GpChatAdapter(mApp, getContext(), msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(adapter);

        listView.addOnScrollListener(new MyOnScrollListener());

        // The first load runs before the receivers are registered, so broadcasts sent during this
        // call are not seen.
        showData();

        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        // Actions with the group number appended match only broadcasts for this group; the shared
        // actions carry a message whose gno the handlers compare with this group.
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_PIC_" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());

        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_CREATE_JL");

        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_ALL_TEXT");
        // These actions go through LocalBroadcastManager, while the two live-service actions below
        // are registered on the context and so are delivered through the system broadcast path.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceive, filter);

        adReceive = new AdReceive();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE");
        filter1.addAction("com.renrono.yxapp.full.action.ACTION_LIVE_LR_SERVICE");
        mContext.registerReceiver(adReceive, filter1);
    }

    /**
     * With cached rows: show them, scroll to the top after 300 ms, set minLts, fetch newer data,
     * fetch older data after 1 s if fewer than 10 rows exist, and after 2 s mark stale unsent
     * messages as failed. With no cached rows: show a progress dialog and fetch the first page
     * with lts 0, which getOldDataFromNet sends as an empty string.
     */
    private void showData() {
        // minLts is still Long.MAX_VALUE on the first call, so getPageData returns the newest
        // page.
        msgs.clear();
        List<GMsg> msgsDb = getPageData();
        if (msgsDb.size() > 0) {
            msgs.addAll(msgsDb);
            removeRepeateData();
            // The scroll is posted 300 ms later on the main thread, after removeRepeateData has
            // notified the adapter; any exception from the layout manager is ignored.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    } catch (Exception e) {

                    }
                }
            }, 300);

            if (msgs.size() > 0) {
                minLts = msgs.get(msgs.size() - 1).getLts();
            }
            //异步拉取最新的数据
            getNewDataFromNet();
            // With fewer than 10 cached rows, older history is requested starting at the lts of
            // the message MsgDao returns; if it returns null, Long.MAX_VALUE is sent as its
            // decimal digits.
            if (msgsDb.size() < 10) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        GMsg lastMsg = MsgDao.getLastestMsgByType(mApp.db, gp.getGno(), "sq");
                        long lts = Long.MAX_VALUE;
                        if (lastMsg != null) {
                            lts = lastMsg.getLts();
                        }
                        getOldDataFromNet(lts);
                    }
                }, 1000);
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Messages still marked as committing are read from the database opened
                    // through x.getDb with MyApp.daoConfig, not through mApp.db.
                    List<GMsg> msgs = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gp.getGno());
                    if (msgs != null) {
                        for (int ii = 0; ii < msgs.size(); ii++) {
                            GMsg msg = msgs.get(ii);
                            // A message counts as failed once more than 60,000 ms have passed
                            // since its lts: one stamped 90,000 ms ago gives 90,000 > 60,000 and
                            // is marked "N", saved, and announced; one stamped 30,000 ms ago is
                            // left alone.
                            if (System.currentTimeMillis() - msg.getLts() > 1000 * 60) {
                                msg.setIsCommitting("N");
                                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
                                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
                                intent.putExtra("msg", msg);
                                // This fragment's own MyReceive handles this action and flips the
                                // matching row in msgs by tmpid.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                    }
                }
            }, 2000);
        } else {
            //如果数据库中没有数据，则显示等待对话框
            DialogUtils.showProgress("", mContext, "", false);
            //异步拉取第一页数据以及新数据
            getOldDataFromNet(0);
        }
    }

    /**
     * 新的数据
     */
    private void getNewDataFromNetNotProgress() {
        // The stored timestamp is keyed by this action name plus the group number; when none is
        // stored an empty string is sent. Unlike getNewDataFromNet this variant shows no progress
        // dialog, ignores failures, and scrolls to the top at once.
        String lts = AppDao.getTimeStamp(mApp.db, "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts)) {
            lts = "";
        }
        LoadChatDataUtils.loadSqData(mContext, lts, "N", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                if (data != null && data.size() > 0) {
                    msgs.clear();
                    // Only a non-empty result reloads the list, and the first page is then bounded
                    // by the current time instead of Long.MAX_VALUE; minLts is moved to the oldest
                    // row straight after.
                    minLts = System.currentTimeMillis();
                    List<GMsg> msgsDb = getPageData();
                    msgs.addAll(msgsDb);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(msgs.size() - 1).getLts();
                    }
                    try {
                        mLayoutManager.scrollToPosition(0);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * 新的数据
     */
    private void getNewDataFromNet() {
        // The dialog is shown with an empty key and both callbacks dismiss it with the same key,
        // whether or not new rows arrived.
        DialogUtils.showProgress("", mContext, "", false);
        String lts = AppDao.getTimeStamp(mApp.db, "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts)) {
            lts = "";
        }
        LoadChatDataUtils.loadSqData(mContext, lts, "N", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                if (data != null && data.size() > 0) {
                    msgs.clear();
                    minLts = System.currentTimeMillis();
                    List<GMsg> msgsDb = getPageData();
                    msgs.addAll(msgsDb);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(msgs.size() - 1).getLts();
                    }
                    // The scroll is delayed 300 ms, like the one in showData, so it runs after the
                    // adapter change posted by removeRepeateData.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                mLayoutManager.scrollToPositionWithOffset(0, 0);
                            } catch (Exception e) {

                            }
                        }
                    }, 300);
                }
                DialogUtils.disProgress("");
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogUtils.disProgress("");
            }
        });
    }

    /**
     * 获取网络历史数据
     */
    private void getNetPageData() {
        // Called by the scroll listener with loadingMoreData already true. Example: 40 rows shown,
        // so minLts is row 39's lts; the query returns up to 20 older rows, which are appended,
        // and minLts moves to the new last row.
        List<GMsg> msgsDb = getPageData();
        if (msgsDb.size() > 0) {
            msgs.addAll(msgsDb);
            removeRepeateData();
            loadingMoreData = false;
            if (msgs.size() > 0) {
                minLts = msgs.get(msgs.size() - 1).getLts();
            }
        } else {
            // The database has no older page, so the network is asked for rows older than the
            // oldest one shown. loadingMoreData stays true until that call returns.
            getOldDataFromNet(minLts);
        }
    }

    /**
     * 从网络获取历史数据
     */
    private void getOldDataFromNet(long lts) {
        // Zero means no lower limit and is sent as an empty string, used for the very first load;
        // any other value is sent as its decimal digits, so 1500 becomes "1500".
        String ltsStr = "" + lts;
        if (lts == 0) {
            ltsStr = "";
        }

        LoadChatDataUtils.loadSqData(mContext, ltsStr, "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                // The callback does not use the returned list directly: it rereads the database
                // page below the current minLts and appends that, so new rows appear only once
                // they are in the database.
                if (data != null && data.size() > 0) {
                    List<GMsg> msgsDb = getPageData();
                    if (msgsDb.size() > 0) {
                        msgs.addAll(msgsDb);
                        removeRepeateData();
                        if (msgs.size() > 0) {
                            minLts = msgs.get(msgs.size() - 1).getLts();
                        }
                    }
                }
                // Both the dialog and the loading flag are cleared on every success, even when
                // nothing was added, so the next scroll to the bottom may ask again.
                DialogUtils.disProgress("");
                loadingMoreData = false;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // On failure the dialog is dismissed only when nothing is shown, which is the case
                // where showData opened it.
                if (msgs.size() == 0) {
                    DialogUtils.disProgress("");
                }

                loadingMoreData = false;
            }
        });
    }

    /**
     * 获取数据库当前页数据
     *
     * @return
     */
    private List<GMsg> getPageData() {
        // Paging is done by moving minLts, not by offset: the offset is always 0 and at most
        // PAGE_ITEM_CNT rows below minLts are returned. When the group's getIsHideNotShow() is "Y"
        // the "Show" query variant is used; a null result becomes an empty list so callers can
        // call size() directly.
        MsgDao.getAllMsg(mApp.db, gp.getGno());
        List<GMsg> list = new ArrayList<>();
        if ("Y".equals(gp.getIsHideNotShow())) {
            list = MsgDao.getShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "sq", "Y", minLts, 0, PAGE_ITEM_CNT, true);
            if (list == null) {
                list = new ArrayList<>();
            }
        } else {
            list = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "sq", "Y", minLts, 0, PAGE_ITEM_CNT, true);
            if (list == null) {
                list = new ArrayList<>();
            }
        }

        return list;
    }

    /**
     * 获取极光推送新数据
     *
     * @return
     */
    private List<GMsg> getJPushNewData() {
        // With rows shown, it counts the rows newer than msgs.get(0), the newest shown, and
        // fetches exactly that many from offset 0: if 3 newer rows exist the count is 3 and the
        // list holds those 3. With msgs empty it falls back to getPageData with the current
        // minLts.
        List<GMsg> list = new ArrayList<>();

        if (msgs.size() > 0) {
            long lts = msgs.get(0).getLts();
            int totleSize = 0;
            if ("Y".equals(gp.getIsHideNotShow())) {
                totleSize = MsgDao.getShowGMsgCntThanBig(mApp.db, gp.getGno(), "sq", "Y", lts, true);
                list = MsgDao.getNewShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "sq", "Y", lts, 0, totleSize, true);
                if (list == null) {
                    list = new ArrayList<>();
                }
            } else {
                totleSize = MsgDao.getGMsgCntThanBig(mApp.db, gp.getGno(), "sq", "Y", lts, true);
                list = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "sq", "Y", lts, 0, totleSize, true);
                if (list == null) {
                    list = new ArrayList<>();
                }
            }
        } else {
            if (msgs.size() > 0) {
                minLts = msgs.get(msgs.size() - 1).getLts();
            }
            list = getPageData();
        }


        return list;
    }

    //列表滚动监听
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int _firstItemPosition = -1;
        private int _lastItemPosition;
        private View currentView;
        private View fistView;
        private View lastView;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // More data is loaded only when scrolling has stopped on the last row: with 20 rows
            // that means lastVisibleItem is 19. The loadingMoreData check keeps repeated idle
            // events from starting a second load before the first one finishes.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && msgs.size() > 0
                    && lastVisibleItem == msgs.size() - 1) {
                if (!loadingMoreData) {
                    loadingMoreData = true;
                    getNetPageData();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Kept current on every scroll event so the idle check above compares the final
            // visible position.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

        }

        /**
         * Stops auto-cycling of the slider found in a row view; R.id.slider is checked first and
         * R.id.slider_left only when the first is absent, so at most one slider is touched.
         */
        public void GCView(View gcView) {
            if (gcView != null && gcView.findViewById(R.id.slider) != null) {
                SliderLayout sliderLayout = (SliderLayout) gcView.findViewById(R.id.slider);
                if (sliderLayout != null) {
                    sliderLayout.stopAutoCycle();
                }
            } else if (gcView != null && gcView.findViewById(R.id.slider_left) != null) {
                SliderLayout sliderLayout = (SliderLayout) gcView.findViewById(R.id.slider_left);
                if (sliderLayout != null) {
                    sliderLayout.stopAutoCycle();
                }
            }
        }

        /**
         * Counterpart of GCView that restarts auto-cycling, checking the same two slider ids in
         * the same order.
         */
        public void StartGCView(View gcView) {
            if (gcView != null && gcView.findViewById(R.id.slider) != null) {
                SliderLayout sliderLayout = (SliderLayout) gcView.findViewById(R.id.slider);
                if (sliderLayout != null) {
                    sliderLayout.startAutoCycle();
                }
            } else if (gcView != null && gcView.findViewById(R.id.slider_left) != null) {
                SliderLayout sliderLayout = (SliderLayout) gcView.findViewById(R.id.slider_left);
                if (sliderLayout != null) {
                    sliderLayout.startAutoCycle();
                }
            }
        }
    }

    private MyReceive myReceive;

    protected class MyReceive extends BroadcastReceiver {
        public MyReceive() {

        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // After this group sends a message the list is rebuilt from the newest page;
            // deduplication, the minLts update, the adapter refresh and the scroll to the top all
            // wait 500 ms, so until then the refilled list has not been announced to the adapter.
            if (("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()).equals(intent.getAction())) {
                minLts = Long.MAX_VALUE;
                msgs.clear();
                List<GMsg> msgsDb = getPageData();
                msgs.addAll(msgsDb);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removeRepeateData();
                        if (msgs.size() > 0) {
                            minLts = msgs.get(msgs.size() - 1).getLts();
                        }
                        try {
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                        } catch (Exception e) {

                        }
                    }
                }, 500);
            } else if (("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                //刷新最新数据
                minLts = Long.MAX_VALUE;
                // A push with new data rebuilds the list from the newest page right away, without
                // the delay used for sent messages, and scrolls to the top.
                msgs.clear();
                List<GMsg> msgsDb = getPageData();
                msgs.addAll(msgsDb);
                removeRepeateData();
                if (msgs.size() > 0) {
                    minLts = msgs.get(msgs.size() - 1).getLts();
                }
                try {
                    mLayoutManager.scrollToPosition(0);
                } catch (Exception e) {

                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA".equals(intent.getAction())) {
                //重新刷新数据 可以显示状态
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                intent.getStringExtra("tmpid");
                // A broadcast without a message is ignored; one for another group is ignored by
                // the gno check below.
                if (msg == null) {
                    return;
                }
                if (!StringUtils.isEmpty(msg.getGno()) && msg.getGno().equals(gp.getGno())) {
                    minLts = Long.MAX_VALUE;
                    msgs.clear();
                    List<GMsg> msgsDb = getPageData();
                    msgs.addAll(msgsDb);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(msgs.size() - 1).getLts();
                    }

                    // After reloading, the group's newest message time is updated from the sent
                    // message and GroupReceiveService is started with this group number.
                    LoadChatDataUtils.updateGpMsgMaxTime(msg.getLts(), msg.getGno(), msg.getMsgType());
                    Intent intent1 = new Intent(mContext, GroupReceiveService.class);
                    intent1.putExtra("gno", gp.getGno());
                    mContext.startService(intent1);
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL".equals(intent.getAction())) {
                // Rows are matched by tmpid, and only the first match is changed: its committing
                // state becomes "N" and only that row is rebound; exceptions from a single row are
                // swallowed and the scan goes on.
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                if (msg != null && msg.getGno() != null && msg.getGno().equals(gp.getGno())) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg gMsg = msgs.get(ii);
                        try {
                            if (msg.getTmpid() != null && gMsg.getTmpid() != null && msg.getTmpid().equals(gMsg.getTmpid())) {
                                gMsg.setIsCommitting("N");
                                adapter.notifyItemChanged(ii);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS".equals(intent.getAction())) {
                // Video upload progress is copied into the matching row through its rank field so
                // only that row is redrawn.
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                if (msg != null && msg.getGno() != null && msg.getGno().equals(gp.getGno())) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg gMsg = msgs.get(ii);
                        try {
                            if (msg.getTmpid() != null && gMsg.getTmpid() != null && msg.getTmpid().equals(gMsg.getTmpid())) {
                                gMsg.setRank(msg.getRank());
                                adapter.notifyItemChanged(ii);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO".equals(intent.getAction())) {
                Log.i(TAG, "视频发送完成");
                //视频重发送数据
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                // A finished video clears the row's committing state and tmpid; after the loop,
                // whether or not a row matched, the group's newest message time is updated and
                // GroupReceiveService is started.
                if (msg != null && msg.getGno() != null && msg.getGno().equals(gp.getGno())) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg gMsg = msgs.get(ii);
                        try {
                            if (msg.getTmpid() != null && gMsg.getTmpid() != null && msg.getTmpid().equals(gMsg.getTmpid())) {
                                gMsg.setIsCommitting(null);
                                gMsg.setTmpid(null);
                                adapter.notifyItemChanged(ii);
                                break;
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                LoadChatDataUtils.updateGpMsgMaxTime(msg.getLts(), msg.getGno(), msg.getMsgType());
                Intent intent1 = new Intent(mContext, GroupReceiveService.class);
                intent1.putExtra("gno", gp.getGno());
                mContext.startService(intent1);
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                //重新刷新数据 可以显示状态
                String gmid = intent.getStringExtra("gmid");
                // Only the matching row is rebound; the message object in msgs is not changed
                // here.
                if (gmid != null) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        try {
                            if (gmid.equals(msg.getGmid())) {
                                adapter.notifyItemChanged(ii);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                // The first row with the given gmid is removed from msgs and announced with
                // notifyItemRemoved so the rows after it shift up.
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        try {
                            if (gmid.equals(msg.getGmid())) {
                                msgs.remove(ii);
                                adapter.notifyItemRemoved(ii);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction()) || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                // The screen is kept on while audio plays; the first row with the playing gmid
                // gets isPlay 1.
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null && msgs != null && msgs.size() > 0) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (gmid.equals(msg.getGmid())) {
                            msg.setIsPlay(1);
                            adapter.notifyItemChanged(ii);
                            break;
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction()) || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String gmid = intent.getStringExtra("gmid");
                // The finished message is looked up in the database by gmid, and the rest runs
                // only for type "sq" messages, so audio from other message types does not advance
                // this list.
                GMsg gMsg1 = MsgDao.getMsgGmid(ViewHolderUtils.getDb(), gmid);
                if (gmid != null && msgs != null && msgs.size() > 0 && gMsg1 != null && "sq".equals(gMsg1.getMsgType())) {
                    int ii;
                    for (ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (gmid.equals(msg.getGmid())) {
                            // The finished row is recorded as done and its isPlay is reset to 0.
                            DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                            msg.setIsPlay(0);
                            adapter.notifyItemChanged(ii);
                            //通知继续播放下一条
                            break;
                        }
                    }
                    //继续播放后面的语言
                    if (ii + 1 >= msgs.size()) {
                        return;
                    }
                    // Autoplay scans only rows after the finished one, which lie further down the
                    // newest-first list. A row qualifies when its tp is "190", its audio JSON
                    // parses, it has no done record, the login timestamp is positive and below
                    // both the row's lts and the current system seconds. The first such row is
                    // marked done before the play broadcast, so it is not picked again.
                    for (ii = ii + 1; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (msg != null && "190".equals(msg.getTp())) {
                            if (msg.getMsg() != null) {
                                AudioMsg amsg = AudioMsg.fromJson(msg.getMsg());
                                long hasDone = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                                long lastActionTime = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                                if (lastActionTime > 0 && msg.getLts() > lastActionTime && amsg != null && hasDone == 0
                                        && DateUtil.getSysTimeSecond() > lastActionTime) {
                                    DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                                    Intent intent1 = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY");
                                    intent1.putExtra("amrUri", amsg.getAudio());
                                    intent1.putExtra("gmid", msg.getGmid());
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_CREATE_JL".equals(intent.getAction())) {
                // The silent newer-data fetch runs 500 ms after this broadcast.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getNewDataFromNetNotProgress();
                    }
                }, 500);
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())) {
                // sentMsg suppresses the next virtual live-room row; AdReceive reads it and resets
                // it.
                sentMsg = true;
            } else if (("com.renrono.yxapp.full.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno()).equals(intent.getAction())) {
                sentMsg = true;
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_ALL_TEXT".equals(intent.getAction())) {
                // The show-all state toggles: 2 becomes 1 and any other value becomes 2; the new
                // state is then copied onto the first row of this group with the same gmid.
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                if (msg.getShowAllState() == 2) {
                    msg.setShowAllState(1);
                } else {
                    msg.setShowAllState(2);
                }
                if (msg != null && msg.getGno() != null && msg.getGno().equals(gp.getGno())) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg gMsg = msgs.get(ii);
                        try {
                            if (msg.getGmid() != null && gMsg.getGmid() != null && msg.getGmid().equals(gMsg.getGmid())) {
                                gMsg.setShowAllState(msg.getShowAllState());
                                adapter.notifyItemChanged(ii);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }


        }
    }

    /**
     * Set by two group actions in MyReceive; read and reset to false by every
     * ACTION_LIVE_LR_SERVICE broadcast, whether or not a row was shown.
     */
    private boolean sentMsg;
    private AdReceive adReceive;

    /**
     * Each action first deletes the group's existing virtual row from the database by its fixed
     * gmid, then inserts a new one if the forbidden data has goods or live rooms, so at most one
     * virtual row of each kind stays stored.
     */
    protected class AdReceive extends BroadcastReceiver {
        public AdReceive() {

        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE".equals(intent.getAction())) {
                //删除群聊虚拟的
                MsgDao.delNewsMsg(mApp.db, "virtual_id", gp.getGno());
                if (forbidden != null && forbidden.getProds() != null
                        && forbidden.getProds().size() > 0) {
                    showProVirtualMsg(forbidden.getProds());
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_LIVE_LR_SERVICE".equals(intent.getAction())) {
                //删除群聊虚拟的
                MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
                if (!sentMsg && forbidden != null && forbidden.getGpbs() != null
                        && forbidden.getGpbs().size() > 0) {
                    showLrVirtualMsg(forbidden.getGpbs());
                }
                sentMsg = false;
            }
        }
    }

    //定时插入一条数据
    public void showProVirtualMsg(List<SyGoods> prods) {
        // Goods whose open status is exactly "N" are dropped; a null status is kept. Example: 3
        // goods with one "N" leave 2, and nextInt(2) picks index 0 or 1.
        if (prods != null && prods.size() > 0) {
            List<SyGoods> pps = new ArrayList<>();
            for (SyGoods pg : prods) {
                if (!"N".equals(pg.getOpenStatus())) {
                    pps.add(pg);
                }
            }
            if (pps.size() > 0) {
                int groupPosi = new Random().nextInt(pps.size());
                if (groupPosi >= pps.size()) {
                    groupPosi = 0;
                }
                SyGoods goods = pps.get(groupPosi);

                // The virtual row is stamped with the current time and the fixed gmid
                // "virtual_id", which the receiver and the loop below use to find and replace it.
                GMsg gMsg = new GMsg();
                gMsg.setMsg(SyGoods.toJson(goods));
                gMsg.setNm(goods.getNm());
                gMsg.setOid(goods.getOid());
                gMsg.setImg(goods.getImg());
                gMsg.setLts(System.currentTimeMillis());
                gMsg.setTp("11");
                gMsg.setGmid("virtual_id");
                gMsg.setGno(gp.getGno());
                gMsg.setMsgType("sq");
                gMsg.setIsShow("Y");
                //直播 商品 数据库

                MsgDao.saveGmsg(mApp.db, gMsg);

                // The row is always saved in the database, but it is only put into the on-screen
                // list when msgs already has rows; the earlier in-memory virtual row is removed
                // first, so only one is shown.
                if (msgs != null && msgs.size() > 0) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (msg != null && msg.getGmid() != null && msg.getGmid().equals("virtual_id")) {
                            msgs.remove(ii);
                            break;
                        }
                    }

                    msgs.add(0, gMsg);
                    // The row count changed, so the whole adapter is refreshed; when some row is
                    // fully visible the list is also scrolled to the new top row.
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {

                        adapter.notifyDataSetChanged();
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    //定时插入一条数据
    public void showLrVirtualMsg(List<LRoom> gpbs) {
        // Same flow as showProVirtualMsg for live rooms, without an open-status filter, with tp
        // "75" and the fixed gmid "virtual_lr_id".
        if (gpbs != null && gpbs.size() > 0) {
            int groupPosi = new Random().nextInt(gpbs.size());
            if (groupPosi >= gpbs.size()) {
                groupPosi = 0;
            }
            LRoom room = gpbs.get(groupPosi);

            GMsg gMsg = new GMsg();
            gMsg.setMsg(LRoom.toJson(room));
            gMsg.setNm(room.getNm());
            gMsg.setOid(room.getOid());
            gMsg.setImg(room.getImg());
            gMsg.setLts(System.currentTimeMillis());
            gMsg.setTp("75");
            gMsg.setGmid("virtual_lr_id");
            gMsg.setGno(gp.getGno());
            gMsg.setMsgType("sq");
            gMsg.setIsShow("Y");
            //直播 商品 数据库

            MsgDao.saveGmsg(mApp.db, gMsg);

            if (msgs != null && msgs.size() > 0) {
                for (int ii = 0; ii < msgs.size(); ii++) {
                    GMsg msg = msgs.get(ii);
                    if (msg != null && msg.getGmid() != null && msg.getGmid().equals("virtual_lr_id")) {
                        msgs.remove(ii);
                        break;
                    }
                }

                msgs.add(0, gMsg);
                // As for goods, the whole adapter is refreshed because the row count changed, and
                // the list scrolls to the top only when some row is fully visible.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {

                    adapter.notifyDataSetChanged();
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Keeps the first row for each gmid and drops later ones; in this newest-first list that keeps
     * the copy nearer the top. The inner loop walks backward, so a removal does not shift rows it
     * has yet to check. Example: gmids a, b, a, c, b become a, b, c. Rows with a null gmid are all
     * kept.
     */
    private void removeRepeateData() {
        try {
            for (int ii = 0; ii < msgs.size() - 1; ii++) {
                for (int jj = msgs.size() - 1; jj > ii; jj--) {
                    if (msgs.get(ii).getGmid() != null && msgs.get(ii).getGmid().equals(msgs.get(jj).getGmid())) {
                        msgs.remove(jj);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Every load path ends here, so this single notify is what refreshes the list after a page
        // is cleared or appended.
        adapter.notifyDataSetChanged();
    }
}
