/*
 * Tests the posts tab of ChatAct, whose list shows the room's posts newest first and fetches older
 * ones when dragged at the bottom. The drag and shown helpers are public and shared with the
 * discussion tab's test: drag sends a finger gesture, and shown reads each row's lts by scrolling
 * it into view. The second test has the anchor broadcast put a single virtual goods row, of view
 * type 11, on top of the posts.
 */
package com.renrono.yxapp.full.act.chat.tadSq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.ChatParts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** The live room's posts tab: the room's posts newest first, pulled from the server, older ones on scroll. */
@RunWith(RobolectricTestRunner.class)
public class SqFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<ChatAct> chat;

    @After
    public void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    /** Drags the list by dy as a finger would, so it scrolls and comes to rest. */
    public static void drag(RecyclerView list, int dy) {
        // Every event shares the down time t; ten moves spread dy evenly 10 ms apart, so dy = 200
        // takes y from 300 to 280, 260 and so on down to 100. A positive dy moves the finger up,
        // scrolling toward the list's end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lts of the rows the list shows, top to bottom. */
    public static List<Long> shown(RecyclerView list) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling makes sure its view holder exists and is bound
            // before it is read; the tag on tv_date holds that row's GMsg.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(((GMsg) h.itemView.findViewById(R.id.tv_date).getTag()).getLts());
        }
        return out;
    }

    @Test
    public void postsShowNewestFirstAndOlderOnesLoadAtTheBottom() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        for (int i = 1; i <= 25; i++) {
            // 25 posts of type "10" with lts 1000 to 25000; the single "80" message at 30000 is
            // discussion and must stay out of this list.
            ChatParts.said(server, room, "10", "{con:'第" + i + "条'}", i * 1000L);
        }
        ChatParts.said(server, room, "80", "{text:'讨论'}", 30000L);
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        final RecyclerView list = (RecyclerView) chat.get().findViewById(R.id.lv_sq_id);

        // The first fetch is expected to fill 20 rows, the newest 25000 down to 6000 (25 − 19 =
        // 6).
        TestServer.idleUntil("the newest posts", () -> list.getAdapter().getItemCount() == 20);
        // The latest stored "sq" message is the 25000 post, not the 30000 discussion line.
        assertEquals(25000L, MsgDao.getLastestMsgByType(MyApp.getInstance().db, room.gno, "sq").getLts());
        List<Long> first = shown(list);
        assertEquals(25000L, (long) first.get(0));
        assertEquals(6000L, (long) first.get(19));

        // With the last row in view, an upward drag of 200 asks for the older page, which adds the
        // remaining 5 posts.
        list.scrollToPosition(19);
        drag(list, 200);
        TestServer.idleUntil("the older posts", () -> list.getAdapter().getItemCount() == 25);
        List<Long> all = shown(list);
        for (int i = 0; i < 25; i++) {
            assertEquals(25000L - i * 1000L, (long) all.get(i));
        }
    }

    @Test
    public void theAnchorsTimerPutsOneOfTheRoomsGoodsOnTopAsItsOnlyVirtualRow() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        State.Goods tea = new State.Goods();
        tea.prodId = "p1";
        tea.gno = room.gno;
        tea.nm = "龙井茶";
        server.state().goods.add(tea);
        for (int i = 1; i <= 3; i++) {
            ChatParts.said(server, room, "10", "{con:'第" + i + "条'}", i * 1000L);
        }
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        final ChatAct act = chat.get();
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.lv_sq_id);
        // Waiting for forbidden as well as the three posts means the room's tips have loaded
        // before the anchor broadcasts start.
        TestServer.idleUntil("the posts and tips", () -> list.getAdapter().getItemCount() == 3 && act.forbidden != null);

        // The broadcast is sent twice, yet only one virtual row may result.
        for (int i = 0; i < 2; i++) {
            act.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE"));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, list.getAdapter().getItemCount());
        // The top row is the virtual goods row, and the three real posts follow it.
        assertEquals(11, list.getAdapter().getItemViewType(0));
        List<Long> rows = shown(list);
        // Row 1 is the newest real post, 3000, which places the virtual row above every post.
        assertEquals(3000L, (long) rows.get(1));
        // The virtual row is also stored locally under gmid "virtual_id" as an "sq" message.
        assertEquals("sq", MsgDao.getMsgGmid(MyApp.getInstance().db, "virtual_id").getMsgType());
    }
}
