/*
 * Robolectric tests of the WeChat-card screen, where an intro text and pictures picked from the
 * album are saved. In the first test the picture is written as a real file, returned through a
 * simulated album result and uploaded before the card is saved. The card is then checked on the
 * server profile, among the server's stored files and in the local profile. The second test checks
 * that an empty card is stopped on the device with a toast.
 */
package com.renrono.yxapp.full.act.my.wxdesc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivityTest;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.service.SecurityContextService;
import com.renrono.yxapp.full.utils.CameraUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWxDescActTest {
    @Rule
    public TestServer server = new TestServer();

    /** Intro and a picture from the album: the picture goes to OSS, the card to the server and the stored profile. */
    @Test
    public void introAndAlbumPictureAreSaved() {
        State.User u = ShellTests.signIn(server, "张三");
        // Storage permissions are granted up front so that picking and reading the picture is not
        // blocked by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The security-context service runs before the screen opens, ahead of the upload this test
        // triggers.
        ShellTests.run(SecurityContextService.class, new Intent());
        MyWxDescAct act = Robolectric.buildActivity(MyWxDescAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_introduction)).setText("微信号 zhangsan");
        // Opens the photo-source dialog directly; its tv_album item starts the album picker for a
        // result.
        act.showGetPhotoDiaolg();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumAct.class.getName(), album.getComponent().getClassName());
        // The album is asked for at most two pictures.
        assertEquals(2, album.getIntExtra("ALBUM_MAX_PIC", 0));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        // A real 40x40 image is written to the cache, so the upload has an actual file to send.
        CameraUtil.saveBitmap(picked.getAbsolutePath(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(picked.getAbsolutePath());
        // Simulates the album returning the picked path under IMG_LIST.
        shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", imgs));

        act.findViewById(R.id.tv_right).performClick();
        TestServer.idleUntil("card saved", act::isFinishing);
        assertEquals("微信号 zhangsan", server.state().shell.profile(u.oid).wxIntro);
        String img = server.state().shell.profile(u.oid).wxImg1;
        // The server keeps the upload under "yx-head/" plus the last path segment of the stored
        // URL; a URL ending in "/x.jpg" maps to key "yx-head/x.jpg".
        assertTrue(server.state().files.containsKey("yx-head/" + img.substring(img.lastIndexOf('/') + 1)));
        LoginUser stored = UserProfileDao.getLoginUserInfo(((MyApp) RuntimeEnvironment.getApplication()).db);
        assertEquals(img, stored.getWxImg1());
    }

    /** Nothing to save: no request, the screen stays. */
    @Test
    public void emptyCardIsNotSent() {
        State.User u = ShellTests.signIn(server, "张三");
        MyWxDescAct act = Robolectric.buildActivity(MyWxDescAct.class).setup().get();
        act.findViewById(R.id.tv_right).performClick();
        // Without an intro or a picture only this toast appears: the screen stays and no request
        // sets wxIntro.
        assertEquals("请输入微信名片简介或者上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertEquals(null, server.state().shell.profile(u.oid).wxIntro);
    }
}
