/*
 * Checks GpDao's conversation list on the app's database. findSyGp puts the user's own live rooms
 * first, then chats marked top, then the rest, each newest first by lt, and leaves out rows whose
 * st is "N" or that were hidden. Hiding and showing by gno, reactivation by a new message, and the
 * live-room and chat queries are traced against one fixed set of seven rows. A second test checks
 * that saves keep one row per gno.
 */
package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.group.SyLR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * The conversation list the group screens draw (FollowAct, FollowFmt): its order, hiding and
 * showing, top and unread, through the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class GpDaoTest {

    private final DbManager db = MyApp.getInstance().db;

    /**
     * Builds a minimal row from its gno, type and last time lt, the field all orderings here sort
     * by.
     */
    static SyLR gp(String gno, String tp, long lt) {
        SyLR gp = new SyLR();
        gp.setGno(gno);
        gp.setTp(tp);
        gp.setLt(lt);
        return gp;
    }

    /**
     * The gnos in the order findSyGp returns them, so a whole ordering is checked in one assert.
     */
    private List<String> listed() {
        List<String> gnos = new ArrayList<String>();
        for (SyLR gp : GpDao.findSyGp(db)) {
            gnos.add(gp.getGno());
        }
        return gnos;
    }

    /** My live rooms first, then the chats on top, then the rest, each newest first; hidden rows out. */
    @Test
    public void listOrdersLiveRoomsThenTopThenNewestAndHidesInactive() throws Exception {
        // Type "25" with beMineLive 1 marks the user's own live rooms. "otherLive" has the type
        // but not the flag, so it sorts among the ordinary chats.
        SyLR live1 = SyLR.fromJson("{gno:live1,tp:'25',lt:100,beMineLive:1}");
        SyLR live2 = SyLR.fromJson("{gno:live2,tp:'25',lt:300,beMineLive:1}");
        SyLR top = gp("top", "10", 50);
        top.setIsTop("Y");
        SyLR product = gp("prod", "20", 900);
        // st "N" keeps this row out of the list even though its lt of 900 is the newest.
        product.setSt("N");
        for (SyLR gp : Arrays.asList(gp("old", "10", 200), live1, gp("otherLive", "25", 500), top, live2,
                gp("new", "10", 400), product)) {
            GpDao.saveSyGp(db, gp);
        }
        // Traced: live2 (300) before live1 (100), then top, then otherLive (500), new (400) and
        // old (200).
        assertEquals(Arrays.asList("live2", "live1", "top", "otherLive", "new", "old"), listed());
        // the four ways to the database are one database
        assertEquals(7, GpDao.getMyGpByOid(x.getDb(MyApp.daoConfig), null).size());

        // updateInactiveGroup hides "new" by gno. updateActiveGroupWithGno brings it back to its
        // old place.
        GpDao.updateInactiveGroup(db, "new");
        assertEquals(Arrays.asList("live2", "live1", "top", "otherLive", "old"), listed());
        GpDao.updateActiveGroupWithGno(db, "new");
        assertEquals(Arrays.asList("live2", "live1", "top", "otherLive", "new", "old"), listed());

        // a new message makes a hidden chat show again, newest
        GpDao.updateInactiveGroup(db, "old");
        // The incoming message's lt of 600 puts "old" above otherLive (500). Its last text, unread
        // count and sender are written to the row.
        SyLR msg = gp("old", "10", 600);
        msg.setLtMsg("你好");
        msg.setUnRead(1);
        msg.setMsgOpenId("u9");
        GpDao.updateActiveGroup(db, msg);
        assertEquals(Arrays.asList("live2", "live1", "top", "old", "otherLive", "new"), listed());
        SyLR stored = GpDao.getSyGp(db, "old");
        assertEquals("你好", stored.getLtMsg());
        assertEquals(1, stored.getUnRead());
        assertEquals("u9", stored.getMsgOpenId());

        // Every type "25" row, flagged or not, newest first: 500, 300, 100.
        assertEquals(Arrays.asList("otherLive", "live2", "live1"), gnos(GpDao.findLiveRoom(db)));
        // Ordered by lt alone, with no live or top priority. otherLive and the hidden "prod" are
        // left out.
        assertEquals(Arrays.asList("old", "new", "live2", "live1", "top"), gnos(GpDao.findMyChatNoOtherLR(db)));
    }

    private static List<String> gnos(List<SyLR> list) {
        List<String> gnos = new ArrayList<String>();
        for (SyLR gp : list) {
            gnos.add(gp.getGno());
        }
        return gnos;
    }

    /** Delete then save (FollowUtils, GroupReceiveService) and re-saving a read row keep one row. */
    @Test
    public void savingAgainReplacesTheRowOfTheSameGno() {
        GpDao.saveSyGp(db, gp("a", "10", 100));
        SyLR read = GpDao.getSyGp(db, "a");
        // The row read before the delete is saved again twice. Both saves must land on one row
        // holding the last values.
        GpDao.deleteGroup(db, "a");
        assertTrue(!GpDao.isExistGp(db, "a"));
        read.setIsTop("Y");
        GpDao.saveSyGp(db, read);
        read.setNm("新名");
        GpDao.saveSyGp(db, read);
        assertEquals(1, GpDao.findMyChat(db).size());
        assertEquals("新名", GpDao.getSyGp(db, "a").getNm());
        assertEquals("Y", GpDao.getSyGp(db, "a").getIsTop());
        assertNull(GpDao.getSyGp(db, "b"));
        // With no live rooms the query still returns a list, not null.
        assertNotNull(GpDao.findLiveRoom(db));
    }
}
