/*
 * Calls HttpUtil.HttpPost and records each Message it sends to a main-looper handler, using
 * TestServer.idleUntil because replies arrive asynchronously. A reply comes as what 0 with the
 * body as obj. A connection failure comes as what 1 with an HttpException, and the caller's
 * HttpCallBack hears getHttp and then onFail. A refused anony token is renewed and onSuccess gets
 * the params with no message sent, so the caller posts again. A refused bearer token comes back as
 * what 1 with code 401.
 */
package com.renrono.yxapp.full.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.login.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import stubserver.State;

/**
 * Posting through HttpUtil to the stand-in server: the reply as what 0 with the body, an error as
 * what 1, the stored token added, and a refused guest token renewed before the caller resends.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Filled by the handler on the main thread and read by the idleUntil conditions.
     */
    private final List<Message> replies = new ArrayList<Message>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns and its fields would be cleared.
            replies.add(Message.obtain(msg));
        }
    };

    /**
     * Builds a request for the gStsTk path on the host in http_ssl_service_url; the tests need an
     * endpoint whose reply depends on the token sent.
     */
    private static RequestParams stsKeys() {
        return new RequestParams(MyApp.getContext().getString(com.renrono.yxapp.full.R.string.http_ssl_service_url)
                + "/base/aliy/oss/gStsTk");
    }

    /**
     * Saves a login response so HttpUtil reads this token and type from the database. The type
     * decides whether a refusal is renewed (anony) or passed on (bearer).
     */
    private static void login(String token, String type) {
        LoginDao.saveLoginInfo(MyApp.getInstance().db,
                LoginResponse.toObject("{error:'0',access_token:'" + token + "',token_type:'" + type + "'}"));
    }

    @Test
    public void replyComesAsWhatZeroWithTheBodyAndTheStoredTokenIsSent() {
        State.User user = server.state().addUser("甲");
        login(user.token, "bearer");
        HttpUtil.getInstance().HttpPost(stsKeys(), handler, null);
        TestServer.idleUntil("the reply", () -> replies.size() == 1);
        assertEquals(0, replies.get(0).what);
        assertTrue(replies.get(0).obj.toString().contains("\"securityToken\""));
    }

    @Test
    public void errorComesAsWhatOneAndTheCallerHearsOfIt() {
        final List<String> calls = new ArrayList<String>();
        // Nothing answers on port 1 of localhost, so the request fails before any HTTP status,
        // which is why the exception code is 0.
        HttpUtil.getInstance().HttpPost(new RequestParams("http://127.0.0.1:1/none"), handler, null, callBack(calls));
        TestServer.idleUntil("the error", () -> replies.size() == 1);
        assertEquals(1, replies.get(0).what);
        assertEquals(0, ((HttpException) replies.get(0).obj).getCode());
        assertEquals("[getHttp, onFail]", calls.toString());
    }

    /**
     * A refused guest token is renewed and the caller told to resend; a logged-in user's refused
     * token is handed on as the error (the user is not turned into a guest).
     */
    @Test
    public void refusedGuestTokenIsRenewedAndTheCallerResends() {
        // The token "stale" is unknown to the server, so the request is refused.
        login("stale", "anony");
        final List<String> calls = new ArrayList<String>();
        HttpUtil.getInstance().HttpPost(stsKeys(), handler, null, callBack(calls));
        TestServer.idleUntil("the renewal", () -> calls.contains("onSuccess"));
        // The stored token has changed, yet no message reached the handler, because the renewal
        // reports only through onSuccess.
        assertNotEquals("stale", LoginDao.getToken(MyApp.getInstance().db));
        assertTrue(replies.isEmpty());
        // onSuccess of a caller posts the same params again
        HttpUtil.getInstance().HttpPost(sent, handler, null);
        TestServer.idleUntil("the reply", () -> replies.size() == 1);
        assertEquals(0, replies.get(0).what);

        // The same stale token as bearer is not renewed, and the refusal arrives as the second
        // message, with code 401.
        login("stale", "bearer");
        HttpUtil.getInstance().HttpPost(stsKeys(), handler, null, callBack(calls));
        TestServer.idleUntil("the refusal", () -> replies.size() == 2);
        assertEquals(401, ((HttpException) replies.get(1).obj).getCode());
    }

    /**
     * Set by onSuccess so the test can resend exactly the params that were refused.
     */
    private RequestParams sent;

    /**
     * Each callback appends its name to calls, so a test can check which callbacks ran and in what
     * order.
     */
    private HttpUtil.HttpCallBack callBack(final List<String> calls) {
        return new HttpUtil.HttpCallBack() {
            @Override
            public void getHttp(Callback.Cancelable cancelable) {
                calls.add("getHttp");
            }

            @Override
            public void onSuccess(RequestParams params, Handler h, RespData respData) {
                sent = params;
                calls.add("onSuccess");
            }

            @Override
            public void onFail(RequestParams params, Handler h, RespData respData) {
                calls.add("onFail");
            }
        };
    }
}
