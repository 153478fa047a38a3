/*
 * A single Robolectric test of CreateJiAct in two states. Opened with only a url extra, it hides
 * iv_right; its back button finishes it and sends one ACTION_CHAT_CREATE_JL broadcast, which is
 * caught by a listener registered beforehand. Opened with a msg extra as well, it shows iv_right1,
 * and clicking that starts ShareForPullAct with the message as the shared item.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.game.jl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The relay page: a relay being made tells the posts tab when it is left; a posted relay can be shared. */
@RunWith(RobolectricTestRunner.class)
public class CreateJiActTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void leavingANewRelayRefreshesThePostsAndAPostedOneIsShared() {
        ChatParts.login(server, "我");
        // The listener is registered before the activity is built, so the broadcast sent on
        // leaving is not missed.
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_CHAT_CREATE_JL");
        Intent make = new Intent(MyApp.getContext(), CreateJiAct.class).putExtra("url", "http://127.0.0.1:18089/jl.html");
        CreateJiAct making = Robolectric.buildActivity(CreateJiAct.class, make).setup().get();
        assertEquals(View.GONE, making.findViewById(R.id.iv_right).getVisibility());
        making.findViewById(R.id.iv_left).performClick();
        // Idles the main looper so work posted by the click runs before the finish and broadcast
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(making.isFinishing());
        assertEquals(1, got.size());

        // A message with gmid j1 and type 500, with a title inside its msg JSON, as for a relay
        // already posted.
        GMsg relay = GMsg.fromJson("{gmid:'j1',gno:'g1',tp:'500',msg:'{\"title\":\"周末爬山报名\"}'}");
        // new Intent(make) keeps the url extra and adds the message, so only the msg extra differs
        // from the first activity.
        CreateJiAct posted = Robolectric.buildActivity(CreateJiAct.class, new Intent(make).putExtra("msg", relay)).setup().get();
        assertEquals(View.VISIBLE, posted.findViewById(R.id.iv_right1).getVisibility());
        posted.findViewById(R.id.iv_right1).performClick();
        Intent share = shadowOf(posted).getNextStartedActivity();
        assertEquals(ShareForPullAct.class.getName(), share.getComponent().getClassName());
        // The share is typed as a message share, and its serializable msg extra is the same relay,
        // identified by gmid j1.
        assertEquals("SHARE_TYPE_MSG", share.getStringExtra("type"));
        assertEquals("j1", ((GMsg) share.getSerializableExtra("msg")).getGmid());
    }
}
