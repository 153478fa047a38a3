/*
 * Signs in with no stored profile and gives the server's profile a home-page URL built from the
 * oid. It then opens MainAct, whose WebView has loaded nothing yet. Running the
 * UpdateUserProfileService that MainAct started must store the profile with the name 张三 and make
 * the WebView load that URL.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.ShellTests;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** Signed in with no profile kept, MainAct fetches the profile; it is stored and the home tab opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserProfileServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void profileIsStoredAndTheHomePageLoaded() {
        State.User me = FriendsReceiveServiceTest.login(server, "张三", "bearer");
        server.state().shell.profile(me.oid).nhWebUrl = "http://127.0.0.1:18089/nh/" + me.oid;
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent()).setup().get();
        WebView home = (WebView) act.findViewById(R.id.wv);
        // Checking for null first shows that the page load comes from the fetched profile, not
        // from the activity's setup.
        assertNull(shadowOf(home).getLastLoadedUrl());

        // started drains the queue and returns the last UpdateUserProfileService intent, which
        // ShellTests.run then executes.
        ShellTests.run(UpdateUserProfileService.class, LogActionSyncServiceTest.started(UpdateUserProfileService.class));

        assertEquals("张三", UserProfileDao.getLoginUserInfo(MyApp.getInstance().db).getNm());
        assertEquals("http://127.0.0.1:18089/nh/" + me.oid, shadowOf(home).getLastLoadedUrl());
    }
}
