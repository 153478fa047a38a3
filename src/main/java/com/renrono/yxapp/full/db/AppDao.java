package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.TimeStamp;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 同步时间戳: one cursor (lts) per key (url), such as an API path or "AD_TIMEOUT_POP".
 */
public class AppDao {

    public static String getTimeStamp(DbManager db, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                TimeStamp ts = db.selector(TimeStamp.class).where("url", "=", url).findFirst();
                if (ts != null) {
                    return ts.getLts();
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "AppDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Replaces the stored cursor of the same url. */
    public static void saveTimeStamp(DbManager db, TimeStamp ts) {
        try {
            if (ts != null && !TextUtils.isEmpty(ts.getUrl())) {
                db.delete(TimeStamp.class, WhereBuilder.b("url", "=", ts.getUrl()));
                db.save(ts);
            }
        } catch (Exception e) {
            Log.e("DATA", "AppDao=>" + e.getMessage(), e);
        }
    }

    /** Drops the account's sync cursors; the start-up ad's (AD_TIMEOUT_POP) belongs to the phone and stays. */
    public static void deleteTimeStamps(DbManager db) {
        try {
            db.delete(TimeStamp.class, WhereBuilder.b("url", "<>", "AD_TIMEOUT_POP"));
        } catch (Exception e) {
            Log.e("DATA", "AppDao=>" + e.getMessage(), e);
        }
    }
}
