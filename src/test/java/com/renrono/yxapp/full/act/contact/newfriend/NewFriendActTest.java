/*
 * Checks the new-friends screen, which lists friend invites and matched phone contacts in one
 * ListView of PhoneContact items. It also checks accepting an invite from its row, answering
 * invites from the friend card, and the pending-invite badge. Invites are placed straight into the
 * stub server's state, then pulled down by the "F1" sync, and runMatch adds phone-book matches.
 * The outcomes are checked in three places: the item's status, the server's friend set, and the
 * locally stored new-invite count.
 */
package com.renrono.yxapp.full.act.contact.newfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** New friends: the invites and the matched phone contacts, accepting an invite, an invite card's answers. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Builds an invite from one user to another with a fresh server id, the greeting "我是" followed
     * by the sender's name, and the current time, then adds it to the server's invite list for the
     * next sync to fetch.
     */
    private State.Invite invite(State.User from, State.User to) {
        State.Invite i = new State.Invite();
        i.rid = server.state().nextId();
        i.oid = from.oid;
        i.toOid = to.oid;
        i.msg = "我是" + from.nm;
        i.lts = System.currentTimeMillis();
        server.state().invites.add(i);
        return i;
    }

    @Test
    public void showsInvitesAndMatchedPhoneContactsAndAcceptsAnInvite() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        State.User wang = server.state().addUser("王五");
        invite(wang, me);
        State.User zhao = server.state().addUser("赵六");
        zhao.mp = "13900000006";
        server.state().phoneBooks.put(me.oid, new HashSet<String>(Arrays.asList(zhao.mp)));
        // The sync brings in the invite, and runMatch then matches my phone book against users, so
        // both rows exist before the screen starts.
        FriendsReceiveServiceTest.run("F1");
        FriendsReceiveServiceTest.runMatch();

        NewFriendAct act = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.lv_new_contacts);
        // There are two rows: the invite first with the action 接受, and the matched phone contact
        // second with the action 添加.
        assertEquals(2, lv.getAdapter().getCount());
        View inviteRow = lv.getAdapter().getView(0, null, lv);
        assertEquals("王五", ((TextView) inviteRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("接受", ((TextView) inviteRow.findViewById(R.id.tv_action)).getText().toString());
        View matchRow = lv.getAdapter().getView(1, null, lv);
        assertEquals("赵六", ((TextView) matchRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("添加", ((TextView) matchRow.findViewById(R.id.tv_action)).getText().toString());

        inviteRow.findViewById(R.id.tv_action).performClick();
        // The item is the same object the adapter holds, so its status can be polled while the
        // accept request completes.
        final PhoneContact row = (PhoneContact) lv.getAdapter().getItem(0);
        // Accepting is asynchronous, and the item's status turns "Y" only when the server's reply
        // arrives.
        TestServer.idleUntil("the accept reply", () -> "Y".equals(row.getSt()));
        assertTrue(server.state().friendsOf(me.oid).contains(wang.oid));
        // Once the invite is accepted, no new invites remain in the local database.
        assertEquals(0, NewInviteDAO.getNewInviteCount(MyApp.getInstance().db));
        // A freshly built row for position 0 reflects the accepted status with the text 已添加.
        assertEquals("已添加", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_action)).getText().toString());
    }

    /** An invite's row opens its card, whose answer goes to the server and back to the list. */
    @Test
    public void anInviteCardAcceptsOnTheServerOrRejectsAndTellsTheList() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        State.User wang = server.state().addUser("王五");
        invite(wang, me);
        State.User li = server.state().addUser("李四");
        invite(li, me);
        FriendsReceiveServiceTest.run("F1");
        NewFriendAct act = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.lv_new_contacts);

        // Which of the two rows comes first is not assumed. Each row's sender decides the answer:
        // the one from 王五 is rejected and the one from 李四 is accepted.
        for (int i = 0; i < 2; i++) {
            PhoneContact row = (PhoneContact) lv.getAdapter().getItem(i);
            boolean rejected = wang.oid.equals(row.getOid());
            lv.getAdapter().getView(i, null, lv).performClick();
            // Tapping an invite row starts FriendInfoAct with "request" set to "Y", which makes
            // the card offer accept and reject.
            Intent card = shadowOf(act).getNextStartedActivity();
            assertEquals("Y", card.getStringExtra("request"));
            // The card is built from the very intent the list started, so it acts on the same
            // invite.
            FriendInfoAct info = Robolectric.buildActivity(FriendInfoAct.class, card).setup().get();
            info.findViewById(rejected ? R.id.tv_reject : R.id.tv_accept).performClick();
            // The card finishes once its answer has been handled, and the list's item then holds
            // "N" for the rejection or "Y" for the acceptance.
            TestServer.idleUntil("the answer", info::isFinishing);
            assertEquals(rejected ? "N" : "Y", row.getSt());
        }
        // Only the accepted sender becomes a friend on the server, and both answers clear the
        // local new-invite count.
        assertFalse(server.state().friendsOf(me.oid).contains(wang.oid));
        assertTrue(server.state().friendsOf(me.oid).contains(li.oid));
        assertEquals(0, NewInviteDAO.getNewInviteCount(MyApp.getInstance().db));
    }

    /** A pending invite shows the new-friend badge with its count. */
    @Test
    public void aPendingInviteShowsTheBadgeWithItsCount() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        invite(server.state().addUser("王五"), me);
        FriendsReceiveServiceTest.run("F1");
        NewFriendAct act = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        TextView badge = (TextView) act.findViewById(R.id.tv_iv_red_note);
        // With one pending invite synced, the red badge is visible and shows 1.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}
