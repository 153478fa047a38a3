/*
 * Exercises MyChatAct, the chat picker that a post or a group card is forwarded to, and
 * ShareForwardSearchAct, which its search icon opens. setUp signs in one user and creates two
 * server groups, one owned and one joined as a member, plus a post by the other user in the joined
 * group. It also saves both groups locally with GpDao.saveSyGp, and the picker lists those saved
 * groups. Each test builds the activity from an intent and clicks a row found by its name. It then
 * waits on TestServer for a finish, a toast or a message in server state.
 */
package com.renrono.yxapp.full.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.GroupMsgReceiveService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Forwarding a post to one of the user's chats, found in the list or by search. */
@RunWith(RobolectricTestRunner.class)
public class MyChatActTest {

    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    private State.User me;
    private State.Group family;
    private State.Group work;
    private State.Post post;

    @Before
    public void setUp() {
        me = server.state().addUser("小明");
        State.User author = server.state().addUser("阿花");
        FeedData.signIn(me);
        family = server.state().addGroup(me, "家人群", "1");
        work = server.state().addGroup(author, "同事群", "1");
        // This adds me only to the server's member list; the local chat list is filled separately
        // in the loop below.
        work.members.add(me.oid);
        post = FeedData.post(author, work.gno, "10", "{con:'看海'}", 1000);
        for (State.Group g : new State.Group[]{family, work}) {
            // Builds each local SyLR from the server group's gno, nm, tp and lt; the first test
            // expects exactly these two rows.
            GpDao.saveSyGp(MyApp.getInstance().db, SyLR.fromJson("{gno:'" + g.gno + "',nm:'" + g.nm + "',tp:'" + g.tp + "',lt:" + g.lt + "}"));
        }
    }

    private Intent sharePost() {
        // mid and gmid both take the post's mid, and msg carries the post body as a JSON string
        // nested inside the JSON.
        GMsg msg = GMsg.fromJson("{mid:'" + post.mid + "',gmid:'" + post.mid + "',tp:'10',msg:\"{con:'看海'}\"}");
        return new Intent(MyApp.getContext(), MyChatAct.class).putExtra("msg", msg);
    }

    /**
     * Clicks a freshly built view for the row whose SyLR name matches, so the row need not be on
     * screen. It throws if no row matches, so a missing chat fails the test instead of being
     * skipped.
     */
    private static void choose(MyChatAct act, String name) {
        ListView lv = (ListView) act.findViewById(R.id.lv_my_chat);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((SyLR) lv.getAdapter().getItem(i)).getNm())) {
                lv.getAdapter().getView(i, null, lv).performClick();
                return;
            }
        }
        throw new AssertionError("no chat " + name);
    }

    /**
     * Walks all server messages in order and keeps the last one in group g, or returns null when
     * the group has none.
     */
    private State.Msg lastIn(State.Group g) {
        State.Msg last = null;
        for (State.Msg m : server.state().msgs) {
            if (m.gno.equals(g.gno)) {
                last = m;
            }
        }
        return last;
    }

    @Test
    public void postGoesToTheChosenChatAndIsKept() {
        MyChatAct act = Robolectric.buildActivity(MyChatAct.class, sharePost()).setup().get();
        assertEquals(2, ((ListView) act.findViewById(R.id.lv_my_chat)).getAdapter().getCount());
        choose(act, "家人群");
        // The picker finishing marks the share as complete.
        TestServer.idleUntil("the share", act::isFinishing);
        State.Msg sent = lastIn(family);
        assertEquals(me.oid, sent.oid);
        assertEquals("{con:'看海'}", sent.msg);
        // The sent message is also stored in the local database under its gmid.
        assertNotNull(MsgDao.getMsgGmid(MyApp.getInstance().db, sent.gmid));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After sharing, GroupMsgReceiveService is started with the chosen group's gno.
        Intent reload = shadowOf(act).getNextStartedService();
        assertEquals(GroupMsgReceiveService.class.getName(), reload.getComponent().getClassName());
        assertEquals(family.gno, reload.getStringExtra("gno"));
    }

    @Test
    public void searchNarrowsTheChatsAndSharesToTheOneFound() {
        MyChatAct list = Robolectric.buildActivity(MyChatAct.class, sharePost()).setup().get();
        list.findViewById(R.id.iv_search_id).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareForwardSearchAct.class.getName(), search.getComponent().getClassName());

        ShareForwardSearchAct act = Robolectric.buildActivity(ShareForwardSearchAct.class, search).setup().get();
        ((EditText) act.findViewById(R.id.et_search)).setText("同事");
        ListView lv = (ListView) act.findViewById(R.id.lv_my_chat);
        assertEquals(1, lv.getAdapter().getCount());
        choose(act, "同事群");
        TestServer.idleUntil("the share", act::isFinishing);
        assertEquals(me.oid, lastIn(work).oid);
    }

    /** A live room the user may not post in is not shared to; the forbidden notice shows. */
    @Test
    public void liveRoomThatForbidsTheUserIsNotSharedTo() {
        // Adds a third group of type "25" owned by a new user; the signed-in user is not added to
        // its members here.
        State.Group room = server.state().addGroup(server.state().addUser("主播"), "直播间", "25");
        GpDao.saveSyGp(MyApp.getInstance().db, SyLR.fromJson("{gno:'" + room.gno + "',nm:'直播间',tp:'25',lt:" + room.lt + "}"));
        MyChatAct act = Robolectric.buildActivity(MyChatAct.class, sharePost()).setup().get();
        choose(act, "直播间");
        // The share is refused: the notice toast shows, nothing reaches the room, and the picker
        // stays open.
        TestServer.idleUntil("the notice", () -> "您已被禁言，暂不能分享到该社群".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastIn(room) == null);
        assertFalse(act.isFinishing());
    }

    /** A group card goes to the chosen chat as the card of the group it names (fGno). */
    @Test
    public void groupCardIsSentAsTheCardOfItsGroup() {
        // TYPE_SHARE marks the intent as a group card. fGno and gp name the group the card is for
        // (work), while the card is sent to family.
        Intent card = new Intent(MyApp.getContext(), MyChatAct.class).putExtra("TYPE_SHARE", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP")
                .putExtra("fGno", work.gno).putExtra("gp", SyLR.fromJson("{gno:'" + work.gno + "',nm:'同事群'}"));
        MyChatAct act = Robolectric.buildActivity(MyChatAct.class, card).setup().get();
        choose(act, "家人群");
        TestServer.idleUntil("the card", () -> lastIn(family) != null);
        // The card arrives as type "40", with the named group's name in its body.
        assertEquals("40", lastIn(family).tp);
        assertTrue(lastIn(family).msg.contains("同事群"));
        // Runs whatever the send left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
