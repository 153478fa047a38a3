package com.renrono.yxapp.full.act.my.order;

import com.renrono.yxapp.full.act.web.CommonWebAct;

/**
 * The order list page: extras "url" (orders address with the user's token), "title" and
 * "orderType" (whose orders: ORDERTYPE_BUYER those the user bought).
 */
public class MineOrderAct extends CommonWebAct {
    public static final String ORDERTYPE_BUYER = "B";
}
