/*
 * Exercises ShareForPullAct, the share sheet whose buttons in ll_nml_btns depend on the type
 * extra: SHARE_TYPE_MSG, SHARE_TYPE_LR, SHARE_TYPE_PRO, SHARE_TYPE_NH_URL or SHARE_TYPE_URL. open
 * points a bare intent at the activity and runs it through setup. buttons reads the labels in
 * order, and click presses one label and idles the main looper. Each test checks the button list
 * and then what a press leaves behind: a toast, the clipboard, a started activity or service, a
 * broadcast, MyApp's share type, or the sheet finishing. An app counts as installed only after
 * install registers its package.
 */
package com.renrono.yxapp.full.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.LogShareService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The share sheet for a message, a live room, a product and a web page: the buttons each type
 * gets, and each button reaching its SDK call or stand-in (WeChat, QQ and Weibo are not
 * installed here unless a test installs them).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareForPullActTest {

    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    private State.User me;

    @Before
    public void setUp() {
        me = server.state().addUser("小明");
        FeedData.signIn(me);
    }

    /**
     * setClass lets tests pass intents built with extras only; setup takes the activity through
     * create to resume.
     */
    private ActivityController<ShareForPullAct> open(Intent intent) {
        intent.setClass(MyApp.getContext(), ShareForPullAct.class);
        return Robolectric.buildActivity(ShareForPullAct.class, intent).setup();
    }

    /**
     * Collects labels in child order, so assertions on the list also check the button order.
     */
    private static List<String> buttons(ShareForPullAct act) {
        LinearLayout ll = (LinearLayout) act.findViewById(R.id.ll_nml_btns);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            names.add(((TextView) ll.getChildAt(i).findViewById(R.id.tv_ic_text)).getText().toString());
        }
        return names;
    }

    /**
     * Throws when no label matches, so a missing button fails the test.
     */
    private static void click(ShareForPullAct act, String name) {
        LinearLayout ll = (LinearLayout) act.findViewById(R.id.ll_nml_btns);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View b = ll.getChildAt(i);
            if (name.equals(((TextView) b.findViewById(R.id.tv_ic_text)).getText().toString())) {
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + name);
    }

    private static GMsg post(String tp, String body) {
        // Fixed ids m1, g1 and o9 with the given type; the body is set afterwards with setMsg.
        GMsg m = GMsg.fromJson("{mid:'m1',gmid:'m1',gno:'g1',oid:'o9',tp:'" + tp + "'}");
        m.setMsg(body);
        return m;
    }

    @Test
    public void messageSheetSharesToFriendsOrWeChatAndLogsTheShare() {
        Intent intent = new Intent().putExtra("type", "SHARE_TYPE_MSG")
                .putExtra("msg", post("10", "{con:'看海',imgs:['http://127.0.0.1:18089/img/a.jpg']}"));
        ShareForPullAct act = open(intent).get();
        // A type "10" message gets these three buttons.
        assertEquals(Arrays.asList("社群好友", "微信好友", "朋友圈"), buttons(act));

        click(act, "微信好友");
        // No test has installed this package yet, so the press only shows a toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        click(act, "社群好友");
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(MyChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals("m1", ((GMsg) chat.getSerializableExtra("msg")).getMid());
        // The friends button also starts LogShareService with tp "share" and closes the sheet.
        Intent log = shadowOf(act).getNextStartedService();
        assertEquals(LogShareService.class.getName(), log.getComponent().getClassName());
        assertEquals("share", log.getStringExtra("tp"));
        assertTrue(act.isFinishing());
    }

    /** Moments: the caption goes to the clipboard and the poster is made, also for a post without pictures. */
    @Test
    public void momentsPosterOfATextPostCopiesTheCaptionAndCloses() {
        // The body has con but no imgs.
        Intent intent = new Intent().putExtra("type", "SHARE_TYPE_MSG").putExtra("msg", post("10", "{con:'只有文字'}"));
        ShareForPullAct act = open(intent).get();
        click(act, "朋友圈");
        TestServer.idleUntil("the poster", act::isFinishing);
        // The con text itself is copied as the caption.
        String clip = ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertEquals("只有文字", clip);
        assertEquals("文案已复制，分享时请粘贴", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveRoomSheetCopiesTheInvitationAndHandsOnThePosters() {
        SyLR gp = SyLR.fromJson("{gno:'g7',nm:'登山社',tp:'25'}");
        ShareForPullAct act = open(new Intent().putExtra("type", "SHARE_TYPE_LR").putExtra("gp", gp)
                .putExtra("gpCard", "LIVEROOM_SHARE_OTHER_GROUP")).get();
        assertEquals(Arrays.asList("社群好友", "微信好友", "复制邀请", "下载海报"), buttons(act));

        click(act, "下载海报");
        // With no posters extra, the poster button only shows a toast.
        assertEquals("暂无海报", ShadowToast.getTextOfLatestToast());

        click(act, "复制邀请");
        String clip = ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied invitation holds both the group name and its gno; the clip is used as the
        // failure message.
        assertTrue(clip, clip.contains("登山社") && clip.contains("g7"));

        // Records the action of each ACTION_CHAT_SHOW_POSTER broadcast sent by the second sheet.
        final List<String> heard = new ArrayList<String>();
        LocalBroadcastManager.getInstance(act).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new android.content.IntentFilter("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER"));
        // A second sheet with one poster URL sends exactly one broadcast on the press and then
        // closes.
        ShareForPullAct withPosters = open(new Intent().putExtra("type", "SHARE_TYPE_LR").putExtra("gp", gp)
                .putExtra("posters", new ArrayList<String>(Arrays.asList("http://127.0.0.1:18089/img/p.jpg")))).get();
        click(withPosters, "下载海报");
        assertEquals(1, heard.size());
        assertTrue(withPosters.isFinishing());
    }

    /** A group card's friends share tells the chat list which group it is (fGno). */
    @Test
    public void groupCardGoesToTheChatListWithItsGroup() {
        SyLR gp = SyLR.fromJson("{gno:'g8',nm:'读书会',tp:'1'}");
        ShareForPullAct act = open(new Intent().putExtra("type", "SHARE_TYPE_LR").putExtra("gp", gp)
                .putExtra("gpCard", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP")).get();
        click(act, "社群好友");
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals("TYPE_GROUP_CARD_SHARE_OTHER_GROUP", chat.getStringExtra("TYPE_SHARE"));
        assertEquals("g8", chat.getStringExtra("fGno"));
        // bcType is ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP with the gno appended directly, here
        // g8.
        assertEquals("ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUPg8", chat.getStringExtra("bcType"));
    }

    @Test
    public void productSheetOffersFriendsWeChatAndMoments() {
        SyGoods goods = SyGoods.fromJson("{sid:'s1',prodId:'p1',nm:'茶叶',con:'好茶',tp:1}");
        ShareForPullAct act = open(new Intent().putExtra("type", "SHARE_TYPE_PRO").putExtra("goods", goods)
                .putExtra("prodUrl", "http://127.0.0.1:18089/prod/p1")).get();
        assertEquals(Arrays.asList("社群好友", "微信好友", "朋友圈"), buttons(act));
        click(act, "朋友圈");
        TestServer.idleUntil("the poster", act::isFinishing);
        // The goods con is copied, as a message's con is.
        assertEquals("好茶", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** A web page goes to QQ or Weibo through their stand-ins once they are installed. */
    @Test
    public void webPageSheetReachesQqAndWeibo() {
        Intent intent = new Intent().putExtra("type", "SHARE_TYPE_NH_URL").putExtra("web_url", "http://127.0.0.1:18089/page")
                .putExtra("web_title", "好文章").putExtra("web_pic_url", "");
        ShareForPullAct act = open(intent).get();
        // SHARE_TYPE_NH_URL adds QQ and Weibo buttons; the SHARE_TYPE_URL sheet at the end of the
        // test drops the friends button.
        assertEquals(Arrays.asList("社群好友", "微信好友", "QQ好友", "新浪微博"), buttons(act));
        click(act, "QQ好友");
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        click(act, "新浪微博");
        assertEquals("您还没有安装微博", ShadowToast.getTextOfLatestToast());

        // Once both packages are installed, the same presses go through, and MyApp's share type
        // records which target was used.
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        click(act, "QQ好友");
        assertEquals("share_qq", MyApp.getInstance().getShareTp());
        assertTrue(act.isFinishing());

        // A fresh sheet is opened because the QQ press finished the first one.
        ShareForPullAct again = open(intent).get();
        click(again, "新浪微博");
        assertEquals("share_weibo", MyApp.getInstance().getShareTp());
        // The Weibo press records share_weibo, shows the failure toast and still closes.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());

        ShareForPullAct page = open(new Intent().putExtra("type", "SHARE_TYPE_URL").putExtra("web_url", "http://127.0.0.1:18089/page")).get();
        assertEquals(Arrays.asList("微信好友", "QQ好友", "新浪微博"), buttons(page));
    }

    @Test
    public void cancelSlidesTheSheetAwayThenCloses() {
        // A type "90" body with only a title gets two buttons.
        ShareForPullAct act = open(new Intent().putExtra("type", "SHARE_TYPE_MSG").putExtra("msg", post("90", "{title:'新闻'}"))).get();
        assertEquals(Arrays.asList("社群好友", "微信好友"), buttons(act));
        act.findViewById(R.id.tv_cancel).performClick();
        // Cancel does not finish at once; the sheet finishes only after 300 ms of main-looper time
        // has passed.
        assertTrue(!act.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(act.isFinishing());
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is all the sheet's
     * installed check needs here.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(MyApp.getContext().getPackageManager()).installPackage(info);
    }
}
