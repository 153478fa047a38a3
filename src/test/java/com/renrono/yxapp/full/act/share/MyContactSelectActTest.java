/*
 * Exercises MyContactSelectAct, the friend picker that a post or goods message is forwarded to,
 * and MySearchContactAct, which its search icon opens. setUp makes a signed-in user and a friend,
 * wang, who shares a type "2" group with them. It also wraps a post by a third user in a share
 * intent. Friends reach the picker through ContactDao in the local database. They are stored
 * either directly by storeFriends or by running FriendsReceiveServiceTest before and after an
 * invite is accepted in NewFriendAct. Each test clicks a row, waits for a message in server state,
 * and checks its group and sender.
 */
package com.renrono.yxapp.full.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.contact.newfriend.NewFriendAct;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** Forwarding a post to a friend, picked from the A-Z list or by search. */
@RunWith(RobolectricTestRunner.class)
public class MyContactSelectActTest {

    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    private State.User me;
    private State.User wang;
    private State.Group chat;
    private Intent share;

    @Before
    public void setUp() {
        me = server.state().addUser("小明");
        FeedData.signIn(me);
        wang = server.state().addUser("老王");
        chat = server.state().addGroup(me, "老王", "2");
        chat.members.add(wang.oid);
        State.Post post = FeedData.post(server.state().addUser("阿花"), "g0", "10", "{con:'看海'}", 1000);
        // Shared by most tests; only mid and type "10" are set on the forwarded message.
        share = new Intent(MyApp.getContext(), MyContactSelectAct.class)
                .putExtra("msg", GMsg.fromJson("{mid:'" + post.mid + "',tp:'10'}"));
    }

    /**
     * Stores wang with his chat gno under letter L, and a local-only contact x1 under letter A.
     * Sorted by letter, A comes first, so wang is row 1.
     */
    private void storeFriends() {
        ContactDao.saveSingleContact(MyApp.getInstance().db, Contact.fromJson(
                "{oid:'" + wang.oid + "',gno:'" + chat.gno + "',nm:'老王',sortLetters:'L'}"));
        ContactDao.saveSingleContact(MyApp.getInstance().db, Contact.fromJson("{oid:'x1',gno:'x',nm:'阿珍',sortLetters:'A'}"));
    }

