/*
 * Exercises voice messages in a group chat, with the player and recorder services created as the
 * chat starts them. In the first test, a stored voice message on the stub server is tapped. The
 * test checks the playing flag, the copy of the file written to the phone, the flag clearing when
 * the shadow media player reaches the 2000 ms duration, and the played mark in the database. A
 * three-second hold on the record button must then add a voice row and start
 * GroupMsgSendAudioService for the group. Two more tests cover refusal when there is too little
 * free storage, and a send the server rejects, which must leave the message for resend.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.DoneAudioDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.State;

/** Voice in a group chat: the recorder service records what the composer holds, the player service plays a row. */
@RunWith(RobolectricTestRunner.class)
public class AudioMsgServicesTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void aReceivedVoicePlaysToItsEndAndAHeldRecordingBecomesAVoiceRow() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        State.OssObject voice = new State.OssObject();
        voice.bytes = "#!AMR\n hello".getBytes("UTF-8");
        voice.etag = "\"a7\"";
        server.state().files.put("yx-media/a7", voice);
        String url = "http://127.0.0.1:18089/yx-media/a7";
        State.Msg said = ChatParts.said(server, g, "190", "{\"audio\":\"" + url + "\",\"sec\":2}", System.currentTimeMillis() - 60000);
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0, so playback of this
        // url completes once the shadow clock moves past 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs uses 4096-byte blocks, so 100000 available blocks is about 409.6 MB, enough
        // for the recorder's free-space check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // The chat must hold exactly one row, the voice said above, and both audio services are
        // created when the activity starts them on resume.
        GroupChatAct act = GroupDownVideoServiceTest.open(g.gno, 1, AudioMsgPlayerService.class, AudioMsgRecorderService.class);

        // a tap plays the voice from its url, which is kept on the phone meanwhile; at its end the row
        // is played and no longer playing
        act.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, act.msgs.get(0).getIsPlay());
        File kept = new File(Const.AMR_SAVE_PATH, "a7");
        // The voice is written to AMR_SAVE_PATH off the main thread, so the test polls until the
        // file's length equals the stored bytes before comparing contents.
        TestServer.idleUntil("the voice kept", () -> kept.length() == voice.bytes.length);
        assertArrayEquals(voice.bytes, Files.readAllBytes(kept.toPath()));
        // Advancing the clock by 2100 ms, just past the 2000 ms duration, lets the shadow player
        // complete. The row's playing flag is then cleared and its gmid is recorded as played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, act.msgs.get(0).getIsPlay());
        assertEquals(1, DoneAudioDao.getRecorder(MyApp.getInstance().db, said.gmid));

        // held for three seconds and let go: the recording is a voice row of three seconds, sent by the voice service
        act.findViewById(R.id.tv_voice).performClick();
        View record = act.findViewById(R.id.tv_record);
        // The events use the current uptime, and idleFor advances that clock by 3100 ms. The
        // recorder therefore sees 3.1 s between down and up, which the row reports as 3 seconds.
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestServer.idleUntil("the recorded row", () -> act.msgs.size() == 2);
        AudioMsg rec = AudioMsg.fromJson(act.msgs.get(1).getMsg());
        assertEquals(3, rec.getSec());
        assertEquals(36, rec.getAudio().length());
        // The next service the activity started after the recording is the send service, and it is
        // given the group number.
        Intent sending = shadowOf(act).getNextStartedService();
        assertNotNull(sending);
        assertEquals(GroupMsgSendAudioService.class.getName(), sending.getComponent().getClassName());
        assertEquals(g.gno, sending.getStringExtra("gno"));
    }

    @Test
    public void aRecordingWithTooLittleRoomIsRefusedWithTheReason() {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2000 blocks of 4096 bytes is 8,192,000 bytes, below 8 MB counted as 8,388,608 bytes, so
        // pressing record must show the not-enough-space toast.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2000, 2000); // under 8 MB free
        GroupChatAct act = GroupDownVideoServiceTest.open(g.gno, 0, AudioMsgRecorderService.class);
        act.findViewById(R.id.tv_voice).performClick();
        // The event times are 0 because only the refusal at ACTION_DOWN is checked, not the length
        // of a hold.
        act.findViewById(R.id.tv_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.msg_not_enough_space), ShadowToast.getTextOfLatestToast());
    }

    /** A voice whose post the server refuses (its group is gone there) is left for resend, not stuck as sending. */
    @Test
    public void aVoiceTheServerRefusesIsLeftForResend() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        ChatParts.ossReady();
        // A 100-byte file named rec2 stands in for the recording that the audio message created
        // below points to.
        ChatParts.file(Const.AMR_SAVE_PATH, "rec2", 100);
        GMsg voice = GetMsgUtils.createAudioMsg("rec2", 3, GpDao.getSyGp(MyApp.getInstance().db, g.gno));
        MsgDao.saveTempGmsg(MyApp.getInstance().db, voice);
        // The group is dropped from the server only after it was stored on the phone, so the phone
        // still sends for it and the server refuses the post.
        server.state().groups.remove(g.gno);
        ChatParts.run(new Intent(MyApp.getContext(), GroupMsgSendAudioService.class).putExtra("gno", g.gno));
        assertTrue(server.state().msgs.isEmpty());
        // The unsent message stays uncommitted with its committing flag back at "N", rather than
        // being left as in progress.
        assertEquals("N", MsgDao.getUnCommitMsgs(MyApp.getInstance().db, g.gno).get(0).getIsCommitting());
    }
}
