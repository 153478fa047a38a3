/*
 * Exercises TripShareCommentFmt against the TestServer rule. setUp signs in one user, gives them a
 * post, and stores 25 replies from a second user with timestamps 10001 to 10025. The first test
 * opens the screen with the intent IntentUtils.enterActionView starts. It checks a first page of
 * 20, the rest after scrolling to the end, a new reply after the local broadcast, and the
 * title-bar buttons. The second test opens the screen with frommy=Y and waits on the server for
 * the second page. The helpers list, row and scrollToEnd lay the RecyclerView out again after each
 * scroll so that rows are bound before they are read.
 */
package com.renrono.yxapp.full.act.recomment.commentList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.recomment.FeedData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The replies to my posts (from the banner) and all my messages (from "mine", frommy), paged on scroll. */
@RunWith(RobolectricTestRunner.class)
public class TripShareCommentFmtTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Recreated for every test in setUp: me owns post, and li writes every reply.
     */
    private State.User me;
    private State.User li;
    private State.Post post;

    @Before
    public void setUp() {
        me = server.state().addUser("张三");
        FeedData.signIn(me);
        li = server.state().addUser("李四");
        post = FeedData.post(me, "g1", "10", "{con:'周末去爬山'}", 1000);
        // Timestamps run 10001 to 10025, so 回复25 has the largest lts; the first test expects it at
        // row 0, which means newest first.
        for (int i = 1; i <= 25; i++) {
            reply("回复" + i, 10000 + i);
        }
    }

    /**
     * Puts the comment straight into server state, tied to post by its mid and authored by li; the
     * app sees it only when the screen next loads.
     */
    private void reply(String txt, long lts) {
        State.Comment c = new State.Comment();
        c.cid = server.state().nextId();
        c.mid = post.mid;
        c.oid = li.oid;
        c.txt = txt;
        c.lts = lts;
        server.state().comments.add(c);
    }

    /**
     * Measures and lays out the list at a fixed 1080x1920 so rows at the current scroll position
     * are bound; it is called again after each scroll for the same reason.
     */
    private static RecyclerView list(Activity act) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rc_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Scrolls to position i and lays out again before reading tv_txt, because
     * findViewHolderForAdapterPosition returns null for a position with no bound row.
     */
    private static String row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        list((Activity) rv.getContext());
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_txt)).getText().toString();
    }

    /** The list is dragged to its end and let go. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        list((Activity) rv.getContext());
        // The one-pixel smooth scroll followed by stopScroll acts like a drag that is let go;
        // idling the main looper then runs whatever the scroll posted.
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerListShowsTwentyRepliesThenTheRestFromThePhoneAndNewOnesOnTop() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.enterActionView(chat, new LinearLayout(chat));
        // Reuses the intent enterActionView started, so the screen gets the same extras as when it
        // is opened from the banner.
        TripShareCommentFmt act = Robolectric.buildActivity(TripShareCommentFmt.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("评论回复", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list(act);
        // 20 of the 25 replies arrive first, with the newest at row 0.
        TestServer.idleUntil("the replies", () -> rv.getAdapter().getItemCount() == 20);
        assertEquals("回复25", row(rv, 0));

        scrollToEnd(rv);
        // The other 5 are checked right after the scroll with no server wait, matching the test
        // name's claim that they come from the phone.
        assertEquals(25, rv.getAdapter().getItemCount());

        // Dated one second ahead of now, so it sorts above all 25 seeded replies.
        reply("新回复", System.currentTimeMillis() + 1000);
        // Only this local broadcast tells the screen to reload, since the reply was added to
        // server state alone.
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI"));
        TestServer.idleUntil("the new reply", () -> rv.getAdapter().getItemCount() == 26);
        assertEquals("新回复", row(rv, 0));

        // tv_right opens the "mine" list, which is recognised by its frommy extra of Y.
        act.findViewById(R.id.tv_right).performClick();
        assertEquals("Y", shadowOf(act).getNextStartedActivity().getStringExtra("frommy"));
        act.findViewById(R.id.iv_left).performClick();
        // iv_left closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void myMessagesArePagedFromTheServerByTheCursor() {
        TripShareCommentFmt act = Robolectric.buildActivity(TripShareCommentFmt.class,
                new Intent().putExtra("frommy", "Y")).setup().get();
        assertEquals("消息反馈", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // In frommy mode the right button is hidden, so this list cannot open itself again.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.tv_right).getVisibility());
        RecyclerView rv = list(act);
        TestServer.idleUntil("the first page", () -> rv.getAdapter().getItemCount() == 20);

        scrollToEnd(rv);
        // Here the last 5 need a server round trip, unlike in the banner list, so the test waits
        // on it.
        TestServer.idleUntil("the second page", () -> rv.getAdapter().getItemCount() == 25);
        // A second scroll to the end lays out all 25 rows; row 24 is the oldest reply, 回复1.
        scrollToEnd(rv);
        assertEquals("回复1", row(rv, 24));
    }
}
