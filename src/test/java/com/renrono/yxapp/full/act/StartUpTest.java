/*
 * Covers work MainAct does by itself once it opens: showing a stored ad through AdAct, offering
 * and downloading a newer version, and showing a banner for replies to the user's posts. Each test
 * signs in through ShellTests, seeds the server state, then builds MainAct and follows the
 * activities and dialogs it produces. The version tests share ShellTests.newerVersion and
 * updateTaken and differ only in whether storage permission starts out denied. The ad test first
 * runs UpdateAdOnceService on the test thread, so the ads are in the local database before MainAct
 * is built.
 */
package com.renrono.yxapp.full.act;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.recomment.commentList.TripShareCommentFmt;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.SyGgDao;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.service.UpdateAdOnceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.ShellState;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen does on its own after it opens: ads, the update offer, the reply banner. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public TestServer server = new TestServer();

    private MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Ads come from the server for everywhere; on a later start one opens in AdAct, whose tap opens its page. */
    @Test
    public void serverAdsAreStoredAndShownOnALaterStart() {
        // signIn returns the server's user, whose token the ad service needs.
        State.User u = ShellTests.signIn(server, "张三");
        ShellState.Ad ad = new ShellState.Ad();
        ad.img = "http://127.0.0.1:18089/yx-img/ad1.png";
        ad.click = "URL";
        ad.url = "http://127.0.0.1:18089/web/ad1";
        // Locate "ALL" is also the key the stored ads are read back under.
        ad.locate = "ALL";
        server.state().shell.ads.add(ad);
        // The service runs synchronously here, so the ad is stored before the next line reads it.
        ShellTests.run(UpdateAdOnceService.class, new Intent().putExtra("token", u.token));
        List<AdData> stored = SyGgDao.getAllAd(app().db, "ALL");
        assertEquals(1, stored.size());

        // An AD_TIMEOUT_POP timestamp record is saved before MainAct is built.
        TimeStamp shown = new TimeStamp();
        shown.seturl("AD_TIMEOUT_POP");
        shown.setLts("1");
        AppDao.saveTimeStamp(app().db, shown);
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent()).setup().get();
        Intent adIntent = shadowOf(act).getNextStartedActivity();
        // Skips the other activities MainAct starts; if none of them is AdAct, the loop ends with
        // a null intent.
        while (adIntent != null && !AdAct.class.getName().equals(adIntent.getComponent().getClassName())) {
            adIntent = shadowOf(act).getNextStartedActivity();
        }
        AdAct adAct = Robolectric.buildActivity(AdAct.class, adIntent).setup().get();
        // Tapping the ad's view opens its page, because the ad's click type is "URL".
        adAct.findViewById(R.id.rl_tv_id).performClick();
        Intent page = shadowOf(adAct).getNextStartedActivity();
        assertEquals(CommonWebAct.class.getName(), page.getComponent().getClassName());
        // The page gets the ad's url unchanged as its "url" extra.
        assertEquals(ad.url, page.getStringExtra("url"));
        // With no further input, AdAct finishes itself within 6 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(adAct.isFinishing());
    }

    /** A newer version is offered 3 s after the start; "update now" downloads its installer. */
    @Test
    public void newerVersionOfferedAndDownloaded() {
        ShellTests.signIn(server, "张三");
        ShellTests.newerVersion(server);
        // With "islogin", MainAct starts as the signed-in user.
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        ShellTests.updateTaken(act);
    }

    /** Storage not granted yet: "update now" asks for it, and once granted the installer downloads. */
    @Test
    public void newerVersionDownloadedOnceStorageIsGranted() {
        ShellTests.signIn(server, "张三");
        ShellTests.newerVersion(server);
        // Denying storage after newerVersion granted it sends updateTaken down its
        // permission-request branch (request code 2).
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        ShellTests.updateTaken(act);
    }

    /** Replies to my posts show as a banner; tapping it opens the reply list, which shows them. */
    @Test
    public void replyBannerOpensReplyList() {
        State.User me = ShellTests.signIn(server, "张三");
        State.User other = server.state().addUser("李四");
        State.Post post = new State.Post();
        // Posts and comments take ids from the same nextId counter.
        post.mid = server.state().nextId();
        post.oid = me.oid;
        post.con = "周末去爬山";
        server.state().posts.add(post);
        for (String txt : new String[]{"一起去", "几点出发"}) {
            State.Comment c = new State.Comment();
            c.cid = server.state().nextId();
            c.mid = post.mid;
            // The comments come from another user, so they count as replies to the signed-in
            // user's post.
            c.oid = other.oid;
            c.txt = txt;
            c.lts = System.currentTimeMillis();
            server.state().comments.add(c);
        }
        MainAct act = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("islogin", "islogin")).setup().get();
        TestServer.idleUntil("banner", () -> act.findViewById(R.id.ll_commemnnt).getVisibility() == View.VISIBLE);
        // The count in the banner text, 2, is the number of seeded comments.
        assertEquals("2条新消息", ((TextView) act.findViewById(R.id.tv_comment_msg)).getText().toString());
        act.findViewById(R.id.ll_commemnnt).performClick();
        Intent list = shadowOf(act).getNextStartedActivity();
        assertEquals(TripShareCommentFmt.class.getName(), list.getComponent().getClassName());
        // 50 ms of looper time is enough for the tap to hide the banner (GONE).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, act.findViewById(R.id.ll_commemnnt).getVisibility());

        TripShareCommentFmt replies = Robolectric.buildActivity(TripShareCommentFmt.class, list).setup().get();
        // The list shows the second reply's text once the replies are loaded.
        TestServer.idleUntil("replies listed", () -> MainActTest.hasText(replies.findViewById(R.id.rc_list), "几点出发"));
    }
}
