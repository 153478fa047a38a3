package com.renrono.yxapp.full.act;

import android.app.IntentService;
import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.service.ChatParts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Test support of the shell screens' tests: a signed-in user, a service run to its end. */
public class ShellTests {

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** A user the server knows, signed in on the device as LoginAct leaves one. */
    public static State.User signIn(TestServer server, String nm) {
        return ChatParts.login(server, nm);
    }

    /** Runs an IntentService's work for intent on this thread. */
    public static void run(Class<? extends IntentService> service, Intent intent) {
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** The server offers version 2.0.0 (code 99) with its installer, and storage may be written. */
    public static void newerVersion(TestServer server) {
        stubserver.ShellState.Version v = new stubserver.ShellState.Version();
        v.code = 99;
        v.ver = "2.0.0";
        v.desc = "修复问题";
        server.state().shell.version = v;
        State.OssObject apk = new State.OssObject();
        apk.bytes = new byte[4096];
        apk.etag = "\"e\"";
        server.state().files.put("yx-img/apk/2.0.0.apk", apk);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits for act's offer of 2.0.0, takes it ("update now") and waits until the installer is handed on. */
    public static void updateTaken(final android.app.Activity act) {
        TestServer.idleUntil("offer", () -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(com.renrono.yxapp.full.R.id.tv_content) != null
                    && ((android.widget.TextView) d.findViewById(com.renrono.yxapp.full.R.id.tv_content)).getText().toString().contains("2.0.0");
        });
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.renrono.yxapp.full.R.id.tv_sure).performClick();
        // storage not granted yet: it is asked for (request 2) and the user grants it
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(act).getLastRequestedPermission();
        if (asked != null && asked.requestCode == 2) {
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            act.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{0, 0});
        }
        TestServer.idleUntil("installer handed on", () -> {
            Intent i = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
    }
}
