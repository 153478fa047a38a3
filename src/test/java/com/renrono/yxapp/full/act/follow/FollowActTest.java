/*
 * Checks the standalone groups screen: the group list order, unread counts and drafts, opening,
 * pinning, unpinning and hiding a group, the "+" menu, the side drawer's screens, and the start-up
 * ad, red dots and version update. Groups are written straight to the local database with GpDao,
 * and start() launches FollowAct as if just logged in, then waits for the list. The helpers row()
 * and names() bind rows off screen to read their text. bound() lays the list out so that real
 * attached rows can take clicks. Server-side effects, such as the hidden groups, posts, comments
 * and orders, are checked on the stub server's state.
 */
package com.renrono.yxapp.full.act.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.AdAct;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.act.contact.ContactsAct;
import com.renrono.yxapp.full.act.contact.addfriend.AddFriendsAct;
import com.renrono.yxapp.full.act.recomment.commentList.TSCommentWebAct;
import com.renrono.yxapp.full.act.web.WebScreensTest;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.SyGgDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.DraftMsg;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShellState;
import stubserver.State;

/** The standalone groups screen: its list, pin and hide, the "+" menu and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FollowActTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Set by start() or by the last test's own login, and used to look up this user's hidden
     * groups on the server.
     */
    private State.User me;

    /**
     * Stores a group of type "20" with status "Y" in the local database and returns it. lt is the
     * time the list sorts by, and isTop "Y" pins the group.
     */
    private static SyLR gp(String gno, String nm, long lt, int unRead, String isTop) {
        SyLR gp = new SyLR();
        gp.setGno(gno);
        gp.setNm(nm);
        gp.setTp("20");
        gp.setLt(lt);
        gp.setUnRead(unRead);
        gp.setIsTop(isTop);
        gp.setSt("Y");
        GpDao.saveSyGp(MyApp.getInstance().db, gp);
        return gp;
    }

    /**
     * Stores three groups: 甲群 at time 100, 乙群 at 300 with 2 unread, and 丙群 at 50 pinned. The
     * "islogin" extra starts the screen as after a login, and the test then waits out a 400 ms
     * delay and polls until all three rows are in the adapter.
     */
    private FollowAct start() {
        me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        gp("a", "甲群", 100, 0, null);
        gp("b", "乙群", 300, 2, null);
        gp("c", "丙群", 50, 0, "Y");
        FollowAct act = Robolectric.buildActivity(FollowAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final RecyclerView lv = (RecyclerView) act.findViewById(R.id.lv_group);
        TestServer.idleUntil("the groups", () -> lv.getAdapter().getItemCount() == 3);
        return act;
    }

    /**
     * Reads the name of each adapter position in turn, so the list order can be compared as a
     * whole.
     */
    private static List<String> names(RecyclerView lv) {
        List<String> nms = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getItemCount(); i++) {
            nms.add(row(lv, i, R.id.tv_name));
        }
        return nms;
    }

    private static String row(RecyclerView lv, int pos, int id) {
        // A throwaway FrameLayout parent and a direct bind let any position be read without it
        // being laid out on screen.
        RecyclerView.ViewHolder h = lv.getAdapter().createViewHolder(new FrameLayout(lv.getContext()), 0);
        lv.getAdapter().bindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** The row at pos as the list lays it out. */
    private static View bound(RecyclerView lv, int pos) {
        // Without measure and layout, the RecyclerView attaches no holders, and
        // findViewHolderForAdapterPosition would return null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 2000);
        return lv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void listsGroupsInStoredOrderWithUnreadAndDraftAndOpensOne() {
        // A saved draft for group "a" should appear in that group's row in place of its last
        // message.
        DraftMsg draft = new DraftMsg();
        draft.setGno("a");
        draft.setTxt("明天见");
        DraftMsgDao.save(MyApp.getInstance().db, draft);
        FollowAct act = start();
        RecyclerView lv = (RecyclerView) act.findViewById(R.id.lv_group);

        // The pinned 丙群 leads, and the rest follow by time, 乙群 at 300 before 甲群 at 100.
        assertEquals(Arrays.asList("丙群", "乙群", "甲群"), names(lv));
        assertEquals("2", row(lv, 1, R.id.tv_unread));
        // The draft is shown with the prefix [草稿] ahead of its text.
        assertEquals("[草稿]明天见", row(lv, 2, R.id.tv_msg));

        // Opening 乙群 clears its unread count in the database and starts the chat with gno "b".
        bound(lv, 1).performClick();
        assertEquals(0, GpDao.getSyGp(MyApp.getInstance().db, "b").getUnRead());
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals("b", chat.getStringExtra("gno"));
    }

    @Test
    public void pinsAndUnpinsAndHidesAGroupUntilItHasNewActivity() {
        FollowAct act = start();
        RecyclerView lv = (RecyclerView) act.findViewById(R.id.lv_group);

        // Position 2 is 甲群 in the starting order. A long press opens the options dialog, where
        // tv_top pins the group.
        bound(lv, 2).performLongClick(); // 甲群
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        assertEquals("Y", GpDao.getSyGp(MyApp.getInstance().db, "a").getIsTop());
        // With 甲群 pinned, it moves to the top, ahead of the already pinned 丙群.
        assertEquals(Arrays.asList("甲群", "丙群", "乙群"), names(lv));
        bound(lv, 0).performLongClick();
        TextView top = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_top);
        // For a pinned group, the same option reads 取消置顶, and tapping it sets isTop to "N".
        assertEquals("取消置顶", top.getText().toString());
        top.performClick();
        assertEquals("N", GpDao.getSyGp(MyApp.getInstance().db, "a").getIsTop());
        assertEquals(Arrays.asList("丙群", "乙群", "甲群"), names(lv));

        // The position is looked up by name, since the unpin has just reordered the list.
        int b = names(lv).indexOf("乙群");
        bound(lv, b).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        // tv_del removes the row at once, and the hide list reaches the server asynchronously, so
        // the test polls until it holds exactly "b".
        assertEquals(2, lv.getAdapter().getItemCount());
        TestServer.idleUntil("the hide list saved", () -> Arrays.asList("b").equals(server.state().hiddenGnos.get(me.oid)));

        // a new message in the hidden group shows it again and takes it off the hide list
        android.support.v4.content.LocalBroadcastManager.getInstance(act).sendBroadcast(
                new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE").putExtra("gno", "b"));
        // The broadcast names the hidden group. After 1.1 s of main-looper time, the group is back
        // in the list, and its gno is later removed from the server's hide list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(names(lv).contains("乙群"));
        TestServer.idleUntil("the hide list emptied", () -> server.state().hiddenGnos.get(me.oid).isEmpty());
    }

    @Test
    public void thePlusMenuAndTheDrawerOpenTheirScreens() {
        FollowAct act = start();

        act.findViewById(R.id.iv_right).performClick();
        // The "+" button shows a PopupWindow. Its add-friend entry starts AddFriendsAct.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.ll_add_friend).performClick();
        assertEquals(AddFriendsAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.iv_head_left).performClick();
        DrawerLayout dl = (DrawerLayout) act.findViewById(R.id.activity_dl);
        // The head button on the left opens the drawer, which must be unlocked so that its menu
        // items can be used.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, dl.getDrawerLockMode(act.findViewById(R.id.follow_nav)));
        act.findViewById(R.id.menu_friend).performClick();
        assertEquals(ContactsAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // the activity page: the replies to my posts, as the server keeps them
        State.Post post = new State.Post();
        post.mid = server.state().nextId();
        post.oid = me.oid;
        server.state().posts.add(post);
        State.Comment c = new State.Comment();
        c.cid = server.state().nextId();
        c.mid = post.mid;
        c.oid = server.state().addUser("李四").oid;
        c.txt = "一起去";
        c.lts = System.currentTimeMillis();
        server.state().comments.add(c);
        act.findViewById(R.id.menu_action).performClick();
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(TSCommentWebAct.class.getName(), page.getComponent().getClassName());
        // The web screen is built from the started intent, and the test reads the URL its WebView
        // last loaded.
        TSCommentWebAct web = Robolectric.buildActivity(TSCommentWebAct.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
        // The page served at that URL lists the reply as the commenter's name and text joined by a
        // full-width colon.
        assertTrue(WebScreensTest.get(url).contains("李四：一起去"));
    }

    /** On a start of its own: a pending order lights the order and top dots, an ad opens, a newer version is offered and downloaded. */
    @Test
    public void redDotsStartUpAdAndVersionUpdate() {
        // This test logs in without start(), so no groups are stored, and the screen is launched
        // without the "islogin" extra.
        me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        // An order in the "PAY" state for me should light the order dot in the drawer header.
        ShellState.Order order = new ShellState.Order();
        order.oid = me.oid;
        order.st = "PAY";
        server.state().shell.orders.add(order);
        // An ad stored locally, with an AD_TIMEOUT_POP timestamp saved beside it, makes the screen
        // start AdAct first.
        SyGgDao.save(MyApp.getInstance().db, DataGson.getInstance().fromJson("{locate:'ALL',img:'http://127.0.0.1:18089/yx-img/ad.png'}", AdData.class));
        TimeStamp shown = new TimeStamp();
        shown.seturl("AD_TIMEOUT_POP");
        shown.setLts("1");
        AppDao.saveTimeStamp(MyApp.getInstance().db, shown);
        ShellTests.newerVersion(server);

        FollowAct act = Robolectric.buildActivity(FollowAct.class, new Intent()).setup().get();
        assertEquals(AdAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        final View header = ((NavigationView) act.findViewById(R.id.follow_nav)).getHeaderView(0);
        // The order dot appears only after the order check completes, while the contacts dot stays
        // INVISIBLE and the top iv_new dot is VISIBLE.
        TestServer.idleUntil("the order dot", () -> header.findViewById(R.id.iv_order_new).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.iv_contact_new).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_new).getVisibility());

        // The newer version set up by ShellTests.newerVersion is offered and downloaded, which
        // updateTaken drives and checks.
        ShellTests.updateTaken(act);
    }
}
