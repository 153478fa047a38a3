/*
 * Robolectric tests drive the live-room search screen against server state that each test seeds
 * through the TestServer rule. Each test signs in, adds rooms in 成都, and reaches SearchLrOnlineAct
 * the way a user does, by tapping search on CreateLrAct. It then drives the screen with tag taps,
 * editor actions, direct calls to searchLrWtihStr1 and scripted drags. TestServer.idleUntil waits
 * until the item count, a toast or the scroll state shows the screen has caught up. The row and
 * tags helpers force a layout so view holders exist before they are read, and drag advances the
 * main looper so flings and page requests settle.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.follow.CreateLrAct;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.SearchLrHistoryDao;
import com.renrono.yxapp.full.model.SearchLrHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live-room search: hot keys, history, paging, entering a found room. */
@RunWith(RobolectricTestRunner.class)
public class SearchLrOnlineActTest {
    /**
     * Every room, search count and history word is written through this rule before the screen
     * opens, so each test starts from its own server state.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Twelve live rooms in 成都, 直播11 the newest. */
    private void rooms() {
        // All twelve rooms share one host, so the rooms differ only in name and lt.
        State.User host = server.state().addUser("主播");
        for (int i = 0; i < 12; i++) {
            State.Group g = server.state().addGroup(host, "直播" + i, "25");
            g.area = "成都";
            // lt rises with i, so 直播11 carries the largest value, and the first test expects it in
            // row 0 of the first page.
            g.lt = i;
        }
    }

