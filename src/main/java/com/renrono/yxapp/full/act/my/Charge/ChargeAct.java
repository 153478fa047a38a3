/*
 * Reads a whole-number amount and posts it to the charge endpoint behind a progress dialog, and
 * chargeHandler decides from the reply whether the screen closes with a result. The click listener
 * and the handler share only the dialog tag, which ties the dismissal to the dialog shown before
 * the request.
 */
package com.renrono.yxapp.full.act.my.Charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Top-up of the wallet. The server places the order with the payment service and tells whether
 * it was paid; only a paid top-up returns RESULT_OK (the callers then open the wallet or retry
 * what needed the money).
 */
public class ChargeAct extends BaseAct {
    private static final String TAG = "ChargeAct";
    private EditText et_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge);
        initView(getString(R.string.lb_charge), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        et_amount = (EditText) findViewById(R.id.et_amount);
        findViewById(R.id.tv_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt = et_amount.getText().toString().trim();
                // An empty field is refused before parsing, and so are zero and negative numbers,
                // so the server only ever gets an amount of at least 1.
                if (amt.length() == 0 || Integer.parseInt(amt) <= 0) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_charge_amount_hint));
                    return;
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/order/v2/charge");
                params.addBodyParameter("amt", amt);
                HttpUtil.getInstance().HttpPost(params, chargeHandler, null, null);
            }
        });
    }

    private final Handler chargeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed first, so the dialog goes away on every reply, paid or not.
            DialogUtils.disProgress(TAG);
            boolean paid = false;
            try {
                // A null reply throws inside the try and counts as unpaid, like unparsable text;
                // paid needs all three: a successful request, error "0" and paid "Y".
                JSONObject res = new JSONObject(msg.obj.toString());
                paid = msg.what == 0 && "0".equals(res.optString("error")) && "Y".equals(res.optString("paid"));
            } catch (Exception e) {
                paid = false;
            }
            if (paid) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_charge_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Unpaid leaves the screen open with no result set, so the caller gets
                // RESULT_CANCELED unless a later try succeeds.
                DialogUtils.showMessage(mContext, getString(R.string.lb_charge_unpaid));
            }
        }
    };
}
