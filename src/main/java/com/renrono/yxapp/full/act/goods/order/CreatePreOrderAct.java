/*
 * Lets the user pick a quantity for the "prod" product, posts it to the server to make an order,
 * and opens PaymentChannelAct with the returned Payment for a result. onActivityResult, matched by
 * the PAY request code, closes the page after a successful payment and otherwise keeps it open
 * with an unpaid-order message.
 */
package com.renrono.yxapp.full.act.goods.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.pay.PaymentChannelAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.pay.Payment;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;

/**
 * Orders a product ("prod"): how many, then the server makes the order and PaymentChannelAct asks
 * for the money; an unpaid order stays open on the server.
 */
public class CreatePreOrderAct extends BaseAct {
    /**
     * Request code that ties the payment screen's result back to onActivityResult.
     */
    private static final int PAY = 20002;
    private SyGoods goods;
    /**
     * Ordered quantity, never below 1; submit sends it as "cnt".
     */
    private int cnt = 1;
    private TextView tv_cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_pre_order);
        // The "prod" extra must be present, because getNm below dereferences it.
        goods = (SyGoods) getIntent().getSerializableExtra("prod");
        initView(getString(R.string.lb_order_title), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        ((TextView) findViewById(R.id.tv_name)).setText(goods.getNm());
        if (goods.getImgs() != null && goods.getImgs().size() > 0) {
            ImageLoader.getInstance().displayImage(goods.getImgs().get(0), (ImageView) findViewById(R.id.iv_img), ImageUtil.getImageOptionsInstance());
        }
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        findViewById(R.id.tv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at 1: from 1, a tap computes max(1, 0) and stays at 1.
                cnt = Math.max(1, cnt - 1);
                tv_cnt.setText(String.valueOf(cnt));
            }
        });
        findViewById(R.id.tv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied here.
                cnt++;
                tv_cnt.setText(String.valueOf(cnt));
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Posts prodId, gno and cnt; cnt is read at tap time, so the count shown then is the one
        // ordered.
        LoadChatDataUtils.request(mContext, "/god/order/pre", Payment.class, new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                Intent pay = new Intent(mContext, PaymentChannelAct.class);
                pay.putExtra("payData", data);
                pay.putExtra("gno", goods.getGno());
                pay.putExtra("payGoods", "Y");
                startActivityForResult(pay, PAY);
            }

            // A failed request leaves the page as it is, with nothing shown here.
            @Override
            public void onFailure(String errorEvent, String message) {
            }
        }, "prodId", goods.getProdId(), "gno", goods.getGno(), "cnt", String.valueOf(cnt));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY) {
            // Any result other than RESULT_OK, including a back press, counts as unpaid.
            if (resultCode == RESULT_OK) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_pay_done));
                finish();
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_order_unpaid));
            }
        }
    }
}
