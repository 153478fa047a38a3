/*
 * Drives a six-digit payment password change as a small state machine held in codeTye and isVail.
 * On create it either goes straight to new-password entry, when the starting intent carries a
 * "code" extra, or asks the server at ckSt whether the old password must be checked first, and
 * getStateHandler sets the mode from the reply. Each finished entry from the PasswordInputView
 * goes to judgePass, which, by stage, sends the MD5 of the old password to ckPwd, moves to the
 * confirmation entry, or compares the two new entries and reveals the submit label. Tapping that
 * label posts the MD5 of the new password to uPwd. A local forget-password broadcast resets the
 * flow to new-password entry.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.my.VerifyPhoneNumAct;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

@SuppressLint("HandlerLeak")
public class ChangPasswordAct extends BaseAct implements
        HttpUtil.HttpCallBack {

    /**
     * Six-digit entry view; its completion callback hands each value to judgePass.
     */
    private PasswordInputView inputText;
    private InputMethodManager inManager;
    /**
     * Handle for a request, received through getHttp and cancelled in onDestroy so it does not run
     * on after the screen is gone.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private ImageView iv_left;
    /**
     * Entries captured by judgePass; pass1 and pass2 must be equal before commitPassWord posts
     * anything.
     */
    private String oldPass;
    private String pass1;
    private String pass2;
    RequestParams params;
    /**
     * Stage markers stored in codeTye and compared with equals, so they only need distinct values.
     */
    private static final String OLD_PW = "OLD_PW";
    private static final String NEW_PW_1 = "NEW_PW_1";
    private static final String NEW_PW_2 = "NEW_PW_2";
    /**
     * Current stage; starts at OLD_PW and is moved by judgePass, the response handlers and the
     * broadcast receiver.
     */
    private String codeTye = OLD_PW;
    private TextView tv_title, tv_change_ps, tv_second_input,
            tv_change_success;
    /**
     * True when the old password must be verified first. False makes judgePass ignore the OLD_PW
     * stage; it is set when a code is passed in, when ckSt answers "0", or on the forget-password
     * broadcast.
     */
    private boolean isVail = true;
    private String code;
    private String http_url;// 地址
    TextView tv_content;

    MyReceive myReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);

        http_url = getString(R.string.http_ssl_service_url);
        code = getIntent().getStringExtra("code");
        initView();
        // A non-null "code" extra skips the state query: verification is switched off and the
        // screen opens on the first new-password entry. Otherwise loadData lets the server decide.
        if (code != null) {
            isVail = false;
            codeTye = NEW_PW_1;
            InputNewPassWord();
        } else {
            loadData();
        }
    }

    public void initView() {
        //广播
        myReceiver = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrono.yxapp.full.action.ACTION_FORGET_PASSWORD");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super.initView(getString(R.string.lb_change_password), tv_title, iv_left, null, this);
        tv_change_ps = (TextView) findViewById(R.id.tv_change_ps);
        tv_change_ps.setText(getString(R.string.lb_sy_pay));
        tv_second_input = (TextView) findViewById(R.id.tv_second_input);
        tv_second_input.setText(R.string.lb_pelease_input_password);
        tv_change_success = (TextView) findViewById(R.id.tv_change_success);
        tv_change_success.setVisibility(View.INVISIBLE);
        //6位数字PasswordInputView控件的输入
        inputText = (PasswordInputView) findViewById(R.id.ll_pit_id);
        inputText.setInputFinishListener(new DidInputFinishListener());
        inManager = (InputMethodManager) inputText.getInputEdit().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping the entry area toggles the soft keyboard, so a second tap hides it again.
        inputText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tv_change_success.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitPassWord();
            }
        });
        //延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

    }

    /**
     * Posts to ckSt with no body parameters, and getStateHandler handles the reply. When offline
     * only a message is shown, so the stage stays OLD_PW with verification on, and the first full
     * entry is then checked as the old password.
     */
    public void loadData() {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/base/pay/v2/ckSt");
            HttpUtil.getInstance().HttpPost(params, getStateHandler, null,
                    this);
        } else {
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_err_1000));
        }
    }

    /**
     * Empty values are ignored. Each stage stores the value but acts only once it is six
     * characters long. For example, in NEW_PW_2 with pass1 "123456", entering "123456" shows the
     * submit label. Entering "123457" shows the mismatch message and sends the flow back to the
     * first new entry, while pass1 and pass2 keep their values until the next entries replace
     * them.
     */
    public void judgePass(String value) {
        if (!StringUtils.isEmpty(value)) {
            if (isVail) {
                if (OLD_PW.equals(codeTye)) {
                    oldPass = value;
                    if (oldPass.length() == 6) {
                        VerifyPassword(oldPass);
                    }
                } else if (NEW_PW_1.equals(codeTye)) {
                    pass1 = value;
                    if (pass1.toString().length() == 6) {
                        SecondNewPassWord();
                    }
                } else if (NEW_PW_2.equals(codeTye)) {
                    pass2 = value;
                    if (pass2.toString().length() == 6) {
                        if (pass1.toString().equals(pass2.toString())) {
                            tv_change_success.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtils
                                    .showMessage(
                                            mContext,
                                            getString(R.string.lb_change_password_two_difirent));
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        }
                    }
                }
            } else {
                // Same handling as above minus the OLD_PW case, so with verification off an entry
                // made while still at OLD_PW does nothing.
                if (NEW_PW_1.equals(codeTye)) {
                    pass1 = value;
                    if (value.length() == 6) {
                        SecondNewPassWord();
                    }
                } else if (NEW_PW_2.equals(codeTye)) {
                    pass2 = value;
                    if (value.length() == 6) {
                        if (pass1.toString().equals(pass2.toString())) {
                            tv_change_success.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtils
                                    .showMessage(
                                            mContext,
                                            getString(R.string.lb_change_password_two_difirent));
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the entry and prompts for the first new password. It does not change codeTye itself,
     * so every caller sets NEW_PW_1 before calling it.
     */
    public void InputNewPassWord() {
        inputText.clearInput();
        tv_second_input.setText(R.string.lb_please_input_prefer_password_first);
    }

    /**
     * Clears the entry and advances to the confirmation stage.
     */
    public void SecondNewPassWord() {
        inputText.clearInput();
        codeTye = NEW_PW_2;
        tv_second_input.setText(R.string.lb_please_input_prefer_password_second);
    }

    /**
     * The typed digits go out only as their MD5 digest in the "pwp" parameter.
     * VerifyPasswordHandler handles the reply.
     */
    public void VerifyPassword(String value) {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/base/pay/v2/ckPwd");
            params.addBodyParameter("pwp", MD5.md5(value));
            HttpUtil.getInstance().HttpPost(params, VerifyPasswordHandler, null,
                    this);
        } else {
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_err_1000));
        }
    }

    /**
     * Checks the match again before posting. A mismatch here sends nothing and shows nothing.
     */
    public void commitPassWord() {
        if (mApp.isNetworkConnected()) {
            if (pass1.toString().equals(pass2.toString())) {
                params = new RequestParams(http_url + "/base/pay/v2/uPwd");
                params.addBodyParameter("pwp", MD5.md5(pass2.toString()));
                HttpUtil.getInstance().HttpPost(params,
                        commitPwpToServerHandler, null, this);
            }
        } else {
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_err_1000));
        }
    }

    /**
     * 查询支付密码状态结果
     */
    private Handler getStateHandler = new Handler() {

        // Only what 0 with a non-null body is handled, so other results leave the stage unchanged.
        // "0" means no old password needs checking and opens new-password entry. "-2" and any
        // other value keep verification on, and the latter also reports a failure.
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        EntityData user = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(user.getError())) {
                            isVail = false;
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        } else if ("-2".equals(user.getError())) {
                            isVail = true;
                            codeTye = OLD_PW;
                        } else {
                            isVail = true;
                            codeTye = OLD_PW;
                            DialogUtils.showMessage(mContext,
                                    getString(R.string.lb_submit_fail));
                        }
                        break;
                }
            }
        }

		;
    };

    /**
     * 校验旧密码接口
     */
    private Handler VerifyPasswordHandler = new Handler() {

        // "0" means the old password was accepted and opens new-password entry. Any other value
        // stays at OLD_PW and opens the dialog that offers to cancel or reset through phone
        // verification.
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        EntityData user = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(user.getError())) {
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        } else if ("-2".equals(user.getError())) {
                            codeTye = OLD_PW;
                            showAlertDialog();
                        } else {
                            codeTye = OLD_PW;
                            showAlertDialog();
                        }
                        break;
                }
            }
        }

		;
    };

    /**
     * 提交接口
     */
    private Handler commitPwpToServerHandler = new Handler() {

        // "0", "-2" and unrecognised values show a message and close the screen. "-1" shows a
        // message but keeps the screen open, so the user can submit again.
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        LoginUser user = LoginUser
                                .fromJson(msg.obj.toString());
                        if ("0".equals(user.getError())) {
                            DialogUtils
                                    .showMessage(
                                            mContext,
                                            getString(R.string.lb_pay_code_change_success));
                            finish();
                        } else if ("-2".equals(user.getError())) {
                            DialogUtils
                                    .showMessage(
                                            mContext,
                                            getString(R.string.lb_change_password_fail));
                            finish();
                        } else if ("-1".equals(user.getError())) {
                            DialogUtils
                                    .showMessage(
                                            mContext,
                                            getString(R.string.lb_pay_code_change_fail));
                        } else {
                            DialogUtils.showMessage(mContext,
                                    getString(R.string.msg_err_600));
                            finish();
                        }
                        break;
                }
            }
        }

		;
    };

    /**
     * Hides the keyboard when it is active, then passes the finished value to judgePass.
     */
    private class DidInputFinishListener implements
            PasswordInputView.InputFinishListener {

        @Override
        public void onInput(String value) {
            if (inManager != null && inManager.isActive()) {
                //隐藏软键盘
                inManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
            judgePass(value);
        }
    }

    private AlertDialog myDialog;
    private TextView tv_cancel, tv_sure;

    /**
     * The dialog is shown before its window gets the custom layout; set earlier, the AlertDialog's
     * own content would replace it when the dialog is created. The transparent background lets the
     * layout's own shape show.
     */
    private void showAlertDialog() {
        AlertDialogOnClickListener listener = new AlertDialogOnClickListener();
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_del_friend);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText(R.string.lb_verify_password_fail);
        TextPaint con = tv_content.getPaint();
        con.setFakeBoldText(true);
        tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(this.getResources().getColor(R.color.color_0174ff));
        TextPaint tp = tv_cancel.getPaint();
        tp.setFakeBoldText(true);
        tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(R.string.lb_forget_passwrd);
        tv_sure.setTextColor(this.getResources().getColor(R.color.color_0174ff));
        tv_cancel.setOnClickListener(listener);
        tv_sure.setOnClickListener(listener);
    }

    /**
     * Cancel closes this screen and then the dialog. Confirm opens VerifyPhoneNumAct and clears
     * the entry, and a forget-password broadcast, when received, moves this screen to new-password
     * entry.
     */
    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    if (myDialog != null) {
                        finish();
                        myDialog.dismiss();
                    }
                    break;
                case R.id.tv_sure:
                    if (myDialog != null) {
                        Intent i = new Intent(mContext, VerifyPhoneNumAct.class);
                        startActivity(i);
                        myDialog.dismiss();
                        inputText.clearInput();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Acts only when the request URI contains the uPwd path, posting the same params again with
     * the same handler. Successes for ckSt and ckPwd are ignored here.
     */
    @Override
    public void onSuccess(RequestParams params, Handler handler,
                          RespData respData) {
        if (params != null && !StringUtils.isEmpty(params.getUri())
                && params.getUri().indexOf("/base/pay/v2/uPwd") > -1) {
            // 请求 修改支付密码
            HttpUtil.getInstance().HttpPost(params, handler, null, this);
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler,
                       RespData respData) {
    }

    /**
     * A later call replaces the stored handle, so onDestroy cancels only the last one received.
     */
    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        this.cancelable = canceable;
    }

    /**
     * Unregisters the receiver, cancels the stored request and drops pending messages on the
     * verify and commit handlers before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);    //解注冊
        }
        if (cancelable != null) {
            cancelable.cancel();
        }
        VerifyPasswordHandler.removeCallbacksAndMessages(null);
        commitPwpToServerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Performs the same reset as the code path in onCreate: verification off, first new-password
     * entry.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_FORGET_PASSWORD".equals(intent.getAction())) {
                isVail = false;
                codeTye = NEW_PW_1;
                InputNewPassWord();
            }
        }
    }

}
