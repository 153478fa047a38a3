package com.renrono.yxapp.full.act.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.model.pay.Payment;
import com.renrono.yxapp.full.utils.DialogUtils;

/**
 * Stand-in for the payment channels (extras payData: the order, gno, payGoods). No billing service
 * can be reached here, so paying always answers unpaid: the screen closes with RESULT_CANCELED and
 * the caller's gate stays shut.
 */
public class PaymentChannelAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_channel);
        initView(getString(R.string.lb_chat_pay_title), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        Payment payment = (Payment) getIntent().getSerializableExtra("payData");
        TextView tv_pay_info = (TextView) findViewById(R.id.tv_pay_info);
        if (payment != null && payment.getOc() != null) {
            tv_pay_info.setText(getString(R.string.lb_chat_pay_order, payment.getOc()));
        }
        setResult(RESULT_CANCELED);
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_chat_pay_unavailable));
                finish();
            }
        });
    }
}
