/*
 * Robolectric test of signing out from the settings screen. It first fills the local database
 * through the app's own sync services and DAOs with groups, contacts, invites, messages, a draft
 * and two device-level settings. After the logout click it checks that every user table is empty,
 * that the tab count and privacy consent remain, that exactly one delete-index broadcast went out,
 * and that MainAct is started while settings finishes.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.PrivacyPDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.PrivacyPModel;
import com.renrono.yxapp.full.model.msg.DraftMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.GroupReceiveService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import java.util.Collections;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    @Rule
    public TestServer server = new TestServer();

    /** Signing out leaves nothing of the user's behind; the phone's tab counts and privacy consent stay. */
    @Test
    public void signOutLeavesNothingOfTheUserBehind() {
        // The app's single local database, read by every DAO check below.
        DbManager db = ShellTests.app().db;
        State.User me = ShellTests.signIn(server, "张三");
        // The group belongs to another user; adding me as a member lets the group sync store it
        // locally.
        State.Group g = server.state().addGroup(server.state().addUser("群主"), "徒步群", "20");
        g.members.add(me.oid);
        server.state().befriend(me.oid, server.state().addUser("李四").oid);
        // A pending invite addressed to me, so the invite table has exactly one row to clear.
        State.Invite invite = new State.Invite();
        invite.rid = "r1";
        invite.oid = server.state().addUser("王五").oid;
        invite.toOid = me.oid;
        invite.lts = System.currentTimeMillis();
        server.state().invites.add(invite);
        // Runs the group sync so that the joined group is stored on the device before sign-out.
        ShellTests.run(GroupReceiveService.class, new Intent().putExtra("load", "Y"));
        FriendsReceiveServiceTest.run("F1");
        MsgDao.saveGmsg(db, GMsg.fromJson("{gmid:'m1',gno:'" + g.gno + "',tp:'80',msg:'你好'}"));
        DraftMsg draft = new DraftMsg();
        draft.setGno(g.gno);
        draft.setTxt("明天见");
        DraftMsgDao.save(db, draft);
        // FIR_COUNT is a device-level value, and sign-out must keep it unchanged as "3".
        AppConfig taps = new AppConfig();
        taps.setConfKey("FIR_COUNT");
        taps.setConfVal("3");
        SyConfigDao.save(db, taps);
        // Privacy consent is stored as well; it too must survive sign-out.
        PrivacyPModel consent = new PrivacyPModel();
        consent.setSt("Y");
        PrivacyPDao.savePrivacyP(db, consent);
        // Precondition: the data exists, so the empty results after sign-out are meaningful.
        assertTrue(GpDao.isExistGp(db, g.gno) && ContactDao.getAllContactsCount(db) == 1 && NewInviteDAO.getNewInviteCount(db) == 1);
        // Listening starts before the logout so that its broadcast is captured.
        List<String> heard = FriendsReceiveServiceTest.listen("ACTION_DELETE_INDEX");

        SettingAct act = Robolectric.buildActivity(SettingAct.class).setup().get();
        act.findViewById(R.id.rl_logout).performClick();
        // Runs the work the logout posted to the main looper before any state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(LoginDao.getLoginInfo(db));
        assertNull(UserProfileDao.getLoginUserInfo(db));
        assertTrue(GpDao.findSyGp(db).isEmpty());
        assertNull(MsgDao.getMsgGmid(db, "m1"));
        assertNull(DraftMsgDao.getDraft(db, g.gno));
        assertEquals(0, ContactDao.getAllContactsCount(db));
        assertEquals(0, NewInviteDAO.getNewInviteCount(db));
        // Sync-written keys are expected to be gone as well, not just the tables.
        assertNull(SyConfigDao.getData(db, "GROUP_BAN_TIME"));
        assertNull(AppDao.getTimeStamp(db, "/god/group/552995"));
        assertEquals("3", SyConfigDao.getData(db, "FIR_COUNT"));
        assertNotNull(PrivacyPDao.getConfig(db));
        // Exactly one delete-index broadcast, no more.
        assertEquals(Collections.singletonList("ACTION_DELETE_INDEX"), heard);
        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
