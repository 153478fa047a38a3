/*
 * Tests the owner-side member screens against the stub server, whose group.members list is the
 * state the tests check. loginAsOwner logs in, stores the login user locally, creates a type-"20"
 * group on the server with the named extra users, and returns the SyLR that each screen takes as
 * its "gp" extra. One test removes a member from RemoveMemListAct and another from
 * RemoveSearchMemAct, and expects the list screen to follow. The other test picks a friend in
 * AddSearchContactAct, started from GpSettingAct, and expects the friend to be added once the
 * settings resume.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSettingAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.setting.GpInfo;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.State;

/** A group's members: the owner removes one from the list or from search, and adds friends found by search. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
    @Rule
    public TestServer server = new TestServer();

    private State.User me;
    private State.Group group;

    /**
     * The local login record gives the app the current user's oid and name; the owner is in
     * group.members first, ahead of the added names, which is what the member counts and the final
     * list order below rely on.
     */
    private SyLR loginAsOwner(String... members) {
        me = FriendsReceiveServiceTest.login(server, "群主", "bearer");
        LoginUser user = new LoginUser();
        user.setUoid(me.oid);
        user.setNm(me.nm);
        UserProfileDao.saveLoginUserInfo(MyApp.getInstance().db, user);
        group = server.state().addGroup(me, "徒步群", "20");
        for (String nm : members) {
            group.members.add(server.state().addUser(nm).oid);
        }
        SyLR gp = new SyLR();
        gp.setGno(group.gno);
        gp.setOid(me.oid);
        gp.setTp("20");
        return gp;
    }

    private static void confirm() {
        // Reaches the confirm button inside the latest dialog's window, so it must run after the
        // long press has opened that dialog.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void ownerRemovesMembersFromTheListAndFromItsSearch() {
        SyLR gp = loginAsOwner("甲", "乙");
        RemoveMemListAct act = Robolectric.buildActivity(RemoveMemListAct.class,
                new Intent().putExtra("gp", gp).putExtra("isAntorOrAdmin", true)).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.lv);
        // Three rows: the owner at position 0, then 甲 and 乙.
        TestServer.idleUntil("the members", () -> lv.getAdapter().getCount() == 3);

        // a long press on 甲 and the confirmation remove 甲 on the server and from the list
        Contact first = (Contact) lv.getAdapter().getItem(1);
        assertEquals("甲", first.getNm());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_contact_info).performLongClick();
        confirm();
        // Removing 甲 drops the count from 3 to 2 once the server's answer has been handled.
        TestServer.idleUntil("the removal", () -> lv.getAdapter().getCount() == 2);
        assertFalse(group.members.contains(first.getOid()));
        // the owner's own row offers no removal
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_contact_info).performLongClick();
        // The latest dialog is then still the earlier, closed confirmation, so its not showing
        // means the owner's row opened no new prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // search gets the loaded members; removing 乙 there also takes 乙 out of the list
        act.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(RemoveSearchMemAct.class.getName(), search.getComponent().getClassName());
        // The search receives the members loaded at that point, the owner and 乙, which is 2.
        assertEquals(2, ((GpInfo) search.getSerializableExtra("gf")).getMem().size());
        RemoveSearchMemAct searchAct = Robolectric.buildActivity(RemoveSearchMemAct.class, search).setup().get();
        ((EditText) searchAct.findViewById(R.id.et_search)).setText("乙");
        ListView found = (ListView) searchAct.findViewById(R.id.lv_contacts);
        // Typing "乙" filters the passed members down to one row.
        assertEquals(1, found.getAdapter().getCount());
        found.getAdapter().getView(0, null, found).findViewById(R.id.ll_contact_info).performLongClick();
        confirm();
        TestServer.idleUntil("the removal in search", () -> found.getAdapter().getCount() == 0);
        // Only the owner remains in the server's group.
        assertEquals(1, group.members.size());
        // The list screen must drop 乙 as well, going from 2 to 1 row, even though the removal
        // happened on the search screen.
        TestServer.idleUntil("the list told", () -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void ownerAddsFriendsFoundBySearchFromTheSettings() {
        SyLR gp = loginAsOwner();
        State.User friend = server.state().addUser("王五");
        server.state().befriend(me.oid, friend.oid);
        Contact c = new Contact();
        c.setOid(friend.oid);
        c.setNm(friend.nm);
        c.setSortLetters("W");
        // Storing the friend as a local contact, with sort letter "W", gives the search something
        // to list when "王" is typed.
        ContactDao.saveSingleContact(MyApp.getInstance().db, c);

        ActivityController<GpSettingAct> settings = Robolectric.buildActivity(GpSettingAct.class,
                new Intent().putExtra("gp", gp)).setup();
        settings.get().findViewById(R.id.tv_add_mem).performClick();
        Intent search = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(AddSearchContactAct.class.getName(), search.getComponent().getClassName());
        // The settings screen is paused while the search screen is in front; resuming it below is
        // what brings in the picked friend.
        settings.pause();

        AddSearchContactAct act = Robolectric.buildActivity(AddSearchContactAct.class, search).setup().get();
        ((EditText) act.findViewById(R.id.et_search)).setText("王");
        ListView lv = (ListView) act.findViewById(R.id.lv_contacts);
        assertEquals(1, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_contact_info).performClick();
        assertTrue(act.isSelected(friend.oid));
        // Leaving by cancel still keeps the pick made above, as the later add shows.
        act.findViewById(R.id.tv_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // back in the settings the picked friend is added to the group
        settings.resume();
        TestServer.idleUntil("the friend added", () -> group.members.contains(friend.oid));
        String added = MyApp.getInstance().getString(R.string.lb_chat_mem_added);
        TestServer.idleUntil("the notice", () -> added.equals(ShadowToast.getTextOfLatestToast()));
        // The owner stays first and the new friend is appended after.
        assertEquals(new ArrayList<>(java.util.Arrays.asList(me.oid, friend.oid)), group.members);
    }
}
