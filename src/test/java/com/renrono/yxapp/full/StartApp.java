/*
 * Runs the app's own start-up under Robolectric and prints what ends up on screen, so its
 * behaviour can be read without a device. It seeds the server with a host and two guest groups,
 * then finds the launcher activity through the package manager and builds it. It follows each
 * activity the current screen starts, up to five, until one starts nothing. It then prints the
 * last screen's visible texts, its selected tab and any showing dialog, taps the groups tab and
 * prints again. print and collect share one depth-first walk over the view tree.
 */
package com.renrono.yxapp.full;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as the launcher would: the stand-in server (with two groups
 * open to guests), then the manifest's launcher and the screens it opens, and prints what the
 * main screen shows. Not part of the test run (its name does not end in Test); README, "Start the
 * app", gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The class has no TestServer rule, so the server is started directly, and nothing here
        // resets its state or waits for open requests after the run.
        StubServer.start();
        State state = StubServer.state();
        State.User host = state.addUser("社群主持人");
        for (String nm : new String[]{"周末徒步群", "城市美食群"}) {
            // Each new group's gno goes into the shell's touristGnos list, which the test seeds so
            // the guest start has two groups to load.
            state.shell.touristGnos.add(state.addGroup(host, nm, "20").gno);
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager which activities answer a MAIN/LAUNCHER intent in this package,
        // as a home screen would.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; this throws if the manifest declares no launcher activity.
        String launcher = found.get(0).activityInfo.name;
        System.out.println("launcher: " + launcher);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // follow the screens the launcher opens, until one stays
        for (int i = 0; i < 5; i++) {
            // With a condition that is always true, this just runs the main looper once, so work
            // posted during setup runs before the clock is advanced.
            TestServer.idleUntil("the start-up screens", () -> true);
            // Advancing the looper clock by 2 s lets delayed posts, such as a splash screen's
            // timer, fire and start the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Stops when the screen started nothing, or started an intent with no component that
            // cannot be built as an activity class.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opens: " + next.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        final Activity shown = screen;
        TestServer.idleUntil("the guest token and the group list", () -> state.groups.size() == 2 && !state.users.isEmpty());
        // A further 4 s of looper time lets delayed work on the final screen run before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        System.out.println("screen: " + shown.getClass().getSimpleName());
        print(shown);
        // getLatestDialog returns the last dialog created, which may already be dismissed, so it
        // is printed only while it is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
        // the groups tab, with the guest groups the start loaded
        View groupsTab = shown.findViewById(R.id.ll_sy);
        // The final screen may have no groups tab; the tap and the second print are then skipped.
        if (groupsTab != null) {
            groupsTab.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            print(shown);
        }
    }

    private static void print(Activity shown) {
        List<String> texts = new ArrayList<>();
        collect(shown.getWindow().getDecorView(), texts);
        System.out.println("shows: " + texts);
        // A tab counts as selected when its text colour equals color_bc213c, so zero, one or
        // several "selected tab" lines may print.
        int selected = shown.getResources().getColor(R.color.color_bc213c);
        for (int id : new int[]{R.id.tv_index, R.id.tv_tripshare, R.id.tv_sy, R.id.tv_mine}) {
            TextView tab = (TextView) shown.findViewById(id);
            if (tab != null && tab.getCurrentTextColor() == selected) {
                System.out.println("selected tab: " + tab.getText());
            }
        }
    }

    private static void collect(View v, List<String> texts) {
        // Returning here skips the whole subtree, so text inside a hidden or gone parent is never
        // collected, even when the child itself is visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the list keeps the view tree's depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
