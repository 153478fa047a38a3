/*
 * Drives the live room screen ChatAct under Robolectric against the stub server held by the
 * TestServer rule. Each test first calls joinRoom, which sets the me, host and room fields that
 * open() and the assertions read, then sets the room's server-side record (tips, adverts, price,
 * posters, goods, game entries) before opening the screen. The tests then check views, started
 * activities and services, broadcasts and the server's state. Time moves only when the main looper
 * is idled, through later or TestServer.idleUntil. Every controller made by open() is kept in
 * opened and torn down after the test.
 */
package com.renrono.yxapp.full.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.mssagefunc.atperson.AtPersonAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.game.CreateGameAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.game.jl.CreateJiAct;
import com.renrono.yxapp.full.act.chat.setting.LiveRoomSettingAct;
import com.renrono.yxapp.full.act.chat.utils.FeeDialogUtils;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.pay.PaymentChannelAct;
import com.renrono.yxapp.full.act.share.MyChatAct;
import com.renrono.yxapp.full.act.share.MyContactSelectAct;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.act.web.WebScreensTest;
import com.renrono.yxapp.full.act.web.TourNewsWebActivity;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.service.LiveVirtualLRService;
import com.renrono.yxapp.full.service.LiveVirtualProService;
import com.renrono.yxapp.full.utils.likeUtils.LikeUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ChatState;
import stubserver.State;

