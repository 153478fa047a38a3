/*
 * Drives the group chat screen GroupChatAct under Robolectric against the TestServer stub. Tests
 * seed users, groups and messages on the server, mirror the group into the local database with
 * keep, open the screen by gno, and check the message list, the server's state and the screens and
 * services started. The static helpers login, keep and post are also used by ChatActTest, so a
 * change to them reaches both files. A send is tracked by the row's isCommitting flag: "Y" while
 * pending, null once the server holds it, "N" when refused.
 */
package com.renrono.yxapp.full.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.mssagefunc.atperson.AtPersonAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSettingAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSingleSettingAct;
import com.renrono.yxapp.full.act.chat.setting.LiveRoomSettingAct;
import com.renrono.yxapp.full.act.web.ReportWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.GroupMsgSendAudioService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.NotiPushToChatActService;
import com.renrono.yxapp.full.service.SecurityContextService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** A group chat (GroupChatAct): opening it, its messages, sending, leaving and settings, drafts. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActTest {
    /**
     * A new TestServer for each test method, since JUnit builds a new instance of the class per
     * test.
     */
    @Rule
    public TestServer server = new TestServer();

    private State.User me;

    /** Logs in with a profile, as the app does after login. */
    public static State.User login(TestServer server, String nm) {
        State.User me = FriendsReceiveServiceTest.login(server, nm, "bearer");
        LoginUser user = new LoginUser();
        user.setUoid(me.oid);
        user.setNm(nm);
        UserProfileDao.saveLoginUserInfo(MyApp.getInstance().db, user);
        return me;
    }

    /** The group as the phone keeps it after the group sync. */
    public static SyLR keep(State.Group g) {
        SyLR gp = new SyLR();
        gp.setGno(g.gno);
        gp.setNm(g.nm);
        gp.setTp(g.tp);
        gp.setOid(g.oid);
        GpDao.saveSyGp(MyApp.getInstance().db, gp);
        return gp;
    }

    /** A message of the group on the server, at lts. */
    public static State.Msg post(TestServer server, State.Group g, State.User from, String tp, String body, long lts) {
        State.Msg m = new State.Msg();
        m.gmid = server.state().nextId();
        m.gno = g.gno;
        m.oid = from.oid;
        m.nm = from.nm;
        m.tp = tp;
        m.msg = body;
        m.lts = lts;
        server.state().msgs.add(m);
        return m;
    }

    /**
     * A group named 周末徒步 of type tp, owned by me, with the given users added as members and the
     * group kept locally.
     */
    private State.Group group(String tp, State.User... members) {
        State.Group g = server.state().addGroup(me, "周末徒步", tp);
        for (State.User u : members) {
            g.members.add(u.oid);
        }
        keep(g);
        return g;
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private GroupChatAct open(State.Group g) {
        ActivityController<GroupChatAct> c = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        opened.add(c);
        return c.get();
    }

    /** The screens' receivers go with them (the broadcast manager outlives a test). */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Lays the list out tall enough to bind every row. */
    private static RecyclerView rows(GroupChatAct act, int height) {
        RecyclerView rv = act.listView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    /**
     * One token per message, type/gmid/tmpid/isCommitting, used as the failure message when a row
     * count is off.
     */
    private static String dump(GroupChatAct act) {
        StringBuilder sb = new StringBuilder();
        for (GMsg m : act.msgs) {
            sb.append(m.getTp()).append('/').append(m.getGmid()).append('/').append(m.getTmpid()).append('/').append(m.getIsCommitting()).append(' ');
        }
        return sb.toString();
    }

    /**
     * Pulls the "text" value out of a message body: {"text":"消息3"} gives 消息3, while a body without
     * a text field comes back unchanged because replaceAll finds no match.
     */
    private static String text(GMsg m) {
        return m.getMsg() == null ? null : m.getMsg().replaceAll(".*\"text\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void opensWithTheNewestPulledMessagesLoadsOlderOnesAtTheTopAndFromAPush() {
        me = login(server, "我");
        State.User ann = server.state().addUser("安");
        State.Group g = group("20", ann);
        // 30 text messages of type "80", one second apart and ending about an hour ago, so 消息29 is
        // the newest.
        long t0 = System.currentTimeMillis() - 3600_000;
        for (int i = 0; i < 30; i++) {
            post(server, g, ann, "80", "{\"text\":\"消息" + i + "\"}", t0 + i * 1000);
        }
        GroupChatAct act = open(g);
        assertEquals("周末徒步", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // The first pull brings the newest PAGE_ITEM_CNT messages, oldest first; with 30 on the
        // server and 消息10 on top, that page holds 20 (消息10 to 消息29).
        TestServer.idleUntil("the newest page", () -> act.msgs.size() == GroupChatAct.PAGE_ITEM_CNT);
        assertEquals("消息10", text(act.msgs.get(0)));
        assertEquals("消息29", text(act.msgs.get(act.msgs.size() - 1)));

        // scrolled to the top, the older messages come from the server and go on top
        rows(act, 800).smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.idleUntil("the older page", () -> act.msgs.size() == 30);
        assertEquals("消息0", text(act.msgs.get(0)));

        // a tapped notification of a group the phone does not keep yet: the group is fetched and opened
        State.Group other = server.state().addGroup(ann, "新群", "20");
        // The notification service is run by hand with the gno of a group not yet saved on the
        // phone; it must add me on the server, save the group and start GroupChatAct from the
        // application with that gno.
        Intent push = new Intent(MyApp.getContext(), NotiPushToChatActService.class).putExtra("gno", other.gno);
        Robolectric.buildIntentService(NotiPushToChatActService.class, push).create().handleIntent();
        assertNotNull(GpDao.getSyGp(MyApp.getInstance().db, other.gno));
        assertTrue(other.members.contains(me.oid));
        Intent opened = shadowOf(MyApp.getInstance()).getNextStartedActivity();
        assertEquals(GroupChatAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(other.gno, opened.getStringExtra("gno"));
    }

    @Test
    public void sendsTextAndVoiceWhichTheServerKeepsAndTheListShows() throws Exception {
        me = login(server, "我");
        State.Group g = group("20");
        GroupChatAct act = open(g);
        TestServer.idleUntil("the empty list", () -> !act.isFinishing());

        EditText input = (EditText) act.findViewById(R.id.et_content);
        input.setText("大家好");
        // Send clears the input at once; the server stores a type "80" message from me, and the
        // row takes the server's gmid with isCommitting back to null.
        act.findViewById(R.id.tv_send).performClick();
        assertEquals("", input.getText().toString());
        TestServer.idleUntil("the text on the server", () -> server.state().msgs.size() == 1);
        State.Msg sent = server.state().msgs.get(0);
        assertEquals("80", sent.tp);
        assertEquals(me.oid, sent.oid);
        TestServer.idleUntil("the sent row", () -> act.msgs.size() == 1 && sent.gmid.equals(act.msgs.get(0).getGmid()));
        assertNull(act.msgs.get(0).getIsCommitting());

        // a finished recording is shown at once and sent by the voice service through OSS
        Intent oss = new Intent(MyApp.getContext(), SecurityContextService.class);
        Robolectric.buildIntentService(SecurityContextService.class, oss).create().handleIntent();
        new File(Const.AMR_SAVE_PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(Const.AMR_SAVE_PATH, "rec1"))) {
            out.write("#!AMR\n voice".getBytes("UTF-8"));
        }
        // The recorder's finish broadcast (file name, 3 s, gno) adds a pending row with
        // isCommitting "Y" at once and starts GroupMsgSendAudioService, found by skipping the
        // other started services.
        Intent done = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH")
                .putExtra("amrUri", "rec1").putExtra("amrTime", 3).putExtra("gno", g.gno);
        LocalBroadcastManager.getInstance(act).sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dump(act), 2, act.msgs.size());
        assertEquals("Y", act.msgs.get(1).getIsCommitting());
        Intent sending = shadowOf(act).getNextStartedService();
        while (sending != null && !GroupMsgSendAudioService.class.getName().equals(sending.getComponent().getClassName())) {
            sending = shadowOf(act).getNextStartedService();
        }
        assertNotNull(sending);
        // Running the service uploads the file to yx-media/rec1 and posts a type "190" message
        // whose body links to it; the row then gets its gmid and isCommitting goes back to null.
        Robolectric.buildIntentService(GroupMsgSendAudioService.class, sending).create().handleIntent();
        TestServer.idleUntil("the voice row", () -> act.msgs.size() == 2 && act.msgs.get(1).getGmid() != null);
        State.Msg voice = server.state().msgs.get(1);
        assertEquals("190", voice.tp);
        assertTrue(voice.msg.contains("/yx-media/rec1"));
        assertTrue(server.state().files.containsKey("yx-media/rec1"));
        assertNull(act.msgs.get(1).getIsCommitting());

        // a recording of a second or less is not sent
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(done).putExtra("amrTime", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.lb_chat_short_time), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, act.msgs.size());
    }

    @Test
    public void aTypedAtPicksAMemberWhoGoesWithTheText() {
        me = login(server, "我");
        State.User ann = server.state().addUser("安");
        State.Group g = group("20", ann);
        GroupChatAct act = open(g);
        EditText input = (EditText) act.findViewById(R.id.et_content);
        input.setText("@");
        // Here the picker starts as soon as "@" is typed, with no idling.
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(AtPersonAct.class.getName(), pick.getComponent().getClassName());
        ActivityController<AtPersonAct> at = Robolectric.buildActivity(AtPersonAct.class, pick).setup();
        opened.add(at);
        ListView members = (ListView) at.get().findViewById(R.id.lv);
        // Two members, me and 安; the order is not fixed, so 安's row is found by oid.
        TestServer.idleUntil("the members", () -> members.getAdapter().getCount() == 2);
        int annRow = ((Contact) members.getAdapter().getItem(0)).getOid().equals(ann.oid) ? 0 : 1;
        members.getAdapter().getView(annRow, null, members).findViewById(R.id.ll_contact_info).performClick();
        assertTrue(at.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@安 ", input.getText().toString());

        input.append("出发了");
        // The sent body must carry both the text after the mention and 安's oid.
        act.findViewById(R.id.tv_send).performClick();
        TestServer.idleUntil("the text on the server", () -> server.state().msgs.size() == 1);
        assertTrue(server.state().msgs.get(0).msg.contains("@安 出发了"));
        assertTrue(server.state().msgs.get(0).msg.contains(ann.oid));
    }

    @Test
    public void voiceLeftUnsentGoesOutWhenTheNetworkIsBack() {
        me = login(server, "我");
        State.Group g = group("20");
        GroupChatAct act = open(g);
        // Drains the services started while opening, so the next one read is the resend.
        while (shadowOf(act).getNextStartedService() != null) {
        }
        // The connectivity change goes through the system broadcast, not the local manager; 5100
        // ms later the screen must have started GroupMsgSendAudioService for this gno.
        act.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        Intent resend = shadowOf(act).getNextStartedService();
        assertEquals(GroupMsgSendAudioService.class.getName(), resend.getComponent().getClassName());
        assertEquals(g.gno, resend.getStringExtra("gno"));
    }

    @Test
    public void aTextTheServerRefusesIsMarkedFailed() {
        me = login(server, "我");
        State.User ann = server.state().addUser("安");
        State.Group g = server.state().addGroup(ann, "别人的群", "20"); // I am not a member
        keep(g);
        GroupChatAct act = open(g);
        ((EditText) act.findViewById(R.id.et_content)).setText("有人吗");
        act.findViewById(R.id.tv_send).performClick();
        // The server refuses a sender outside the group, so the row stays at isCommitting "N" and
        // nothing is stored.
        TestServer.idleUntil("the refusal", () -> act.msgs.size() == 1 && "N".equals(act.msgs.get(0).getIsCommitting()));
        assertTrue(server.state().msgs.isEmpty());
        // Laid out, the refused row shows the failure mark and hides the spinner.
        View row = rows(act, 2000).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_fail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.pb_sending).getVisibility());
    }

    @Test
    public void drawsEachMessageTypeWithItsRow() {
        me = login(server, "我");
        State.User ann = server.state().addUser("安");
        State.Group g = group("20", ann);
        long t = System.currentTimeMillis() - 600_000;
        // One message per type with the fields its row shows; "9999" is a notice and "777" has no
        // row of its own, so it falls back to the unknown-message text.
        String[][] rows = {
                {"80", "{\"text\":\"你好\"}"},
                {"110", "{\"img\":\"p1.jpg\"}"},
                {"190", "{\"audio\":\"a1\",\"sec\":7}"},
                {"230", "{\"video\":\"v1.mp4\",\"pic\":\"v1.jpg\"}"},
                {"90", "{\"title\":\"活动通知\",\"url\":\"http://127.0.0.1:18089/n1\"}"},
                {"10", "{\"con\":\"山顶合影\",\"imgs\":[\"t1.jpg\"]}"},
                {"30", "{\"addr\":\"西湖边\"}"},
                {"70", "{\"oid\":\"" + ann.oid + "\",\"nm\":\"安\"}"},
                {"75", "{\"gno\":\"" + g.gno + "\",\"nm\":\"直播间\"}"},
                {"120", "{\"title\":\"恭喜发财\"}"},
                {"121", "{}"},
                {"300", "{\"nm\":\"路线.pdf\"}"},
                {"9999", "{\"notify\":\"安加入了群聊\"}"},
                {"777", "{}"},
        };
        for (String[] r : rows) {
            // t += 1000 puts them one second apart in array order, so list position i holds
            // rows[i].
            post(server, g, ann, r[0], r[1], t += 1000);
        }
        GroupChatAct act = open(g);
        TestServer.idleUntil("the rows", () -> act.msgs.size() == rows.length);
        // 40000 px tall so all 14 rows are bound at once.
        RecyclerView rv = rows(act, 40000);
        // Expected text per row, found among visible TextViews; picture and video (null here) are
        // checked by holder class instead. The voice row shows its 7 seconds as 7″, and the 121
        // row puts the sender's name before 领取了红包.
        String[] shown = {"你好", null, "7″", null, "活动通知", "山顶合影", "西湖边", "安", "直播间", "恭喜发财", "安 领取了红包",
                "路线.pdf", "安加入了群聊", MyApp.getInstance().getString(R.string.lb_chat_unknow_msg)};
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + rows[i][0], h);
            if (shown[i] != null) {
                assertTrue("row " + rows[i][0] + " shows " + shown[i], texts(h.itemView).contains(shown[i]));
            }
        }
        assertEquals("com.renrono.yxapp.full.act.chat.viewholder.PictureMessageView",
                rv.findViewHolderForAdapterPosition(1).getClass().getName());
        assertEquals("com.renrono.yxapp.full.act.chat.viewholder.VideoMessageView",
                rv.findViewHolderForAdapterPosition(3).getClass().getName());
        // a voice message tapped is handed to the player
        final String[] played = new String[1];
        // A receiver on the local manager catches the play request, so the test can read which
        // amrUri the tapped voice row sends.
        LocalBroadcastManager.getInstance(act).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                played[0] = intent.getStringExtra("amrUri");
            }
        }, new android.content.IntentFilter("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY"));
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a1", played[0]);

        // a long press offers copy, delete and report (someone else's message); reporting opens the
        // report page of the message, deleting takes the row off the list and the phone
        String gmid = act.msgs.get(0).getGmid();
        // The first row is 安's text, so its menu has three items; item 2 starts ReportWebAct with
        // the whole GMsg as a serializable extra, and item 1 on a second long press takes the row
        // off the list and the message out of the local MsgDao.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_con).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(2);
        Intent report = shadowOf(act).getNextStartedActivity();
        assertEquals(ReportWebAct.class.getName(), report.getComponent().getClassName());
        assertEquals(gmid, ((GMsg) report.getSerializableExtra("msg")).getGmid());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_con).performLongClick();
        menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows.length - 1, act.msgs.size());
        assertNull(com.renrono.yxapp.full.db.MsgDao.getMsgGmid(MyApp.getInstance().db, gmid));
    }

    /**
     * Like the ChatActTest helper, but it skips a TextView whose own visibility is not VISIBLE, so
     * a row's hidden labels cannot satisfy a check.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void settingsOfEachKindAndLeavingClosesTheChat() {
        me = login(server, "我");
        State.User ann = server.state().addUser("安");
        State.Group g = group("20", ann);
        g.oid = ann.oid; // a member who does not own the group may leave it
        // Kept again so the local copy names 安 as owner; the copy group() saved still names me.
        keep(g);
        GroupChatAct act = open(g);
        // iv_right opens GpSettingAct for a type "20" group; exit asks for confirmation, and
        // confirming removes me on the server, deletes the local group and finishes both the
        // settings and the chat.
        act.findViewById(R.id.iv_right).performClick();
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(GpSettingAct.class.getName(), settings.getComponent().getClassName());
        GpSettingAct set = Robolectric.buildActivity(GpSettingAct.class, settings).setup().get();
        set.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_sure).performClick();
        TestServer.idleUntil("the chat closed", act::isFinishing);
        assertTrue(set.isFinishing());
        assertTrue(!g.members.contains(me.oid));
        assertNull(GpDao.getSyGp(MyApp.getInstance().db, g.gno));

        // a one-to-one chat and a live room have their own settings
        assertEquals(GpSingleSettingAct.class.getName(), settingsOf(group("10", ann)));
        assertEquals(LiveRoomSettingAct.class.getName(), settingsOf(group("25", ann)));

        // the back arrow marks the group read and closes the chat
        State.Group h = group("20", ann);
        GroupChatAct back = open(h);
        back.findViewById(R.id.iv_left).performClick();
        assertTrue(back.isFinishing());
        boolean read = false;
        // Every started service is checked for a GroupReceiveService intent with read set to
        // "read" and this group's gno.
        for (Intent s; (s = shadowOf(back).getNextStartedService()) != null; ) {
            read |= GroupReceiveService.class.getName().equals(s.getComponent().getClassName())
                    && "read".equals(s.getStringExtra("read")) && h.gno.equals(s.getStringExtra("gno"));
        }
        assertTrue(read);
    }

    /**
     * Opens the chat for g, taps the settings icon and returns the class name of the first
     * activity it started.
     */
    private String settingsOf(State.Group g) {
        GroupChatAct act = open(g);
        act.findViewById(R.id.iv_right).performClick();
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void keepsTheDraftOfAGroup() {
        me = login(server, "我");
        State.Group g = group("20");
        GroupChatAct act = open(g);
        ((EditText) act.findViewById(R.id.et_content)).setText("还没写完");
        assertEquals("还没写完", DraftMsgDao.getDraft(MyApp.getInstance().db, g.gno).getTxt());
        // finish only marks the first screen as finishing; closeScreens still tears it down.
        act.finish();

        GroupChatAct again = open(g);
        EditText input = (EditText) again.findViewById(R.id.et_content);
        assertEquals("还没写完", input.getText().toString());
        input.setText("");
        // Emptying the input deletes the draft instead of storing an empty one.
        assertNull(DraftMsgDao.getDraft(MyApp.getInstance().db, g.gno));
    }
}
