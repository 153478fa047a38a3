/*
 * Runs LogShareService directly with mid, tp and an optional tid, and checks the feed's share log
 * on the server. Before anyone is signed in, nothing is logged. Once FeedData signs a user in, the
 * call with mid m1 is logged with that user's oid, tp and tid, while the call with an empty mid
 * adds no entry.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.app.MyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** A share or an open of a post reaches the server's log, for a signed-in user only. */
@RunWith(RobolectricTestRunner.class)
public class LogShareServiceTest {

    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    /**
     * tid is put in only when given, so the service also gets requests with no tid extra at all.
     */
    private static void log(String mid, String tp, String tid) {
        Intent intent = new Intent(MyApp.getContext(), LogShareService.class).putExtra("mid", mid).putExtra("tp", tp);
        if (tid != null) {
            intent.putExtra("tid", tid);
        }
        Robolectric.buildIntentService(LogShareService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void shareIsLoggedForTheUserWithoutTokenNothingIs() {
        log("m1", "share", null);
        assertTrue(server.state().feed.shareLogs.isEmpty());

        State.User me = server.state().addUser("小明");
        FeedData.signIn(me);
        log("m1", "open_img", "o9");
        // An empty mid is sent while signed in, so the size of one shows that it is dropped.
        log("", "share", null);
        assertEquals(1, server.state().feed.shareLogs.size());
        assertEquals(me.oid, server.state().feed.shareLogs.get(0).oid);
        assertEquals("open_img", server.state().feed.shareLogs.get(0).tp);
        assertEquals("o9", server.state().feed.shareLogs.get(0).tid);
    }
}