    /**
     * Builds the view for position i straight from the adapter, both to read its texts and to
     * click it.
     */
    private static View row(MyContactSelectAct act, int i) {
        ListView lv = (ListView) act.findViewById(R.id.prlv_contacts);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void postGoesToTheFriendsChatAndTheFriendOpens() {
        storeFriends();
        MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, share).setup().get();
        // Row 0 opens the A section, so its catalog header is shown.
        assertEquals("A", ((TextView) row(act, 0).findViewById(R.id.tv_catalog)).getText().toString());
        View wangRow = row(act, 1);
        assertEquals("老王", ((TextView) wangRow.findViewById(R.id.tv_name)).getText().toString());
        wangRow.performClick();
        // Waits until the next started activity is FriendInfoAct. peek leaves it queued for the
        // getNextStartedActivity call below.
        TestServer.idleUntil("the friend's page", () -> shadowOf(act).peekNextStartedActivity() != null
                && FriendInfoAct.class.getName().equals(shadowOf(act).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(wang.oid, shadowOf(act).getNextStartedActivity().getStringExtra("oid"));
        // The newest server message is the share, sent into the existing chat's gno.
        State.Msg sent = server.state().msgs.get(server.state().msgs.size() - 1);
        assertEquals(chat.gno, sent.gno);
        assertEquals(me.oid, sent.oid);
        // The picker stays open after the friend's page opens.
        assertFalse(act.isFinishing());
    }

    /** A friend made by accepting his invite has the pair's chat, where the post arrives. */
    @Test
    public void postGoesToAFriendJustMadeIntoTheirNewChat() {
        // The invite from li to me is placed straight into server state.
        State.User li = server.state().addUser("小李");
        State.Invite invite = new State.Invite();
        invite.rid = server.state().nextId();
        invite.oid = li.oid;
        invite.toOid = me.oid;
        invite.lts = System.currentTimeMillis();
        server.state().invites.add(invite);
        // This run comes before NewFriendAct opens, so the pending invite is listed at row 0.
        FriendsReceiveServiceTest.run("F1");
        NewFriendAct friends = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        ListView invites = (ListView) friends.findViewById(R.id.lv_new_contacts);
        // tv_action on the invite row accepts it; the wait checks the server's friend list.
        invites.getAdapter().getView(0, null, invites).findViewById(R.id.tv_action).performClick();
        TestServer.idleUntil("the accept reply", () -> server.state().friendsOf(me.oid).contains(li.oid));
        // A second run after accepting brings li into local contacts, as the picker's only row.
        FriendsReceiveServiceTest.run("F2");

        MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, share).setup().get();
        assertEquals("小李", ((TextView) row(act, 0).findViewById(R.id.tv_name)).getText().toString());
        row(act, 0).performClick();
        TestServer.idleUntil("the share", () -> !server.state().msgs.isEmpty());
        // msgs was empty before, so index 0 is the share. Its group is the pair's chat, of type
        // "10", and holds both users.
        State.Msg sent = server.state().msgs.get(0);
        State.Group pair = server.state().groups.get(sent.gno);
        assertEquals("10", pair.tp);
        assertTrue(pair.members.containsAll(Arrays.asList(me.oid, li.oid)));
        assertEquals(me.oid, sent.oid);
    }

    /** A goods message to a friend with no chat yet goes into the chat made for the pair. */
    @Test
    public void goodsMessageGoesIntoTheChatMadeForTheFriend() {
        // The goods prodId p1 matches the sid in the message body below.
        State.Goods tea = new State.Goods();
        tea.prodId = "p1";
        tea.nm = "龙井茶";
        server.state().goods.add(tea);
        // wang is stored without a gno, so there is no chat for the pair yet.
        ContactDao.saveSingleContact(MyApp.getInstance().db, Contact.fromJson("{oid:'" + wang.oid + "',nm:'老王',sortLetters:'L'}"));
        Intent goods = new Intent(MyApp.getContext(), MyContactSelectAct.class)
                .putExtra("msg", GMsg.fromJson("{mid:'m11',tp:'11',msg:\"{sid:'p1',nm:'龙井茶'}\"}"));
        MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, goods).setup().get();
        row(act, 0).performClick();
        TestServer.idleUntil("the goods", () -> !server.state().msgs.isEmpty());
        State.Msg sent = server.state().msgs.get(0);
        // The message keeps type "11" and lands in a group whose members include both users.
        assertEquals("11", sent.tp);
        assertEquals(me.oid, sent.oid);
        assertTrue(server.state().groups.get(sent.gno).members.containsAll(Arrays.asList(me.oid, wang.oid)));
    }

    @Test
    public void searchNarrowsTheFriends() {
        storeFriends();
        MyContactSelectAct list = Robolectric.buildActivity(MyContactSelectAct.class, share).setup().get();
        list.findViewById(R.id.iv_search_id).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(MySearchContactAct.class.getName(), search.getComponent().getClassName());
        MySearchContactAct act = Robolectric.buildActivity(MySearchContactAct.class, search).setup().get();
        ((EditText) act.findViewById(R.id.et_search)).setText("王");
        assertEquals(1, ((ListView) act.findViewById(R.id.prlv_contacts)).getAdapter().getCount());
        row(act, 0).performClick();
        TestServer.idleUntil("the share", () -> !server.state().msgs.isEmpty());
        // The friend found by search gets the share in his existing chat.
        assertEquals(chat.gno, server.state().msgs.get(0).gno);
    }

    /** With no friends stored the list asks for them. */
    @Test
    public void noFriendsStoredFetchesThem() {
        // With no contacts stored, opening starts FriendsReceiveService and the list stays empty.
        MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, share).setup().get();
        assertEquals(FriendsReceiveService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
        assertEquals(0, ((ListView) act.findViewById(R.id.prlv_contacts)).getAdapter().getCount());
    }
}
