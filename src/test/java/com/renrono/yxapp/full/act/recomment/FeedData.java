package com.renrono.yxapp.full.act.recomment;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;

import org.junit.rules.ExternalResource;

import stubserver.State;
import stubserver.StubServer;

/**
 * Test data of the feed screens' tests: a signed-in user and posts on the stand-in server.
 */
public class FeedData extends ExternalResource {

    /** u signed in on the device, with its profile stored, as after a login. */
    public static void signIn(State.User u) {
        LoginDao.saveLoginInfo(MyApp.getInstance().db, LoginResponse.toObject("{error:'0',access_token:'" + u.token
                + "',token_type:'" + u.token_type + "',open_id:'" + u.oid + "'}"));
        UserProfileDao.saveLoginUserInfo(MyApp.getInstance().db,
                LoginUser.fromJson("{uoid:'" + u.oid + "',nm:'" + u.nm + "'}"));
    }

    public static State.Post post(State.User by, String gno, String tp, String msg, long lts) {
        State.Post p = new State.Post();
        p.mid = StubServer.state().nextId();
        p.oid = by.oid;
        p.gno = gno;
        p.tp = tp;
        p.msg = msg;
        p.lts = lts;
        StubServer.state().posts.add(p);
        return p;
    }
}
