package com.renrono.yxapp.full.act.recomment;

import com.renrono.yxapp.full.act.web.CommonWebAct;

/**
 * An advertised page, such as a live room's shop ("url"): the app's web page screen.
 */
public class AdWebActivity extends CommonWebAct {
}
