/*
 * Shows a group's settings screen and runs its actions: opening the member list, picking friends
 * to add, reporting the group, and leaving it. Friends picked in the search screen arrive one tap
 * at a time through a receiver that lives from onCreate to onDestroy. They collect in a list that
 * onResume sends to the server in one POST and then empties. Leaving goes through
 * LoadChatDataUtils and, on success, sends a local broadcast keyed by the group number before the
 * screen finishes. Subclasses change the shown name through title() and can take over onClick,
 * handing unknown views back here.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts.AddSearchContactAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.web.ReportWebAct;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * Settings of a group (extra gp): its name and number, its members (the owner may remove them),
 * adding friends found by search, reporting the group, and leaving it.
 */
public class GpSettingAct extends BaseAct implements View.OnClickListener {
    /**
     * Never null after onCreate: a missing "gp" extra is replaced by a new empty SyLR, so later
     * getGno and getOid calls always have an object.
     */
    protected SyLR gp;
    /**
     * May be null when no login user is stored; isOwner checks for that.
     */
    protected LoginUser user;
    /** friends picked in the search screen, added when the user comes back here */
    private final ArrayList<String> picked = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private AddReceiver addReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gp_setting);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        if (gp == null) {
            gp = new SyLR();
        }
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        initView(getString(R.string.lb_chat_setting), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        ((TextView) findViewById(R.id.tv_gp_nm)).setText(title());
        ((TextView) findViewById(R.id.tv_gp_no)).setText(getString(R.string.lb_chat_gno, gp.getGno()));
        // All these rows and the report button share this activity's onClick, which dispatches on
        // the view id; subclasses that hide rows still have these listeners set.
        findViewById(R.id.tv_mem).setOnClickListener(this);
        findViewById(R.id.tv_add_mem).setOnClickListener(this);
        findViewById(R.id.tv_friend_info).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        TextView report = (TextView) findViewById(R.id.tv_right);
        report.setText(R.string.lb_report);
        report.setOnClickListener(this);
        addReceiver = new AddReceiver();
        // Registered on the Context, not with LocalBroadcastManager, so only broadcasts sent
        // through Context.sendBroadcast with this action reach it; unregistering in onDestroy
        // keeps it from outliving the screen.
        registerReceiver(addReceiver, new IntentFilter("com.renrono.yxapp.full.action.ACTION_GP_SEARCH_ADD_MEM"));
    }

    /**
     * Called once from onCreate, after gp and user are set but before any subclass fields are
     * assigned in its own onCreate, so overrides may use gp but not their own fields.
     */
    protected String title() {
        return gp.getNm();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; a second unregister of the same receiver would
        // throw.
        unregisterReceiver(addReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display and after every other screen, but only a non-empty
        // pick list, filled while the search screen was open, triggers a request.
        if (!picked.isEmpty()) {
            addMembers();
        }
    }

    /**
     * True only with a login user whose uoid is non-empty and equal to the group's oid; for
     * example uoid "a1" and oid "a1" give true, while a null user or empty uoid gives false.
     */
    protected boolean isOwner() {
        return user != null && !StringUtils.isEmpty(user.getUoid()) && user.getUoid().equals(gp.getOid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mem:
                Intent mem = new Intent(mContext, RemoveMemListAct.class);
                mem.putExtra("gp", gp);
                // The member list gets the owner flag under this key and decides from it whether
                // removal is offered.
                mem.putExtra("isAntorOrAdmin", isOwner());
                startActivity(mem);
                break;
            case R.id.tv_add_mem:
                Intent add = new Intent(mContext, AddSearchContactAct.class);
                // The exclusion list is sent empty; the current picks go along as the initial
                // selection so the search screen can show their check marks.
                add.putStringArrayListExtra("exStr", new ArrayList<String>());
                add.putStringArrayListExtra("selectStr", new ArrayList<>(picked));
                startActivity(add);
                break;
            case R.id.tv_right:
                startActivity(new Intent(mContext, ReportWebAct.class).putExtra("gp", gp));
                break;
            case R.id.tv_exit:
                // Leaving needs a confirmation; the dialog is closed before the request starts.
                DialogUtils.showNomalDelDialog(mContext, getString(R.string.lb_chat_exit_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.disNomalDialog();
                        exitGroup();
                    }
                });
                break;
        }
    }

    /**
     * Leaves the group; the open chat of the group hears ACTION_GROUP_DISMISS and closes too.
     */
    private void exitGroup() {
        LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                // The action name ends with the group number, so only a receiver for this group
                // matches: gno "123" gives "...ACTION_GROUP_DISMISS123". On failure the screen
                // stays open with a generic error.
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno()));
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            }
        });
    }

    /**
     * Adds the friends picked in the search screen to the group (POST /god/group/addMem, gno and
     * comma-separated oids).
     */
    private void addMembers() {
        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/group/addMem");
        // The request needs the stored access token; the server identifies the group by gno.
        params.addBodyParameter("access_token", LoginDao.getToken(mApp.db));
        params.addBodyParameter("gno", gp.getGno());
        // The picks are joined by commas in list order: ["u1", "u2"] becomes "u1,u2".
        params.addBodyParameter("oids", TextUtils.join(",", picked));
        // Cleared as soon as the body is built, before any answer, so a failed request drops the
        // picks instead of resending them on the next onResume.
        picked.clear();
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a result with what 0 and a body is parsed; anything else counts as failure,
                // and success also needs the error field to be "0".
                EntityData data = msg.what == 0 && msg.obj != null
                        ? DataGson.getInstance().fromJson(msg.obj.toString(), EntityData.class) : null;
                DialogUtils.showMessage(mContext, getString(data != null && "0".equals(data.getError())
                        ? R.string.lb_chat_mem_added : R.string.msg_err_1000));
            }
        }, null, null);
    }

    /**
     * The search screen reports each tap on a friend: a first tap picks, a second one unpicks.
     */
    private class AddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Contact cnt = (Contact) intent.getSerializableExtra("cnt");
            // List.remove returns true when the oid was present, so one call both unpicks and
            // decides: a first tap on u1 gives [u1], a second gives [], and the list never holds
            // duplicates; a broadcast without a contact is ignored.
            if (cnt != null && !picked.remove(cnt.getOid())) {
                picked.add(cnt.getOid());
            }
        }
    }
}
