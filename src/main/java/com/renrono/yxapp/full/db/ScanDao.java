/*
 * Keeps at most one ScanModel row: saving clears the table first, and reading returns the first
 * row or null. Every method logs its errors instead of throwing them.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.scan.ScanModel;

import org.xutils.DbManager;

public class ScanDao {
    /**
     * 删除全部
     * @param db
     */
    public static void deleteAll(DbManager db) {
        try {
            db.delete(ScanModel.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    public static void saveScanModel(DbManager db, ScanModel scanModel) {
        try {
            // Deleting first means only the newest model is kept. If the delete throws, the save
            // is skipped and the old rows remain.
            db.delete(ScanModel.class);
            db.save(scanModel);
        } catch (Exception e) {
            Log.e("DATA", "scanModel=>" + e.getMessage(), e);
        }
    }



    public static ScanModel getScanModel(DbManager db) {
        ScanModel sm = null;
        try {
            sm = db.selector(ScanModel.class).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return sm;
    }

}
