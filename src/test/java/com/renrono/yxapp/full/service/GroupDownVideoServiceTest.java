package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.SyConfigDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import stubserver.State;

/** A video message of a group chat is downloaded by GroupDownVideoService and then played from the phone. */
@RunWith(RobolectricTestRunner.class)
public class GroupDownVideoServiceTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void shownVideosAreDownloadedEachResumingItsOwnPartAndThenPlayFromThePhone() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        ChatParts.ossReady();
        byte[] video = new byte[10000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        for (String k : new String[]{"v9.mp4", "v2.mp4"}) {
            State.OssObject o = new State.OssObject();
            o.bytes = video;
            o.etag = "\"" + k + "\"";
            server.state().files.put("yx-media/" + k, o);
        }
        // the first 3000 bytes of v9 are already on the phone (marked as zeros here): they stay, the rest is asked for;
        // v2, shown with it, has nothing yet and is fetched from its own start
        File local = ChatParts.file(Const.VCR_SAVE_PATH, "v9.mp4", 3000);
        File whole = new File(Const.VCR_SAVE_PATH, "v2.mp4");
        State.Msg m = ChatParts.said(server, g, "230", "{\"video\":\"http://127.0.0.1:18089/yx-media/v9.mp4?tm=3.00&size=0.1\"}", System.currentTimeMillis() - 1000);
        ChatParts.said(server, g, "230", "{\"video\":\"http://127.0.0.1:18089/yx-media/v2.mp4?tm=3.00&size=0.1\"}", System.currentTimeMillis());

        GroupChatAct act = open(g.gno, 2, GroupDownVideoService.class);
        JCVideoPlayer player = (JCVideoPlayer) act.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jc_video);
        TestServer.idleUntil("the row playing the file", () -> local.getAbsolutePath().equals(player.url));
        byte[] kept = video.clone();
        Arrays.fill(kept, 0, 3000, (byte) 0);
        assertArrayEquals(kept, Files.readAllBytes(local.toPath()));
        TestServer.idleUntil("the other video", () -> whole.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(whole.toPath()));
        assertEquals("Y", SyConfigDao.getData(MyApp.getInstance().db, "DOWN_VIDEO_PROGRESS" + m.gmid));
    }

    /**
     * Opens the group's chat as the app does, the named services it starts on resuming created (as
     * they are before its list is first drawn), and lays the list out once it holds rows messages.
     */
    @SafeVarargs
    static GroupChatAct open(String gno, int rows, Class<? extends Service>... services) {
        ActivityController<GroupChatAct> c = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", gno))
                .create().start().postCreate(null).resume();
        for (Intent s; (s = shadowOf(c.get()).getNextStartedService()) != null; ) {
            for (Class<? extends Service> cls : services) {
                if (cls.getName().equals(s.getComponent().getClassName())) {
                    Robolectric.buildService(cls, s).create().startCommand(0, 1);
                }
            }
        }
        GroupChatAct act = c.visible().get();
        TestServer.idleUntil("the rows", () -> act.msgs.size() == rows);
        act.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        act.listView.layout(0, 0, 1080, 2000);
        return act;
    }
}
