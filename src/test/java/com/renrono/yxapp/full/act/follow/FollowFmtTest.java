/*
 * Checks the groups tab inside MainAct: hiding a group until a broadcast reports new activity in
 * it, unpinning a group so it falls back into place by time, and restoring a group when the server
 * refuses the hide. Groups are written to the local database before MainAct starts. groups() then
 * switches to the tab, waits for the expected row count, and lays the list out so that rows take
 * clicks. Server results are read from the stub server's hiddenGnos for the logged-in user.
 */
package com.renrono.yxapp.full.act.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** MainAct's groups tab: a group hidden from the list comes back, and off the hide list, on new activity. */
@RunWith(RobolectricTestRunner.class)
public class FollowFmtTest {
    @Rule
    public TestServer server = new TestServer();

    /** MainAct's groups tab once its `count` groups are listed, laid out. */
    private static RecyclerView groups(MainAct act, int count) {
        act.findViewById(R.id.ll_sy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final RecyclerView lv = (RecyclerView) act.findViewById(R.id.lv_group);
        TestServer.idleUntil("the groups", () -> lv.getAdapter() != null && lv.getAdapter().getItemCount() == count);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 2000);
        return lv;
    }

    /** Groups "a" and "b" stored on the phone. */
    private static void groupsAAndB() {
        for (String gno : new String[]{"a", "b"}) {
            SyLR gp = new SyLR();
            gp.setGno(gno);
            gp.setNm(gno + "群");
            gp.setTp("20");
            gp.setSt("Y");
            GpDao.saveSyGp(MyApp.getInstance().db, gp);
        }
    }

    @Test
    public void hidesAGroupUntilItHasNewActivity() {
        final State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        groupsAAndB();
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        RecyclerView lv = groups(act, 2);
        // The row for b群 is found by its name and long-pressed to open its options dialog.
        for (int i = 0; i < 2; i++) {
            View row = lv.findViewHolderForAdapterPosition(i).itemView;
            if ("b群".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performLongClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        TestServer.idleUntil("the hide list saved", () -> Arrays.asList("b").equals(server.state().hiddenGnos.get(me.oid)));

        LocalBroadcastManager.getInstance(act).sendBroadcast(
                new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE").putExtra("gno", "b"));
        // The broadcast names the hidden group "b". After 1.1 s of main-looper time, the tab takes
        // it off the server's hide list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestServer.idleUntil("the hide list emptied", () -> server.state().hiddenGnos.get(me.oid).isEmpty());
        // The local store still holds both groups after the hide and the reshow.
        assertTrue(GpDao.findSyGp(MyApp.getInstance().db).size() == 2);
    }

    @Test
    public void anUnpinnedGroupTakesItsPlaceByTime() {
        FriendsReceiveServiceTest.login(server, "我", "bearer");
        String[] names = {"夜跑直播间", "读书会", "登山群"};
        for (int i = 0; i < 3; i++) {
            SyLR gp = new SyLR();
            gp.setGno("g" + i);
            gp.setNm(names[i]);
            gp.setTp("20");
            gp.setSt("Y");
            // The times are 100, 300 and 200 for g0 to g2, and only g0 is pinned, so it starts at
            // position 0.
            gp.setLt(new long[]{100, 300, 200}[i]);
            gp.setIsTop(i == 0 ? "Y" : null);
            GpDao.saveSyGp(MyApp.getInstance().db, gp);
        }
        RecyclerView lv = groups(Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get(), 3);
        lv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        assertEquals("N", GpDao.getSyGp(MyApp.getInstance().db, "g0").getIsTop());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Binding fresh holders reads each position's name without depending on which rows are
            // laid out.
            RecyclerView.ViewHolder h = lv.getAdapter().createViewHolder(lv, 0);
            lv.getAdapter().bindViewHolder(h, i);
            shown.add(((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        // Once g0 is unpinned, all three sort by time in descending order: 读书会 at 300, 登山群 at 200,
        // 夜跑直播间 at 100.
        assertEquals(Arrays.asList("读书会", "登山群", "夜跑直播间"), shown);
    }

    /** A hide the server refuses brings the group back. */
    @Test
    public void aRefusedHideBringsTheGroupBack() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        groupsAAndB();
        final RecyclerView lv = groups(Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get(), 2);
        // The saved login is replaced after the list is up, so the hide request that follows
        // carries the token 'stale'.
        LoginDao.saveLoginInfo(MyApp.getInstance().db, LoginResponse.toObject(
                "{access_token:'stale',token_type:'bearer',open_id:'" + me.oid + "'}")); // the server refuses it
        lv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        // The row leaves the list at once, before the server answers, and comes back when the
        // refusal arrives.
        assertEquals(1, lv.getAdapter().getItemCount());
        TestServer.idleUntil("the group back", () -> lv.getAdapter().getItemCount() == 2);
    }
}
