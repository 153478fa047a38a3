/*
 * Tests the discussion tab of ChatAct, which lists the room's type-"80" lines oldest first and
 * loads the older page when dragged down at the top. It reuses drag and shown from the posts tab's
 * test, and checks that after the load the 25 lines appear once each and in order.
 */
package com.renrono.yxapp.full.act.chat.taddis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.tadSq.SqFragmentTest;
import com.renrono.yxapp.full.service.ChatParts;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** The live room's discussion tab: oldest first with the newest at the bottom, older pages on top. */
@RunWith(RobolectricTestRunner.class)
public class DisFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<ChatAct> chat;

    @After
    public void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void theDiscussionLoadsItsOlderPageWithoutLosingARow() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        for (int i = 1; i <= 25; i++) {
            ChatParts.said(server, room, "80", "{text:'第" + i + "句'}", i * 1000L);
        }
        ChatParts.said(server, room, "10", "{con:'帖子'}", 30000L);
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        ((ViewPager) chat.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        final RecyclerView list = (RecyclerView) chat.get().findViewById(R.id.lv_dis_id);

        // The first page holds the 20 newest lines in ascending order, 6000 up to 25000; the "10"
        // post at 30000 is left out.
        TestServer.idleUntil("the newest texts", () -> list.getAdapter().getItemCount() == 20);
        List<Long> first = SqFragmentTest.shown(list);
        assertEquals(6000L, (long) first.get(0));
        assertEquals(25000L, (long) first.get(19));

        list.scrollToPosition(0);
        // A negative dy moves the finger down at the top of the list, which pulls for the older
        // page; the 600 ms idle gives the delayed callbacks on the main looper clock time to run.
        SqFragmentTest.drag(list, -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The extra 200 ms idle after reaching 24 lets the last insert settle; exactly 25 rows
        // with lts 1000 to 25000 then shows that no row was lost or doubled.
        TestServer.idleUntil("the older texts", () -> list.getAdapter().getItemCount() >= 24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<Long> all = SqFragmentTest.shown(list);
        assertEquals(25, all.size());
        for (int i = 0; i < 25; i++) {
            assertEquals((i + 1) * 1000L, (long) all.get(i));
        }
    }
}
