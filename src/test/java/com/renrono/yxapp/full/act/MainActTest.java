/*
 * Covers MainAct's own behaviour on a fresh start. That includes the guest sign-in and guest
 * groups, the services it starts and tab selection. It also covers the privacy dialog, the badges
 * driven by local broadcasts and the double-press exit on back. start() builds the activity with
 * an empty intent, so unlike the other tests it begins as a guest. The helpers read results back
 * from Robolectric's shadows: which tab text has the selected colour, and which services were
 * started. hasText searches a view subtree and is shared with StartUpTest.
 */
package com.renrono.yxapp.full.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.PrivacyPDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.service.MsgBtnStateService;
import com.renrono.yxapp.full.service.SecurityContextService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    @Rule
    public TestServer server = new TestServer();

    private MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * The intent has no "islogin" extra, so the screen runs its first-start, guest path.
     */
    private MainAct start() {
        ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class, new Intent()).setup();
        return c.get();
    }

    /**
     * Returns the index in the order index, tripshare, sy, mine of the first tab whose text has
     * the selected colour, or -1 if none has it.
     */
    private static int selected(MainAct act) {
        int on = act.getResources().getColor(R.color.color_bc213c);
        int[] tabs = {R.id.tv_index, R.id.tv_tripshare, R.id.tv_sy, R.id.tv_mine};
        for (int i = 0; i < tabs.length; i++) {
            if (((TextView) act.findViewById(tabs[i])).getCurrentTextColor() == on) return i;
        }
        return -1;
    }

    /**
     * Each call drains Robolectric's queue of started services, so a second call only sees
     * services started after the first.
     */
    private static List<Intent> startedServices() {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            out.add(i);
        }
        return out;
    }

    /**
     * Intents without a component are skipped, because they name no service class.
     */
    private static boolean started(List<Intent> services, Class<?> c) {
        for (Intent i : services) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return true;
        }
        return false;
    }

    /** First start: guest token, guest groups stored, push alias, services; the tabs switch; "mine" asks a guest to log in. */
    @Test
    public void firstStartLoadsGuestGroupsAndTabsSwitch() {
        State.User host = server.state().addUser("主持人");
        State.Group g = server.state().addGroup(host, "周末徒步群", "20");
        // Adding the gno to touristGnos is what makes the server hand this group to a guest.
        server.state().shell.touristGnos.add(g.gno);

        MainAct act = start();
        // Waiting on the local database, not on the screen, shows the guest group list was fetched
        // and stored.
        TestServer.idleUntil("guest groups stored", () -> GpDao.getSyGp(app().db, g.gno) != null);
        LoginResponse login = LoginDao.getLoginInfo(app().db);
        // The stored login is a guest one, with token type "anony".
        assertEquals("anony", login.getToken_type());
        List<Intent> services = startedServices();
        assertTrue(started(services, SecurityContextService.class));
        assertTrue(started(services, MsgBtnStateService.class));
        // Index 0 is tv_index, the tab selected at start.
        assertEquals(0, selected(act));

        act.findViewById(R.id.ll_sy).performClick();
        // The main looper is idled so the tab switch that the click posted has run before the
        // selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selected(act));
        // The groups tab lists the seeded group by name once its data arrives.
        TestServer.idleUntil("group listed", () -> hasText(act.findViewById(R.id.lv_group), "周末徒步群"));

        act.findViewById(R.id.ll_tripshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, selected(act));

        act.findViewById(R.id.ll_mine).performClick();
        // For a guest, tapping "mine" starts LoginAct instead of switching tabs.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // The selection stays on tripshare (index 1), since "mine" was not opened.
        assertEquals(1, selected(act));
    }

    /** Privacy terms on first start; agreeing stores it and asks for storage and location. */
    @Test
    public void privacyAcceptedThenPermissionsAsked() {
        MainAct act = start();
        // Nothing is stored before the user agrees.
        assertNull(PrivacyPDao.getConfig(app().db));
        // The privacy dialog is the latest dialog that the fresh start created.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertNotNull(PrivacyPDao.getConfig(app().db));
        // Agreeing leads straight to a runtime permission request.
        assertNotNull(shadowOf(act).getLastRequestedPermission());
    }

    /** Badges follow the local broadcasts. */
    @Test
    public void badgesFollowBroadcasts() {
        MainAct act = start();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(act);
        AppConfig orders = new AppConfig();
        orders.setConfKey("GOODS_ORDER_UNHANDLER");
        orders.setConfVal("{\"payNum\":2,\"recNum\":0}");
        // The badge reads the stored GOODS_ORDER_UNHANDLER config, so the config must be saved
        // before the broadcast is sent; here payNum is 2.
        SyConfigDao.save(app().db, orders);
        // sendBroadcastSync delivers on this thread, so each visibility check can follow right
        // away. TestServer resets the manager per test, so only this activity's receivers answer.
        lbm.sendBroadcastSync(new Intent("ACTION_GOODS_ORDER_UNHANDLER"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_mine_new).getVisibility());
        lbm.sendBroadcastSync(new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW").putExtra("RecommentNew", "Y"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_tripshare_new).getVisibility());
        // "N" hides the tripshare badge again, using INVISIBLE rather than GONE.
        lbm.sendBroadcastSync(new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW").putExtra("RecommentNew", "N"));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.iv_tripshare_new).getVisibility());
        lbm.sendBroadcastSync(new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI").putExtra("cnt", "12").putExtra("head", "http://127.0.0.1:18089/h.png"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_commemnnt).getVisibility());
        // The cnt extra "12" ends up as the number at the start of the banner text.
        assertEquals("12条新消息", ((TextView) act.findViewById(R.id.tv_comment_msg)).getText().toString());
    }

    /** One back press only warns; a second press more than 2 s later warns again. */
    @Test
    public void backOnceWarnsAndTheWarningExpires() {
        MainAct act = start();
        // The key event is sent to onKeyDown directly; the first press only shows the warning
        // toast.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(act.getString(R.string.msg_exit_click_again), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record lets the next assertion see only a toast from the second
        // press.
        ShadowToast.reset();
        // Three seconds of looper time passes the 2 s window, so the second press counts as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(act.getString(R.string.msg_exit_click_again), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    /**
     * Recurses depth-first through children and matches the whole text exactly; unlike StartApp's
     * collect, it also looks inside hidden views.
     */
    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
