package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * The message store the chat screens and the send services rest on: server rows replaced by gmid,
 * pending rows by tmpid, and the count-and-page pairs of the chat lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDaoTest {

    private final DbManager db = MyApp.getInstance().db;

    private static GMsg msg(String gmid, long lts) {
        return GMsg.fromJson("{gno:g1,msgType:sq,tp:'80',st:Y,gmid:'" + gmid + "',lts:" + lts + "}");
    }

    private long sent = 1000;

    private GMsg pending(String tmpid, String tp, String isCommitting) {
        return GMsg.fromJson("{gno:g1,msgType:sq,tp:'" + tp + "',tmpid:'" + tmpid + "',isCommitting:'" + isCommitting
                + "',lts:" + (sent++) + "}");
    }

    private static List<String> gmids(List<GMsg> list) {
        List<String> gmids = new ArrayList<String>();
        for (GMsg m : list) {
            gmids.add(m.getGmid());
        }
        return gmids;
    }

    private static List<String> tmpids(List<GMsg> list) {
        List<String> tmpids = new ArrayList<String>();
        for (GMsg m : list) {
            tmpids.add(m.getTmpid());
        }
        return tmpids;
    }

    /** A server row replaces the row of its gmid; a row without gmid leaves the pending rows alone. */
    @Test
    public void serverMessageReplacesByGmidAndPendingByTmpid() {
        MsgDao.saveTempGmsg(db, pending("t1", "190", "Y"));
        MsgDao.saveTempGmsg(db, pending("t2", "110", "Y"));
        // the send failed: the same pending message is saved again, marked for resending
        MsgDao.saveTempGmsg(db, pending("t1", "190", "N"));
        assertEquals(2, MsgDao.getUnCommitMsgs(db, "g1").size());
        assertEquals("N", MsgDao.getUnCommitMsgsWithTempId(db, "190", "t1").get(0).getIsCommitting());
        // a null tmpid asks for every pending message of the type (the resend on reconnect)
        assertEquals(1, MsgDao.getUnCommitMsgsWithTempId(db, "110", null).size());
        assertEquals(1, MsgDao.getUnCommitMsgs(db, "g1", "110").size());

        GMsg virtual = msg("virtual_id", 100);
        MsgDao.saveGmsg(db, virtual);
        virtual.setLts(200);
        MsgDao.saveGmsg(db, virtual);
        GMsg noGmid = pending("", "80", "Y");
        noGmid.setGmid(null);
        MsgDao.saveGmsg(db, noGmid);
        assertEquals(200, MsgDao.getMsgGmid(db, "virtual_id").getLts());
        assertEquals(3, MsgDao.getUnCommitMsgs(db, "g1").size());
        assertEquals(4, MsgDao.getAllMsg(db, "g1").size());

        // the server accepted t1: the pending row goes, the server copy stays
        MsgDao.delTempMsg(db, "t1");
        MsgDao.saveGmsg(db, msg("m1", 2000));
        assertEquals(Arrays.asList("t2", ""), tmpids(MsgDao.getUnCommitMsgs(db, "g1")));
        assertEquals("m1", MsgDao.getLastestMsg(db, "g1").getGmid());
        MsgDao.delNewsMsg(db, "virtual_id", "g1");
        assertNull(MsgDao.getMsgGmid(db, "virtual_id"));
    }

    /**
     * The chat's page before minLts: count, then the last `limit` rows oldest first (offset
     * total - limit); the new rows after the last shown one newest first; hidden rows left out
     * by the Show forms.
     */
    @Test
    public void pagesCountAndReadAroundATime() {
        for (int i = 1; i <= 25; i++) {
            MsgDao.saveGmsg(db, msg("m" + i, i * 10));
        }
        GMsg other = msg("otherList", 55);
        other.setMsgType("gp");
        MsgDao.saveGmsg(db, other);
        GMsg hidden = msg("hidden", 235);
        hidden.setIsShow("N");
        MsgDao.saveGmsg(db, hidden);

        int total = MsgDao.getGMsgCntThanSmall(db, "g1", "sq", "Y", Long.MAX_VALUE, false);
        assertEquals(26, total);
        List<GMsg> page = MsgDao.getGMsgByMsgTypeAndPage(db, "g1", "sq", "Y", Long.MAX_VALUE, total - 20, 20, false);
        assertEquals(20, page.size());
        assertEquals("m7", page.get(0).getGmid());
        assertEquals("m25", page.get(19).getGmid());
        assertEquals(25, MsgDao.getShowGMsgCntThanSmall(db, "g1", "sq", "Y", Long.MAX_VALUE, false));

        // the page before the first shown one
        assertEquals(6, MsgDao.getGMsgCntThanSmall(db, "g1", "sq", "Y", 70, false));
        assertEquals(Arrays.asList("m6", "m5"),
                gmids(MsgDao.getShowGMsgByMsgTypeAndPage(db, "g1", "sq", "Y", 70, 0, 2, true)));

        // what came after the last shown one
        int newer = MsgDao.getGMsgCntThanBig(db, "g1", "sq", "Y", 220, true);
        assertEquals(Arrays.asList("m25", "m24", "hidden", "m23"),
                gmids(MsgDao.getNewGMsgByMsgTypeAndPage(db, "g1", "sq", "Y", 220, 0, newer, true)));
        int shown = MsgDao.getShowGMsgCntThanBig(db, "g1", "sq", "Y", 220, true);
        assertEquals(Arrays.asList("m25", "m24", "m23"),
                gmids(MsgDao.getNewShowGMsgByMsgTypeAndPage(db, "g1", "sq", "Y", 220, 0, shown, true)));
        assertEquals("m25", MsgDao.getLastGMsgWithShow(db, "g1").getGmid());
        assertEquals("otherList", MsgDao.getLastestMsgByType(db, "g1", "gp").getGmid());
    }

    /** The recommend feed: pulled messages get ranks above the highest, each message once. */
    @Test
    public void shareLiveFeedIsRankedAndKeptApartFromTheChats() {
        assertEquals(0, MsgDao.getMsgShareLiveMaxRank(db));
        for (int i = 1; i <= 3; i++) {
            GMsg m = msg("s" + i, i);
            if (MsgDao.findMsgShareLive(db, "g1", m.getGmid()) == 0) {
                m.setRank(MsgDao.getMsgShareLiveMaxRank(db) + 1);
                MsgDao.saveMsgShareLive(db, m);
            }
        }
        assertEquals(1, MsgDao.findMsgShareLive(db, "g1", "s2"));
        assertEquals(3, MsgDao.getMsgShareLiveMaxRank(db));
        assertEquals(Arrays.asList("s3", "s2", "s1"), gmids(MsgDao.getMsgShareLive(db, 3)));
        assertNull(MsgDao.getLastestMsg(db, "g1"));
    }
}
