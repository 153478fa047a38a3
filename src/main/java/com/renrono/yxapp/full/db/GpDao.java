package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.group.SyLR;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 会话列表: one row per group or chat (gno). st "N" hides a row from the list (a deleted chat, a
 * product's own chat); a hidden row comes back when the group gets active again.
 */
public class GpDao {

    public static SyLR getSyGp(DbManager db, String gno) {
        try {
            if (!TextUtils.isEmpty(gno)) {
                return db.selector(SyLR.class).where("gno", "=", gno).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Replaces the row of the same gno (callers re-save rows they read, id and all). */
    public static void saveSyGp(DbManager db, SyLR gp) {
        try {
            if (gp != null && !TextUtils.isEmpty(gp.getGno())) {
                db.delete(SyLR.class, WhereBuilder.b("gno", "=", gp.getGno()));
                db.save(gp);
            }
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
    }

    public static boolean isExistGp(DbManager db, String gno) {
        return getSyGp(db, gno) != null;
    }

    public static void deleteAllGroup(DbManager db) {
        try {
            db.delete(SyLR.class);
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteGroup(DbManager db, String gno) {
        try {
            if (!TextUtils.isEmpty(gno)) {
                db.delete(SyLR.class, WhereBuilder.b("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
    }

    /**
     * The conversation list, hidden rows left out: my live rooms (tp "25", beMineLive 1) newest
     * first, then the chats set on top, then the rest, each newest first.
     */
    public static List<SyLR> findSyGp(DbManager db) {
        List<SyLR> list = new ArrayList<SyLR>();
        try {
            WhereBuilder live = WhereBuilder.b("tp", "=", "25").and("beMineLive", "=", 1);
            WhereBuilder notLive = WhereBuilder.b("tp", "<>", "25").or("tp", "=", null).or("beMineLive", "<>", 1);
            addAll(list, shown(db, WhereBuilder.b().and(live)));
            addAll(list, shown(db, WhereBuilder.b().and(notLive).and("isTop", "=", "Y")));
            addAll(list, shown(db, WhereBuilder.b().and(notLive)
                    .and(WhereBuilder.b("isTop", "=", null).or("isTop", "<>", "Y"))));
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /** Where a message can be shared: the listed chats, newest first. */
    public static List<SyLR> findMyChat(DbManager db) {
        try {
            return shown(db, WhereBuilder.b());
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** As findMyChat, without the live rooms of others (a live room goes only to my own rooms). */
    public static List<SyLR> findMyChatNoOtherLR(DbManager db) {
        try {
            return shown(db, WhereBuilder.b()
                    .and(WhereBuilder.b("tp", "<>", "25").or("tp", "=", null).or("beMineLive", "=", 1)));
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** The listed live rooms; never null. */
    public static List<SyLR> findLiveRoom(DbManager db) {
        List<SyLR> list = new ArrayList<SyLR>();
        try {
            addAll(list, shown(db, WhereBuilder.b("tp", "=", "25")));
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /** The groups the user owns. */
    public static List<SyLR> getMyGpByOid(DbManager db, String uoid) {
        try {
            return db.selector(SyLR.class).where("oid", "=", uoid).findAll();
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
        return null;
    }

    private static List<SyLR> shown(DbManager db, WhereBuilder where) throws Exception {
        return db.selector(SyLR.class)
                .where(where.and(WhereBuilder.b("st", "=", null).or("st", "<>", "N")))
                .orderBy("lt", true).findAll();
    }

    private static void addAll(List<SyLR> list, List<SyLR> rows) {
        if (rows != null) {
            list.addAll(rows);
        }
    }

    /** A new message: the preview, time, unread count, sender and name, and the row shows again. */
    public static void updateActiveGroup(DbManager db, SyLR gp) {
        if (gp == null) {
            return;
        }
        List<KeyValue> values = new ArrayList<KeyValue>();
        values.add(new KeyValue("lt", gp.getLt()));
        values.add(new KeyValue("ltMsg", gp.getLtMsg()));
        values.add(new KeyValue("unRead", gp.getUnRead()));
        values.add(new KeyValue("msgOpenId", gp.getMsgOpenId()));
        values.add(new KeyValue("st", "Y"));
        if (!TextUtils.isEmpty(gp.getNm())) {
            values.add(new KeyValue("nm", gp.getNm()));
        }
        update(db, gp.getGno(), values.toArray(new KeyValue[values.size()]));
    }

    /** Hides the row from the list (the chat was deleted from it). */
    public static void updateInactiveGroup(DbManager db, String gno) {
        update(db, gno, new KeyValue("st", "N"));
    }

    /** Hides the one-to-one chat of a friend who was removed. */
    public static void updateGroupInactiveSt(DbManager db, String gno) {
        updateInactiveGroup(db, gno);
    }

    /** Shows the row in the list again. */
    public static void updateActiveGroupWithGno(DbManager db, String gno) {
        update(db, gno, new KeyValue("st", "Y"));
    }

    public static void updateTop(DbManager db, String gno, String isTop) {
        update(db, gno, new KeyValue("isTop", isTop));
    }

    public static void updateReadCountGroup(DbManager db, String gno) {
        update(db, gno, new KeyValue("unRead", 0));
    }

    /** lts is the last message's time in ms, as text. */
    public static void updateGroupLastMsgAndUnReadStr(DbManager db, String gno, String ltMsg, String lts, int unRead) {
        try {
            update(db, gno, new KeyValue("ltMsg", ltMsg), new KeyValue("lt", Long.parseLong(lts)), new KeyValue("unRead", unRead));
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
    }

    public static void updateGpNm(DbManager db, String gno, String nm) {
        update(db, gno, new KeyValue("nm", nm));
    }

    public static void updateGpIco(DbManager db, String gno, String ico) {
        update(db, gno, new KeyValue("ico", ico));
    }

    /** The group's pictures, comma-separated. */
    public static void updateGpIgsStr(DbManager db, String gno, String igsStr) {
        update(db, gno, new KeyValue("igsStr", igsStr));
    }

    /** The owner's open id. */
    public static void updateGpOid(DbManager db, String gno, String oid) {
        update(db, gno, new KeyValue("oid", oid));
    }

    /** The member count as shown. */
    public static void updateGpPcStr(DbManager db, String gno, String pcStr) {
        update(db, gno, new KeyValue("pcStr", pcStr));
    }

    /** Stored as adminIdsStr, the ids joined by commas. */
    public static void updateGpAdminIds(DbManager db, String gno, List<String> adminIds) {
        update(db, gno, new KeyValue("adminIdsStr", adminIds == null ? null : TextUtils.join(",", adminIds)));
    }

    /** The entry fee is paid. */
    public static void updatePayment(DbManager db, String gno) {
        update(db, gno, new KeyValue("ep", "Y"));
    }

    public static void updateChooseTips(DbManager db, String gno, String isPassYx, String yxTips) {
        update(db, gno, new KeyValue("isPassYx", isPassYx), new KeyValue("yxTips", yxTips));
    }

    public static void updatePaymentTips(DbManager db, String gno, String eTips, String tips, String eBtn, String tipsUrl) {
        update(db, gno, new KeyValue("eTips", eTips), new KeyValue("tips", tips), new KeyValue("eBtn", eBtn),
                new KeyValue("tipsUrl", tipsUrl));
    }

    private static void update(DbManager db, String gno, KeyValue... values) {
        try {
            if (!TextUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno), values);
            }
        } catch (Exception e) {
            Log.e("DATA", "GpDao=>" + e.getMessage(), e);
        }
    }
}
