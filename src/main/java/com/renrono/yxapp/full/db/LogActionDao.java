package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.logging.LogAction;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 行为日志上传队列: rows leave in start-time order and are deleted up to the last one sent.
 */
public class LogActionDao {

    public static void save(DbManager db, LogAction action) {
        try {
            db.save(action);
        } catch (Exception e) {
            Log.e("DATA", "LogActionDao=>" + e.getMessage(), e);
        }
    }

    /** Page numbers start at 0; rows in ascending sTm, so the last row holds the page's cutoff. */
    public static List<LogAction> getLogActionsPage(DbManager db, int page, int limit) {
        try {
            return db.selector(LogAction.class).orderBy("sTm", false).offset(page * limit).limit(limit).findAll();
        } catch (Exception e) {
            Log.e("DATA", "LogActionDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Deletes every row that started at or before lts. */
    public static void deleteLogAction(DbManager db, long lts) {
        try {
            db.delete(LogAction.class, WhereBuilder.b("sTm", "<=", lts));
        } catch (Exception e) {
            Log.e("DATA", "LogActionDao=>" + e.getMessage(), e);
        }
    }
}
