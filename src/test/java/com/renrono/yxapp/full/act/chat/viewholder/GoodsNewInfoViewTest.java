/*
 * Checks that a chat message of type 56 carrying a product appears in the group chat as a
 * left-side row showing the product title. It also checks that a tap on that row opens the web
 * screen at the product's URL, while a long press opens a dialog and starts no screen. The test
 * seeds a user, a joined group and the message on the TestServer rule. It then starts GroupChatAct
 * for that group, waits until the message list holds the row, and inspects the bound view holder.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.service.ChatParts;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.State;

/** A new product in a group's chat (tp 56): drawn on the poster's side with its title; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsNewInfoViewTest {
    /**
     * The rule supplies the stub server state that the ChatParts helpers seed before the activity
     * starts.
     */
    @Rule
    public TestServer server = new TestServer();
    /**
     * Kept in a field so that close() can take the activity through pause, stop and destroy after
     * the test, even when an assertion fails partway.
     */
    private ActivityController<GroupChatAct> chat;

    @After
    public void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void aNewProductShowsItsTitleAndOpensItsPage() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        // The message is stamped one second in the past, and its JSON body gives the title and the
        // web URL that the row and the tap are checked against.
        ChatParts.said(server, g, "56", "{prodId:'p9',nm:'茶具店',title:'紫砂壶特价',webUrl:'http://127.0.0.1:18089/p9.html',"
                + "prodImgs:['http://127.0.0.1:18089/yx-img/p9.jpg']}", System.currentTimeMillis() - 1000);
        // The group number travels in the "gno" extra, and setup() takes the activity through
        // create, start and resume.
        chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        final GroupChatAct act = chat.get();
        // The row appears only after the messages are loaded into act.msgs, so the test waits for
        // exactly one entry before looking at the list.
        TestServer.idleUntil("the row", () -> act.msgs.size() == 1);
        // Draining the main looper lets the RecyclerView lay out, so that
        // findViewHolderForAdapterPosition(0) returns a bound holder rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.lv_group);
        GoodsNewInfoView row = (GoodsNewInfoView) rv.findViewHolderForAdapterPosition(0);

        // Only the left container is shown for this message and the right one is gone, so the
        // title must be read from tv_con_left.
        assertEquals(View.VISIBLE, row.ll_msg_left.getVisibility());
        assertEquals(View.GONE, row.ll_msg_right.getVisibility());
        assertEquals("紫砂壶特价", ((TextView) row.itemView.findViewById(R.id.tv_con_left)).getText().toString());
        row.ll_cmt_left.performClick();
        // getNextStartedActivity removes the intent it returns, so the null check at the end sees
        // only what the long press started.
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(NhWebAct.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/p9.html", page.getStringExtra("url"));

        // held down: the options open, and letting go opens no page under them
        long down = SystemClock.uptimeMillis();
        // Down and up are sent by hand with the same down time, with the main looper run for a
        // second between them, past the platform's long-press timeout.
        row.ll_cmt_left.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.ll_cmt_left.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The options dialog is the latest dialog and is still showing once the up event has been
        // handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
