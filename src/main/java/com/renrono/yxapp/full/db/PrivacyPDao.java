package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.PrivacyPModel;

import org.xutils.DbManager;

/***
 * 隐私保护设置
 */
public class PrivacyPDao {
    /***
     * 保存隐私设置
     * @param model
     * @param db
     */
    public static void savePrivacyP(DbManager db, PrivacyPModel model) {
        try {
            // The table keeps one settings row: every old row is removed before the new model is
            // saved. Failures are logged.
            db.delete(PrivacyPModel.class);
            db.save(model);
        } catch (Exception e) {
            Log.e("DATA", "PrivacyPDao=>" + e.getMessage(), e);
        }
    }

    /***
     * 获得配置对象
     * @param db
     * @return
     */
    public static PrivacyPModel getConfig(DbManager db) {
        PrivacyPModel model = null;
        try {
            // Returns null when nothing has been saved or the read fails.
            model = db.findFirst(PrivacyPModel.class);
        } catch (Exception e) {
            Log.e("DATA", "PrivacyPModel=>" + e.getMessage(), e);
        }
        return model;
    }
}
