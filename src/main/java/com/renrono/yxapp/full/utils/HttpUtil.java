package com.renrono.yxapp.full.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.login.LoginResponse;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form through x.http() and hands the reply to the handler on its looper: what 0 with the
 * body (a String, "" when empty), what 1 with the error, an HttpException (code 0 when no server
 * answered). The stored access_token is added when the caller gave none.
 * A caller that passes an HttpCallBack gets the request's Cancelable (getHttp) and onFail on an
 * error. When the server refuses the token of a guest session (HTTP 401), a new guest token is
 * fetched and stored, and onSuccess tells the caller to post the same params again.
 */
public class HttpUtil {

    private static final String TOKEN = "access_token";

    private static HttpUtil instance;

    /** Unbounded: each OSS upload holds a thread while putObject blocks. */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public interface HttpCallBack {
        void getHttp(Callback.Cancelable cancelable);

        /** The session was renewed: post params again. */
        void onSuccess(RequestParams params, Handler handler, RespData respData);

        void onFail(RequestParams params, Handler handler, RespData respData);
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void HttpPost(RequestParams params, Handler handler, RespData respData) {
        HttpPost(params, handler, respData, null);
    }

    public void HttpPost(final RequestParams params, final Handler handler, final RespData respData,
                         final HttpCallBack callBack) {
        final DbManager db = MyApp.getInstance().db;
        String token = LoginDao.getToken(db);
        if (token != null && params.getParams(TOKEN).isEmpty()) {
            params.addBodyParameter(TOKEN, token);
        }
        Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                send(handler, 0, result == null ? "" : result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoginResponse login = LoginDao.getLoginInfo(db);
                if (callBack != null && ex instanceof HttpException && ((HttpException) ex).getCode() == 401
                        && (login == null || "anony".equals(login.getToken_type()))) {
                    renewToken(db, params, handler, respData, callBack, ex);
                } else {
                    fail(params, handler, respData, callBack, ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        if (callBack != null) {
            callBack.getHttp(cancelable);
        }
    }

    private void renewToken(final DbManager db, final RequestParams params, final Handler handler,
                            final RespData respData, final HttpCallBack callBack, final Throwable refused) {
        RequestParams renew = new RequestParams(MyApp.getContext().getString(R.string.http_service_url)
                + "/passport/anony/token");
        renew.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        renew.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        x.http().post(renew, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginResponse login = LoginResponse.toObject(result);
                if (login != null && "0".equals(login.getError()) && !TextUtils.isEmpty(login.getAccess_token())) {
                    LoginDao.saveLoginInfo(db, login);
                    params.removeParameter(TOKEN);
                    callBack.onSuccess(params, handler, respData);
                } else {
                    fail(params, handler, respData, callBack, refused);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fail(params, handler, respData, callBack, refused);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void fail(RequestParams params, Handler handler, RespData respData, HttpCallBack callBack,
                             Throwable ex) {
        if (callBack != null) {
            callBack.onFail(params, handler, respData);
        }
        send(handler, 1, ex instanceof HttpException ? ex : new HttpException(0, String.valueOf(ex.getMessage())));
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
