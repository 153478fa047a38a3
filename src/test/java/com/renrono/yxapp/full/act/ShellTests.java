package com.renrono.yxapp.full.act;

import android.app.IntentService;
import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import stubserver.State;

/** Test support of the shell area's tests: a signed-in user, a service run to its end. */
public class ShellTests {

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** A user the server knows, signed in on the device as LoginAct leaves one. */
    public static State.User signIn(TestServer server, String nm) {
        State.User u = server.state().addUser(nm);
        LoginDao.saveLoginInfo(app().db, LoginResponse.toObject("{\"error\":\"0\",\"access_token\":\"" + u.token
                + "\",\"token_type\":\"bearer\",\"open_id\":\"" + u.oid + "\",\"push_id\":\"" + u.push_id + "\"}"));
        LoginUser profile = new LoginUser();
        profile.setUoid(u.oid);
        profile.setNm(u.nm);
        UserProfileDao.saveLoginUserInfo(app().db, profile);
        return u;
    }

    /** Runs an IntentService's work for intent on this thread. */
    public static void run(Class<? extends IntentService> service, Intent intent) {
        try {
            IntentService s = Robolectric.buildIntentService(service, intent).create().get();
            Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(s, intent);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
