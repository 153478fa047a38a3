/*
 * Lists a group's members page by page, loads the next page when scrolling stops near the end, and
 * lets the group owner delete members. onCreate reads the intent extras and binds views, initView
 * registers a receiver and builds the adapter through listHandler, and only then does
 * getGroupAllMem fetch page 1. The members list is shared with RemoveMenAdapter, which calls back
 * into showDelMemDialog on a long press. Deletions made on the search screen arrive as broadcasts
 * and go through the same removal path as deletions made here.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.LoadContactUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.setting.GpInfo;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.mems.GpMember;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveMemListAct extends BaseAct{

    public static final String TAG = "RemoveMemListAct";
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;

    private LayoutInflater inflater;
    private RespData respData;
    /**
     * These three values come from onScroll and are read only when the scroll state changes.
     */
    private int visibleLastIndex;   //最后的可视项索引
    private int visibleFirstIndex;
    private int visibCount;
    private RemoveMenAdapter adapter;
    public SyLR gp;
    private List<Contact> mems;
    /**
     * True only when the logged-in user's uoid equals the group's oid, and it is fixed before the
     * adapter copies it.
     */
    private boolean isMaster = false;
    private LoginUser user;
    private String markCode;
    private MyReceive myReceiver;
    public GpInfo gpInfo;
    /**
     * currenPage starts at 1; both page values are replaced by the server's pn and pt after each
     * successful load.
     */
    private int currenPage = 1, allPage;
    private String bcType;
    /**
     * Set while a page request is in flight so repeated scroll events do not start a duplicate
     * request.
     */
    private boolean isLoading = false;
    public boolean isAntorOrAdmin = false;
    public String addUserStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remove_mem_list);
        inflater = LayoutInflater.from(mContext);
        // Views must be bound before initView, which uses them.
        ButterKnife.bind(this, this);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        markCode = getIntent().getStringExtra("mark");
        bcType = getIntent().getStringExtra("bcType");
        isAntorOrAdmin = getIntent().getBooleanExtra("isAntorOrAdmin", false);
        addUserStatus = getIntent().getStringExtra("addUserStatus");
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        initView();
        getGroupAllMem();
    }

    void initView() {
        super.initView("成员", tv_title, iv_left, null, this);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearch();
            }
        });
        myReceiver = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_SEARCH_DEL_MEM");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);

        // A non-empty mark switches the screen to choosing members, with a different title and the
        // right icon shown.
        if (markCode != null && !StringUtils.isEmpty(markCode)) {
            tv_title.setText(getString(R.string.lb_please_chance_groupmember));
            iv_right.setVisibility(View.VISIBLE);
        }
        listHandler();
    }

    void listHandler() {
        if (user != null && gp != null) {
            if (!StringUtils.isEmpty(user.getUoid())) {
                // Computed before the adapter is built, because the adapter receives isMaster as a
                // constructor value.
                if (user.getUoid().equals(gp.getOid())) {
                    isMaster = true;

                }
            }
        }
        mems = new ArrayList<>();
        adapter = new RemoveMenAdapter(mApp, this, mems, isMaster, user);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当停止滚动时要恢复图片的加载
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止
                        // Image loading is resumed in every scroll state, so scrolling never keeps
                        // it paused.
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指拖着ListVIew滚动
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性滚动，手指离开ListView后，ListView依靠惯性继续滚动
                        ImageLoader.getInstance().resume();
                        break;
                    default:
                        break;
                }

                // Example: with 20 members loaded, visibleLastIndex 18 meets 20 - 2, so if
                // currenPage is 1 and allPage is 3, page 2 is requested.
                if (visibleLastIndex >= mems.size() - 2 && currenPage != allPage && !isLoading) {
                    currenPage++;
                    getGroupAllMem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleFirstIndex = firstVisibleItem;
                visibCount = visibleItemCount;
                // For example, first item 10 with 10 visible gives 18, two below the real last
                // visible position 19.
                visibleLastIndex = visibleFirstIndex + visibCount - 2;
            }
        });
    }
    private void goToSearch(){
        // gpInfo is assigned only here, so the broadcast in delMemSuccess carries what this last
        // set, or null if search was never opened.
        gpInfo = new GpInfo();
        gpInfo.setMem(mems);
        gpInfo.setAddUserStatus(addUserStatus);
        Intent intent = new Intent(mContext, RemoveSearchMemAct.class);
        intent.putExtra("gf", gpInfo);
        intent.putExtra("gp", gp);
        intent.putExtra("bcType",bcType);
        intent.putExtra("isAntorOrAdmin",isAntorOrAdmin);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView so the receiver does not outlive the screen.
        unregisterReceiver(myReceiver);
        DialogUtils.disProgress("RemoveMemListAct");
    }

    public void showDelMemDialog(final Contact mem) {
        DialogUtils.showNomalDelDialog(mContext, getString(R.string.msg_make_sure_del_mem), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes a single member's oid, and only its positive click triggers
                // the request.
                delMem(mem.getOid());
                DialogUtils.disNomalDialog();
            }
        });
    }

    public void delMem(String oids) {
        // On success the returned string is treated as the oid of the removed member.
        LoadContactUtils.delGpListMem(mContext, oids, gp, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                delMemSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * Removes only the first member with a matching oid, refreshes the list, then broadcasts the
     * change; an empty oid does nothing.
     */
    private void delMemSuccess(String oid) {
        if (!StringUtils.isEmpty(oid)) {
            Iterator<Contact> its = mems.iterator();
            while (its.hasNext()) {
                Contact m = its.next();
                if (oid.equals(m.getOid())) {
                    its.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_DEL_MEM");
            intent.putExtra("gpInfo", gpInfo);
            sendBroadcast(intent);
        }
    }

    void getGroupAllMem() {
        // Cleared in both callbacks, so a failed request does not block later page loads.
        isLoading = true;
        LoadContactUtils.getGroupAllMem(mContext, gp, currenPage, new ActionCallbackListener<GpMember>() {
            @Override
            public void onSuccess(GpMember data) {
                isLoading = false;

                currenPage = data.getPn();
                allPage = data.getPt();

                if (data.getMem() != null && data.getMem().size() > 0) {
                    mems.addAll(data.getMem());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoading = false;
                // Rolling back the page number lets the next scroll retry the same page, and it
                // never drops below 1.
                if (currenPage > 1) {
                    currenPage--;
                }
            }
        });
    }

    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A deletion done on the search screen is applied to this list the same way as a local
            // one.
            if ("com.renrono.yxapp.full.action.ACTION_GP_SEARCH_DEL_MEM".equals(intent.getAction())) {
                String oid = intent.getStringExtra("oid");
                if (!StringUtils.isEmpty(oid)) {
                    delMemSuccess(oid);
                }


            }
        }
    }
}
