/*
 * Opens MainAct as after a login and clears the services its start queued. It then sends
 * ACTION_SCREEN_OFF and expects MainAct to start PushLimitService. Running that service must set
 * the STOP_PULL cache entry to "Y" and add the user's oid to the server's push-limited set.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.app.MyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The screen going off while the main screen is open limits the pushes, here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class PushLimitServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void theScreenGoingOffStopsThePullAndTellsTheServer() {
        State.User me = ChatParts.login(server, "我");
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty loop drains the queue of started services, so the next intent taken after the
        // screen-off broadcast is the one that broadcast caused.
        while (shadowOf(MyApp.getInstance()).getNextStartedService() != null) {
            // what the start began is not this job
        }

        // Idling the main looper afterwards delivers the broadcast before the queue is read.
        act.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent limit = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals(PushLimitService.class.getName(), limit.getComponent().getClassName());
        ChatParts.run(limit);

        assertEquals("Y", MyApp.getInstance().getCacheString(PushLimitService.STOP_PULL));
        assertTrue(server.state().shell.pushLimited.contains(me.oid));
    }
}
