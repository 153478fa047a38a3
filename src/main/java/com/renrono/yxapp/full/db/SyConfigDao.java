/*
 * Keeps key/value settings as AppConfig rows, one row per confKey. save replaces the stored row
 * for a key, and getData returns its value or null. The two delete methods remove either one key
 * or every key except three named ones.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.AppConfig;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class SyConfigDao {
    public static void save(DbManager db, AppConfig conf) {
        try {
            // Both the key and the value must be non-empty. An empty value is therefore never
            // saved, and the old entry for that key stays in place.
            if (conf != null && !TextUtils.isEmpty(conf.getConfKey()) && !TextUtils.isEmpty(conf.getConfVal())) {
                //删除同键的旧配置
                db.delete(AppConfig.class, WhereBuilder.b("confKey", "=", conf.getConfKey()));
                db.save(conf);
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static String getData(DbManager db, String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                AppConfig conf = db.selector(AppConfig.class).where(WhereBuilder.b("confKey", "=", key)).findFirst();
                // Returns null for an empty key, a missing row, an empty value, or an error.
                // Callers see the same null in all four cases.
                if (conf != null && !TextUtils.isEmpty(conf.getConfVal())) {
                    return conf.getConfVal();
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return null;
    }

    public static void delete(DbManager db, String key) {
        try {
            db.delete(AppConfig.class, WhereBuilder.b("confKey", "=", key));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static void delete(DbManager db) {
        try {
            // Rows whose confKey is FIR_COUNT, SEC_COUNT or THI_COUNT are kept; every other
            // setting is deleted.
            db.delete(AppConfig.class, WhereBuilder.b("confKey", "<>", "FIR_COUNT")
                    .and("confKey", "<>", "SEC_COUNT")
                    .and("confKey", "<>", "THI_COUNT"));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }
}
