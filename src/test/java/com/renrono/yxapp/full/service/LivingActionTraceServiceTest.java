/*
 * Stores a viewing time of 120 in group g1 for yesterday's date and runs LivingActionTraceService
 * twice. The server must record exactly one viewing, in the form oid/gno/date/time, so the second
 * run must find nothing left to send.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.logging.LogLiving;
import com.renrono.yxapp.full.utils.FormatUitl;

import java.util.Collections;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** A finished day's viewing time of a live room reaches the server once, however often the upload runs. */
@RunWith(RobolectricTestRunner.class)
public class LivingActionTraceServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void yesterdaysViewingTimeIsSentOnce() throws Exception {
        State.User me = ChatParts.login(server, "我");
        // Yesterday is now minus 86400000 ms (24 hours), as a yyyyMMdd GMT string; the same
        // string, in another format, builds the expected server entry.
        String yesterday = FormatUitl.getDate_yyyyMMdd_GMT(new Date(System.currentTimeMillis() - 86400000L));
        LogLiving watched = new LogLiving();
        watched.setGno("g1");
        watched.setLvDate(Long.parseLong(yesterday));
        watched.setsTime(120);
        MyApp.getInstance().db.save(watched);

        // Two runs check that a day already sent is not sent again.
        for (int i = 0; i < 2; i++) {
            ChatParts.run(new Intent(MyApp.getContext(), LivingActionTraceService.class));
        }

        assertEquals(Collections.singletonList(me.oid + "/g1/" + FormatUitl.getDate_yyyyMMdd_to_(yesterday) + "/120"),
                server.state().shell.viewings);
    }
}
