/*
 * Follows the chain from a boot broadcast to a group sync. The boot receiver starts
 * GroupMsgBootService, which schedules an alarm repeating every 180000 ms (three minutes). Firing
 * that alarm starts GroupMsgReceiveService with no gno. Running that pull starts another service,
 * and only after that one runs is the group stored on the phone. Each started intent is taken off
 * Robolectric's queue in turn, so the order of the getNextStartedService calls matters.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.State;

/** The keep-alive: after the phone starts, a repeating alarm pulls the user's groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgBootServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void aBootSetsTheAlarmWhichSyncsTheGroups() {
        Context app = MyApp.getContext();
        State.User me = ChatParts.login(server, "我");
        State.Group mine = server.state().addGroup(server.state().addUser("群主"), "读书会", "20");
        // The test user is only a member, not the owner, so the sync has to cover groups the user
        // joined.
        mine.members.add(me.oid);

        // setPackage limits the boot broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals(GroupMsgBootService.class.getName(), boot.getComponent().getClassName());
        Robolectric.buildService(GroupMsgBootService.class, boot).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // get(0) takes the first scheduled alarm, so the test relies on the boot service's alarm
        // being first in this run.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(180000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        Intent pull = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals(GroupMsgReceiveService.class.getName(), pull.getComponent().getClassName());
        // The pull carries no gno extra, unlike a push for one group.
        assertNull(pull.getStringExtra("gno"));
        ChatParts.run(pull);

        // no group named: the whole group list is synced
        ChatParts.run(shadowOf(MyApp.getInstance()).getNextStartedService());
        assertEquals("读书会", GpDao.getSyGp(MyApp.getInstance().db, mine.gno).getNm());
    }
}
