/*
 * Robolectric tests that start each web-view screen from an intent, read the address its WebView
 * last loaded through the Robolectric shadow, and click its share or report control to inspect the
 * activity it starts next. The TestServer rule serves the pages and holds the stub state. setUp
 * signs in a fresh user before each test, so the token the screens add to their addresses is that
 * user's. Some tests also fetch the loaded address with get, or send a form with post, to check
 * what the stub server returns or records.
 */
package com.renrono.yxapp.full.act.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSettingAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.recomment.FeedData;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** Each web screen loads its page, and its share or report action works. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * The host every expected address is built from. The red-packet and rewards pages build their
     * addresses on it, and get and post reach the stub server there.
     */
    private static final String SRV = "http://127.0.0.1:18089";

    /**
     * Supplies the stub state (users, groups, messages, reports) that setUp and the tests add to
     * and read back.
     */
    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    /**
     * The signed-in user of each test. Its token and name are what the loaded addresses and served
     * pages are checked against.
     */
    private State.User me;

    @Before
    public void setUp() {
        // The user is added to the stub state first, then its session is stored by signIn so the
        // screens read its token.
        me = server.state().addUser("小明");
        FeedData.signIn(me);
    }

    /**
     * Robolectric's WebView shadow records the last address given to loadUrl. The cast fails if
     * the id names a view that is not a WebView.
     */
    private static String loaded(android.app.Activity act, int id) {
        return shadowOf((WebView) act.findViewById(id)).getLastLoadedUrl();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each share click must be
     * followed by exactly one read. The assert fails unless the share sheet was started.
     */
    private static Intent sheet(android.app.Activity act) {
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareForPullAct.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void portalLoadsItsPageAndSharesIt() {
        // setup() runs create, start and resume, so the page is already loaded when the address is
        // read.
        NhWebAct act = Robolectric.buildActivity(NhWebAct.class,
                new Intent(MyApp.getContext(), NhWebAct.class).putExtra("url", SRV + "/portal")).setup().get();
        assertEquals(SRV + "/portal", loaded(act, R.id.web_help));
        // The right-hand icon opens the share sheet with the NH_URL type and the page's own
        // address.
        act.findViewById(R.id.iv_right).performClick();
        Intent share = sheet(act);
        assertEquals("SHARE_TYPE_NH_URL", share.getStringExtra("type"));
        assertEquals(SRV + "/portal", share.getStringExtra("web_url"));

        // With fromMine set to "Y", the same screen hides its share icon entirely (GONE rather
        // than invisible).
        NhWebAct mine = Robolectric.buildActivity(NhWebAct.class, new Intent(MyApp.getContext(), NhWebAct.class)
                .putExtra("url", SRV + "/portal").putExtra("fromMine", "Y")).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.iv_right).getVisibility());
    }

    /** A guest following a member link of the portal is sent to sign in. */
    @Test
    public void portalMemberLinkSendsAGuestToSignIn() {
        // Marking the token as a guest one and signing in again replaces the stored session, so
        // the screen sees a guest.
        me.token_type = "anony";
        FeedData.signIn(me);
        NhWebAct act = Robolectric.buildActivity(NhWebAct.class,
                new Intent(MyApp.getContext(), NhWebAct.class).putExtra("url", SRV + "/portal")).setup().get();
        WebView web = (WebView) act.findViewById(R.id.web_help);
        // The link is pushed through the screen's WebViewClient directly, as the page would when
        // the link is followed. The client must then start the sign-in screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SRV + "/member/center");
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link page shares as a web page; a news post's page shares the post. */
    @Test
    public void linkPageLoadsAndSharesAsPageOrPost() {
        NhNewWebAct act = Robolectric.buildActivity(NhNewWebAct.class,
                new Intent(MyApp.getContext(), NhNewWebAct.class).putExtra("url", SRV + "/news/1")).setup().get();
        assertEquals(SRV + "/news/1", loaded(act, R.id.wv));
        act.findViewById(R.id.ll_share).performClick();
        Intent share = sheet(act);
        assertEquals("SHARE_TYPE_URL", share.getStringExtra("type"));
        assertEquals(SRV + "/news/1", share.getStringExtra("web_url"));

        // A message passed as the "msg" extra switches the share type from URL to MSG for the same
        // page.
        GMsg news = GMsg.fromJson("{mid:'m1',gno:'g1',tp:'90'}");
        NhNewWebAct post = Robolectric.buildActivity(NhNewWebAct.class, new Intent(MyApp.getContext(), NhNewWebAct.class)
                .putExtra("url", SRV + "/news/1").putExtra("msg", news)).setup().get();
        post.findViewById(R.id.ll_share).performClick();
        assertEquals("SHARE_TYPE_MSG", sheet(post).getStringExtra("type"));
    }

    /** A news page carries fromApp and shares as a page; the ranking page has no share. */
    @Test
    public void newsPageLoadsWithFromAppAndTheRankingPageHasNoShare() {
        TourNewsWebActivity act = Robolectric.buildActivity(TourNewsWebActivity.class,
                new Intent(MyApp.getContext(), TourNewsWebActivity.class).putExtra("url", SRV + "/news?id=3")).setup().get();
        // The address already carries "?id=3", so the marker is joined with "&". The expected
        // result is ".../news?id=3&fromApp=android".
        assertEquals(SRV + "/news?id=3&fromApp=android", loaded(act, R.id.wv));
        act.findViewById(R.id.ll_share).performClick();
        assertEquals("SHARE_TYPE_URL", sheet(act).getStringExtra("type"));

        // The intent enterLtHit starts is fed straight back into buildActivity, opening the
        // ranking page as the app would.
        IntentUtils.enterLtHit(act, "g5");
        Intent rank = shadowOf(act).getNextStartedActivity();
        TourNewsWebActivity ranking = Robolectric.buildActivity(TourNewsWebActivity.class, rank).setup().get();
        // Only the path, the group "g5" and the signed-in user's token are checked, with contains,
        // since the rest of the address comes from the app.
        assertTrue(loaded(ranking, R.id.wv).contains("/god/card/rank/g5?access_token=" + me.token));
        // The ranking page keeps its share bar's space but does not show it (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.ll_share).getVisibility());
    }

    @Test
    public void redPacketPageLoadsThePacketOfTheMessage() {
        // A stored server message sent under the user's name with sign "s1", so the stub can
        // render the packet page for this mid.
        State.Msg m = new State.Msg();
        m.gmid = server.state().nextId();
        m.nm = me.nm;
        m.msg = "{\"sign\":\"s1\"}";
        server.state().msgs.add(m);
        // The mid, lts and sign extras become query parameters in that order, followed by the
        // token and the fromApp marker.
        RedPacketWebActivity act = Robolectric.buildActivity(RedPacketWebActivity.class,
                new Intent(MyApp.getContext(), RedPacketWebActivity.class).putExtra("mid", m.gmid).putExtra("lts", 5L)
                        .putExtra("sign", "s1")).setup().get();
        String url = loaded(act, R.id.wv);
        assertEquals(SRV + "/god/rPaperW/652799?mid=" + m.gmid + "&lts=5&sign=s1&access_token=" + me.token
                + "&fromApp=android", url);
        // The served page names the packet after its sender, which shows that the mid in the
        // address reached the stored message.
        assertTrue(get(url).contains("小明的红包"));
        // A key other than Back is handled without closing the screen.
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(act.isFinishing());
    }

    /** A group's settings and a person's card open the report page, which names what is reported; its form sends the reason. */
    @Test
    public void reportPageFromAGroupOrAPersonNamesItAndTakesTheReason() throws Exception {
        State.Group g = server.state().addGroup(me, "登山社", "1");
        // The group is passed by gno alone, inside a minimal SyLR.
        GpSettingAct set = Robolectric.buildActivity(GpSettingAct.class, new Intent(MyApp.getContext(), GpSettingAct.class)
                .putExtra("gp", SyLR.fromJson("{gno:'" + g.gno + "'}"))).setup().get();
        // The right-hand text of the settings screen starts the report page. Its intent is then
        // used to launch that page.
        set.findViewById(R.id.tv_right).performClick();
        ReportWebAct act = Robolectric.buildActivity(ReportWebAct.class, shadowOf(set).getNextStartedActivity()).setup().get();
        String url = loaded(act, R.id.web_help);
        // The address is the failure message, so a mismatch prints what was actually loaded.
        assertTrue(url, url.contains("gmid=" + g.gno + "&rtype=group"));
        assertTrue(get(url).contains("举报：社群 登山社"));
        // The page's form is sent straight to the stub with the token, gmid, rtype and reason. The
        // stub must record the reason on its first report.
        post(SRV + "/god/msgReport/677525", "access_token=" + me.token + "&gmid=" + g.gno + "&rtype=group&reason=spam");
        assertEquals("spam", server.state().feed.reports.get(0).reason);

        State.User wang = server.state().addUser("老王");
        // A second user's card leads to the same report page, this time naming a user.
        FriendInfoAct card = Robolectric.buildActivity(FriendInfoAct.class, new Intent(MyApp.getContext(), FriendInfoAct.class)
                .putExtra("oid", wang.oid)).setup().get();
        card.findViewById(R.id.tv_right).performClick();
        ReportWebAct user = Robolectric.buildActivity(ReportWebAct.class, shadowOf(card).getNextStartedActivity()).setup().get();
        assertTrue(get(loaded(user, R.id.web_help)).contains("举报：用户 老王"));
    }

    /** The rewards page gets the token on the app's own host; without an address it says so. */
    @Test
    public void rewardsPageLoadsWithTheTokenOrSaysThereIsNone() {
        RewardWebAct act = Robolectric.buildActivity(RewardWebAct.class,
                new Intent(MyApp.getContext(), RewardWebAct.class).putExtra("url", SRV + "/rewards")).setup().get();
        // Here the address has no query yet, so fromApp comes first after "?" and the token after
        // it.
        assertEquals(SRV + "/rewards?fromApp=android&access_token=" + me.token, loaded(act, R.id.webview));

        // With no "url" extra, the screen shows its empty view and the no-permission text instead
        // of a page.
        RewardWebAct none = Robolectric.buildActivity(RewardWebAct.class,
                new Intent(MyApp.getContext(), RewardWebAct.class)).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
        assertEquals("暂无权限查看", ((TextView) none.findViewById(R.id.tv_top)).getText().toString());
    }

    /**
     * The "\A" delimiter (start of input) makes Scanner return the whole body as one token. Any
     * failure, including an empty body where next() throws, becomes an AssertionError carrying the
     * cause.
     */
    public static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setDoOutput turns the request into a POST. The form must already be URL-encoded.
     * getResponseCode sends the request and reads the status, which must be 200.
     */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
