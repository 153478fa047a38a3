package com.renrono.yxapp.full.act.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.follow.FollowAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.recomment.commentList.TScommentDao;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.db.SuperGpModelDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.group.SuperGpModel;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;

/**
 * Sign-in with WeChat. WeChat hands its code to WXEntryActivity, which broadcasts it
 * (ACTION_WX_LOGIN); the code is exchanged with the server for a user token, the profile is
 * loaded, a profile without a phone number goes to BindPhoneActivity first, and the main screen
 * opens again signed in. BindPhoneActivity's ACTION_WX_QQ_TO_LOGIN (bound or skipped) ends it.
 */
public class LoginAct extends BaseAct {
    private static final String TAG = "LoginAct";
    public static final String ACTION_WX_LOGIN = "com.renrono.yxapp.full.action.ACTION_WX_LOGIN";
    public static final String ACTION_WX_QQ_TO_LOGIN = "com.renrono.yxapp.full.action.ACTION_WX_QQ_TO_LOGIN";

    private LoginReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        initView(getString(R.string.lb_login_title), (TextView) findViewById(R.id.tv_title), iv_left, null, this);
        findViewById(R.id.tv_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "yxapp_login";
                mApp.api.sendReq(req);
            }
        });
        // WXEntryActivity and BindPhoneActivity send these through LocalBroadcastManager.
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter(ACTION_WX_LOGIN);
        filter.addAction(ACTION_WX_QQ_TO_LOGIN);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginReceiver);
        DialogUtils.disProgress(TAG);
        super.onDestroy();
    }

    /** Exchanges WeChat's code for a user token. */
    void loginWithCode(String code) {
        DialogUtils.showProgress(TAG, mContext, getString(R.string.lb_loading), false);
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/passport/wx/token");
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        params.addBodyParameter("code", code);
        HttpUtil.getInstance().HttpPost(params, loginHandler, null, null);
    }

    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoginResponse res = msg.what == 0 && msg.obj != null ? LoginResponse.toObject(msg.obj.toString()) : null;
            if (res != null && "0".equals(res.getError())) {
                // The phone becomes this account's: the guest's groups and all go, so the screens
                // opened next fetch the user's own.
                dropAccount(mApp.db);
                LoginDao.saveLoginInfo(mApp.db, res);
                saveNewUser(res);
                RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/gUp");
                HttpUtil.getInstance().HttpPost(params, profileHandler, null, null);
            } else {
                DialogUtils.disProgress(TAG);
                DialogUtils.showMessage(mContext, getString(R.string.lb_login_fail));
            }
        }
    };

    /**
     * What the login tells of a new account, read by the groups screens and BaseAct: NEW_USER "Y"
     * (else none), the gnos it is to join (NEW_USER_GNOS, a JSON array) and the room to open
     * (SuperGpModel "defaultJumpGno").
     */
    void saveNewUser(LoginResponse res) {
        if ("Y".equals(res.getIsNewUsr())) {
            AppConfig conf = new AppConfig();
            conf.setConfKey("NEW_USER");
            conf.setConfVal("Y");
            SyConfigDao.save(mApp.db, conf);
            conf = new AppConfig();
            conf.setConfKey("NEW_USER_GNOS");
            conf.setConfVal(DataGson.getInstance().toJson(res.getNewUsrGnos()));
            SyConfigDao.save(mApp.db, conf);
        }
        if (!StringUtils.isEmpty(res.getDefaultJumpGno())) {
            SuperGpModel model = new SuperGpModel();
            model.setGno(res.getDefaultJumpGno());
            model.setSuperType("defaultJumpGno");
            SuperGpModelDao.save(mApp.db, model);
        }
    }

    private final Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            LoginUser user = msg.what == 0 && msg.obj != null ? LoginUser.fromJson(msg.obj.toString()) : null;
            if (user != null && "0".equals(user.getError())) {
                user = UserProfileDao.saveLoginUserInfo(mApp.db, user);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH"));
            }
            if (user == null || StringUtils.isEmpty(user.getMp())) {
                Intent bind = new Intent(mContext, BindPhoneActivity.class);
                bind.putExtra("fromLogin", "Y");
                startActivity(bind);
            } else {
                toMain();
            }
        }
    };

    /**
     * Drops what the phone keeps of an account (its session and profile, groups, messages, drafts,
     * friends, phone contacts, invites, reply list, sync cursors and config); what belongs to the
     * phone stays: the tab counts (SyConfigDao.delete keeps them), the privacy consent, ads, location.
     */
    public static void dropAccount(DbManager db) {
        LoginDao.deleteLoginInfo(db);
        UserProfileDao.deleteLoginUserInfo(db);
        SyConfigDao.delete(db);
        SuperGpModelDao.delAllData(db);
        GpDao.deleteAllGroup(db);
        MsgDao.delAllMsg(db);
        DraftMsgDao.deleteAllDraft(db);
        ContactDao.deleteAllContacts(db);
        PhoneContactsDAO.deleteContact(db);
        NewInviteDAO.delAllNewInvite(db);
        TScommentDao.delAllTScomment();
        AppDao.deleteTimeStamps(db);
    }

    /** Back to the main screen, signed in; a new account goes to the groups screen. */
    void toMain() {
        boolean newUser = "Y".equals(SyConfigDao.getData(mApp.db, "NEW_USER"));
        Intent intent = new Intent(mContext, newUser ? FollowAct.class : MainAct.class);
        intent.putExtra("islogin", "islogin");
        if (newUser) {
            intent.putExtra("new_user", "Y");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_WX_LOGIN.equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                if (!StringUtils.isEmpty(code)) {
                    loginWithCode(code);
                }
            } else if (ACTION_WX_QQ_TO_LOGIN.equals(intent.getAction())) {
                toMain();
            }
        }
    }
}
