/*
 * Sends pushes as broadcasts shaped like the push client's and checks what the receiver starts. A
 * new-message push starts the group pull service. An opened notification starts the chat screen
 * that fits the group's type, or a joining service for an unknown group. Other push types go to
 * their own service or broadcast. The helpers push, started and getNextStartedService read the
 * Robolectric queues, which each read empties, so every push is followed by the reads its test
 * expects.
 */
package com.renrono.yxapp.full.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.GroupMsgReceiveService;
import com.renrono.yxapp.full.service.NotiPushToChatActService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the push client hands them to the app: a broadcast to the receiver the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushReceiverTest {
    /**
     * Holds the stub server state the ChatParts and FriendsReceiveServiceTest helpers log in to
     * and fill.
     */
    @Rule
    public TestServer server = new TestServer();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The action, a category and package set to the app's package, the push client's extras, and
     * the app's JPUSH_MESSAGE permission must all match for the receiver to get it. Idling the
     * main looper runs the receiver before the test asserts.
     */
    private static void push(String action, String type, String message, String extra) {
        Intent i = new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.CONTENT_TYPE", type)
                .putExtra("cn.jpush.android.EXTRA", extra);
        app().sendBroadcast(i, app().getPackageName() + ".permission.JPUSH_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A new-message push pulls the group's messages; a tapped notification opens the group. */
    @Test
    public void aMessagePushPullsTheGroupAndATappedNotificationOpensIt() {
        // A logged-in user with a joined group of type "20" and one stored message of type "80" at
        // time 5000, all on the stub server.
        State.User me = ChatParts.login(server, "我");
        State.Group group = ChatParts.joined(server, me, "20");
        State.Msg hello = ChatParts.said(server, group, "80", "{text:'大家好'}", 5000);

        // Content type "M1" with the group's gno as the message and msgTp "gp" starts
        // GroupMsgReceiveService marked fromPush.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "M1", group.gno, "{\"msgTp\":\"gp\"}");
        Intent pull = shadowOf(app()).getNextStartedService();
        assertEquals(GroupMsgReceiveService.class.getName(), pull.getComponent().getClassName());
        assertEquals("Y", pull.getStringExtra("fromPush"));
        // The service is run by hand. Afterwards the newest stored message of the group is the one
        // the server held.
        ChatParts.run(pull);
        assertEquals(hello.gmid, MsgDao.getLastestMsg(MyApp.getInstance().db, group.gno).getGmid());

        // An opened notification for a known group of type "20" starts GroupChatAct with the gno
        // and fromNoti "Y".
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, null, "{\"gno\":\"" + group.gno + "\"}");
        Intent open = started();
        assertEquals(GroupChatAct.class.getName(), open.getComponent().getClassName());
        assertEquals(group.gno, open.getStringExtra("gno"));
        assertEquals("Y", open.getStringExtra("fromNoti"));

        // A joined group of type "25" opens ChatAct instead.
        State.Group room = ChatParts.joined(server, me, "25");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, null, "{\"gno\":\"" + room.gno + "\"}");
        assertEquals(ChatAct.class.getName(), started().getComponent().getClassName());

        // a group the phone does not have yet is left to the service that joins and opens it
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, null, "{\"gno\":\"g9\"}");
        // "g9" is not stored, so NotiPushToChatActService gets the gno and no activity is started.
        Intent join = shadowOf(app()).getNextStartedService();
        assertEquals(NotiPushToChatActService.class.getName(), join.getComponent().getClassName());
        assertEquals("g9", join.getStringExtra("gno"));
        assertNull(started());
    }

    /** Nothing is done for a phone that is not logged in; other types go to their own service or broadcast. */
    @Test
    public void onlyForALoggedInUserAndByType() {
        // Before any login, a push starts no service.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "F1", "邀请", null);
        assertNull(shadowOf(app()).getNextStartedService());

        // listen gathers the two recommend broadcasts into got, which is checked after the pushes.
        FriendsReceiveServiceTest.login(server, "我", "bearer");
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_RECOMMENT_NOTI", "ACTION_RECOMMENT_NEW");

        // Content type "F1" starts FriendsReceiveService with the type as its action.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "F1", "邀请", null);
        Intent friends = shadowOf(app()).getNextStartedService();
        assertEquals(FriendsReceiveService.class.getName(), friends.getComponent().getClassName());
        assertEquals("F1", friends.getStringExtra("action"));
        // "N1" with a count and head image sends both listened broadcasts, making two.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "N1", "", "{\"cnt\":\"3\",\"head\":\"h.png\"}");
        assertEquals(2, got.size());
    }
}
