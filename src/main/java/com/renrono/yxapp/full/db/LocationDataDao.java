/*
 * Keeps the last location fix in its own table, through static helpers that use the caller's
 * DbManager. Callers run delAllData and then save, so findFirst reads the one row. Every database
 * error is logged under the DATA tag and swallowed.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.location.LocationData;

import org.xutils.DbManager;

/**
 * 最近定位: one row, replaced by each new fix (delAllData, then save).
 */
public class LocationDataDao {

    public static LocationData getLatestLocation(DbManager db) {
        try {
            return db.findFirst(LocationData.class);
        } catch (Exception e) {
            Log.e("DATA", "LocationDataDao=>" + e.getMessage(), e);
        }
        // Null here means the query threw; an empty table also yields no row.
        return null;
    }

    public static void delAllData(DbManager db) {
        try {
            db.delete(LocationData.class);
        } catch (Exception e) {
            Log.e("DATA", "LocationDataDao=>" + e.getMessage(), e);
        }
    }

    public static void save(DbManager db, LocationData data) {
        try {
            db.save(data);
        } catch (Exception e) {
            Log.e("DATA", "LocationDataDao=>" + e.getMessage(), e);
        }
    }
}
