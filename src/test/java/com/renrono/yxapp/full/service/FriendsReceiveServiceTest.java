/*
 * Checks the friends sync run by FriendsReceiveService against the stub server. The static helpers
 * are also used by other tests. login makes a server user and stores a session for it. run and
 * runMatch call a service's onHandleIntent on the test thread and then idle the main looper.
 * listen registers a local broadcast receiver and returns a list that fills as actions arrive. The
 * sync test checks the stored contacts with their sort letters, the pending invite, the phone-book
 * tip values and the order of broadcasts. The guest test checks that an "anony" session stores and
 * announces nothing.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.model.login.LoginResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import stubserver.State;

/** The friends sync behind the contact list and the new-friends screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendsReceiveServiceTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Read from the application when each test instance is made; it is the same database the
     * services under test write to.
     */
    private final DbManager db = MyApp.getInstance().db;

    /** Stores the session of a new server user, as after a login; "anony" makes it a guest. */
    public static State.User login(TestServer server, String nm, String tokenType) {
        State.User me = server.state().addUser(nm);
        me.token_type = tokenType;
        // The token, open id and push id come from the new server user, so the stored session
        // belongs to that user; tokenType is stored as given.
        LoginDao.saveLoginInfo(MyApp.getInstance().db, LoginResponse.toObject("{access_token:'" + me.token
                + "',token_type:'" + tokenType + "',open_id:'" + me.oid + "',push_id:'" + me.push_id + "'}"));
        return me;
    }

    /** Runs the service as startService would, on this thread. */
    public static void run(String action) {
        Intent intent = new Intent(MyApp.getContext(), FriendsReceiveService.class).putExtra("action", action);
        // onHandleIntent is called directly on the test thread instead of the IntentService
        // worker, so the sync is done when this returns. The idle then delivers what it posted to
        // the main looper.
        Robolectric.buildIntentService(FriendsReceiveService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the matching of the phone book that push F4 starts. */
    public static void runMatch() {
        // Runs recommdFriendsService the same way, with no action extra.
        Intent intent = new Intent(MyApp.getContext(), recommdFriendsService.class);
        Robolectric.buildIntentService(recommdFriendsService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> listen(String... actions) {
        // The list is returned empty and filled later by the receiver, so callers read it only
        // after running a service. The receiver stays registered for the rest of the test.
        final List<String> got = new ArrayList<String>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction("com.renrono.yxapp.full.action." + a);
        }
        LocalBroadcastManager.getInstance(MyApp.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the part after the common action prefix is kept; for example,
                // "com.renrono.yxapp.full.action.ACTION_ADD_FRIEND" is stored as
                // "ACTION_ADD_FRIEND".
                got.add(intent.getAction().substring("com.renrono.yxapp.full.action.".length()));
            }
        }, filter);
        return got;
    }

    @Test
    public void syncStoresFriendsWithTheirLettersTheInvitesAndTheTips() {
        State.User me = login(server, "我", "bearer");
        State.User zhang = server.state().addUser("张三");
        State.User li = server.state().addUser("李四");
        server.state().befriend(me.oid, zhang.oid);
        server.state().befriend(me.oid, li.oid);
        State.Invite invite = new State.Invite();
        invite.rid = "r1";
        invite.oid = server.state().addUser("王五").oid;
        invite.toOid = me.oid;
        invite.msg = "我是王五";
        invite.lts = System.currentTimeMillis();
        server.state().invites.add(invite);
        State.User zhao = server.state().addUser("赵六");
        zhao.mp = "13900000006";
        // One number in the phone book matches one server user who is not yet a friend, which
        // gives the one-contact tip and the "1" in CONTACT_TIP3.
        server.state().phoneBooks.put(me.oid, new HashSet<String>(Arrays.asList(zhao.mp)));
        List<String> got = listen("ACTION_ADD_FRIEND", "ACTION_CONTACTS_RELOAD", "ACTION_UPDATE_INVITE");

        run("F1");

        assertEquals("Z", ContactDao.getContactByOid(db, zhang.oid).getSortLetters());
        assertEquals("L", ContactDao.getContactByOid(db, li.oid).getSortLetters());
        assertEquals(2, ContactDao.getAllContactsCount(db));
        assertEquals(1, NewInviteDAO.getNewInviteCount(db));
        assertEquals("我是王五", NewInviteDAO.getNewInviteList(db).get(0).getDs());
        assertEquals("1位通讯录好友可添加", MyApp.getInstance().getCacheString("CONTACT_TIP1"));
        assertEquals("1", MyApp.getInstance().getCacheString("CONTACT_TIP3"));
        // LocalBroadcastManager delivers through the main looper, so these arrive during run's
        // idle. The list keeps both order and duplicates: one ACTION_ADD_FRIEND for each of the
        // two friends, then the reload, then the invite update.
        assertEquals(Arrays.asList("ACTION_ADD_FRIEND", "ACTION_ADD_FRIEND", "ACTION_CONTACTS_RELOAD", "ACTION_UPDATE_INVITE"), got);
    }

    @Test
    public void aGuestSessionSyncsNoFriends() {
        // The "anony" token type makes this a guest session, so F2 must leave the contact table,
        // the tip cache and the listener untouched even though the server has a friend for this
        // user.
        State.User me = login(server, "游客", "anony");
        server.state().befriend(me.oid, server.state().addUser("张三").oid);
        List<String> got = listen("ACTION_CONTACTS_RELOAD");

        run("F2");

        assertEquals(0, ContactDao.getAllContactsCount(db));
        assertNull(MyApp.getInstance().getCacheString("CONTACT_TIP1"));
        assertTrue(got.isEmpty());
    }
}
