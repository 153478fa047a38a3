package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.utils.DateUtil;

import org.xutils.DbManager;

/**
 * 登录信息: the one stored session (token, its type, the user's open id and push id).
 */
public class LoginDao {

    public static LoginResponse getLoginInfo(DbManager db) {
        try {
            return db.findFirst(LoginResponse.class);
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** The access token, or null when there is no session yet. */
    public static String getToken(DbManager db) {
        LoginResponse login = getLoginInfo(db);
        return login == null ? null : login.getAccess_token();
    }

    /** The user's own open id. */
    public static String getOpenId(DbManager db) {
        LoginResponse login = getLoginInfo(db);
        return login == null ? null : login.getOpen_id();
    }

    public static boolean isLogin(DbManager db) {
        return !TextUtils.isEmpty(getToken(db));
    }

    /**
     * Replaces the session and stamps the login time (DateUtil.getSysTimeSecond(), the clock
     * message lts are compared with: voice messages from before the login are not autoplayed).
     */
    public static void saveLoginInfo(DbManager db, LoginResponse login) {
        try {
            if (login != null) {
                login.setLoginTimeStamp(DateUtil.getSysTimeSecond());
                db.delete(LoginResponse.class);
                db.save(login);
            }
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }

    /** Signing out (or in as another account): no session is left. */
    public static void deleteLoginInfo(DbManager db) {
        try {
            db.delete(LoginResponse.class);
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }
}
