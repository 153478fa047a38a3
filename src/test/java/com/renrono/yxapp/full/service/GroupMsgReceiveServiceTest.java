/*
 * Drives GroupMsgReceiveService with push intents that carry a gno and an optional msgTp, then
 * reads what it stored back through MsgDao, one list per msgType. For a type "25" room with msgTp
 * "sq", only the tp "10" posts are kept in the sq list. A push without msgTp puts the room's tp
 * "80" text into di, and a type "20" group fills gp. After each pull the newest lts is saved under
 * a timestamp key per group, and the second pull in the first test adds only the newer post.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import stubserver.State;

/** A push for a group: its new messages come from the server into the right list of the store. */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgReceiveServiceTest {
    @Rule
    public TestServer server = new TestServer();
    private final DbManager db = MyApp.getInstance().db;

    /**
     * A null msgTp is stored as a null extra, so the service's getStringExtra returns null for it.
     */
    private static void push(String gno, String msgTp) {
        ChatParts.run(new Intent(MyApp.getContext(), GroupMsgReceiveService.class).putExtra("gno", gno).putExtra("msgTp", msgTp));
    }

    private List<String> gmids(String gno, String msgType) {
        List<String> out = new ArrayList<>();
        // Reads at most 100 rows of one msgType, and the tests compare their gmids in the order
        // returned, e.g. post1 at 1000 before post2 at 3000.
        List<GMsg> rows = MsgDao.getGMsgByMsgTypeAndPage(db, gno, msgType, "Y", Long.MAX_VALUE, 0, 100, false);
        for (GMsg m : rows) {
            out.add(m.getGmid());
        }
        return out;
    }

    @Test
    public void aLiveRoomPushStoresThePostsOnlyAndPullsOnFromTheLastOne() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        State.Msg post1 = ChatParts.said(server, room, "10", "{con:'早上好'}", 1000);
        ChatParts.said(server, room, "80", "{text:'讨论'}", 2000);
        State.Msg post2 = ChatParts.said(server, room, "10", "{con:'中午好'}", 3000);
        // The listener is registered before the push so that the refresh broadcast, whose action
        // ends in the room's gno, is caught; exactly one must arrive.
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + room.gno);

        push(room.gno, "sq");

        assertEquals(java.util.Arrays.asList(post1.gmid, post2.gmid), gmids(room.gno, "sq"));
        assertTrue(gmids(room.gno, "di").isEmpty());
        // 3000 is the highest lts among the three server messages, and the key ends in the gno, so
        // each room keeps its own time.
        assertEquals("3000", AppDao.getTimeStamp(db, "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + room.gno));
        assertEquals(1, got.size());

        // post3 at 4000 is newer than the stored 3000, so the second push must add exactly it and
        // move the key to 4000 without storing post1 or post2 a second time.
        State.Msg post3 = ChatParts.said(server, room, "10", "{con:'晚上好'}", 4000);
        push(room.gno, "sq");

        assertEquals(java.util.Arrays.asList(post1.gmid, post2.gmid, post3.gmid), gmids(room.gno, "sq"));
        assertEquals("4000", AppDao.getTimeStamp(db, "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + room.gno));
    }

    @Test
    public void aLiveRoomPushForTheDiscussionAndAGroupPushFillTheirOwnLists() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        State.Msg text = ChatParts.said(server, room, "80", "{text:'讨论'}", 2000);
        State.Group group = ChatParts.joined(server, me, "20");
        State.Msg hello = ChatParts.said(server, group, "80", "{text:'大家好'}", 5000);

        // With no msgTp, the room push fills di with its text and the group push fills gp, and
        // neither touches the other's list.
        push(room.gno, null);
        push(group.gno, null);

        assertEquals(java.util.Collections.singletonList(text.gmid), gmids(room.gno, "di"));
        assertEquals(java.util.Collections.singletonList(hello.gmid), gmids(group.gno, "gp"));
        assertEquals("5000", AppDao.getTimeStamp(db, "com.renrono.yxapp.full.action.ACTION_GP_REFRSH_NEW_DATA_LTS" + group.gno));
    }
}
