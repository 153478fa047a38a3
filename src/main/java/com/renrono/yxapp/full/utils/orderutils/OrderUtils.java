/*
 * Posts order actions through HttpUtil and turns the handler's message into listener callbacks.
 */
package com.renrono.yxapp.full.utils.orderutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * Orders of the chat screens.
 */
public class OrderUtils {

    /**
     * Closes a paid order (its order code) on the server; the listener hears "0" as success and
     * anything else, or no answer, as failure.
     */
    public static void didPayFinish(Context context, String oc, final ActionCallbackListener<EntityData> listener) {
        RequestParams params = new RequestParams(context.getString(R.string.http_ssl_service_url) + "/god/order/payFinish");
        params.addBodyParameter("access_token", LoginDao.getToken(MyApp.getInstance().db));
        params.addBodyParameter("oc", oc);
        params.addBodyParameter("fromApp", MyApp.fromApp);
        // No HttpCallBack is given, so a 401 is not retried with a renewed token; an error arrives
        // as what 1. new Handler() binds to the calling thread's looper, so the caller's thread
        // needs a looper, such as the main thread.
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                EntityData data = null;
                if (msg.what == 0 && msg.obj != null) {
                    data = DataGson.getInstance().fromJson(msg.obj.toString(), EntityData.class);
                }
                // A failed request, or a reply that parses to null, reports a null code. A parsed
                // reply whose error is not "0" passes that code to onFailure.
                if (data != null && "0".equals(data.getError())) {
                    listener.onSuccess(data);
                } else {
                    listener.onFailure("didPayFinish", data == null ? null : data.getError());
                }
            }
        }, null, null);
    }
}
