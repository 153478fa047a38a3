/*
 * Binds a mobile number to the user's profile in two server steps: request a verification code for
 * the number, then send the number together with a six-digit code. Text watchers enable the
 * get-code and bind buttons only when the phone field holds 11 characters that
 * StringUtils.isRealMobilePhone accepts, and the code field holds 6. The isCount flag is set by
 * startCountDown and cleared by stopCountDown, and it keeps the get-code button locked during a
 * 60-second countdown. Both requests go through HttpUtil with a Handler that reads msg.what and
 * the error field of the parsed reply. After a successful bind the number is saved through
 * UserProfileDao, local broadcasts go out and the screen finishes.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Passed as the HttpUtil callback on both requests; getHttp receives the Cancelable of the
 * request.
 */
public class BindPhoneActivity extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_phone_id;
    private EditText et_code_id;
    private TextView tv_get_code_id;
    private TextView tv_bind_id;
    private TextView tv_tip_id;
    private Callback.Cancelable cancelable;
    /**
     * The running countdown, or null when there is none; startCountDown replaces it, and
     * stopCountDown and onDestroy cancel and clear it.
     */
    private MyCount mc;

    /**
     * True while the countdown runs; the get-code click listener and the phone watcher check it,
     * so no new code can be requested and the button is not re-enabled before the 60 seconds end.
     */
    private boolean isCount = false;
    /**
     * Intent extra; only the value "Y" changes behaviour: the title bar shows skip instead of
     * back, and a successful bind also sends the login broadcast.
     */
    private String fromLogin;
    /**
     * Phone number copied when the bind request is sent, so the handler saves the number actually
     * submitted even if the field changes while the request is in flight.
     */
    private String commitPhone;
    /**
     * Last dialog built by showAlertDialog; the dialog's button listener dismisses it.
     */
    private AlertDialog myDialog;
    TextView tv_title_prompt;
    TextView tv_my_know;
    TextView tv_content_message;
    TextView tv_content_message2;
    TextView tv_content_message3;
    TextView tv_content_message4;
    TextView tv_content_message5;
    TextView tv_contact_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        // Null when the extra is absent; the "Y".equals checks then fail and the normal back-arrow
        // layout is kept.
        fromLogin = getIntent().getStringExtra("fromLogin");
        initView();
    }


    public void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        super.initView(getString(R.string.lb_please_bind_phone), tv_title, iv_left, null, this);
        et_phone_id = (EditText) findViewById(R.id.et_phone_id);
        et_code_id = (EditText) findViewById(R.id.et_code_id);
        tv_get_code_id = (TextView) findViewById(R.id.tv_get_code_id);
        tv_bind_id = (TextView) findViewById(R.id.tv_bind_id);
        tv_tip_id = (TextView) findViewById(R.id.tv_tip_id);

        // Tapping anywhere in the phone row moves focus to the phone field.
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone_id.requestFocus();
            }
        });

        //右上角跳过的时候
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sends the same local broadcast that a successful bind sends when
                // fromLogin is "Y", then closes without binding.
                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_WX_QQ_TO_LOGIN");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                finish();
            }
        });

        // Opened from the login flow: the back arrow is hidden and onKeyDown also swallows the
        // back key, so the skip label or a bind leaves the screen.
        if ("Y".equals(fromLogin)) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("跳过");

        }

        et_phone_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone counts as valid only at exactly 11 characters that
                // StringUtils.isRealMobilePhone accepts; for example a 10-digit entry falls to the
                // else branch and greys out both buttons.
                if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 && StringUtils.isRealMobilePhone(et_phone_id.getText().toString())
                        ) {
                    // While a countdown runs, the get-code button is left disabled and focus is
                    // not moved, so the grey countdown look is kept.
                    if (!isCount) {
                        tv_get_code_id.setClickable(true);
                        tv_get_code_id.setTextColor(getResources().getColor(R.color.color_47ca53));
                        et_code_id.requestFocus();
                    }
                    // Covers the order where the six-digit code was typed before the phone became
                    // valid.
                    if (et_code_id.getText() != null && et_code_id.getText().length() == 6
                            ) {
                        tv_bind_id.setTextColor(getResources().getColor(R.color.color_ffffff));
                        tv_bind_id.setClickable(true);
                    }
                } else {
                    // isCount is not touched here, so a running countdown carries on while the
                    // buttons are greyed.
                    tv_get_code_id.setClickable(false);
                    tv_get_code_id.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_5cff6b));
                    tv_bind_id.setClickable(false);
                }
            }
        });

        tv_get_code_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while isCount is true do nothing; otherwise the number is checked again
                // before a code is requested.
                if (!isCount) {
                    if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 && StringUtils.isRealMobilePhone
                            (et_phone_id.getText().toString())
                            ) {
                        getVerifyCode();
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
                    }
                }
            }
        });


        et_code_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bind becomes active only when both fields are valid together; for example a
                // five-character code such as "12345" keeps it greyed even with a valid phone.
                if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 && StringUtils.isRealMobilePhone(et_phone_id.getText().toString())
                        && et_code_id.getText() != null && et_code_id.getText().length() == 6
                        ) {
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tv_bind_id.setClickable(true);
                } else {
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_5cff6b));
                    tv_bind_id.setClickable(false);
                }
            }
        });

        tv_bind_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // didCommitPhone checks again and shows a message for whichever condition fails
                // first.
                didCommitPhone();
            }
        });


        tv_tip_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

    }


    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Cancels any earlier timer first, so two timers do not both write the button text.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        // 60,000 ms in total with one tick every 1,000 ms; onTick shows the whole seconds left and
        // onFinish calls stopCountDown.
        mc = new MyCount(60 * 1000, 1000);
        mc.start();
        tv_get_code_id.setClickable(false);
        tv_get_code_id.setBackgroundResource(R.drawable.bg_verify_phone_number);
        tv_get_code_id.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        // Set last; the watcher and click listener read it to keep the button locked.
        isCount = true;

    }


    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // Does nothing when no timer exists, so the call from getVerifyCode in the no-network case
        // changes nothing if no countdown was running.
        if (mc != null) {
            mc.cancel();
            tv_get_code_id.setText(getString(R.string.lb_get_identify_code));
            tv_get_code_id.setBackgroundResource(R.drawable.bg_get_phone_number);
            tv_get_code_id.setTextColor(getResources().getColor(R.color.color_47ca53));
            tv_get_code_id.setClickable(true);
            // Clearing mc and isCount lets the next startCountDown start fresh and lets the phone
            // watcher enable the button again.
            mc = null;
            isCount = false;

        }

    }

    /**
     * Builds a new AlertDialog on each call and replaces myDialog; show() runs before the window
     * content is set, and the buttons are then looked up through the window that holds that
     * layout.
     */
    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_phone_verfiy);
        // Fully transparent background, so only the custom layout's own drawing shows.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        tv_title_prompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_title_prompt);
        tv_my_know = (TextView) myDialog.getWindow().findViewById(R.id.tv_my_know);
        tv_contact_customer = (TextView) myDialog.getWindow().findViewById(R.id.tv_contact_customer);
        tv_my_know.setOnClickListener(new AlertDialogOnClickListener());
        // Both buttons share one listener class that branches on the view id.
        tv_contact_customer.setOnClickListener(new AlertDialogOnClickListener());

    }


    /**
     * 点击后获取验证码
     */
    private void getVerifyCode() {
        // Without a connection any countdown is stopped, the network error message is shown and
        // nothing is sent.
        if (NetUtils.isNetworkConnected(mContext)) {
            if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 && StringUtils.isRealMobilePhone(et_phone_id.getText
                    ().toString())
                    ) {
                // The number goes in body parameter "ph", and the reply comes back through
                // getVerifyCodeHandler.
                String url = getString(R.string.http_ssl_service_url) + "/base/profile/v2/gBdm";

                RequestParams params = new RequestParams(url);
                params.addBodyParameter("ph", et_phone_id.getText().toString());

                HttpUtil.getInstance().HttpPost(params, getVerifyCodeHandler, null, this);
                // Progress dialog keyed by TAG; getVerifyCodeHandler closes it with the same key
                // as its first step, whatever the message.
                DialogUtils.showProgressWithContent(TAG, mContext, getResources().getString(R.string.lb_sending),
                        false);

            } else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
            }

        } else {
            stopCountDown();
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * Reads msg.what: 0 carries a JSON body whose error field decides the outcome, 1 is handed to
     * handleSyMessage, and any other value shows the network error. When msg.obj is null, closing
     * the progress dialog is the only effect.
     */
    private Handler getVerifyCodeHandler = new Handler() {
        public void handleMessage(final Message msg) {
            DialogUtils.disProgress(TAG);
            if (msg.obj != null) {
                switch (msg.what) {

                    case 0:

                        EntityData data = EntityData.fromJson(msg.obj
                                .toString());

                        // Error "0": the countdown starts only after the server accepts, so a
                        // failed request leaves the button usable.
                        if ("0".equals(data.getError())) {
                            startCountDown();
                            DialogUtils.showMessage(mContext, getString(R.string.msg_code_success));
                        } else if ("-2".equals(data.getError())) {
                            DialogUtils.ShowConfirmDialog(mContext, getString(R.string.lb_this_phone_num_used));
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                        }

                        break;
                    case 1:
                        handleSyMessage(msg.obj);
                        break;
                    default:
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        break;
                }


            }
        }
    };

    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both dialog buttons dismiss the dialog first; the call button then dials.
            switch (v.getId()) {
                case R.id.tv_my_know:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    break;
                case R.id.tv_contact_customer:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.lb_customer_tel_no)));
                    // The call starts, and the activity finishes, only when CALL_PHONE is already
                    // granted; otherwise the dialog just closes and the screen stays.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 提交手机号和验证码进行绑定
     */
    private void didCommitPhone() {

        // Checks run in the order network, phone, code; the first failure shows its own message
        // and nothing is sent.
        if (mApp.isNetworkConnected()) {
            if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 && StringUtils
                    .isRealMobilePhone(et_phone_id.getText().toString())
                    ) {
                if (et_code_id.getText() != null && et_code_id.getText().length() == 6
                        ) {
                    String url = getString(R.string.http_ssl_service_url) + "/base/profile/v2/sBdm";

                    RequestParams params = new RequestParams(url);
                    params.addBodyParameter("ph", et_phone_id.getText().toString());
                    // The code goes in "pwp" next to the phone in "ph".
                    params.addBodyParameter("pwp", et_code_id.getText().toString());
                    commitPhone = et_phone_id.getText().toString();

                    // No progress dialog is shown for this request, and its handler does not call
                    // disProgress.
                    HttpUtil.getInstance().HttpPost(params, didCommitPhoneHandler, null, this);

                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_correct_code));
                }


            } else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }


    }

    /**
     * Uses the same msg.what layout as getVerifyCodeHandler.
     */
    private Handler didCommitPhoneHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {

                    case 0:

                        EntityData data = EntityData.fromJson(msg.obj
                                .toString());

                        // Success order: save the number, show the message, send the two local
                        // broadcasts, set RESULT_OK, finish, and then the login broadcast when
                        // fromLogin is "Y".
                        if ("0".equals(data.getError())) {
                            // The stored number is the one sent with the request.
                            UserProfileDao.saveLoginUserPhone(mApp.db, commitPhone);

                            DialogUtils.showMessage(mContext, getString(R.string.lb_bind_phone_success));
                            // These two and the login broadcast below go through
                            // LocalBroadcastManager and reach only local receivers.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                                    "com.renrono.yxapp.full.action.ACTION_MINE_BINDING_PHONE"));

                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                                    "com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH"));
                            // RESULT_OK lets a caller that used startActivityForResult see that
                            // the bind succeeded.
                            setResult(RESULT_OK);
                            finish();
                            // finish() does not end this method, so the broadcast below still goes
                            // out.
                            if ("Y".equals(fromLogin)) {
                                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_WX_QQ_TO_LOGIN");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else if ("-2".equals(data.getError())) {
                            // Here "-2" means the code was rejected, unlike the get-code reply,
                            // where it is the number-in-use case.
                            DialogUtils.showMessage(mContext, getString(R.string.lb_code_verfiy_is_false));
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                        }
                        break;
                    case 1:
                        handleSyMessage(msg.obj);
                        break;
                    default:
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        break;
                }


            }
        }
    };


    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {
    }

    @Override
    public void getHttp(Callback.Cancelable canceable) {
        // Keeps the Cancelable of the latest request; each new request overwrites it.
        this.cancelable = canceable;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {
    }

    /**
     * Countdown timer whose callbacks update the enclosing activity's get-code button.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopCountDown();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms remaining shows "59"; the format string
            // gets the seconds as text.
            tv_get_code_id.setText(String.format(getString(R.string.lb_count_format_verfiy_passwoed), (millisUntilFinished / 1000) + ""));

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        super.onDestroy();
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing, so it cannot close this screen; other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
