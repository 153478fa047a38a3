package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.login.LoginUser;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;

/**
 * 用户资料: the one stored profile of the logged-in user.
 */
public class UserProfileDao {

    public static LoginUser getLoginUserInfo(DbManager db) {
        try {
            return db.findFirst(LoginUser.class);
        } catch (Exception e) {
            Log.e("DATA", "UserProfileDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Replaces the stored profile and returns the given object itself: its menus and pictures
     * (extMenus, extSubMenus, imgs) are not columns, and the callers draw them from it.
     */
    public static LoginUser saveLoginUserInfo(DbManager db, LoginUser user) {
        try {
            if (user != null) {
                db.delete(LoginUser.class);
                db.save(user);
            }
        } catch (Exception e) {
            Log.e("DATA", "UserProfileDao=>" + e.getMessage(), e);
        }
        return user;
    }

    /** Stores the newly bound phone number. */
    public static void saveLoginUserPhone(DbManager db, String phone) {
        try {
            db.update(LoginUser.class, null, new KeyValue("mp", phone));
        } catch (Exception e) {
            Log.e("DATA", "UserProfileDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteLoginUserInfo(DbManager db) {
        try {
            db.delete(LoginUser.class);
        } catch (Exception e) {
            Log.e("DATA", "UserProfileDao=>" + e.getMessage(), e);
        }
    }
}
