/*
 * Checks what MainAct does with a share code placed on the clipboard: the app's copy label, then
 * an id wrapped in markers. "^$…$^" wraps a user's oid, and "#$…$#" wraps a group's gno. Each test
 * signs in, seeds the server, sets the clip and builds MainAct. The clip is brought in either at
 * creation or through pause/resume. The tests wait for the started activity or dialog, then check
 * that the clip was emptied. tap drives the tab clicks and runs the click-trace service on the
 * test thread, because the live-room case depends on how many times each tab was tapped.
 */
package com.renrono.yxapp.full.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.service.ClickActionTraceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shared code pasted from the clipboard opens what it names when the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCodeTest {
    /**
     * The rule starts the server, empties its state and rebinds the app's static fields before
     * each test.
     */
    @Rule
    public TestServer server = new TestServer();

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String copyLabel() {
        // The clip must begin with this string resource, so the test builds the prefix from the
        // same resource the app reads.
        return RuntimeEnvironment.getApplication().getString(R.string.lb_copy_this_message);
    }

    /** A friend code opens that user's page and is used up. */
    @Test
    public void friendCodeOpensTheFriend() {
        ShellTests.signIn(server, "张三");
        State.User friend = server.state().addUser("李四");
        // The friend's oid sits between "^$" and "$^"; for example, oid 7 gives the label followed
        // by "^$7$^".
        clipboard().setPrimaryClip(ClipData.newPlainText(null, copyLabel() + "^$" + friend.oid + "$^"));
        // The "islogin" extra goes along so MainAct starts as signed in rather than as a guest.
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        TestServer.idleUntil("friend page", () -> {
            // peek leaves the intent queued, so the assertion below can still take it with
            // getNextStartedActivity.
            Intent i = shadowOf(act).peekNextStartedActivity();
            return i != null && FriendInfoAct.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals(friend.oid, shadowOf(act).getNextStartedActivity().getStringExtra("oid"));
        // Both this test and the room test expect the clip to be replaced by empty text, not left
        // holding the code.
        assertEquals("", String.valueOf(clipboard().getPrimaryClip().getItemAt(0).coerceToText(act)));
    }

    /** Taps MainAct's tabs; the tap counter runs as its service would. */
    private static void tap(MainAct act, int... tabs) {
        // After each click, every queued started service is drained; only ClickActionTraceService
        // intents are run, synchronously, and any others are dropped.
        for (int id : tabs) {
            act.findViewById(id).performClick();
            Intent s;
            while ((s = shadowOf(act.getApplication()).getNextStartedService()) != null) {
                if (ClickActionTraceService.class.getName().equals(s.getComponent().getClassName())) {
                    ShellTests.run(ClickActionTraceService.class, s);
                }
            }
        }
    }

    /** A live-room code is used up and shows nothing until each of the three tabs was tapped twice; then its room opens. */
    @Test
    public void liveCodeOpensTheRoomOnceEachTabWasTappedTwice() {
        ShellTests.signIn(server, "张三");
        State.Group room = server.state().addGroup(server.state().addUser("主播"), "直播间", "25");
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup();
        MainAct act = main.get();
        // This gives tripshare 2 taps, sy 2 taps and mine only 1, so one tab is still short of
        // two.
        tap(act, R.id.ll_tripshare, R.id.ll_sy, R.id.ll_mine, R.id.ll_tripshare, R.id.ll_sy);
        clipboard().setPrimaryClip(ClipData.newPlainText(null, copyLabel() + "#$" + room.gno + "$#"));
        // Pausing and resuming makes MainAct come to the front again, which is when it reads the
        // clipboard.
        main.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even when nothing opens, the code is already used up.
        assertEquals("", String.valueOf(clipboard().getPrimaryClip().getItemAt(0).coerceToText(act)));
        Dialog shown = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without the room card, both count as nothing shown.
        assertTrue(shown == null || shown.findViewById(R.id.rl_live_bg) == null);

        // This is mine's second tap, so every tab has now been tapped twice; the same code is
        // placed on the clipboard again, since the first one was used up.
        tap(act, R.id.ll_mine);
        clipboard().setPrimaryClip(ClipData.newPlainText(null, copyLabel() + "#$" + room.gno + "$#"));
        main.pause().resume();
        TestServer.idleUntil("the room's card", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_live_bg) != null);
        // Tapping the card's background is what opens the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_live_bg).performClick();
        TestServer.idleUntil("the room", () -> {
            Intent i;
            // This drains the started activities until ChatAct appears; the wait passes only if
            // ChatAct got this room's gno, and otherwise the loop keeps idling until it times out.
            while ((i = shadowOf(act).getNextStartedActivity()) != null) {
                if (ChatAct.class.getName().equals(i.getComponent().getClassName())) {
                    return room.gno.equals(i.getStringExtra("gno"));
                }
            }
            return false;
        });
    }
}
