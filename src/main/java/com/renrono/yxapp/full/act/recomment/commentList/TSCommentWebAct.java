package com.renrono.yxapp.full.act.recomment.commentList;

import com.renrono.yxapp.full.act.web.CommonWebAct;

/**
 * The web page of the user's feed activity ("url"): the app's web page screen.
 */
public class TSCommentWebAct extends CommonWebAct {
}
