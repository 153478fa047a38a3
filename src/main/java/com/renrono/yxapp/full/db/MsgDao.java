package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.msg.AGoMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TsRp;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 群消息: the messages of every group (GMsg). A message from the server is keyed by its gmid; a
 * message still being sent has no gmid yet and is keyed by its tmpid, with isCommitting "Y"
 * (sending) or "N" (failed, to be sent again); null once the server has it. msgType says which
 * list of the chat shows it ("gp", "sq", "di"). The feed of shared trips pulled for the
 * recommend tab (the share-live messages) is kept apart in the AGoMsg table, ordered by rank.
 */
public class MsgDao {

    /** Replaces the stored message of the same gmid; a message without gmid is only added. */
    public static void saveGmsg(DbManager db, GMsg msg) {
        try {
            if (msg != null) {
                if (!TextUtils.isEmpty(msg.getGmid())) {
                    db.delete(GMsg.class, WhereBuilder.b("gmid", "=", msg.getGmid()));
                }
                db.save(msg);
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /** Stores a message being sent, replacing the earlier copy of the same tmpid. */
    public static void saveTempGmsg(DbManager db, GMsg msg) {
        try {
            if (msg != null) {
                delTempMsg(db, msg.getTmpid());
                db.save(msg);
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void delTempMsg(DbManager db, String tmpid) {
        delete(db, WhereBuilder.b("tmpid", "=", tmpid), tmpid);
    }

    /** The messages of the group not yet accepted by the server, oldest first. */
    public static List<GMsg> getUnCommitMsgs(DbManager db, String gno) {
        return findPending(db, WhereBuilder.b("gno", "=", gno));
    }

    public static List<GMsg> getUnCommitMsgs(DbManager db, String gno, String tp) {
        return findPending(db, WhereBuilder.b("gno", "=", gno).and("tp", "=", tp));
    }

    /** The pending message of type tp with this tmpid; with a null tmpid, every pending one of tp. */
    public static List<GMsg> getUnCommitMsgsWithTempId(DbManager db, String tp, String tmpid) {
        WhereBuilder where = WhereBuilder.b("tp", "=", tp);
        if (tmpid != null) {
            where.and("tmpid", "=", tmpid);
        }
        return findPending(db, where);
    }

    private static List<GMsg> findPending(DbManager db, WhereBuilder where) {
        try {
            return db.selector(GMsg.class).where(where.and("isCommitting", "<>", null)).orderBy("lts", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /*
     * Paging of a chat list. Each pair takes the group, the list (msgType), the state flag (st;
     * a message that has none counts) and a time: ThanSmall and the plain pages read the messages
     * before lts, ThanBig and the New pages those after it. desc true gives the newest first.
     * The Show forms leave out the messages not to be shown (isShow "N").
     */

    public static int getGMsgCntThanSmall(DbManager db, String gno, String msgType, String st, long lts, boolean desc) {
        return count(db, listed(gno, msgType, st, "<", lts, false));
    }

    public static int getGMsgCntThanBig(DbManager db, String gno, String msgType, String st, long lts, boolean desc) {
        return count(db, listed(gno, msgType, st, ">", lts, false));
    }

    public static int getShowGMsgCntThanSmall(DbManager db, String gno, String msgType, String st, long lts, boolean desc) {
        return count(db, listed(gno, msgType, st, "<", lts, true));
    }

    public static int getShowGMsgCntThanBig(DbManager db, String gno, String msgType, String st, long lts, boolean desc) {
        return count(db, listed(gno, msgType, st, ">", lts, true));
    }

    public static List<GMsg> getGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, long lts,
                                                     int offset, int limit, boolean desc) {
        return page(db, listed(gno, msgType, st, "<", lts, false), offset, limit, desc);
    }

    public static List<GMsg> getNewGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, long lts,
                                                        int offset, int limit, boolean desc) {
        return page(db, listed(gno, msgType, st, ">", lts, false), offset, limit, desc);
    }

    public static List<GMsg> getShowGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, long lts,
                                                         int offset, int limit, boolean desc) {
        return page(db, listed(gno, msgType, st, "<", lts, true), offset, limit, desc);
    }

    public static List<GMsg> getNewShowGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, long lts,
                                                            int offset, int limit, boolean desc) {
        return page(db, listed(gno, msgType, st, ">", lts, true), offset, limit, desc);
    }

    private static WhereBuilder listed(String gno, String msgType, String st, String op, long lts, boolean shownOnly) {
        WhereBuilder where = WhereBuilder.b("gno", "=", gno).and("msgType", "=", msgType).and("lts", op, lts)
                .and(WhereBuilder.b("st", "=", null).or("st", "=", st));
        return shownOnly ? where.and(notHidden()) : where;
    }

    private static WhereBuilder notHidden() {
        return WhereBuilder.b("isShow", "=", null).or("isShow", "<>", "N");
    }

    private static int count(DbManager db, WhereBuilder where) {
        try {
            return (int) db.selector(GMsg.class).where(where).count();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    private static List<GMsg> page(DbManager db, WhereBuilder where, int offset, int limit, boolean desc) {
        try {
            return db.selector(GMsg.class).where(where).orderBy("lts", desc).offset(offset).limit(limit).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getLastestMsg(DbManager db, String gno) {
        return newest(db, WhereBuilder.b("gno", "=", gno));
    }

    /** The newest message of the group that is shown (isShow not "N"). */
    public static GMsg getLastGMsgWithShow(DbManager db, String gno) {
        return newest(db, WhereBuilder.b("gno", "=", gno).and(notHidden()));
    }

    public static GMsg getLastestMsgByType(DbManager db, String gno, String msgType) {
        return newest(db, WhereBuilder.b("gno", "=", gno).and("msgType", "=", msgType));
    }

    private static GMsg newest(DbManager db, WhereBuilder where) {
        try {
            return db.selector(GMsg.class).where(where).orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getMsgGmid(DbManager db, String gmid) {
        try {
            if (!TextUtils.isEmpty(gmid)) {
                return db.selector(GMsg.class).where("gmid", "=", gmid).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<GMsg> getAllMsg(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).orderBy("lts", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Deletes the message gmid of the group (the placeholder rows "virtual_id", "virtual_lr_id"). */
    public static void delNewsMsg(DbManager db, String gmid, String gno) {
        delete(db, WhereBuilder.b("gmid", "=", gmid).and("gno", "=", gno), gmid);
    }

    public static void delAllMsgByGno(DbManager db, String gno) {
        delete(db, WhereBuilder.b("gno", "=", gno), gno);
    }

    /** Every group's messages (the share-live feed, pulled without a token, stays). */
    public static void delAllMsg(DbManager db) {
        try {
            db.delete(GMsg.class);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /** Deletes what the user oid wrote in the group (a banned user). */
    public static void delAllSelfMsg(DbManager db, String gno, String oid) {
        delete(db, WhereBuilder.b("gno", "=", gno).and("oid", "=", oid), oid);
    }

    /** Deletes nothing when key (the value the where clause rests on) is empty. */
    private static void delete(DbManager db, WhereBuilder where, String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                db.delete(GMsg.class, where);
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /** Remembers whether the trip-share text of message mid is long (Const.TS_TEXT_SHOWALL) or not. */
    public static void updateShowAllStateByMid(DbManager db, String gno, String mid, int showAllState) {
        try {
            KeyValue value = new KeyValue("showAllState", showAllState);
            db.update(GMsg.class, WhereBuilder.b("gno", "=", gno).and("mid", "=", mid), value);
            db.update(AGoMsg.class, WhereBuilder.b("gno", "=", gno).and("mid", "=", mid), value);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /** The highest rank of the share-live feed, 0 when it is empty. */
    public static int getMsgShareLiveMaxRank(DbManager db) {
        try {
            AGoMsg top = db.selector(AGoMsg.class).orderBy("rank", true).findFirst();
            if (top != null) {
                return top.getRank();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /** The share-live messages ranked up to rank, the highest rank (the newest pull) first, with their replies. */
    public static List<GMsg> getMsgShareLive(DbManager db, int rank) {
        List<GMsg> list = new ArrayList<GMsg>();
        try {
            List<AGoMsg> rows = db.selector(AGoMsg.class).where("rank", "<=", rank).orderBy("rank", true).findAll();
            if (rows != null) {
                for (AGoMsg row : rows) {
                    GMsg m = convert(row, GMsg.class);
                    m.setRps(DataGson.getInstance().<List<TsRp>>fromJson(row.getRpsJson(), new TypeToken<List<TsRp>>() {
                    }.getType()));
                    list.add(m);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /** How often the message is in the share-live feed: 0 means not yet. */
    public static long findMsgShareLive(DbManager db, String gno, String gmid) {
        try {
            return db.selector(AGoMsg.class).where(WhereBuilder.b("gno", "=", gno).and("gmid", "=", gmid)).count();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static void saveMsgShareLive(DbManager db, GMsg msg) {
        try {
            AGoMsg row = convert(msg, AGoMsg.class);
            row.setRpsJson(DataGson.getInstance().toJson(msg.getRps()));
            db.save(row);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    private static <T> T convert(Object msg, Class<T> to) {
        return DataGson.getInstance().fromJson(DataGson.getInstance().toJson(msg), to);
    }
}
