package com.renrono.yxapp.full.act.my;

import com.renrono.yxapp.full.act.web.CommonWebAct;

/**
 * The wallet page (extra "url": the wallet address with the user's token).
 */
public class MyWalletWebAct extends CommonWebAct {
}
