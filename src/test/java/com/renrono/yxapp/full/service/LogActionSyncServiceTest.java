/*
 * Clicks ll_tripshare on MainAct and runs the ClickActionTraceService it started, so one LogAction
 * row is stored. Idling the main looper for 30 seconds then makes MainAct start
 * LogActionSyncService. Running that sync must post one action log with act TAP_TJ and the user's
 * oid, and leave the LogAction table empty. The started helper is shared with other service tests
 * to find the intent a screen has started.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.logging.LogAction;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** A tap is kept as an action log, which MainAct's sync sends 30 s after its first resume and then drops. */
@RunWith(RobolectricTestRunner.class)
public class LogActionSyncServiceTest {
    @Rule
    public TestServer server = new TestServer();

    /** Drains the services started so far and returns the last one of class c (null: none). */
    static Intent started(Class<?> c) {
        Intent found = null;
        // getNextStartedService pops intents until the queue is empty, so every intent started
        // before the call is consumed, and a later intent of class c replaces an earlier one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (c.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void tapIsLoggedThenSentAndDropped() throws Exception {
        State.User me = ShellTests.signIn(server, "张三");
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent()).setup().get();
        act.findViewById(R.id.ll_tripshare).performClick();
        ShellTests.run(ClickActionTraceService.class, started(ClickActionTraceService.class));
        assertEquals(1, MyApp.getInstance().db.selector(LogAction.class).count());

        // Idling the looper for 30 seconds runs the sync that MainAct delays after its first
        // resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShellTests.run(LogActionSyncService.class, started(LogActionSyncService.class));

        assertEquals(1, server.state().shell.actionLogs.size());
        assertEquals("TAP_TJ", server.state().shell.actionLogs.get(0).get("act").getAsString());
        assertEquals(me.oid, server.state().shell.actionLogs.get(0).get("oid").getAsString());
        assertNull(MyApp.getInstance().db.selector(LogAction.class).findFirst());
    }
}