/** The live room (ChatAct): tabs, tips, advert, members, the discussion, @, drafts, the fee gate and the games. */
@RunWith(RobolectricTestRunner.class)
public class ChatActTest {
    /**
     * JUnit builds a new instance of the class for every test method, so each test gets a new
     * TestServer; its state() holds the users, groups, messages, orders and files the screens talk
     * to and the assertions read back.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Set by joinRoom: the logged-in user, the host who owns the room, and the live room itself;
     * open() reads room.gno, so joinRoom must run before it.
     */
    private State.User me;
    private State.User host;
    private State.Group room;
    /**
     * Controllers made by open(), and the picker in the discussion test, go here so closeScreens
     * can take them down after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Pausing, stopping and destroying each tracked screen lets it drop its receivers and timers
     * before the next test runs.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** I am a member of a live room someone else hosts. */
    private ChatState.Room joinRoom() {
        me = GroupChatActTest.login(server, "我");
        host = server.state().addUser("主播");
        room = server.state().addGroup(host, "户外直播间", "25");
        room.members.add(me.oid);
        GroupChatActTest.keep(room);
        return server.state().chat.room(room.gno);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, with the room's gno as
     * its only extra.
     */
    private ChatAct open() {
        ActivityController<ChatAct> c = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Pops started activities off the shadow queue until one of class cls turns up; every intent
     * before it is consumed, so a later call cannot see it, and null means the queue ran dry
     * without a match. After a tap that starts A and then B, next(act, B) returns B and A is gone.
     */
    private static Intent next(Activity act, Class<?> cls) {
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; delayed posts
     * only fire through this.
     */
    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensWithThreeTabsTheRoomTipsTheAdvertAndItsMembers() {
        ChatState.Room r = joinRoom();
        // The tips and one advert of type "U", with an image and a page url, are put on the server
        // before the screen opens, so the first load picks them up.
        r.tips = "本群禁止广告";
        Map<String, Object> ad = new HashMap<>();
        ad.put("adId", "ad1");
        ad.put("img", "http://127.0.0.1:18089/yx-img/ad1.jpg");
        ad.put("tp", "U");
        ad.put("url", "http://127.0.0.1:18089/ad1.html");
        r.ads.add(ad);
        ChatAct act = open();
        assertEquals("户外直播间", ((TextView) act.findViewById(R.id.tv_gp_nm)).getText().toString());
        TabLayout tabs = (TabLayout) act.findViewById(R.id.tabLayout);
        // Three tabs; the one at index 1 is the discussion tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("讨论交流", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText().toString());

        // the room's rules pop up over the bottom bar
        TestServer.idleUntil("the tips", () -> act.forbidden != null);
        // forbidden is set once the room's data has loaded; the extra 100 ms lets the tips popup
        // come up, and it is then the app's latest popup window.
        later(100);
        TextView tip = (TextView) shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_gag_ani_content);
        assertEquals("本群禁止广告", tip.getText().toString());

        // the advert 4 s later; a tap opens its page and is counted
        later(4100);
        assertEquals(View.VISIBLE, act.findViewById(R.id.rl_live_ad_view).getVisibility());
        act.findViewById(R.id.rv_ad).performClick();
        // The tap must start CommonWebAct with the advert's url and hide the advert; the click is
        // then reported and recorded on the server as gno/adId.
        Intent page = next(act, CommonWebAct.class);
        assertEquals("http://127.0.0.1:18089/ad1.html", page.getStringExtra("url"));
        assertEquals(View.GONE, act.findViewById(R.id.rl_live_ad_view).getVisibility());
        TestServer.idleUntil("the click counted", () -> server.state().chat.adClicks.contains(room.gno + "/ad1"));

        // a member who is not an admin may not see the member list; a ranking replaces it by the ranking page
        act.findViewById(R.id.tv_gp_cnt).performClick();
        assertNull(next(act, com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts.RemoveMemListAct.class));
        // The rank broadcast carries JSON with this room's gno and a rank text; afterwards the
        // rank label shows that text and the member block ll_mem is hidden.
        Intent rank = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_LT_CNT")
                .putExtra("content", "{\"gno\":\"" + room.gno + "\",\"rnkPcs\":\"第3名\"}");
        LocalBroadcastManager.getInstance(act).sendBroadcast(rank);
        later(10);
        assertEquals("第3名", ((TextView) act.findViewById(R.id.tv_lt_cnt)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.ll_mem).getVisibility());
        // Tapping the rank opens a web page whose url holds /god/card/rank/ followed by the gno.
        act.findViewById(R.id.tv_lt_cnt).performClick();
        assertTrue(next(act, TourNewsWebActivity.class).getStringExtra("url").contains("/god/card/rank/" + room.gno));

        // the back arrow marks the room read and closes it
        act.findViewById(R.id.iv_left).performClick();
        assertTrue(act.isFinishing());
        Intent read = shadowOf(act).getNextStartedService();
        while (read != null && !"read".equals(read.getStringExtra("read"))) {
            read = shadowOf(act).getNextStartedService();
        }
        assertEquals(room.gno, read.getStringExtra("gno"));
    }

    @Test
    public void sendsInTheDiscussionTabMentionsAMemberAndKeepsTheDraft() {
        joinRoom();
        ChatAct act = open();
        // Waiting for forbidden makes sure the room has loaded before the tab is switched.
        TestServer.idleUntil("the tips", () -> act.forbidden != null);
        ((android.support.v4.view.ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1);
        later(10);
        // Page 1 swaps the bottom bars: the discussion bar ll_bt_dis shows and ll_bt_sq hides.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_bt_dis).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.ll_bt_sq).getVisibility());

        // "@" opens the member picker; the member picked is put into the text
        EditText input = (EditText) act.findViewById(R.id.et_content_b);
        input.setText("@");
        // A lone "@" starts the picker after a delay, so 300 ms are idled before looking for it.
        later(300);
        Intent pick = next(act, AtPersonAct.class);
        assertNotNull(pick);
        // The picker is built from the intent ChatAct started, so it gets the extras the room
        // passed; it goes in opened so it is destroyed after the test.
        ActivityController<AtPersonAct> at = Robolectric.buildActivity(AtPersonAct.class, pick).setup();
        opened.add(at);
        ListView members = (ListView) at.get().findViewById(R.id.lv);
        // Two members are listed, me and the host; their order is not fixed, so the host's row is
        // found by oid before its info area is clicked.
        TestServer.idleUntil("the members", () -> members.getAdapter().getCount() == 2);
        int hostRow = ((com.renrono.yxapp.full.model.contacts.Contact) members.getAdapter().getItem(0)).getOid().equals(host.oid) ? 0 : 1;
        members.getAdapter().getView(hostRow, null, members).findViewById(R.id.ll_contact_info).performClick();
        assertTrue(at.get().isFinishing());
        // The pick reaches the input by way of the room screen once the picker finishes; 700 ms
        // covers that hand-over, after which the text is "@主播 " with a trailing space.
        later(700);
        assertEquals("@主播 ", input.getText().toString());
        // what is typed is kept as the room's draft
        assertEquals("@主播 ", DraftMsgDao.getDraft(MyApp.getInstance().db, room.gno).getTxt());

        input.append("晚上好");
        // Sending clears the input and deletes the draft; the server message has msgType "di" and
        // carries both the text and the host's oid.
        act.findViewById(R.id.tv_send_text).performClick();
        assertEquals("", input.getText().toString());
        TestServer.idleUntil("the text on the server", () -> server.state().msgs.size() == 1);
        State.Msg sent = server.state().msgs.get(0);
        assertEquals("di", sent.msgType);
        assertTrue(sent.msg.contains("@主播 晚上好"));
        assertTrue(sent.msg.contains(host.oid));
        assertNull(DraftMsgDao.getDraft(MyApp.getInstance().db, room.gno));

        // a draft left in the room is back when it opens again
        input.setText("明天见");
        // The first ChatAct is still open when the second is made; the draft written by setText is
        // read when the new screen loads.
        ChatAct again = open();
        assertEquals("明天见", ((EditText) again.findViewById(R.id.et_content_b)).getText().toString());
    }

    @Test
    public void paidRoomStaysShutWhileBillingAnswersUnpaid() {
        ChatState.Room r = joinRoom();
        // A price of 10 makes the room paid; the fee dialog comes up once the room loads, and
        // tv_payment_action is its pay button.
        r.price = 10;
        ChatAct act = open();
        // the fee dialog; paying from points fails (no points), the top-up screen is offered
        TestServer.idleUntil("the fee dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment_action) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment_action).performClick();
        TestServer.idleUntil("the top-up offer", () -> LikeUtils.myDialog != null && LikeUtils.myDialog.isShowing());
        LikeUtils.myDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent charge = next(act, ChargeAct.class);
        assertNotNull(charge);
        shadowOf(act).receiveResult(charge, Activity.RESULT_CANCELED, null);
        act.findViewById(R.id.iv_setting).performClick();
        assertNull(next(act, LiveRoomSettingAct.class));
        assertTrue(!room.members.isEmpty() && !server.state().groups.get(room.gno).payers.contains(me.oid));

        // paid through the payment channels: the channel screen answers unpaid and the room stays shut
        r.isExpr = "Y";
        ChatAct act2 = open();
        TestServer.idleUntil("the fee page", () -> act2.payment != null);
        assertTrue(WebScreensTest.get(shadowOf(FeeDialogUtils.wb_fee).getLastLoadedUrl()).contains("户外直播间：进群需支付10.0积分"));
        act2.findViewById(R.id.tv_payment_action).performClick();
        // The channel screen is started only after a server round trip, hence the wait for any
        // started activity before next picks it out.
        TestServer.idleUntil("the channels", () -> shadowOf(act2).peekNextStartedActivity() != null);
        Intent pay = next(act2, PaymentChannelAct.class);
        ActivityController<PaymentChannelAct> channel = Robolectric.buildActivity(PaymentChannelAct.class, pay).setup();
        // Tapping pay while the server's order is unpaid finishes the channel screen with
        // RESULT_CANCELED, and handing that result back keeps the room shut.
        channel.get().findViewById(R.id.tv_pay).performClick();
        assertTrue(channel.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(channel.get()).getResultCode());
        shadowOf(act2).receiveResult(pay, Activity.RESULT_CANCELED, null);
        act2.findViewById(R.id.iv_setting).performClick();
        assertNull(next(act2, LiveRoomSettingAct.class));

        // only a payment the test makes opens it: the order is closed and the settings open
        State.Order order = server.state().orders.values().iterator().next();
        order.paid = true;
        shadowOf(act2).receiveResult(pay, Activity.RESULT_OK, null);
        TestServer.idleUntil("the fee page closed", () -> act2.findViewById(R.id.tv_payment_action) == null);
        assertTrue(room.payers.contains(me.oid));
        act2.findViewById(R.id.iv_setting).performClick();
        assertNotNull(next(act2, LiveRoomSettingAct.class));
    }

    /** The room shared with a friend: sheet, chats, friends; the room's screen hears the friend picked and posts the room into their chat. */
    @Test
    public void theRoomSharedWithAFriendGoesIntoTheirChat() {
        joinRoom();
        State.User wang = server.state().addUser("老王");
        State.Group withWang = server.state().addGroup(me, "老王", "10");
        withWang.members.add(wang.oid);
        // Wang is saved locally as a contact whose gno is my one-to-one group (type "10") with
        // him, so picking him tells the share flow which chat to post into.
        ContactDao.saveSingleContact(MyApp.getInstance().db, Contact.fromJson(
                "{oid:'" + wang.oid + "',gno:'" + withWang.gno + "',nm:'老王',sortLetters:'L'}"));
        ChatAct act = open();
        // Sharing goes through three screens, each built from the intent the one before started:
        // the share sheet, my chats, then the friend list.
        act.findViewById(R.id.iv_share).performClick();
        ShareForPullAct sheet = Robolectric.buildActivity(ShareForPullAct.class, next(act, ShareForPullAct.class)).setup().get();
        LinearLayout btns = (LinearLayout) sheet.findViewById(R.id.ll_nml_btns);
        // The first button of the sheet's ll_nml_btns row leads to the chat list; rl_mine_setting
        // there leads on to the friends.
        btns.getChildAt(0).performClick();
        MyChatAct chats = Robolectric.buildActivity(MyChatAct.class, next(sheet, MyChatAct.class)).setup().get();
        chats.findViewById(R.id.rl_mine_setting).performClick();
        MyContactSelectAct friends = Robolectric.buildActivity(MyContactSelectAct.class, next(chats, MyContactSelectAct.class)).setup().get();
        ListView lv = (ListView) friends.findViewById(R.id.prlv_contacts);
        // Picking the first friend posts a message of type "75" into Wang's group, holding the
        // room's gno, and finishes the friend screen.
        lv.getAdapter().getView(0, null, lv).performClick();
        TestServer.idleUntil("the room in the friend's chat", () -> !server.state().msgs.isEmpty());
        State.Msg card = server.state().msgs.get(0);
        assertEquals(withWang.gno, card.gno);
        assertEquals("75", card.tp);
        assertTrue(card.msg.contains(room.gno));
        assertTrue(friends.isFinishing());
    }

    /** The room's posters, one of them missing on the server: the poster view still opens, with both. */
    @Test
    public void posterViewOpensAlsoWhenAPosterIsMissing() {
        ChatState.Room r = joinRoom();
        // A real 300×480 PNG is stored on the server under its object key with an etag, so the
        // first poster can be downloaded; nothing is stored for the second poster's url.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        State.OssObject p1 = new State.OssObject();
        p1.bytes = png.toByteArray();
        p1.etag = "\"p1\"";
        server.state().files.put("yx-img/p1.png", p1);
        r.posters.add("http://127.0.0.1:18089/yx-img/p1.png");
        r.posters.add("http://127.0.0.1:18089/yx-img/gone.png");
        ChatAct act = open();
        TestServer.idleUntil("the tips", () -> act.forbidden != null);
        // The broadcast asks the open room to show its posters; the slider dialog comes up once
        // the downloads are done.
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER"));
        TestServer.idleUntil("the poster view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.slider_poster) != null);
        SliderLayout slider = (SliderLayout) ShadowDialog.getLatestDialog().findViewById(R.id.slider_poster);
        assertEquals(2, slider.getPagerIndicator().getChildCount());
        assertTrue(slider.getCurrentSlider().getUrl().startsWith("file://"));
        slider.moveNextPosition(false);
        assertEquals("http://127.0.0.1:18089/yx-img/gone.png", slider.getCurrentSlider().getUrl());
    }

    /** The room's timers, started with the screen and ended when it goes: a product of the room and another live room on top of the posts. */
    @Test
    public void timersPutAProductAndAnotherRoomOnTopOfThePostsWhileTheRoomIsOpen() {
        joinRoom();
        // One product of this room and a second live room by the same host give the two timers
        // something to show; the single post is of type "10".
        State.Goods tea = new State.Goods();
        tea.prodId = "p1";
        tea.gno = room.gno;
        tea.nm = "龙井茶";
        server.state().goods.add(tea);
        server.state().addGroup(host, "山里直播间", "25");
        GroupChatActTest.post(server, room, host, "10", "{con:'开播啦'}", 1000);
        // This controller stays out of opened because the test pauses, stops and destroys it
        // itself to check that the timers end.
        ActivityController<ChatAct> c = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        ChatAct act = c.get();
        RecyclerView list = (RecyclerView) act.findViewById(R.id.lv_sq_id);
        TestServer.idleUntil("the posts and tips", () -> list.getAdapter().getItemCount() == 1 && act.forbidden != null);
        List<ServiceController<?>> timers = new ArrayList<>();
        // The screen only asks for the services to start; each timer service found among the
        // started intents is created and started by hand so it can schedule its alarm.
        for (Intent i; (i = shadowOf(act).getNextStartedService()) != null; ) {
            if (LiveVirtualProService.class.getName().equals(i.getComponent().getClassName())) {
                timers.add(Robolectric.buildService(LiveVirtualProService.class, i).create().startCommand(0, 1));
            } else if (LiveVirtualLRService.class.getName().equals(i.getComponent().getClassName())) {
                timers.add(Robolectric.buildService(LiveVirtualLRService.class, i).create().startCommand(0, 1));
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        // Two repeating alarms, each every 300000 ms (5 minutes); they are fired from a copy of
        // the list so that changes to the scheduled list while firing cannot disturb the loop.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
            assertEquals(300000, a.getIntervalMs());
            alarms.fireAlarm(a);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After both fire the list holds three rows: a view type 75 item on top, a view type 11
        // item under it, and the original post pushed to position 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(75, list.getAdapter().getItemViewType(0));
        assertEquals(11, list.getAdapter().getItemViewType(1));

        // Pausing alone must stop both timer services and cancel their alarms; the services are
        // then destroyed by hand, since the test started them.
        c.pause();
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(act).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        for (ServiceController<?> t : timers) {
            assertTrue(stopped.contains(t.get().getClass().getName()));
            t.destroy();
        }
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        c.stop().destroy();
    }

    @Test
    public void gamesOfTheRoomShakeRedPacketAndRelay() {
        ChatState.Room r = joinRoom();
        // Shaking is switched on and the game list gets three entries in this order, so positions
        // 0, 1 and 2 are football, red packet and relay.
        r.isShake = "Y";
        for (String f : new String[]{"fb", "red", "jl"}) {
            Map<String, String> m = new HashMap<>();
            m.put("func", f);
            m.put("img", "icon_hd_" + f);
            r.funcExt.add(m);
        }
        // The accelerometer is added to the shadow sensor manager before the screen opens so the
        // room can register a shake listener on it.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) MyApp.getInstance().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accel);
        ChatAct act = open();
        TestServer.idleUntil("the tips", () -> act.forbidden != null);
        later(10);

        // the red packet and relay entries of the game list
        act.findViewById(R.id.ll_redp).performClick();
        // Position 1 (red packet) starts CreateGameAct; position 2 (relay) starts CreateJiAct with
        // a url carrying the room's gno.
        pickGame(1);
        assertNotNull(next(act, CreateGameAct.class));
        act.findViewById(R.id.ll_redp).performClick();
        pickGame(2);
        Intent jl = next(act, CreateJiAct.class);
        assertTrue(jl.getStringExtra("url").contains("gno=" + room.gno));

        // shaking the phone opens the list; football: the first shake of the room makes me the shooter
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{40f, 0f, 9.8f}).build());
        TestServer.idleUntil("the game list", () -> ShadowDialog.getLatestDialog() != before);
        pickGame(0);
        later(600);
        TestServer.idleUntil("the football game", () -> act.findViewById(R.id.tv_fb_left) != null);
        assertEquals(act.getString(R.string.lb_fb_shoot), ((TextView) act.findViewById(R.id.tv_fb_title)).getText().toString());
        act.findViewById(R.id.tv_fb_right).performClick();
        // the keeper dives left first: the ball in the right corner is a goal, told 2.5 s later
        for (int i = 0; i < 100 && act.findViewById(R.id.tv_fb_left) != null; i++) {
            later(100);
            sleep();
        }
        assertNull(act.findViewById(R.id.tv_fb_left));
        assertEquals("G", act.gameView.shakeModel.getTp());

        // once the tip is gone the next shake makes me the keeper; diving where the ball goes finds a surprise
        later(2100);
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0f, 40f, 9.8f}).build());
        TestServer.idleUntil("the game list again", () -> ShadowDialog.getLatestDialog() != second);
        pickGame(0);
        later(600);
        TestServer.idleUntil("the keeper", () -> act.findViewById(R.id.tv_fb_title) != null);
        assertEquals(act.getString(R.string.lb_fb_keep), ((TextView) act.findViewById(R.id.tv_fb_title)).getText().toString());
        // Diving to the middle, where the ball goes, ends the round and puts the surprise text
        // somewhere under rl_main.
        act.findViewById(R.id.tv_fb_middle).performClick();
        TestServer.idleUntil("the catch", () -> act.findViewById(R.id.tv_fb_title) == null);
        assertTrue(texts(act.findViewById(R.id.rl_main)).contains(act.getString(R.string.lb_fb_surprise)));
    }

    /**
     * Joins the text of every TextView in the tree, depth first with a | after each, whether
     * visible or not, so a layout can be searched for a string.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Lets 20 ms of real time pass; an interrupt fails the test as an AssertionError.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the room's game list and picks entry i. */
    private static void pickGame(int i) {
        // The dialog's RecyclerView is measured and laid out at 800×2000 so its rows get view
        // holders; with no layout, findViewHolderForAdapterPosition would find none.
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        later(10);
    }
}
