/*
 * Stores SharePdu, MyPdu and PublishedPdu records through an xUtils DbManager that the caller
 * passes to each static method. Each save first deletes rows of the same type that have the same
 * tid and then inserts, so tid acts as a replacement key. The list savers loop over the single
 * savers. Every method catches exceptions, logs them under the DATA tag and carries on, so on a
 * database error lookups and paged reads return null, counts return zero, and writes do nothing
 * further.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.StringUtils;
import com.renrono.yxapp.full.model.pdu.MyPdu;
import com.renrono.yxapp.full.model.pdu.PublishedPdu;
import com.renrono.yxapp.full.model.pdu.SharePdu;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 状态数据存储
 */
public class PduDao {
    /**
     * 保存状态基础信息
     *
     * @param db
     * @param sp
     */
    public static void savePduShare(DbManager db, SharePdu sp) {
        // An empty tid skips the delete, so the record is inserted without replacing anything. A
        // null sp makes getTid throw; the exception is caught and logged here.
        try {
            if (!StringUtils.isEmpty(sp.getTid())) {
                db.delete(SharePdu.class, WhereBuilder.b("tid", "=", sp.getTid()));
            }
            db.save(sp);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }
    /**
     * 查询状态
     * @param db
     * @param tid
     * @return
     */
    public static SharePdu getPduShare(DbManager db, String tid) {
        try {
            if (!StringUtils.isEmpty(tid)) {
                // Returns the first row with this tid. The result is null for an empty tid, for no
                // match, or on error.
                return db.selector(SharePdu.class)
                        .where("tid", "=", tid)
                        .findFirst();

            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static void savePduShareList(DbManager db, List<SharePdu> sps) {
        try {
            // A null or empty list does nothing. savePduShare catches its own errors, so if one
            // element fails the loop still moves on to the next.
            if (sps != null && sps.size() > 0) {
                for (SharePdu sharePdu : sps) {
                    savePduShare(db, sharePdu);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    public static long getAllPduShareCount(DbManager db) {
        long count = 0;
        try {
            // Counts by loading every row and taking the list size. The result stays 0 if the
            // query returns null or throws.
            List<SharePdu> temp = db.findAll(SharePdu.class);
            if (temp != null) {
                count = temp.size();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return count;
    }

    public static void deleteAllPduShare(DbManager db) {
        try {
            // A delete with no condition clears every SharePdu row.
            db.delete(SharePdu.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 分页查询 最新发表的SharePdu
     *
     * @param db
     * @param offset 起始偏移量
     * @param limit  每页记录数
     * @return
     */
    public static List<SharePdu> getPduByPage(DbManager db, int offset, int limit) {
        List list = null;
        try {
            // orderBy with true sorts by tm descending, so the largest tm comes first. offset
            // counts rows, not pages: offset 0 and limit 10 give the first ten, and offset 10
            // gives the next ten. The result is null on error.
            list = db.selector(SharePdu.class).orderBy("tm", true).offset(offset).limit(limit).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return list;
    }

    public static void saveMyPdu(DbManager db, MyPdu sp) {
        try {
            // Uses the same replace-by-tid rule as savePduShare, applied to MyPdu rows.
            if (!StringUtils.isEmpty(sp.getTid())) {
                db.delete(MyPdu.class, WhereBuilder.b("tid", "=", sp.getTid()));
            }
            db.save(sp);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    public static MyPdu getMyPdu(DbManager db, String tid) {
        try {
            // Returns null for an empty tid, for no match, or on error.
            if (!StringUtils.isEmpty(tid)) {
                return db.selector(MyPdu.class)
                        .where("tid", "=", tid)
                        .findFirst();

            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static void saveMyPduList(DbManager db, List<MyPdu> sps) {
        try {
            // Each element goes through saveMyPdu, which logs its own failures, so the remaining
            // elements are still saved.
            if (sps != null && sps.size() > 0) {
                for (MyPdu sharePdu : sps) {
                    saveMyPdu(db, sharePdu);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    public static long getAllMyPduCount(DbManager db) {
        long count = 0;
        try {
            // Loads all MyPdu rows only to take their count; the result is 0 on a null result or
            // on error.
            List<MyPdu> temp = db.findAll(MyPdu.class);
            if (temp != null) {
                count = temp.size();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return count;
    }

    public static void deleteMyPdu(DbManager db) {
        try {
            // Removes every MyPdu row, not just one tid.
            db.delete(MyPdu.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 分页查询 最新发表的MyPdu
     *
     * @param db
     * @param offset 起始偏移量
     * @param limit  每页记录数
     * @return
     */
    public static List<MyPdu> getMyPduByPage(DbManager db, int offset, int limit) {
        List list = null;
        try {
            // Pages MyPdu rows newest-first by tm, with offset measured in rows. The result is
            // null on error.
            list = db.selector(MyPdu.class).orderBy("tm", true).offset(offset).limit(limit).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * 根据TID 删除我的状态
     *
     * @param db
     * @param tid
     */
    public static void delMyPduByTid(DbManager db, String tid) {
        try {
            // An empty tid deletes nothing; otherwise every MyPdu row with that tid is removed.
            if (!StringUtils.isEmpty(tid)) {
                db.delete(MyPdu.class, WhereBuilder.b("tid", "=", tid));
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 根据TID改变状态隐私性质
     *
     * @param db
     * @param tid
     * @param open
     */
    public static void changeMyPduOpenStateByTid(DbManager db, String tid, String open) {
        try {
            // Both tid and open must be non-empty. Only the open column changes, on every row with
            // that tid. If no row matches, nothing is inserted.
            if (!StringUtils.isEmpty(tid) && !StringUtils.isEmpty(open)) {
                db.update(MyPdu.class, WhereBuilder.b("tid", "=", tid), new KeyValue("open", open));
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 保存直接发表的状态
     *
     * @param db
     * @param pp
     */
    public static void savePublishedPdu(DbManager db, PublishedPdu pp) {
        // A null pp is ignored without logging. Otherwise rows with the same tid are replaced, as
        // in the other savers.
        if (pp != null) {
            try {
                if (!StringUtils.isEmpty(pp.getTid())) {
                    db.delete(PublishedPdu.class, WhereBuilder.b("tid", "=",pp.getTid()));
                }
                db.save(pp);
            } catch (Exception e) {
                Log.e("DATA", "PduDao=>" + e.getMessage(), e);
            }
        }
    }

    /**
     * 查询直接发表状态
     *
     * @param db
     * @param tid
     * @return
     */
    public static String getPublishedPduJson(DbManager db, String tid) {
        PublishedPdu pp = null;
        try {
            if (!StringUtils.isEmpty(tid)) {
                pp = db.selector(PublishedPdu.class)
                        .where("tid", "=", tid)
                        .findFirst();
            }
            // Null is returned when the row is missing and also when its json is empty, so callers
            // cannot tell these two cases apart.
            if (pp != null && !StringUtils.isEmpty(pp.getJson())) {
                return pp.getJson();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }
}
