/*
 * Robolectric tests cover signing in with WeChat. WeChat's answer is played by creating
 * WXEntryActivity and calling onResp with a code. The server maps codes to WeChat ids and ids to
 * users, so each test sets up a new user, a known user with a phone, an unknown code, or a phone
 * that started as a guest. Afterwards the tests check the stored login, profile and config, and
 * which screen LoginAct starts next. In the group flows, the GroupReceiveService intent is run
 * through ChatParts so the groups tab or the default room can follow.
 */
package com.renrono.yxapp.full.act.login;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.MainActTest;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.follow.FollowAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SuperGpModelDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
    @Rule
    public TestServer server = new TestServer();

    private MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** WeChat answers with a code (played here through WXEntryActivity). */
    private void wechatAnswers(String code) {
        // The entry activity is only created, not resumed. Handing onResp the response is enough
        // for it to pass the code on and finish, as the assert checks.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    /** A new WeChat user signs in, gets a user token, binds no phone yet (skips) and is back on the main screen. */
    @Test
    public void wechatCodeSignsInThenBindPhoneThenMain() {
        // No user is registered for wx-openid-1 beforehand. After sign-in, the server's entry for
        // that id gives the oid the stored profile must carry.
        server.state().shell.wxCodes.put("wxcode1", "wx-openid-1");
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        act.findViewById(R.id.tv_wx_login).performClick();
        wechatAnswers("wxcode1");
        // Sign-in runs in the background, so the test polls until LoginAct has started its next
        // screen.
        TestServer.idleUntil("bind phone opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("bearer", LoginDao.getLoginInfo(app().db).getToken_type());
        assertEquals(server.state().shell.wxUsers.get("wx-openid-1"), UserProfileDao.getLoginUserInfo(app().db).getUoid());
        Intent bind = shadowOf(act).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("Y", bind.getStringExtra("fromLogin"));

        BindPhoneActivity bindAct = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        // The next intent is read from LoginAct's shadow, not from BindPhoneActivity's, and
        // LoginAct must be finishing afterwards.
        bindAct.findViewById(R.id.tv_right).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(FollowAct.class.getName(), main.getComponent().getClassName());
        assertEquals("islogin", main.getStringExtra("islogin"));
        assertTrue(act.isFinishing());
    }

    /** A new account keeps what its login tells, lands on the groups screen, joins its groups, and the default room opens. */
    @Test
    public void newUserJoinsItsGroupsOnTheGroupsScreenAndTheDefaultRoomOpens() {
        State.User host = server.state().addUser("群主");
        State.Group group = server.state().addGroup(host, "新人群", "20");
        State.Group room = server.state().addGroup(host, "新人直播间", "25");
        // Both groups are listed for new users, and room is also the default to jump to.
        server.state().shell.newUserGnos.addAll(Arrays.asList(group.gno, room.gno));
        server.state().shell.defaultGno = room.gno;
        server.state().shell.wxCodes.put("wxcode3", "wx-openid-3");
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        wechatAnswers("wxcode3");
        TestServer.idleUntil("bind phone opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        // The bind-phone intent is taken off the queue without being opened.
        shadowOf(act).getNextStartedActivity();
        assertEquals("Y", SyConfigDao.getData(app().db, "NEW_USER"));
        // The gnos are stored as a JSON array string, in the order they were added.
        assertEquals("[\"" + group.gno + "\",\"" + room.gno + "\"]", SyConfigDao.getData(app().db, "NEW_USER_GNOS"));
        assertEquals(room.gno, SuperGpModelDao.getAllWithTp(app().db, "defaultJumpGno").get(0).getGno());

        // Sending the login broadcast directly moves LoginAct on without using the bind-phone
        // screen, and it then starts the groups screen with new_user set to Y.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(LoginAct.ACTION_WX_QQ_TO_LOGIN)); // no phone bound yet
        shadowOf(Looper.getMainLooper()).idle();
        Intent groups = shadowOf(act).getNextStartedActivity();
        assertEquals("Y", groups.getStringExtra("new_user"));
        FollowAct follow = Robolectric.buildActivity(FollowAct.class, groups).setup().get();
        TestServer.idleUntil("the groups joined", () -> GpDao.isExistGp(app().db, group.gno) && GpDao.isExistGp(app().db, room.gno));
        // getOpenId gives the signed-in user's oid, so its presence among the room's server-side
        // members shows the join was sent.
        assertTrue(room.members.contains(LoginDao.getOpenId(app().db)));

        Intent sync;
        // Started services are drained until GroupReceiveService's intent turns up. If none is
        // queued, getNextStartedService returns null and the loop throws.
        do {
            sync = shadowOf(app()).getNextStartedService();
        } while (!GroupReceiveService.class.getName().equals(sync.getComponent().getClassName()));
        // ChatParts.run handles the sync intent on the test thread, which lets FollowAct go on to
        // open the default room.
        ChatParts.run(sync);
        Intent open;
        // Intents from FollowAct that have no component or name another screen are skipped. The
        // loop stops at null, which the next assert then fails on.
        do {
            open = shadowOf(follow).getNextStartedActivity();
        } while (open != null && (open.getComponent() == null || !ChatAct.class.getName().equals(open.getComponent().getClassName())));
        assertTrue(open != null);
        assertEquals(room.gno, open.getStringExtra("gno"));
    }

    /** A user whose profile has a phone goes straight back to the main screen; an unknown code signs no one in. */
    @Test
    public void knownUserWithPhoneGoesStraightToMainAndBadCodeFails() {
        State.User u = server.state().addUser("老用户");
        u.mp = "13800000000";
        // The code maps to an id already tied to this user, whose mp is set, so sign-in skips the
        // bind-phone step.
        server.state().shell.wxUsers.put("wx-openid-2", u.oid);
        server.state().shell.wxCodes.put("wxcode2", "wx-openid-2");
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The unknown code must bring the login-failed toast. The same LoginAct then signs in with
        // a valid code, so a failed attempt leaves it usable.
        wechatAnswers("used-or-unknown");
        TestServer.idleUntil("refusal shown", () -> act.getString(R.string.lb_login_fail)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        wechatAnswers("wxcode2");
        TestServer.idleUntil("main opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The stored open id equals the server oid of the known user.
        assertEquals(u.oid, LoginDao.getLoginInfo(app().db).getOpen_id());
    }

    /** A phone that started as a guest signs in: the groups tab fetches and shows the user's groups, not the guest's. */
    @Test
    public void guestPhoneSignsInAndItsGroupsTabShowsTheUsersGroups() {
        State.User host = server.state().addUser("群主");
        State.Group guests = server.state().addGroup(host, "游客群", "20");
        server.state().shell.touristGnos.add(guests.gno);
        State.Group mine = server.state().addGroup(host, "我的群", "20");
        State.User u = server.state().addUser("老用户");
        u.mp = "13800000000";
        mine.members.add(u.oid);
        server.state().shell.wxUsers.put("wx-openid-4", u.oid);
        server.state().shell.wxCodes.put("wxcode4", "wx-openid-4");
        // MainAct started with no extras runs as a guest and stores the guest group locally; the
        // wait below confirms this before sign-in.
        Robolectric.buildActivity(MainAct.class, new Intent()).setup();
        TestServer.idleUntil("guest groups stored", () -> GpDao.isExistGp(app().db, guests.gno));

        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        wechatAnswers("wxcode4");
        TestServer.idleUntil("main opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        // The main screen is rebuilt from the intent LoginAct started, so it runs as the signed-in
        // user.
        MainAct main = Robolectric.buildActivity(MainAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.ll_sy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync;
        do {
            sync = shadowOf(app()).getNextStartedService();
        } while (!GroupReceiveService.class.getName().equals(sync.getComponent().getClassName()));
        ChatParts.run(sync);
        TestServer.idleUntil("the user's group listed", () -> MainActTest.hasText(main.findViewById(R.id.lv_group), "我的群"));
        assertFalse(MainActTest.hasText(main.findViewById(R.id.lv_group), "游客群"));
        // The guest group is gone from both the list and the local database after the sync.
        assertFalse(GpDao.isExistGp(app().db, guests.gno));
    }
}
