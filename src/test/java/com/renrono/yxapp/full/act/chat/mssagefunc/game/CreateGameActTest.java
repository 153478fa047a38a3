/*
 * Robolectric tests that drive CreateGameAct against the TestServer stub. Each test logs a user
 * in, joins a room, sets that user's coin balance in the server state, opens the activity through
 * open(), and submits an amount and a count through fill(). The first two tests wait for the
 * activity to finish, then read the first message the server recorded. The first checks that
 * message's type, its text, the balance after deduction and the local row. The second opens the
 * message's row from GroupChatAct and follows the started intent into RedPacketWebActivity. The
 * third sends bad input and an amount above the balance, and expects only the top-up screen to
 * start.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.web.RedPacketWebActivity;
import com.renrono.yxapp.full.act.web.WebScreensTest;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.service.ChatParts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** A red packet sent into a room: its points come off the user's account; its row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CreateGameActTest {
    /**
     * A new test instance, and so a new TestServer, is created for each test method; every
     * server-side check below reads it through server.state().
     */
    @Rule
    public TestServer server = new TestServer();

    /** The game dialog's red packet (IntentUtils.enterCreateRedPacket), its rules loaded. */
    private CreateGameAct open(State.Group room) {
        // The room is read from the local database by gno, so it must already be joined; if no row
        // exists, gp is null and the next line throws.
        SyLR gp = GpDao.getSyGp(MyApp.getInstance().db, room.gno);
        Intent intent = new Intent(MyApp.getContext(), CreateGameAct.class).putExtra("gno", gp.getGno()).putExtra("gp", gp).putExtra("tp", gp.getTp());
        final CreateGameAct act = Robolectric.buildActivity(CreateGameAct.class, intent).setup().get();
        // Polls until tv_send is enabled, so each test starts from the loaded state that the label
        // names.
        TestServer.idleUntil("the rules", () -> act.findViewById(R.id.tv_send).isEnabled());
        return act;
    }

    /**
     * Each call types both fields and presses send, making one full submit attempt; the third test
     * calls it three times on the same activity.
     */
    private static void fill(CreateGameAct act, String amount, String count) {
        ((EditText) act.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) act.findViewById(R.id.et_count)).setText(count);
        act.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void aPacketOfPointsGoesIntoTheRoom() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        // Sets the balance on the server side; once open() returns, tv_left shows it as the text
        // 100.0.
        server.state().chat.coins.put(me.oid, 100.0);
        final CreateGameAct act = open(room);
        assertTrue(((TextView) act.findViewById(R.id.tv_left)).getText().toString().contains("100.0"));

        // Asks for 30 points in 3 shares against a balance of 100.
        fill(act, "30", "3");

        // Finishing marks the send as done; only then is the server's message list read.
        TestServer.idleUntil("the packet", act::isFinishing);
        State.Msg packet = server.state().msgs.get(0);
        assertEquals("120", packet.tp);
        assertTrue(packet.msg.contains("恭喜发财"));
        // The 100 set above minus the 30 sent leaves 70, so the points are taken off the
        // server-side balance.
        assertEquals(70.0, server.state().chat.coins(me.oid), 0);
        // The same gmid is looked up in the local database, so the sent message must also be
        // stored locally, with msgType sq.
        assertEquals("sq", MsgDao.getMsgGmid(MyApp.getInstance().db, packet.gmid).getMsgType());
    }

    /** The packet's row in the group (GameMessageView) opens its page, signed as the server sent it. */
    @Test
    public void thePacketsRowOpensItsPage() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        server.state().chat.coins.put(me.oid, 100.0);
        CreateGameAct game = open(g);
        fill(game, "30", "3");
        TestServer.idleUntil("the packet", game::isFinishing);
        State.Msg packet = server.state().msgs.get(0);

        // The chat is opened only after the packet exists, so its single row comes from what the
        // chat loads when it starts.
        ActivityController<GroupChatAct> chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        GroupChatAct act = chat.get();
        TestServer.idleUntil("the row", () -> act.msgs.size() == 1);
        // Idles the main looper once more after the list fills so the RecyclerView can lay out;
        // without a layout pass, findViewHolderForAdapterPosition(0) can return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RecyclerView) act.findViewById(R.id.lv_group)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_card).performClick();
        // The row's click starts an activity rather than showing the page in place; the intent is
        // read back as the next started activity.
        Intent page = shadowOf(act).getNextStartedActivity();
        chat.pause().stop().destroy();
        // The page intent carries the packet's gmid as mid and the server's lts, both compared
        // with what the server recorded.
        assertEquals(packet.gmid, page.getStringExtra("mid"));
        assertEquals(packet.lts, page.getLongExtra("lts", 0));
        RedPacketWebActivity web = Robolectric.buildActivity(RedPacketWebActivity.class, page).setup().get();
        // Builds the web activity from the captured intent and expects the content for the URL its
        // WebView last loaded to contain the red-packet page title.
        assertTrue(WebScreensTest.get(shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl()).contains("我的红包"));
    }

    @Test
    public void tooFewPointsLeadToTheTopUpAndWrongNumbersSendNothing() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "20");
        // Sets a balance of 10, below the 30 asked for in the third attempt.
        server.state().chat.coins.put(me.oid, 10.0);
        CreateGameAct act = open(room);

        // An amount of 0, then an empty count: the final checks show that neither attempt reaches
        // the server.
        fill(act, "0", "3");
        fill(act, "5", "");
        fill(act, "30", "3");
        // The over-balance attempt shows an alert; pressing its positive button, then idling the
        // looper, records the start of ChargeAct.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(ChargeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The activity stays open, no message reached the server, and the balance is still 10.
        assertFalse(act.isFinishing());
        assertTrue(server.state().msgs.isEmpty());
        assertEquals(10.0, server.state().chat.coins(me.oid), 0);
    }
}
