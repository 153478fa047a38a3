/*
 * Robolectric tests of the photo post flow. compose() opens PublishPhotoAct as the room's publish
 * button does, answers its album request with one file, and builds CreateTwAct from the intent the
 * picker then starts. Publishing finishes the activity at once while sending goes on in the
 * background, so the tests poll server and database state. pending() counts the room's uncommitted
 * rows in the local database. The last test lets a commit fail, then makes uploads possible and
 * runs ShareCommitService by hand, and the failed row is sent.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.ShareCommitService;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import stubserver.State;

/** A photo post published into a live room: pictures picked from the album, text, publish. */
@RunWith(RobolectricTestRunner.class)
public class CreateTwActTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * The same DbManager the app uses, read by pending() and by the stored-row checks.
     */
    private final DbManager db = MyApp.getInstance().db;

    /**
     * Counts the rows MsgDao.getUnCommitMsgs returns for the room, treating a null result as 0; so
     * 0 means no post is waiting to be sent.
     */
    private int pending(State.Group room) {
        List<GMsg> rows = MsgDao.getUnCommitMsgs(db, room.gno);
        return rows == null ? 0 : rows.size();
    }

    /** The room's publish button (IntentUtils.enterTw), then the album's answer with the picture. */
    private CreateTwAct compose(State.Group room, File picture) {
        // The extras are the room row, a bcType action and maxImg 9, as the room's publish button
        // passes them.
        Intent open = new Intent(MyApp.getContext(), PublishPhotoAct.class).putExtra("gp", GpDao.getSyGp(db, room.gno))
                .putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG").putExtra("maxImg", 9);
        PublishPhotoAct pick = Robolectric.buildActivity(PublishPhotoAct.class, open).setup().get();
        // The picker asks the system content chooser for a result; the test checks the action and
        // supplies the answer itself.
        Intent album = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A RESULT_OK whose data is the file's URI acts as the picked picture.
        shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker then starts CreateTwAct, and that same intent, with the picked picture, is
        // used to build it.
        Intent tw = shadowOf(pick).getNextStartedActivity();
        return Robolectric.buildActivity(CreateTwAct.class, tw).setup().get();
    }

    @Test
    public void picturesAndTextGoOutAsAPostOfTheRoom() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        ChatParts.ossReady();
        CreateTwAct tw = compose(room, ChatParts.file(MyApp.getContext().getCacheDir().getPath(), "a.jpg", 3000));
        // One picture gives two grid items; the extra one is the add tile, whose item is the empty
        // string, as the second test shows.
        assertEquals(2, ((GridView) tw.findViewById(R.id.gv_imgs)).getAdapter().getCount());
        // Listens for two actions with the room's gno appended; only the TW_VIDEO one is checked
        // later.
        List<String> lists = FriendsReceiveServiceTest.listen("ACTION_GP_SENT_MSG_REFRESH_DATA" + room.gno, "ACTION_CHAT_SENT_TW_VIDEO" + room.gno);

        ((EditText) tw.findViewById(R.id.et_content)).setText("今天天气很好");
        tw.findViewById(R.id.tv_right).performClick();

        // The activity finishes right away, while upload and commit continue, so the checks below
        // must wait.
        assertTrue(tw.isFinishing());
        // the sending row gives way to the server's message, stored by the commit thread last
        TestServer.idleUntil("the post stored", () -> !server.state().msgs.isEmpty()
                && MsgDao.getMsgGmid(db, server.state().msgs.get(0).gmid) != null);
        // Once the post is stored, nothing for the room is left uncommitted.
        assertEquals(0, pending(room));
        assertTrue(lists.contains("ACTION_CHAT_SENT_TW_VIDEO" + room.gno));
        State.Msg post = server.state().msgs.get(0);
        assertEquals("10", post.tp);
        assertTrue(post.msg.contains("今天天气很好"));
        // The post text includes the uploaded picture's path under /yx-img/.
        assertTrue(post.msg.contains("/yx-img/"));
        GMsg stored = MsgDao.getMsgGmid(db, post.gmid);
        assertEquals("sq", stored.getMsgType());
        // isCommitting is null on the stored row; a failed row carries N, as the third test shows.
        assertNull(stored.getIsCommitting());
    }

    @Test
    public void aDeletedPictureLeavesTheAddTileAndAnEmptyPostIsNotSent() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "20");
        CreateTwAct tw = compose(room, ChatParts.file(MyApp.getContext().getCacheDir().getPath(), "b.jpg", 3000));
        GridView grid = (GridView) tw.findViewById(R.id.gv_imgs);

        // delPic(0) removes the only picture directly, without going through the delete icon.
        tw.delPic(0);
        // A send with no text and no picture.
        tw.findViewById(R.id.tv_right).performClick();

        assertEquals(1, grid.getAdapter().getCount());
        // Only the add tile is left, and its item is the empty string.
        assertEquals("", grid.getAdapter().getItem(0));
        // The activity stays open and no row was queued for sending.
        assertTrue(!tw.isFinishing());
        assertEquals(0, pending(room));
    }

    /** A post that failed (no OSS keys while offline) goes out when the network is back. */
    @Test
    public void aPostThatFailedGoesOutWhenTheNetworkIsBack() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "20");
        // ChatParts.ossReady is not called before publishing, unlike in the first test.
        CreateTwAct tw = compose(room, ChatParts.file(MyApp.getContext().getCacheDir().getPath(), "c.jpg", 3000));
        ((EditText) tw.findViewById(R.id.et_content)).setText("山顶");
        tw.findViewById(R.id.tv_right).performClick();
        // Waits until the room has exactly one uncommitted row marked N, the failed state.
        TestServer.idleUntil("the failure", () -> {
            List<GMsg> rows = MsgDao.getUnCommitMsgs(db, room.gno); // one read: the row is saved again while it fails
            return rows != null && rows.size() == 1 && "N".equals(rows.get(0).getIsCommitting());
        });

        // Uploads are made possible only now, after the failure.
        ChatParts.ossReady();
        // started as ConnectionChangeReceiver starts it once the network is back
        ChatParts.run(new Intent(MyApp.getContext(), ShareCommitService.class));

        // The retried row is committed, and the server's message carries its text.
        assertEquals(0, pending(room));
        assertTrue(server.state().msgs.get(0).msg.contains("山顶"));
    }
}
