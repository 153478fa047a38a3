/*
 * Robolectric tests cover the "mine" tab of MainAct. mineTab opens MainAct as signed in and
 * switches to that tab. Each test seeds the server with a user and orders, or grants storage
 * permissions, then waits until the tab shows what it fetched. The first test checks the profile
 * text, the order counts, the menu grid and the rows that open other screens. The second follows a
 * background change through the album result, the crop result and the upload, then compares what
 * the server keeps with the stored profile.
 */
package com.renrono.yxapp.full.act.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.my.order.MineOrderAct;
import com.renrono.yxapp.full.act.my.setting.SettingAct;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.service.SecurityContextService;
import com.renrono.yxapp.full.utils.CameraUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ShellState;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFmtTest {
    @Rule
    public TestServer server = new TestServer();

    private MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    private MainAct mineTab() {
        // Starts MainAct with the islogin extra; clicking ll_mine switches to the tab, and idling
        // lets its views settle before tests read them.
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        act.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Builds an order owned by the user's oid with the given status; other fields keep their
     * defaults.
     */
    private static ShellState.Order order(State.User u, String st) {
        ShellState.Order o = new ShellState.Order();
        o.oid = u.oid;
        o.st = st;
        return o;
    }

    /** The "mine" tab shows the profile, the order counts, the menu grid; the grid and rows open their screens. */
    @Test
    public void mineTabShowsProfileOrdersMenuAndRows() {
        State.User u = ShellTests.signIn(server, "张三");
        u.mp = "13912345678";
        // Two PAY orders and one REC order give the 2 and 1 asserted below for tv_wait_pay_sub and
        // tv_wait_bu_sub.
        server.state().shell.orders.add(order(u, "PAY"));
        server.state().shell.orders.add(order(u, "PAY"));
        server.state().shell.orders.add(order(u, "REC"));
        MainAct act = mineTab();
        // contentEquals compares against the CharSequence getText returns, without converting it
        // to a String.
        TestServer.idleUntil("profile shown", () -> "13912345678".contentEquals(((TextView) act.findViewById(R.id.tv_tel)).getText()));
        assertEquals("张三", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) act.findViewById(R.id.tv_wait_pay_sub)).getText().toString());
        assertEquals("1", ((TextView) act.findViewById(R.id.tv_wait_bu_sub)).getText().toString());
        // The user has a phone, so the bind-phone row is gone.
        assertEquals(View.GONE, act.findViewById(R.id.rl_bind_phone).getVisibility());
        TestServer.idleUntil("pending orders kept", () -> act.findViewById(R.id.iv_mine_new).getVisibility() == View.VISIBLE);

        GridView grid = (GridView) act.findViewById(R.id.order_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Of the grid's three entries, entry 2 opens MineOrderAct, whose url must end with the
        // user's token.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.ll_order_item).performClick();
        Intent orders = shadowOf(act).getNextStartedActivity();
        assertEquals(MineOrderAct.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getStringExtra("url").endsWith(u.token));

        act.findViewById(R.id.rl_mine_setting).performClick();
        assertEquals(SettingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Background: album, crop, upload to OSS, the server keeps it and the stored profile shows it. */
    @Test
    public void backgroundFromAlbumIsCroppedUploadedAndKept() throws Exception {
        State.User u = ShellTests.signIn(server, "张三");
        // Storage permissions are granted up front so the album pick and crop file steps are not
        // stopped by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SecurityContextService is run once before the tab opens.
        ShellTests.run(SecurityContextService.class, new Intent());
        MainAct act = mineTab();
        TestServer.idleUntil("profile loaded", () -> "张三".contentEquals(((TextView) act.findViewById(R.id.tv_name)).getText()));

        act.findViewById(R.id.iv_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumAct.class.getName(), album.getComponent().getClassName());
        // The album is asked for exactly one picture.
        assertEquals(1, album.getIntExtra("ALBUM_MAX_PIC", 0));

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A 64x40 bitmap written to the cache acts as the picked photo, and its path goes back as
        // the album result under IMG_LIST.
        CameraUtil.saveBitmap(picked.getAbsolutePath(), Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
        java.util.ArrayList<String> imgs = new java.util.ArrayList<>();
        imgs.add(picked.getAbsolutePath());
        shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", imgs));

        // After the album result, the tab asks for a crop through the system crop action and names
        // the output file in EXTRA_OUTPUT.
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((android.net.Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes a 64x38 image to that output path itself, then reports RESULT_OK so the
        // tab goes on to upload it.
        CameraUtil.saveBitmap(cropped.getAbsolutePath(), Bitmap.createBitmap(64, 38, Bitmap.Config.ARGB_8888));
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Waits until the server profile has a bkImg and the locally stored profile holds the same
        // value.
        TestServer.idleUntil("background kept", () -> server.state().shell.profile(u.oid).bkImg != null
                && server.state().shell.profile(u.oid).bkImg.equals(UserProfileDao.getLoginUserInfo(app().db).getBkImg()));
        // The last path segment of bkImg is used as the key, and the uploaded file must be stored
        // under yx-head/ on the server.
        String key = server.state().shell.profile(u.oid).bkImg.substring(server.state().shell.profile(u.oid).bkImg.lastIndexOf('/') + 1);
        assertNotNull(server.state().files.get("yx-head/" + key));
    }
}
