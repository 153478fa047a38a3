/*
 * Exercises the message-type board of GroupChatAct's composer. Before any fetch the board shows
 * blank cells. After MsgBtnStateBizService and MsgBtnStateService run against seeded button
 * states, its pages hold the fetched buttons. The helpers grid, tap and showType read and click
 * the cells of the currently shown type's pager, and each test leaves the activity destroyed in
 * teardown.
 */
package com.renrono.yxapp.full.act.chat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatActTest;
import com.renrono.yxapp.full.act.chat.mssagefunc.location.CreateLocationAct;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.service.MsgBtnStateBizService;
import com.renrono.yxapp.full.service.MsgBtnStateService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;

/** The composer's pages of message-type buttons, filled from the button states the services fetch. */
@RunWith(RobolectricTestRunner.class)
public class SendMsgPushFmtTest {
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<GroupChatAct> chat;

    @After
    public void close() {
        // Taking the activity through pause, stop and destroy keeps it from outliving the test.
        chat.pause().stop().destroy();
    }

    /**
     * Pairs alternating arguments into a map, so btn("tp", "60", "nm", "服务") gives {tp=60, nm=服务};
     * an odd count reads past the end of the array and throws.
     */
    private static Map<String, String> btn(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The button grid of page `page` of the shown type. */
    private static ListAdapter grid(GroupChatAct act, int page) {
        ViewPager vp = (ViewPager) act.findViewById(R.id.fl_type_page).findViewById(R.id.vp);
        // Asking the pager adapter for the page directly lets pages that are not on screen be read
        // without swiping.
        View v = (View) vp.getAdapter().instantiateItem(vp, page);
        return ((GridView) v.findViewById(R.id.gv_type)).getAdapter();
    }

    private static void tap(GroupChatAct act, int page, int cell) {
        ListAdapter a = grid(act, page);
        // Building the cell with no convertView yields a fresh view carrying the same click
        // handling a real tap would run; idling lets any posted work, such as starting an activity
        // or showing a toast, finish.
        a.getView(cell, null, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void showType(GroupChatAct act, int type) {
        GridView types = (GridView) act.findViewById(R.id.gv_types);
        // The position and id are both the type index, so the type grid handles the click as a tap
        // on that cell.
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesShowTheFetchedButtonsAndEachOpensItsComposer() {
        State.User me = GroupChatActTest.login(server, "我");
        State.Group g = server.state().addGroup(me, "周末徒步", "20");
        GroupChatActTest.keep(g);
        server.state().msgBtns.add(btn("tp", "60", "nm", "服务", "ost", "Y"));
        server.state().msgBtns.add(btn("tp", "11", "nm", "物品", "ost", "H"));
        server.state().msgBtns.add(btn("tp", "50", "nm", "位置", "ost", "Y"));
        // Nine business buttons, with urls ending in 0 to 8; at eight per page (asserted below)
        // they fill page 0 and put the ninth on page 1.
        for (int i = 0; i < 9; i++) {
            server.state().bizBtns.add(btn("nm", "预约" + i, "url", "http://127.0.0.1:18089/b/" + i, "ost", "Y"));
        }
        chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        GroupChatAct act = chat.get();
        act.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_board).getVisibility());
        // No fetch has run yet, so cell 0 has no item behind it.
        assertEquals(null, grid(act, 0).getItem(0)); // nothing fetched yet: blank cells

        // the services fetch the buttons; the first fetch tells the composer, which rebuilds its pages
        Intent biz = new Intent(MyApp.getContext(), MsgBtnStateBizService.class);
        Robolectric.buildIntentService(MsgBtnStateBizService.class, biz).create().handleIntent();
        Intent all = new Intent(MyApp.getContext(), MsgBtnStateService.class);
        Robolectric.buildIntentService(MsgBtnStateService.class, all).create().handleIntent();
        // Idling delivers the services' results to the composer before the pages are read.
        shadowOf(Looper.getMainLooper()).idle();

        // service page: "60" has no composer in this version
        assertEquals(5, grid(act, 0).getCount());
        tap(act, 0, 0);
        assertEquals(act.getString(R.string.lb_chat_update_app), ShadowToast.getTextOfLatestToast());
        // goods page: the hidden "11" is left out, "50" opens the location composer
        showType(act, 1);
        tap(act, 0, 0);
        assertEquals(CreateLocationAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // business page: nine buttons on two pages with dots; a button opens its page
        showType(act, 2);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fl_type_page).findViewById(R.id.ll_dot).getVisibility());
        assertEquals(8, grid(act, 0).getCount());
        // Cell 1 of page 0 is the second button, whose url ends in /b/1.
        tap(act, 0, 1);
        assertEquals("http://127.0.0.1:18089/b/1", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
        // Cell 0 of page 1 is the ninth button, the one past the eight that fit on page 0, so its
        // url ends in /b/8.
        tap(act, 1, 0);
        Intent last = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonWebAct.class.getName(), last.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/b/8", last.getStringExtra("url"));
        // back to each page after another type: its buttons are on the new pager, not blank
        for (int type : new int[] {0, 1, 2}) {
            showType(act, type);
            ViewPager vp = (ViewPager) act.findViewById(R.id.fl_type_page).findViewById(R.id.vp);
            // The page view must have the pager found right now as its parent, which shows that
            // the pages were rebuilt on the new pager after each switch of type.
            assertSame(vp, ((View) vp.getAdapter().instantiateItem(vp, 0)).getParent());
        }
    }
}
