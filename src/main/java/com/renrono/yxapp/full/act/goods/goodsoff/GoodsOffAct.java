package com.renrono.yxapp.full.act.goods.goodsoff;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;

/**
 * A product on sale for a limited time ("prod", "gno"): its page with the sale's title and button.
 */
public class GoodsOffAct extends GoodsIntroduceAct {
    @Override
    protected int title() {
        return R.string.lb_goods_off;
    }

    @Override
    protected int buyLabel() {
        return R.string.lb_goods_off_buy;
    }
}
