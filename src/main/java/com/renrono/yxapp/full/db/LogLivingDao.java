package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.logging.LogLiving;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 直播观看时长: seconds watched per group and day (lvDate as yyyyMMdd).
 */
public class LogLivingDao {

    /** Entries dated after today (written while the clock ran ahead) are moved to today. */
    public static void updateFixTime(DbManager db, long today) {
        try {
            db.update(LogLiving.class, WhereBuilder.b("lvDate", ">", today), new KeyValue("lvDate", today));
        } catch (Exception e) {
            Log.e("DATA", "LogLivingDao=>" + e.getMessage(), e);
        }
    }

    /** The finished days from (inclusive) up to today (exclusive): today is still counting. */
    public static List<LogLiving> find(DbManager db, long from, long today) {
        try {
            return db.selector(LogLiving.class)
                    .where(WhereBuilder.b("lvDate", ">=", from).and("lvDate", "<", today))
                    .orderBy("lvDate", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "LogLivingDao=>" + e.getMessage(), e);
        }
        return null;
    }
}
