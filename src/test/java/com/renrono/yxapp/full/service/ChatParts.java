package com.renrono.yxapp.full.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.group.SyLR;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

import stubserver.State;

/** Test support of the chat parts: a joined group, its messages, OSS, files, services run in place. */
public class ChatParts {

    /** A logged-in user, with the profile the app keeps of him (as UpdateUserProfileService stores it). */
    public static State.User login(TestServer server, String nm) {
        State.User me = FriendsReceiveServiceTest.login(server, nm, "bearer");
        UserProfileDao.saveLoginUserInfo(MyApp.getInstance().db, LoginUser.fromJson("{uoid:'" + me.oid + "',nm:'" + nm + "'}"));
        return me;
    }

    /** A group of the server with me in it, stored on the phone as after the group sync. */
    public static State.Group joined(TestServer server, State.User me, String tp) {
        State.Group g = server.state().addGroup(server.state().addUser("群主"), "直播间", tp);
        g.members.add(me.oid);
        GpDao.saveSyGp(MyApp.getInstance().db, SyLR.fromJson("{gno:'" + g.gno + "',nm:'" + g.nm + "',tp:'" + tp + "',oid:'" + g.oid + "'}"));
        return g;
    }

    /** A message of the server's group, at lts. */
    public static State.Msg said(TestServer server, State.Group g, String tp, String body, long lts) {
        State.Msg m = new State.Msg();
        m.gmid = server.state().nextId();
        m.gno = g.gno;
        m.oid = g.oid;
        m.nm = "群主";
        m.tp = tp;
        m.msg = body;
        m.lts = lts;
        server.state().msgs.add(m);
        return m;
    }

    /** The OSS client the app makes once logged in (SecurityContextService). */
    public static void ossReady() {
        run(new Intent(MyApp.getContext(), SecurityContextService.class));
    }

    /** A file of the app's own, as a picture or a video just taken. */
    public static File file(String dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Runs the service the intent names as startService would, on this thread. */
    @SuppressWarnings("unchecked")
    public static void run(Intent intent) {
        try {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService s = Robolectric.buildIntentService(cls, intent).create().get();
            java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(s, intent);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
