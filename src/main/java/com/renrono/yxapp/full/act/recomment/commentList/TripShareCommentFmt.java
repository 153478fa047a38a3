/*
 * Shows one of three lists in a RecyclerView, chosen by intent extras: another user's interest log
 * when "openId" is set, the user's own log when "frommy" is set, and otherwise a comment list. The
 * two log modes fetch from the server in batches. Each request sends the cursor lts from the
 * previous response, and fetching stops once a batch comes back empty. The comment mode fetches
 * everything in one request, stores it through TScommentDao, then shows it 20 rows at a time as
 * the user scrolls. Each request posts its result to its own Handler, which fills the shared msgs
 * list and notifies the adapter; in comment mode, a local broadcast triggers a refetch whose
 * entries are prepended.
 */
package com.renrono.yxapp.full.act.recomment.commentList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.TsComment.TsComment;
import com.renrono.yxapp.full.model.TsComment.TsCommentRes;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;

import it.gmariotti.recyclerview.adapter.SlideInLeftAnimatorAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The mode is fixed by the extras read in onCreate, and every later branch (title, scroll paging,
 * broadcast handling) tests openId first and then frommy, in that order.
 */
public class TripShareCommentFmt extends BaseAct {
    public static final String TAG = "TripShareCommentFmt";
    private ImageView iv_left, iv_right;
    private TextView tv_right, tv_title;
    /**
     * Set when the instance is constructed, so it is the activity itself; it is used as the
     * context for dialogs, intents and the LocalBroadcastManager.
     */
    private Context mContext = this;
    private TSCommentAdapter adapter;
    private List<TsComment> msgs;
    private RecyclerView rc_list;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the last visible adapter position plus 2; the scroll listener compares it with
     * msgs.size() to decide the user has reached the bottom.
     */
    private int visibleLastIndex;
    /**
     * Despite its name, this holds the last visible position, not the first.
     */
    private int visibleFirstIndex;
    /**
     * Set to true by the scroll listener before a log-mode request and reset by that request's
     * handler, so a second idle event cannot start an overlapping request.
     */
    private boolean loadingData;
    private MyProgressDialog progressDialog;
    /**
     * Rows per locally served page in comment mode; used both to count pages and to size the first
     * slice read from TScommentDao.
     */
    private static final int pageCount = 20;
    private int page = 1;
    /**
     * Total local pages from the last full comment fetch; stays 0 until one succeeds, so no
     * further pages are served before that.
     */
    private int allPage = 0;
    /**
     * lts is the cursor from the last log response; null means no batch has loaded yet, which also
     * decides whether a progress dialog is shown.
     */
    private String openId,frommy, lts;
    /**
     * Becomes true once a log request returns no entries, after which scrolling no longer requests
     * more.
     */
    private boolean loadAllData;
    private MyReceive myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_tripshare_comment);
        openId=getIntent().getStringExtra("openId");//打开别人为感兴趣一列表
        frommy=getIntent().getStringExtra("frommy");//接收他人为我点赞列表
        init();
        // Nothing is fetched without a stored token; the list then stays empty until the activity
        // is reopened.
        if (LoginDao.getToken(mApp.db) != null) {
            if(openId!=null){
                getInterestData();
            }else if(frommy!=null){
            	getActionData();
            }else{
                getMsgReplyCount();
            }
        }
        myReceiver = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
        // Paired with the unregister in onDestroy. The broadcast triggers getNotiMsgReplyCount only
        // in the comment-list mode.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
    }


    void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        View v_line=(View)findViewById(R.id.v_line);
        v_line.setVisibility(View.VISIBLE);
        // The same checks as onCreate pick the title; only comment mode leaves tv_right visible,
        // as the link to the user's own log.
        if(openId!=null){
            super.initView(getString(R.string.lb_ts_interest_title), tv_title, iv_left, null, this);
            iv_right.setVisibility(View.GONE);
            tv_right.setVisibility(View.INVISIBLE);
        }else if(frommy!=null){
        	super.initView(getString(R.string.lb_mine_msg), tv_title, iv_left, null, this);
            iv_right.setVisibility(View.GONE);
        	tv_right.setVisibility(View.INVISIBLE);
        }else{
            super.initView(getString(R.string.lb_ts_cmt_title), tv_title, iv_left, null, this);
            iv_right.setVisibility(View.GONE);
            tv_right.setVisibility(View.VISIBLE);
        }
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        // Returns RESULT_OK with an empty intent, the same result the back key produces in
        // onKeyDown.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                TripShareCommentFmt.this.setResult(Activity.RESULT_OK, intent);
                TripShareCommentFmt.this.finish();
            }
        });
        tv_right.setText(R.string.lb_recomment_msg_all);
        tv_right.setTextColor(getResources().getColor(R.color.color_718df6));
        tv_right.getPaint().setFakeBoldText(true);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new instance of this activity in own-log mode, because the "frommy"
                // extra is set and "openId" is not.
                Intent intent=new Intent(mContext,TripShareCommentFmt.class);
                intent.putExtra("frommy","Y");
                mContext.startActivity(intent);
            }
        });
        rc_list = (RecyclerView) findViewById(R.id.rc_list);
        rc_list.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(mContext);
        rc_list.setLayoutManager(mLayoutManager);
        msgs = new ArrayList<TsComment>();
        adapter = new TSCommentAdapter(mApp,TripShareCommentFmt.this, this,msgs);
        rc_list.setAdapter(adapter);
        // The second setAdapter replaces the first, so rows are shown through the slide-in wrapper
        // while the handlers still notify the inner adapter.
        SlideInLeftAnimatorAdapter slideInLeftAnimationRecyclerViewAdapter = new SlideInLeftAnimatorAdapter(adapter, rc_list);
        rc_list.setAdapter(slideInLeftAnimationRecyclerViewAdapter);
        rc_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // newState 0 is the idle scroll state. Example: with 20 rows loaded and row 18 the
                // last visible one, visibleLastIndex is 20, which is at least 20, so the next
                // batch or page is requested.
                if (newState == 0 && visibleLastIndex >= msgs.size()) {
                        if(openId!=null){
                            if (loadingData == false && loadAllData == false) {
                                loadingData = true;
                                getInterestData();
                            }
                        }else if(frommy!=null){
                        	if (loadingData == false && loadAllData == false) {
                                loadingData = true;
	                                getActionData();
	                        }
                        }else{
                            // page is raised before the check, so it grows on every idle event at
                            // the bottom, even once allPage is passed.
                            page = page + 1;
                            if (allPage >= page) {
                                // The page number goes straight to TScommentDao; whatever list it
                                // returns is appended and the whole adapter is refreshed.
                                List<TsComment> list = TScommentDao.getNextTScomment(page);
                                msgs.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions are read on every scroll delta, so the idle check in
                // onScrollStateChanged sees the position from the last movement.
                visibleFirstIndex = mLayoutManager.findLastVisibleItemPosition();
                visibleLastIndex = visibleFirstIndex + 2;
                Log.i(TAG, "visibleFirstIndex111====" + visibleFirstIndex);
            }

        });
    }

    GetMsgReplyCount getMsgReplyCountHandler = new GetMsgReplyCount(this);

    /**
     * Each handler holds the activity only through a WeakReference; if it has been collected by
     * the time the response arrives, the response is dropped.
     */
    private static class GetMsgReplyCount extends Handler {

        WeakReference<TripShareCommentFmt> mFmtReference;

        GetMsgReplyCount(TripShareCommentFmt act) {
            mFmtReference = new WeakReference<TripShareCommentFmt>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the null check, so the progress dialog closes even when the
            // activity is gone.
            DialogUtils.disProgress(TAG);
            TripShareCommentFmt act = mFmtReference.get();
            if (act == null) {
                return;
            } else {
                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes res = TsCommentRes.fromJson(msg.obj.toString());
                    // Runs for any response with what 0, before the body is validated, so an error
                    // body or an empty list still clears the stored comments while msgs keeps its
                    // old rows.
                    TScommentDao.delAllTScomment();
                    if (res != null && "0".equals(res.getError()) && res.getDatas() != null && res.getDatas().size() > 0) {
                        for (int i = 0; i < res.getDatas().size(); i++) {
                            TsComment comment = res.getDatas().get(i);
                            // Iids run from 1 in server order, giving each stored comment its
                            // position in the full list.
                            comment.setIid(i + 1);
                            TScommentDao.saveTScomment(comment);
                        }
                        act.page = 1;
                        int count = res.getDatas().size();
                        // Pages round up. Example: 45 comments give 45 / 20 = 2 with remainder 5,
                        // so allPage is 3; 40 comments give exactly 2.
                        if (count % act.pageCount == 0) {
                            act.allPage = count / act.pageCount;
                        } else {
                            act.allPage = count / act.pageCount + 1;
                        }
                        // Passes 1 * 20 = 20 to TScommentDao, and its list replaces msgs, so each
                        // full fetch restarts the view at page 1.
                        List<TsComment> list = TScommentDao.getTScomment(act.page * act.pageCount);
                        act.msgs.clear();
                        act.msgs.addAll(list);
                        act.adapter.notifyDataSetChanged();
                    }
                } else {
                	DialogUtils.showMessageCenter(act, act.getString(R.string.msg_err_600));
                }
            }
        }

    }

    GetInterestData getInterestData = new GetInterestData(this);

    private static class GetInterestData extends Handler {

        WeakReference<TripShareCommentFmt> mFmtReference;

        GetInterestData(TripShareCommentFmt act) {
            mFmtReference = new WeakReference<TripShareCommentFmt>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            TripShareCommentFmt act = mFmtReference.get();
            if (act == null) {
                return;
            } else {


                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes res = TsCommentRes.fromJson(msg.obj.toString());
                    if (res != null && "0".equals(res.getError())) {
                        // The cursor is updated on every successful response, including an empty
                        // one, before the next request can read it.
                        act.lts = res.getNextLts();
                        if (res.getDatas() != null && res.getDatas().size() > 0) {
                            List<TsComment> list = new ArrayList<TsComment>();
                            for (int i = 0; i < res.getDatas().size(); i++) {
                                TsComment comment = res.getDatas().get(i);
                                // Iids restart at 1 for each batch, so they number rows within a
                                // batch, not within the whole list.
                                comment.setIid(i + 1);
                                list.add(comment);
                            }
                            act.msgs.addAll(list);
                            act.adapter.notifyDataSetChanged();
                        } else {
                            // An empty batch ends paging for this instance; nothing resets
                            // loadAllData.
                            act.loadAllData = true;
                        }
                    }
                } else {
                	DialogUtils.showMessageCenter(act, act.getString(R.string.msg_err_600));
                }
            }
            // Reached only when the activity still exists, since the null branch returns earlier;
            // clearing it here lets the scroll listener request the next batch.
            act.loadingData = false;

        }

    }

    GetActionData getActionData = new GetActionData(this);

    /**
     * Handles own-log responses the same way GetInterestData handles interest responses, sharing
     * lts, loadAllData and loadingData.
     */
    private static class GetActionData extends Handler {

        WeakReference<TripShareCommentFmt> mFmtReference;

        GetActionData(TripShareCommentFmt act) {
            mFmtReference = new WeakReference<TripShareCommentFmt>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            TripShareCommentFmt act = mFmtReference.get();
            if (act == null) {
                return;
            } else {

                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes res = TsCommentRes.fromJson(msg.obj.toString());
                    if (res != null && "0".equals(res.getError())) {
                        act.lts = res.getNextLts();
                        if (res.getDatas() != null && res.getDatas().size() > 0) {
                            List<TsComment> list = new ArrayList<TsComment>();
                            for (int i = 0; i < res.getDatas().size(); i++) {
                                TsComment comment = res.getDatas().get(i);
                                comment.setIid(i + 1);
                                list.add(comment);
                            }
                            act.msgs.addAll(list);
                            act.adapter.notifyDataSetChanged();

                        } else {
                            act.loadAllData = true;
                        }
                    }
                } else {
                	DialogUtils.showMessageCenter(act, act.getString(R.string.msg_err_600));
                }
            }
            act.loadingData = false;

        }

    }
    /**
     * Comment mode always fetches the whole list in one request; paging happens afterwards in the
     * scroll listener, from TScommentDao.
     */
    public void getMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            progressDialog = DialogUtils.showProgress(TAG, mContext, "", false);
            RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsg/533572");
            HttpUtil.getInstance().HttpPost(params, getMsgReplyCountHandler, null);
        } else {
        	DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
        }
    }

    public void getInterestData() {
        if (mApp.isNetworkConnected()) {
            // The dialog appears only for the first batch; later batches load silently while the
            // user scrolls.
            if (lts == null) {
                progressDialog = DialogUtils.showProgress(TAG, mContext, "", false);
            }
            RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsgLive/getLogs");
            params.addBodyParameter("oid", openId);
            // Without lts, the first request asks for the newest entries; later requests pass the
            // cursor from the previous response.
            if(lts!=null)params.addBodyParameter("lts", lts);
            HttpUtil.getInstance().HttpPost(params, getInterestData, null);
        } else {
        	DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
        }
    }

    public void getActionData() {
        if (mApp.isNetworkConnected()) {
            if (lts == null) {
                progressDialog = DialogUtils.showProgress(TAG, mContext, "", false);
            }
            RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsgLive/getMyLogs");
            // Same cursor rule as getInterestData, but no user id is sent, so the server answers
            // for the session's own user.
            if(lts!=null)params.addBodyParameter("lts", lts);
            HttpUtil.getInstance().HttpPost(params, getActionData , null);
        } else {
        	DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
        }
    }

    getNotiMsgReplyCount getNotiMsgReplyCountHandler = new getNotiMsgReplyCount(this);

    /**
     * Calls the same endpoint as getMsgReplyCount but with a handler that prepends results and
     * shows no progress dialog, so a refresh does not interrupt the visible list.
     */
    public void getNotiMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsg/533572");
            HttpUtil.getInstance().HttpPost(params, getNotiMsgReplyCountHandler, null);
        } else {
        	DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
        }
    }

    private static class getNotiMsgReplyCount extends Handler {

        WeakReference<TripShareCommentFmt> mFmtReference;

        getNotiMsgReplyCount(TripShareCommentFmt act) {
            mFmtReference = new WeakReference<TripShareCommentFmt>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            TripShareCommentFmt act = mFmtReference.get();
            if (act == null) {
            	return;
            } else {
				if (msg.obj != null && msg.what == 0) {
					TsCommentRes res = TsCommentRes.fromJson(msg.obj.toString());
					if (res != null && "0".equals(res.getError()) && res.getDatas() != null && res.getDatas().size() > 0) {
						// Walking backwards while inserting each entry at index 0 keeps server
						// order. Example: [A, B, C] inserts C, then B, then A, so the list starts
						// A, B, C.
						for (int i = res.getDatas().size() - 1; i >= 0; i--) {
							TsComment comment = res.getDatas().get(i);
							act.rc_list.scrollToPosition(0);
							act.msgs.add(0, comment);
							// Each insert is announced as one row at position 0, matching the
							// single add above, so the adapter's count stays in step with msgs.
							act.adapter.notifyItemRangeInserted(0, 1);
						}
					}
				}
			}
        }

    }

    @Override
    protected  void onDestroy() {
        // Unregistering here stops broadcasts from starting requests for a destroyed activity.
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so a held key cannot finish the activity twice; the press
        // is consumed, and the caller gets the same RESULT_OK as from the left arrow.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only comment mode reacts; both log modes ignore the broadcast even though the
            // receiver is registered in every mode.
            if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())
                    && openId == null && frommy == null) {
                getNotiMsgReplyCount();
            }
        }
    }

}
