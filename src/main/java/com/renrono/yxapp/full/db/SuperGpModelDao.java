/*
 * Stores SuperGpModel rows and reads them back filtered by superType, optionally narrowed further
 * by gno. Saving inserts without removing earlier rows, and delAllData clears the table. Errors
 * are logged, and reads then return null.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.group.SuperGpModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class SuperGpModelDao {
    public static void save(DbManager db, SuperGpModel superGpModel) {
        try {
            db.save(superGpModel);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static List<SuperGpModel> get(DbManager db, String gno, String superType) {
        new ArrayList<>();
        List<SuperGpModel> sgs = null;
        try {
            // A row must match both superType and gno. getAllWithTp drops the gno condition, so it
            // returns every row of one superType.
            sgs = db.selector(SuperGpModel.class).where("superType", "=", superType).and("gno", "=", gno).findAll();
        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
        }
        return sgs;
    }

    public static List<SuperGpModel> getAllWithTp(DbManager db, String superType) {
        new ArrayList<>();
        List<SuperGpModel> sgs = null;
        try {
            sgs = db.selector(SuperGpModel.class).where("superType", "=", superType).findAll();
        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
        }
        return sgs;
    }

    public static void delAllData(DbManager db) {
        try {
            // A delete with no condition removes every SuperGpModel row.
            db.delete(SuperGpModel.class);
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }
}
