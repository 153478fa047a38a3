/*
 * Drives a video post into a live room under Robolectric, against the stub server held by the
 * TestServer rule. The first test seeds a video file with a duration and two frames, opens
 * VideoRecordAct for a room of type "25", picks the video, and picks the second frame in
 * ChangeVideoPicAct. It then checks that a pending "sq" row and a started GroupMsgSendVideoService
 * exist, runs that service, and checks the uploads, the posted message and that the local row now
 * carries the server's gmid. The second test sets the cover by broadcast instead, takes the user
 * out of the room, and checks that the row is left uncommitted and nothing is posted.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.mssagefunc.tw.ChangeVideoPicAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.VideoMsg;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.ChatParts;
import com.renrono.yxapp.full.service.GroupMsgSendVideoService;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stubserver.State;

/**
 * A video sent into a live room: picked among the user's videos, its cover chosen among its frames,
 * then uploaded and posted; the sending row becomes the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own TestServer
     * and server state.
     */
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void aPickedVideoGoesOutWithTheCoverChosenAmongItsFrames() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        ChatParts.ossReady();
        // This is the only video file the test creates in the save folder, and the grid below is
        // expected to list exactly one item; the name starts with the user's oid.
        File video = ChatParts.file(Const.VCR_SAVE_PATH, me.oid + "_1.mp4", 4096);
        // A duration of 2500 ms should come out in the posted message as "?tm=2.5", that is, 2500
        // / 1000 seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff0000ff);
        // Frame times are in microseconds, so the red frame sits at 0 s and the blue one at 1 s;
        // the picker is expected to offer exactly these two.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, red);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000000, blue);

        Intent open = new Intent(MyApp.getContext(), VideoRecordAct.class)
                .putExtra("gp", GpDao.getSyGp(MyApp.getInstance().db, room.gno)).putExtra("bc", "takeVideo");
        ActivityController<VideoRecordAct> record = Robolectric.buildActivity(VideoRecordAct.class, open).setup();
        GridView videos = (GridView) record.get().findViewById(R.id.gv_video);
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(videos, 0, 0);

        Intent cover = shadowOf(record.get()).getNextStartedActivity();
        assertEquals(ChangeVideoPicAct.class.getName(), cover.getComponent().getClassName());
        ChangeVideoPicAct picker = Robolectric.buildActivity(ChangeVideoPicAct.class, cover).setup().get();
        final android.support.v7.widget.RecyclerView frames = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.lv_group);
        // Frames are extracted off the main thread, so the test waits until both reach the
        // adapter.
        TestServer.idleUntil("the frames", () -> frames.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out, and without
        // this findViewHolderForAdapterPosition returns null.
        frames.measure(800, 200);
        frames.layout(0, 0, 800, 200);
        // Position 1 is the blue frame at 1 s, so the cover should come from the second frame, not
        // the first.
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.tv_right).performClick();
        // Running the main looper lets the chosen cover reach VideoRecordAct, which then writes
        // the pending row, starts the service and finishes.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(record.get().isFinishing());
        // "230" filters the pending rows to the video type that the server later records as the
        // post's tp.
        List<GMsg> sending = MsgDao.getUnCommitMsgs(MyApp.getInstance().db, room.gno, "230");
        assertEquals(1, sending.size());
        assertEquals("sq", sending.get(0).getMsgType());
        VideoMsg vm = VideoMsg.fromJson(sending.get(0).getMsg());
        assertEquals(video.getAbsolutePath(), vm.getVideo());
        Intent send = shadowOf(record.get()).getNextStartedService();
        assertEquals(GroupMsgSendVideoService.class.getName(), send.getComponent().getClassName());

        // The started service's work runs here, so the upload and post are done before the
        // assertions below.
        ChatParts.run(send);

        // The video lands under "yx-media/" by file name, with all 4096 bytes created above.
        assertEquals(4096, server.state().files.get("yx-media/" + video.getName()).bytes.length);
        assertTrue(server.state().files.containsKey("yx-img/" + vm.getPic()));
        State.Msg posted = server.state().msgs.get(0);
        assertEquals("230", posted.tp);
        assertTrue(posted.msg.contains(video.getName() + "?tm=2.5"));
        // Once the post succeeds no row is left pending; the stored row is found by the server's
        // gmid and has no tmpid, so the sending row became the server's.
        assertTrue(MsgDao.getUnCommitMsgs(MyApp.getInstance().db, room.gno).isEmpty());
        GMsg stored = MsgDao.getMsgGmid(MyApp.getInstance().db, posted.gmid);
        assertEquals("sq", stored.getMsgType());
        assertNull(stored.getTmpid());
    }

    @Test
    public void aVideoWhosePostIsRefusedIsLeftToResendAndNothingIsPosted() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        ChatParts.ossReady();
        File video = ChatParts.file(Const.VCR_SAVE_PATH, me.oid + "_1.mp4", 4096);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        File cover = ChatParts.file(Const.VCR_SAVE_PATH, "cover.jpg", 512);
        Intent open = new Intent(MyApp.getContext(), VideoRecordAct.class)
                .putExtra("gp", GpDao.getSyGp(MyApp.getInstance().db, room.gno)).putExtra("bc", "takeVideo");
        VideoRecordAct record = Robolectric.buildActivity(VideoRecordAct.class, open).setup().get();
        GridView videos = (GridView) record.findViewById(R.id.gv_video);
        videos.performItemClick(videos, 0, 0);
        // A synchronous local broadcast delivers the cover path at once, taking the place of the
        // picker screen's result.
        LocalBroadcastManager.getInstance(record).sendBroadcastSync(
                new Intent("com.renrono.yxapp.full.action.ACTION_CHOOSE_VIDEO_PIC").putExtra("pic", cover.getAbsolutePath()));
        room.members.remove(me.oid);   // the server refuses the post

        ChatParts.run(shadowOf(record).getNextStartedService());

        List<GMsg> left = MsgDao.getUnCommitMsgs(MyApp.getInstance().db, room.gno, "230");
        assertEquals(1, left.size());
        // "N" marks the row as not committing, so it stays listed for a resend.
        assertEquals("N", left.get(0).getIsCommitting());
        // The refused post must leave the server's message list empty.
        assertTrue(server.state().msgs.isEmpty());
    }
}
