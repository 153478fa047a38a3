/*
 * Checks that GroupLastMsgService replaces a group's stored preview with the newest message the
 * server has for that group. The server holds two messages and the phone only the older one, so
 * the preview time must move from 1000 to 2000 and the group must count one unread. Idling the
 * main looper after the call delivers the posted broadcasts, and the listener must hear the
 * hide-update action before the finish action.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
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

import stubserver.State;

/** The groups list's previews: each group's newest server message, read or unread. */
@RunWith(RobolectricTestRunner.class)
public class GroupLastMsgServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void newestMessageBecomesThePreviewAndMarksTheGroupUnread() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        State.Group g = server.state().addGroup(me, "同学群", "20");
        // Each row is lts, tp and msg. The second message is the newer one and has an empty body,
        // so the asserted preview text has to come from its tp and the sender name rather than
        // from msg.
        for (String[] m : new String[][] { { "1000", "80", "早" }, { "2000", "10", "" } }) {
            State.Msg msg = new State.Msg();
            msg.gmid = server.state().nextId();
            msg.gno = g.gno;
            msg.oid = me.oid;
            msg.nm = "小明";
            msg.lts = Long.parseLong(m[0]);
            msg.tp = m[1];
            msg.msg = m[2];
            server.state().msgs.add(msg);
        }
        // The group must already be stored on the phone as a synced row, since the assertions read
        // that same row back by gno.
        SyLR gp = new SyLR();
        gp.setGno(g.gno);
        gp.setNm(g.nm);
        gp.setTp("20");
        GpDao.saveSyGp(MyApp.getInstance().db, gp);
        // the phone has the older message only
        MsgDao.saveGmsg(MyApp.getInstance().db, GMsg.fromJson("{gmid:'old',gno:'" + g.gno + "',tp:'80',msg:'早',lts:1000}"));
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_GROUP_HIDE_UPDATE", "ACTION_GROUP_UPDATE_LAST_MSG_FINISH");

        Intent intent = new Intent(MyApp.getContext(), GroupLastMsgService.class);
        // Calling onHandleIntent directly runs the service's work on the test thread instead of on
        // an IntentService worker thread.
        Robolectric.buildIntentService(GroupLastMsgService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        SyLR stored = GpDao.getSyGp(MyApp.getInstance().db, g.gno);
        assertEquals("小明 送了一束花", stored.getLtMsg());
        assertEquals(2000, stored.getLt());
        assertEquals(1, stored.getUnRead());
        assertEquals(java.util.Arrays.asList("ACTION_GROUP_HIDE_UPDATE", "ACTION_GROUP_UPDATE_LAST_MSG_FINISH"), got);
    }
}
