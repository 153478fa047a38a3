/*
 * Robolectric tests of CreateNewsAct and ShareNewsCommitService. On a valid submit the activity
 * finishes and starts the commit service with a NewsMsg extra. The tests capture that intent and
 * execute it with ChatParts.run, after which the server state holds the uploaded file and a
 * type-90 message. The first test also removes a picture from the grid and checks that a submit
 * without a title is refused. In the second test GroupChatAct is open during the commit, and the
 * new message must appear in its list.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.news.NewsMsg;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.ShareNewsCommitService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** A news item shared into a room: title, link and pictures (one taken off again) go out through ShareNewsCommitService. */
@RunWith(RobolectricTestRunner.class)
public class CreateNewsActTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void theNewsItemWithItsPictureIsPostedAndShown() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        // Prepares the upload side before the commit runs, since the pictures go to the server's
        // file store.
        ChatParts.ossReady();
        // A 1500-byte file in the cache directory; both its uploaded size and its removal
        // afterwards are checked.
        File pic = ChatParts.file(MyApp.getContext().getCacheDir().getPath(), "n.jpg", 1500);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());
        paths.add(ChatParts.file(MyApp.getContext().getCacheDir().getPath(), "m.jpg", 900).getAbsolutePath());
        Intent open = new Intent(MyApp.getContext(), CreateNewsAct.class).putExtra("gno", room.gno)
                .putExtra("gp", GpDao.getSyGp(MyApp.getInstance().db, room.gno)).putExtra("url", "http://news.example/1")
                .putStringArrayListExtra("paths", paths);
        CreateNewsAct act = Robolectric.buildActivity(CreateNewsAct.class, open).setup().get();
        // Registered before the submit, so the one refresh broadcast expected at the end is
        // caught.
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");

        GridView grid = (GridView) act.findViewById(R.id.gv_imgs);
        // Two paths give three grid items, one more than the number of pictures.
        assertEquals(3, grid.getAdapter().getCount());
        // Removes the item at position 1 through its delete icon, leaving two items.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_del).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // A send with no title is refused: the activity stays open.
        act.findViewById(R.id.tv_right).performClick();
        assertFalse(act.isFinishing());
        ((EditText) act.findViewById(R.id.et_title)).setText("新品上市");
        act.findViewById(R.id.tv_right).performClick();

        assertTrue(act.isFinishing());
        // The started service intent is captured and executed by ChatParts.run, so the upload and
        // the message are done before the checks that follow.
        Intent commit = shadowOf(act).getNextStartedService();
        assertEquals("新品上市", ((NewsMsg) commit.getSerializableExtra("news")).getTitle());
        ChatParts.run(commit);

        // The picture is stored under yx-img with all 1500 bytes.
        assertEquals(1500, server.state().files.get("yx-img/n.jpg").bytes.length);
        State.Msg news = server.state().msgs.get(0);
        assertEquals("90", news.tp);
        assertTrue(news.msg.contains("http://news.example/1"));
        GMsg stored = MsgDao.getMsgGmid(MyApp.getInstance().db, news.gmid);
        // The local row's JSON names the sender as pubOid, equal to the logged-in user's oid.
        assertTrue(stored.getMsg().contains("\"pubOid\":\"" + me.oid + "\""));
        // After the commit, the picture file in the cache no longer exists.
        assertFalse(pic.exists());
        assertEquals(1, got.size());
    }

    @Test
    public void newsSentIntoAnOpenGroupChatShowsThereAtOnce() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        // The chat opens before the news exists, so the new row must reach it while it is live,
        // not from what it loads at start.
        ActivityController<GroupChatAct> chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        Intent open = new Intent(MyApp.getContext(), CreateNewsAct.class).putExtra("gno", g.gno)
                .putExtra("gp", GpDao.getSyGp(MyApp.getInstance().db, g.gno));
        CreateNewsAct act = Robolectric.buildActivity(CreateNewsAct.class, open).setup().get();
        ((EditText) act.findViewById(R.id.et_title)).setText("周末路线");
        act.findViewById(R.id.tv_right).performClick();
        Intent commit = shadowOf(act).getNextStartedService();
        // Other services can be started ahead of the commit service, so started intents are
        // skipped until ShareNewsCommitService's own one turns up.
        while (!ShareNewsCommitService.class.getName().equals(commit.getComponent().getClassName())) {
            commit = shadowOf(act).getNextStartedService();
        }
        ChatParts.run(commit);
        // Idles the main looper so whatever the commit posted to the UI thread reaches the chat's
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        List<GMsg> rows = chat.get().msgs;
        assertEquals(1, rows.size());
        assertEquals("90", rows.get(0).getTp());
        // The shown row has the server's gmid, so it is the message the server recorded.
        assertEquals(server.state().msgs.get(0).gmid, rows.get(0).getGmid());
        chat.pause().stop().destroy();
    }
}