    private static View row(RecyclerView lv, int pos) {
        // A fixed 1000x1500 measure and layout makes RecyclerView bind the rows that fit. Without
        // it findViewHolderForAdapterPosition has nothing to return, and a position outside the
        // laid-out window gives null, which makes the next call throw.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 1500);
        return lv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> tags(RecyclerView lv, int pos) {
        // The holder is cast to SearchLrHistoryView, so pos must be the history or hot-key row,
        // not a room row. The names come from each tag child's tv_tag_name in display order.
        SearchLrHistoryView h = (SearchLrHistoryView) lv.getChildViewHolder(row(lv, pos));
        List<String> s = new ArrayList<String>();
        for (int i = 0; i < h.tag_view.getChildCount(); i++) {
            s.add(((TextView) h.tag_view.getChildAt(i).findViewById(R.id.tv_tag_name)).getText().toString());
        }
        return s;
    }

    /** A finger drags the list up and lets go. */
    private static void drag(RecyclerView lv) {
        // Every event shares down time t, and each move is stamped 100 ms later per 100 px
        // climbed. For example, y=1300 is stamped t+100 and y=100 is stamped t+1300, and the up
        // follows at t+1400, so the gesture lasts 1.4 s.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1400, 0));
        for (int y = 1300; y >= 100; y -= 100) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 500, 100, 0));
        // Three seconds of fake time on the main looper let the fling finish and let any page
        // request made at the end of the list be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static SearchLrOnlineAct open() {
        // The test builds CreateLrAct and clicks its search entry, checking both its title and the
        // intent it launches. It then starts SearchLrOnlineAct with that same intent rather than
        // building the screen directly.
        CreateLrAct create = Robolectric.buildActivity(CreateLrAct.class).setup().get();
        assertEquals("进入直播间", ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
        create.findViewById(R.id.tv_search_lr).performClick();
        Intent search = shadowOf(create).getNextStartedActivity();
        assertEquals(SearchLrOnlineAct.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(SearchLrOnlineAct.class, search).setup().get();
    }

    @Test
    public void searchesByHotKeyAndHistoryPagesAndEntersARoom() {
        State.User me = ShellTests.signIn(server, "我");
        rooms();
        // Gives 成都 a search count on the server. The hot-key tag tapped below then yields 成都's
        // rooms and puts 成都 into the history.
        server.state().searchCounts.put("成都", 3);
        SearchLrOnlineAct act = open();
        final RecyclerView lv = (RecyclerView) act.findViewById(R.id.rc_list);
        // Two items are expected: row 0 is the history, still empty as the next assert checks, and
        // row 1 holds the hot keys.
        TestServer.idleUntil("the hot keys", () -> lv.getAdapter().getItemCount() == 2);
        assertEquals(new ArrayList<String>(), tags(lv, 0));

        // a hot key searches; the end of the list brings the next page
        SearchLrHistoryView hot = (SearchLrHistoryView) lv.getChildViewHolder(row(lv, 1));
        hot.tag_view.getChildAt(0).findViewById(R.id.tv_tag_name).performClick();
        // The first page holds ten of the twelve rooms, newest first.
        TestServer.idleUntil("the first page", () -> lv.getAdapter().getItemCount() == 10);
        assertEquals("直播11", ((TextView) row(lv, 0).findViewById(R.id.tv_comment)).getText().toString());
        // Drags repeat until the last visible position reaches 8, near the end of the ten rows.
        // The bound of ten drags stops the loop if the list never gets there.
        for (int k = 0; k < 10 && ((LinearLayoutManager) lv.getLayoutManager()).findLastVisibleItemPosition() < 8; k++) {
            drag(lv);
        }
        // 12 is the 10 rooms of the first page plus the remaining 2 from the second page.
        TestServer.idleUntil("the second page", () -> lv.getAdapter().getItemCount() == 12);

        // a word that finds nothing brings back the history, where the found word now stands
        EditText et = (EditText) act.findViewById(R.id.et_search);
        et.setText("上海");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the Enter key the search action sends moves the focus into the list, which scrolls to it; the
        // page it may ask for when it comes to rest is answered before the next tap
        TestServer.idleUntil("no result", () -> "无结果".equals(ShadowToast.getTextOfLatestToast())
                && lv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && TestServer.answered());
        // The list is back to the history row and the hot-key row.
        assertEquals(2, lv.getAdapter().getItemCount());
        // Only 成都 is in the history; 上海, which found nothing, was not added.
        assertEquals(java.util.Arrays.asList("成都"), tags(lv, 0));

        SearchLrHistoryView history = (SearchLrHistoryView) lv.getChildViewHolder(row(lv, 0));
        history.tag_view.getChildAt(0).findViewById(R.id.tv_tag_name).performClick();
        // Tapping the history word searches again from the first page, so the count returns to ten
        // rather than twelve.
        TestServer.idleUntil("the rooms again", () -> lv.getAdapter().getItemCount() == 10);

        // a room not on the phone yet is joined, kept and opened
        row(lv, 0).performClick();
        // Opening the room waits for the join to finish, so the test polls for a started activity
        // instead of reading it at once.
        TestServer.idleUntil("the room", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent room = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupChatAct.class.getName(), room.getComponent().getClassName());
        String gno = room.getStringExtra("gno");
        // Row 0 was 直播11, so the gno in the intent must name that room on the server.
        assertEquals("直播11", server.state().groups.get(gno).nm);
        assertTrue(server.state().groups.get(gno).members.contains(me.oid));
        // getSyGp reads the local database by gno, so a non-null result shows the room was stored
        // on the phone.
        assertNotNull(GpDao.getSyGp(ShellTests.app().db, gno));
    }

    /** The history keeps ten words, newest first: a new word drops the oldest, a known one is not added again. */
    @Test
    public void historyKeepsTenWordsOnce() {
        ShellTests.signIn(server, "我");
        rooms();
        // Ten words 词1 to 词10 get lt 1000001 to 1000010, so 词1 is the oldest and the history is
        // already full before the screen opens.
        for (int i = 1; i <= 10; i++) {
            SearchLrHistory h = new SearchLrHistory();
            h.setStr("词" + i);
            h.setLt(String.valueOf(1000000 + i));
            SearchLrHistoryDao.save(ShellTests.app().db, h);
        }
        SearchLrOnlineAct act = open();
        final RecyclerView lv = (RecyclerView) act.findViewById(R.id.rc_list);
        // The same pair of searches runs twice. The second 成都 must neither move the list nor add a
        // duplicate entry.
        for (int n = 0; n < 2; n++) {
            // Calls the search method directly, bypassing the text field.
            act.searchLrWtihStr1("成都");
            TestServer.idleUntil("the rooms", () -> lv.getAdapter().getItemCount() == 10);
            List<SearchLrHistory> all = SearchLrHistoryDao.getAll(ShellTests.app().db);
            // On the first pass 成都 enters at the front and 词1 drops out, which leaves 成都 followed
            // by 词10 down to 词2. On the second pass 成都 is already known, so the same ten remain.
            assertEquals(10, all.size());
            assertEquals("成都", all.get(0).getStr());
            assertEquals("词2", all.get(9).getStr());
            act.searchLrWtihStr1("上海");
            // Waiting for one item makes the next pass start from a list without rooms, so its
            // wait for ten cannot be satisfied by the old count.
            TestServer.idleUntil("no result", () -> lv.getAdapter().getItemCount() == 1);
        }
    }

    /** Exactly ten rooms: the empty page asked after them keeps the rooms shown. */
    @Test
    public void anEmptyNextPageKeepsTheRoomsShown() {
        ShellTests.signIn(server, "我");
        State.User host = server.state().addUser("主播");
        // Exactly ten rooms fill one page, so the page requested at the end of the list comes back
        // empty.
        for (int i = 0; i < 10; i++) {
            State.Group g = server.state().addGroup(host, "直播" + i, "25");
            g.area = "成都";
            g.lt = i;
        }
        SearchLrOnlineAct act = open();
        final RecyclerView lv = (RecyclerView) act.findViewById(R.id.rc_list);
        act.searchLrWtihStr1("成都");
        TestServer.idleUntil("the first page", () -> lv.getAdapter().getItemCount() == 10);
        for (int k = 0; k < 10 && ((LinearLayoutManager) lv.getLayoutManager()).findLastVisibleItemPosition() < 8; k++) {
            drag(lv);
        }
        // The latest dialog, shown while the request runs, closing is taken as the sign that the
        // empty page was answered.
        TestServer.idleUntil("the empty page answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, lv.getAdapter().getItemCount());
        // Row 9 holds 直播0, the room with lt 0, so all ten rows are still in place after the empty
        // answer.
        assertEquals("直播0", ((TextView) row(lv, 9).findViewById(R.id.tv_comment)).getText().toString());
    }
}
