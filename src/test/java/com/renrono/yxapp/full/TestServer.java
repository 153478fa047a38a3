package com.renrono.yxapp.full;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test support: `@Rule public TestServer server = new TestServer();` starts the stand-in server
 * once per JVM and empties its state before each test; seed it through server.state(). x.http() answers
 * come back on the main looper from a background thread: idleUntil runs the main looper until they did.
 */
public class TestServer extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        StubServer.start();
        StubServer.reset();
        // Robolectric makes a new application for each test, while the screens keep the first one
        // they saw in a static field (one application per process on a device): let them take this
        // test's.
        com.renrono.yxapp.full.app.MyApp app =
                (com.renrono.yxapp.full.app.MyApp) org.robolectric.RuntimeEnvironment.getApplication();
        com.renrono.yxapp.full.act.BaseAct.mApp = app;
        com.renrono.yxapp.full.fragment.BaseFmt.mApp = app;
        for (String c : new String[]{"act.chat.tadSq.SqFragment", "act.chat.taddis.DisFragment", "act.chat.tadgoods.ProdFragment",
                "service.GroupMsgReceiveService", "act.share.ShareForPullAct"}) {
            java.lang.reflect.Field f = Class.forName("com.renrono.yxapp.full." + c).getDeclaredField("mApp");
            f.setAccessible(true);
            f.set(null, app);
        }
        // The local broadcasts go through one manager per process, which would keep the receivers of
        // the screens earlier tests left open: each test starts with its own.
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    public State state() {
        return StubServer.state();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
