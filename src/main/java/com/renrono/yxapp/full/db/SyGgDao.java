/*
 * Stores AdData rows and looks them up by their locate string. save inserts without removing older
 * rows. getAd returns one row with an exact locate, getAllAd returns every row whose locate
 * contains the given text, and deleteAll clears the table.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.ad.AdData;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class SyGgDao {
    public static void save(DbManager db, AdData ad) {
        try {
            // A null ad or an empty locate is skipped. Nothing is deleted first, so repeated saves
            // for one locate add rows, and getAd then returns only the first.
            if (ad != null && !TextUtils.isEmpty(ad.getLocate())) {
                db.save(ad);
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 删除全部
     * @param db
     */
    public static void deleteAll(DbManager db) {
        try {
            db.delete(AdData.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }
    public static AdData getAd(DbManager db, String loc) {
        try {
            if (!TextUtils.isEmpty(loc)) {
              return db.selector(AdData.class).where(WhereBuilder.b("locate", "=", loc)).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return null;
    }

    public static List<AdData> getAllAd(DbManager db, String loc) {
        List list = null;
        try {
            if (!TextUtils.isEmpty(loc)) {
                // Wrapping loc in % gives a substring match: "home" matches both "home_top" and
                // "myhome". An empty loc returns null without running a query.
                list = db.selector(AdData.class).where(WhereBuilder.b("locate", "LIKE", "%"+loc+"%")).findAll();
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return list;
    }
}
