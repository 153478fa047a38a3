/*
 * Shows the bound phone number from the stored profile, lets the user ask for a code, then posts
 * the typed code for checking. The two requests are separate: codeHandler only reports whether a
 * code was sent, while verifyHandler on success broadcasts to the password screen and closes this
 * one, and on failure leaves the field for another try.
 */
package com.renrono.yxapp.full.act.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * Forgotten payment password: a code is sent to the bound phone; once the server accepts it the
 * password screen is told (ACTION_FORGET_PASSWORD) to take a new password without the old one.
 */
public class VerifyPhoneNumAct extends BaseAct {
    private static final String TAG = "VerifyPhoneNumAct";
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify_phone);
        initView(getString(R.string.lb_verify_phone), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        // With no stored profile or no number, the phone line stays empty rather than showing
        // null.
        LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
        ((TextView) findViewById(R.id.tv_phone)).setText(user != null && user.getMp() != null ? user.getMp() : "");
        et_code = (EditText) findViewById(R.id.et_code_id);
        findViewById(R.id.tv_get_code_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No progress dialog is shown here, so codeHandler has nothing to dismiss; each
                // tap sends another request.
                RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/pay/v2/gCode");
                HttpUtil.getInstance().HttpPost(params, codeHandler, null, null);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly six characters are required; anything shorter or longer is stopped here
                // without a request.
                if (et_code.getText().length() != 6) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_correct_code));
                    return;
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/pay/v2/vCode");
                params.addBodyParameter("pwp", et_code.getText().toString());
                HttpUtil.getInstance().HttpPost(params, verifyHandler, null, null);
            }
        });
    }

    private final Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request or an empty reply gives null data and the fail message, the same as
            // an error from the server.
            EntityData data = msg.what == 0 && msg.obj != null ? EntityData.fromJson(msg.obj.toString()) : null;
            DialogUtils.showMessage(mContext, getString(data != null && "0".equals(data.getError())
                    ? R.string.msg_code_success : R.string.lb_submit_fail));
        }
    };

    private final Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed before the reply is read, so a failing reply does not leave the dialog up.
            DialogUtils.disProgress(TAG);
            EntityData data = msg.what == 0 && msg.obj != null ? EntityData.fromJson(msg.obj.toString()) : null;
            if (data != null && "0".equals(data.getError())) {
                // The broadcast goes out before finish, so the password screen hears it while this
                // one closes.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("com.renrono.yxapp.full.action.ACTION_FORGET_PASSWORD"));
                finish();
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_code_verfiy_is_false));
            }
        }
    };
}
