/*
 * Runs GroupReceiveService with three kinds of intent. An empty intent syncs the user's group
 * list. One with a gno rebuilds that group's preview from the phone's newest message. One with
 * action "G2" and a msg JSON removes the named group and closes its open chat. The list sync
 * stores only groups the user belongs to, saves the newest group lt under a fixed timestamp key,
 * and on later runs refreshes a group only once its lt has moved past that key. A local message
 * from someone else raises unRead and sends MainAct's badge broadcast; a message from the user
 * leaves unRead at 0.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.group.SyLR;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;

import stubserver.State;

/** The groups list's sync: the user's groups with their last message, a group's preview after a send, a dismissed group. */
@RunWith(RobolectricTestRunner.class)
public class GroupReceiveServiceTest {
    @Rule
    public TestServer server = new TestServer();
    private final DbManager db = MyApp.getInstance().db;

    /**
     * setClass points whatever intent a test built at GroupReceiveService, so the tests only have
     * to add extras.
     */
    private static void run(Intent intent) {
        ChatParts.run(intent.setClass(MyApp.getContext(), GroupReceiveService.class));
    }

    @Test
    public void theSyncStoresTheUsersGroupsAndThenOnlyTheChangedOnes() {
        State.User me = ChatParts.login(server, "我");
        State.Group mine = server.state().addGroup(server.state().addUser("群主"), "读书会", "20");
        mine.members.add(me.oid);
        State.Msg hello = ChatParts.said(server, mine, "80", "{text:'欢迎'}", System.currentTimeMillis());
        // mine.lt copies the message's lts, which is the value the stored timestamp must equal
        // after the sync.
        mine.lt = hello.lts;
        // The other group is owned by a different user and the test user never joins it, so it
        // must not be stored.
        State.Group other = server.state().addGroup(server.state().addUser("路人"), "别人的群", "20");
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_GROUP_UPDATE_FINISH");

        run(new Intent());

        SyLR stored = GpDao.getSyGp(db, mine.gno);
        assertEquals("读书会", stored.getNm());
        assertTrue(stored.getLtMsg().contains("欢迎"));
        assertNull(GpDao.getSyGp(db, other.gno));
        assertEquals(String.valueOf(hello.lts), AppDao.getTimeStamp(db, "/god/group/552995"));
        assertEquals(1, got.size());

        // Renaming alone leaves lt unchanged, so the second run skips the group and the old name
        // stays. Raising lt by 1 ms puts it past the stored key, so the third run fetches the new
        // name.
        mine.nm = "读书会2";
        run(new Intent());
        assertEquals("读书会", GpDao.getSyGp(db, mine.gno).getNm());
        mine.lt = hello.lts + 1;
        run(new Intent());
        assertEquals("读书会2", GpDao.getSyGp(db, mine.gno).getNm());
    }

    @Test
    public void afterASendTheGroupsPreviewIsItsNewestLocalMessage() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        // The sender's oid is the logged-in user's, so this message must leave unRead at 0. The
        // body is JSON nested inside the JSON string, hence the escaped quotes.
        MsgDao.saveGmsg(db, GMsg.fromJson("{gmid:'m1',gno:'" + g.gno + "',tp:'80',nm:'我',oid:'" + me.oid
                + "',msg:'{\\\"text\\\":\\\"刚发的\\\"}',lts:5000,msgType:'gp'}"));

        // With a gno extra, the preview must take lts 5000 and the text of the message the phone
        // already holds.
        run(new Intent().putExtra("gno", g.gno));

        SyLR stored = GpDao.getSyGp(db, g.gno);
        assertEquals(5000, stored.getLt());
        assertTrue(stored.getLtMsg().contains("刚发的"));
        assertEquals(0, stored.getUnRead());
    }

    /** A newer message from someone else than the phone had marks the group unread, for the groups tab and MainAct's badge. */
    @Test
    public void aNewerMessageFromSomeoneElseMarksTheGroupUnread() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        State.User ann = server.state().addUser("安");
        // Differs from the previous test mainly in the sender, another user, which is what must
        // turn unRead to 1 and fire the badge broadcast.
        MsgDao.saveGmsg(db, GMsg.fromJson("{gmid:'m2',gno:'" + g.gno + "',tp:'80',nm:'安',oid:'" + ann.oid
                + "',msg:'{\\\"text\\\":\\\"在吗\\\"}',lts:5000,msgType:'gp'}"));
        List<String> badge = FriendsReceiveServiceTest.listen("ACTION_MAIN_GP_NEW_MSG_RP_ADD");

        run(new Intent().putExtra("gno", g.gno));

        assertEquals(1, GpDao.getSyGp(db, g.gno).getUnRead());
        assertEquals(1, badge.size());
    }

    /** A group dismissed by a push is taken off the phone, and its open chat closes. */
    @Test
    public void aDismissedGroupLeavesThePhoneAndClosesItsOpenChat() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        // The chat is open before the dismissal so the test can check that the service finishes
        // it; it is torn down at the end to release the activity.
        ActivityController<GroupChatAct> chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();

        // The content field of msg is itself a JSON string holding the gno, so its quotes are
        // escaped twice.
        run(new Intent().putExtra("action", "G2").putExtra("msg", "{content:'{gno:\\'" + g.gno + "\\'}'}"));

        assertNull(GpDao.getSyGp(db, g.gno));
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
    }
}
