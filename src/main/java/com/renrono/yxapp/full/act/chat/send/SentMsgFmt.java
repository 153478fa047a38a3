/*
 * Fragment base that is registered as an HttpUtil callback target, but every callback body is
 * empty. Request params, handlers, responses and the cancelable handle passed in have no effect.
 */
package com.renrono.yxapp.full.act.chat.send;

import android.os.Handler;

import com.renrono.yxapp.full.fragment.BaseFmt;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class SentMsgFmt extends BaseFmt implements HttpUtil.HttpCallBack {

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
		
	}
}
