package com.renrono.yxapp.full;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import com.renrono.yxapp.full.app.MyApp;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test support: `@Rule public TestServer server = new TestServer();` starts the stand-in server
 * once per JVM and empties its state before each test; seed it through server.state(). x.http() answers
 * come back on the main looper from a background thread: idleUntil runs the main looper until they did.
 * After each test it waits until the requests the test started are answered and handled.
 */
public class TestServer extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        StubServer.start();
        StubServer.reset();
        // Robolectric makes a new application for each test, while the app's classes keep the first
        // one they saw in static fields (one application per process on a device): every such field
        // takes this test's.
        Object app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Field f : appFields()) {
            f.set(null, app);
        }
        // The local broadcasts go through one manager per process, which would keep the receivers of
        // the screens earlier tests left open: each test starts with its own.
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    /**
     * What a test set going ends in that test: the requests still on their way (xUtils' pools, the
     * stand-in server) and what their answers post to the main looper run now, not in a later test.
     */
    @Override
    protected void after() {
        idleUntil("the requests the test left running", TestServer::answered);
    }

    /** Every request started so far is answered and what its answer posted to the main looper has run. */
    public static boolean answered() {
        return StubServer.inFlight() == 0 && poolsIdle() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static boolean poolsIdle() {
        try {
            for (Field f : xutilsPools()) {
                ThreadPoolExecutor pool = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The executors x.http() and x.task() run on. */
    private static List<Field> xutilsPools() throws Exception {
        List<Field> out = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{HttpTask.class, Class.forName("org.xutils.common.task.TaskProxy")}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == PriorityExecutor.class) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static List<Field> appFields;

    /** The static MyApp fields of the app's classes (read once per class loader from its class folder). */
    private static List<Field> appFields() throws Exception {
        if (appFields == null) {
            List<Field> out = new ArrayList<>();
            ClassLoader loader = MyApp.class.getClassLoader();
            Path root = Paths.get(loader.getResource("com/renrono/yxapp/full/app/MyApp.class").toURI())
                    .getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = "com.renrono.yxapp.full." + root.relativize(p).toString()
                            .replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    for (Field f : Class.forName(name, false, loader).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && f.getType() == MyApp.class) {
                            f.setAccessible(true);
                            out.add(f);
                        }
                    }
                }
            }
            appFields = out;
        }
        return appFields;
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
