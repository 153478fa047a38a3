package com.renrono.yxapp.full.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A shared code pasted from the clipboard opens what it names when the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCodeTest {
    @Rule
    public TestServer server = new TestServer();

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String copyLabel() {
        return RuntimeEnvironment.getApplication().getString(R.string.lb_copy_this_message);
    }

    /** A friend code opens that user's page and is used up. */
    @Test
    public void friendCodeOpensTheFriend() {
        ShellTests.signIn(server, "张三");
        State.User friend = server.state().addUser("李四");
        clipboard().setPrimaryClip(ClipData.newPlainText(null, copyLabel() + "^$" + friend.oid + "$^"));
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        TestServer.idleUntil("friend page", () -> {
            Intent i = shadowOf(act).peekNextStartedActivity();
            return i != null && FriendInfoAct.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals(friend.oid, shadowOf(act).getNextStartedActivity().getStringExtra("oid"));
        assertEquals("", String.valueOf(clipboard().getPrimaryClip().getItemAt(0).coerceToText(act)));
    }

    /** A live-room code is used up but opens nothing for a user who has not been around enough (no visit counts). */
    @Test
    public void liveCodeNeedsVisitCounts() {
        ShellTests.signIn(server, "张三");
        clipboard().setPrimaryClip(ClipData.newPlainText(null, copyLabel() + "#$12345$#"));
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", String.valueOf(clipboard().getPrimaryClip().getItemAt(0).coerceToText(act)));
        Intent next;
        while ((next = shadowOf(act).getNextStartedActivity()) != null) {
            assertEquals(false, next.getComponent() != null && next.getComponent().getClassName().contains("chat"));
        }
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
