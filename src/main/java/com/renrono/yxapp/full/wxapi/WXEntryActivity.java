/*
 * Receives the results the WeChat SDK sends back after a login or send request, turns each one
 * into an app action, and then closes. onCreate passes the launch intent to the api held by the
 * application object, and the SDK reports back through onReq or onResp on this activity. A
 * successful login result is broadcast locally with its auth code. Any other success starts the
 * share-logging service with ids stored on the application, and a denial or a cancel shows a
 * message.
 */
package com.renrono.yxapp.full.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 *  处理微信发送，登录回来的intent
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and filled only on the first onCreate; later instances reuse the same application
     * reference.
     */
    protected static MyApp mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplication == null) {
            mApplication = (MyApp) getApplication();
        }

        // Hands the incoming intent to the SDK, which reports it back through onReq or onResp on
        // this activity.
        mApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp != null) {

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // This is an exact class match, so only a login result broadcasts its code.
                    // The broadcast is local, so only this app hears it.
                    if (resp.getClass().equals(SendAuth.Resp.class)) {
                        String code = ((SendAuth.Resp) resp).code;
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_WX_LOGIN");
                        intent.putExtra("code", code);
                        // setPackage limits delivery to this app's own package.
                        intent.setPackage(getPackageName());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    } else {
                        // Any other successful response type triggers share logging, using the
                        // mid, tp and tid stored on the application.
                        logShareAction(mApplication.getShareMid(), mApplication.getShareTp(), mApplication.getTid());
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    DialogUtils.showMessage(this, getString(R.string.msg_wx_refuse));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    DialogUtils.showMessage(this, getString(R.string.msg_wx_cancel));
                    break;

            }
        }
        // Runs after every callback, including a null response or an error code not listed above,
        // so the activity always closes.
        finish();
    }

    private void logShareAction(String mid, String tp, String tid) {
        // Nothing is logged when mid is empty. tid is added only when it is non-null, while tp is
        // added as it is, even if null.
        if (!StringUtils.isEmpty(mid)) {
            Intent intent = new Intent(WXEntryActivity.this, LogShareService.class);
            intent.putExtra("mid", mid);
            intent.putExtra("tp", tp);
            if (tid != null) intent.putExtra("tid", tid);
            startService(intent);
        }
    }
}
