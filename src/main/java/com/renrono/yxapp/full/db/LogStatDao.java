/*
 * Records which group-days of watch time were already reported, using the caller's DbManager.
 * Database errors are logged and swallowed, and the helpers return 0 on failure.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.logging.LogStat;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 已上报的观看时长: one row per group and day already sent.
 */
public class LogStatDao {

    public static void save(DbManager db, LogStat stat) {
        try {
            db.save(stat);
        } catch (Exception e) {
            Log.e("DATA", "LogStatDao=>" + e.getMessage(), e);
        }
    }

    /** The latest day sent, or 0 when nothing was sent yet. */
    public static long selectTime(DbManager db) {
        try {
            // Here true orders lvDate descending, so the first row is the latest day. A later
            // yyyyMMdd day is always the larger number.
            LogStat last = db.selector(LogStat.class).orderBy("lvDate", true).findFirst();
            if (last != null) {
                return last.getLvDate();
            }
        } catch (Exception e) {
            Log.e("DATA", "LogStatDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static long selectCount(DbManager db, String gno, long lvDate) {
        try {
            // A nonzero count means that group's day was already sent.
            return db.selector(LogStat.class)
                    .where(WhereBuilder.b("gno", "=", gno).and("lvDate", "=", lvDate)).count();
        } catch (Exception e) {
            Log.e("DATA", "LogStatDao=>" + e.getMessage(), e);
        }
        return 0;
    }
}
