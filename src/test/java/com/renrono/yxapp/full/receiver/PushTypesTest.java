/*
 * Delivers custom push messages the way the push client hands them to the app, then checks what
 * the open screens do with them. The push helper sends the message-received broadcast to the app's
 * own package and idles the main looper. When a service class is named, it pulls that service's
 * intent off the application's started-service queue and runs it synchronously. The live-room
 * tests open ChatAct and wait for its forbidden rules before pushing types M8, G5 and G4. The feed
 * test fills and stores the feed first, then checks the replies under the first post after M5 and
 * M4.
 */
package com.renrono.yxapp.full.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatActTest;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.service.AdminDesaFansSendMsgService;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.FansDisaSendMsgService;
import com.renrono.yxapp.full.service.RecommnentCommentMsgService;
import com.renrono.yxapp.full.service.ScanAndPullRecommentDataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** Pushes of the types a screen acts on: the open live room's, and the feed's comments. */
@RunWith(RobolectricTestRunner.class)
public class PushTypesTest {
    @Rule
    public TestServer server = new TestServer();

    /** A custom message as the push client hands it to the app; the service it starts, if any, runs. */
    private static void push(String type, String message, String extra, Class<?> service) {
        MyApp app = MyApp.getInstance();
        // The intent carries the app's package as both category and target package. Passing the
        // permission means only receivers that hold the app's push-message permission get it.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.CONTENT_TYPE", type).putExtra("cn.jpush.android.EXTRA", extra),
                app.getPackageName() + ".permission.JPUSH_MESSAGE");
        // Idling lets the receiver's onReceive, and whatever it posts, run before any assertion
        // and before the started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) {
            Intent started = shadowOf(app).getNextStartedService();
            // The queue can hold services started earlier, for example by the activity, so those
            // are skipped until the expected class comes up. If the expected service was never
            // started, the queue ends in null and the getComponent call throws, which fails the
            // test.
            while (!service.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            // Runs the service's onHandleIntent on the test thread, then idles, so its effects are
            // in place when push returns.
            ChatParts.run(started);
        }
    }

    /** The live room opened as the app does, once its tips (the rules) are in. */
    private static ChatAct open(State.Group room) {
        GroupChatActTest.keep(room);
        ChatAct act = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup().get();
        // Pushes are sent only after forbidden is set, because the G5 checks read it and the G5
        // handling may depend on it.
        TestServer.idleUntil("the room's rules", () -> act.forbidden != null);
        return act;
    }

    /** The ranking shows in place of the members; the host's rule on who may speak pops up (also in a group's chat); a member sent off leaves. */
    @Test
    public void theOpenLiveRoomActsOnItsPushes() {
        State.User me = GroupChatActTest.login(server, "我");
        State.Group room = server.state().addGroup(server.state().addUser("主播"), "户外直播间", "25");
        room.members.add(me.oid);
        ChatAct act = open(room);

        // M8 sends an empty message, with the group number and the ranking text in the extra JSON.
        // No service is named, so the receiver's own handling must put the rank in tv_lt_cnt and
        // hide ll_mem.
        push("M8", "", "{\"gno\":\"" + room.gno + "\",\"rnkPcs\":\"第3名\"}", null);
        assertEquals("第3名", ((TextView) act.findViewById(R.id.tv_lt_cnt)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.ll_mem).getVisibility());

        // The G5 gno field carries the group number, then "##", then the tip text. The popup shows
        // the text after the separator, and content "Y" becomes the room's creator-only flag.
        push("G5", "{\"gno\":\"" + room.gno + "##只有主播能发言\",\"content\":\"Y\"}", null, AdminDesaFansSendMsgService.class);
        assertEquals("Y", act.forbidden.getCreatorOnly());
        TextView tip = (TextView) shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_gag_ani_content);
        assertEquals("只有主播能发言", tip.getText().toString());
        // a group's chat hears the same rule for its group
        State.Group group = server.state().addGroup(server.state().addUser("群主"), "读书会", "20");
        group.members.add(me.oid);
        GroupChatActTest.keep(group);
        GroupChatAct chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", group.gno)).setup().get();
        TestServer.idleUntil("the group's rules", () -> chat.forbidden != null);
        // This G5 has no "##" part, so the popup shows the text the app chooses for content "A".
        // The later check on act shows that a push for another group leaves the live room's flag
        // at "Y".
        push("G5", "{\"gno\":\"" + group.gno + "\",\"content\":\"A\"}", null, AdminDesaFansSendMsgService.class);
        assertEquals("A", chat.forbidden.getCreatorOnly());
        PopupWindow shown = shadowOf(MyApp.getInstance()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        assertEquals("聊天内容全开放", ((TextView) shown.getContentView().findViewById(R.id.tv_gag_ani_content)).getText().toString());
        assertEquals("Y", act.forbidden.getCreatorOnly());

        // G4 names the room in its content field; once the service runs, the room's activity
        // finishes and the server no longer lists the user as a member.
        push("G4", "{\"content\":\"" + room.gno + "\"}", null, FansDisaSendMsgService.class);
        TestServer.idleUntil("the room left", () -> act.isFinishing());
        assertFalse(room.members.contains(me.oid));
    }

    /** A rule pushed before the live room's tips are in still pops up, and the room stays open. */
    @Test
    public void aRulePushedBeforeTheTipsStillPopsUp() {
        State.User me = GroupChatActTest.login(server, "我");
        State.Group room = server.state().addGroup(server.state().addUser("主播"), "户外直播间", "25");
        room.members.add(me.oid);
        ChatAct act = open(room);
        // Clearing forbidden puts the room back in the state before its rules arrive, so the G5
        // handling has nothing to update. The popup must still show the text for "Y", since no tip
        // text follows "##".
        act.forbidden = null; // the tips have not come yet
        push("G5", "{\"gno\":\"" + room.gno + "\",\"content\":\"Y\"}", null, AdminDesaFansSendMsgService.class);
        TextView tip = (TextView) shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_gag_ani_content);
        assertEquals("禁止普通群友发言", tip.getText().toString());
    }

    /** A comment deleted leaves the post of the feed it was under; a comment pushed shows under it. */
    @Test
    public void commentPushesChangeTheRepliesUnderThePost() {
        State.User me = server.state().addUser("小明");
        FeedData.signIn(me);
        State.User hua = server.state().addUser("阿花");
        State.Post trip = FeedData.post(me, null, "10", "{con:'看海去',oid:'" + me.oid + "'}", 3000);
        State.Comment first = new State.Comment();
        first.cid = server.state().nextId();
        first.mid = trip.mid;
        first.oid = hua.oid;
        first.txt = "好美";
        server.state().comments.add(first);
        // startCommand only queues the intent on the IntentService's worker thread, so the test
        // polls the database until a stored feed rank appears.
        Robolectric.buildIntentService(ScanAndPullRecommentDataService.class).create().startCommand(0, 1);
        TestServer.idleUntil("the stored feed", () -> MsgDao.getMsgShareLiveMaxRank(MyApp.getInstance().db) > 0);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Opens the feed tab; the idle lets its list bind the stored post, which carries the one
        // comment added above.
        main.findViewById(R.id.ll_tripshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies(main).getChildCount());
        // M5 carries only the comment id and names no service, so the receiver itself must drop
        // that reply from the shown post.
        push("M5", first.cid, null, null);
        assertEquals(0, replies(main).getChildCount());

        // M4 carries the post's gmid and an rps array of replies; RecommnentCommentMsgService
        // applies it to the post.
        push("M4", "{\"gmid\":\"" + trip.mid + "\",\"rps\":[{\"cid\":\"c2\",\"oid\":\"" + hua.oid
                + "\",\"mn\":\"阿花\",\"txt\":\"想去\"}]}", null, RecommnentCommentMsgService.class);
        LinearLayout replies = replies(main);
        assertEquals(1, replies.getChildCount());
        // Only the end of the reply text is checked, since the row's text holds more than the
        // reply itself.
        assertTrue(((TextView) replies.getChildAt(0).findViewById(R.id.tv_reply)).getText().toString().endsWith("想去"));
    }

    /**
     * The list is measured and laid out again on each call, so the holder at position 0 reflects
     * the latest data. Without a layout pass, findViewHolderForAdapterPosition returns null.
     */
    private static LinearLayout replies(MainAct main) {
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_recomment);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (LinearLayout) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_replys);
    }
}
