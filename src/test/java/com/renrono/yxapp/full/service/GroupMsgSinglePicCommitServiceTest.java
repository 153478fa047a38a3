/*
 * Checks the upload path of a picture queued while sending. A temporary group message with
 * isCommitting "Y" is saved, and GroupMsgSinglePicCommitService is started with no extras. The
 * picture must land in the server's file store under yx-img with all 2048 bytes. The server must
 * then hold a tp "110" message whose body contains the file's path. The temporary row must give
 * way to a row keyed by the server's gmid with isCommitting cleared, and the local file must be
 * gone. Two refresh broadcasts are expected, one general and one for the group.
 */
package com.renrono.yxapp.full.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import stubserver.State;

/** A pending picture of a group sent: put into OSS, posted, and the sending row replaced by the server's. */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgSinglePicCommitServiceTest {
    @Rule
    public TestServer server = new TestServer();
    private final DbManager db = MyApp.getInstance().db;

    @Test
    public void aPictureGoesToOssAndTheServerAndItsRowBecomesTheServers() throws Exception {
        State.User me = ChatParts.login(server, "我");
        State.Group g = ChatParts.joined(server, me, "20");
        ChatParts.ossReady();
        // The 2048-byte file in Const.IMG_SAVE_PATH is the size checked on the server, and it must
        // be deleted after the send.
        File pic = ChatParts.file(Const.IMG_SAVE_PATH, "p1.jpg", 2048);
        GMsg temp = GetMsgUtils.createSinglePicMsg(pic.getAbsolutePath(), g.gno);
        temp.setMsgType("gp");
        // msgType "gp" with isCommitting "Y" marks the row as a pending group send. The row stored
        // after the send keeps "gp" and has isCommitting null.
        temp.setIsCommitting("Y");
        MsgDao.saveTempGmsg(db, temp);
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA", "ACTION_GP_SENT_MSG_REFRESH_DATA" + g.gno);

        // started as ConnectionChangeReceiver starts it once the network is back: every pending picture
        ChatParts.run(new Intent(MyApp.getContext(), GroupMsgSinglePicCommitService.class));

        assertEquals(2048, server.state().files.get("yx-img/p1.jpg").bytes.length);
        State.Msg sent = server.state().msgs.get(0);
        assertEquals("110", sent.tp);
        assertEquals(me.oid, sent.oid);
        assertTrue(sent.msg.contains("/yx-img/p1.jpg"));
        assertTrue(MsgDao.getUnCommitMsgs(db, g.gno).isEmpty());
        GMsg stored = MsgDao.getMsgGmid(db, sent.gmid);
        assertEquals("gp", stored.getMsgType());
        assertNull(stored.getIsCommitting());
        assertFalse(pic.exists());
        assertEquals(2, got.size());
    }
}
