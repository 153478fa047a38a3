package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * The session and the profile every screen reads (LoginDao, UserProfileDao).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {

    private final DbManager db = MyApp.getInstance().db;

    /** No session means no token (the app then fetches a guest token); a new login replaces it. */
    @Test
    public void loginReplacesTheSessionAndStampsItsTime() {
        assertNull(LoginDao.getToken(db));
        assertFalse(LoginDao.isLogin(db));

        long before = System.currentTimeMillis();
        LoginDao.saveLoginInfo(db, LoginResponse.toObject("{error:'0',access_token:t1,token_type:anony,open_id:o1}"));
        LoginDao.saveLoginInfo(db, LoginResponse.toObject("{error:'0',access_token:t2,token_type:bearer,open_id:o2}"));

        assertEquals("t2", LoginDao.getToken(db));
        assertEquals("o2", LoginDao.getOpenId(db));
        assertTrue(LoginDao.isLogin(db));
        // the autoplay of voice messages compares message times (ms) with the login time
        assertTrue(LoginDao.getLoginInfo(db).getLoginTimeStamp() >= before);
    }

    /** The saved profile is handed back as given: its menus are not columns and are drawn from it. */
    @Test
    public void profileSaveReturnsTheGivenObjectAndKeepsOneRow() {
        LoginUser first = LoginUser.fromJson("{uoid:u1,nm:甲}");
        UserProfileDao.saveLoginUserInfo(db, first);
        LoginUser second = LoginUser.fromJson("{uoid:u1,nm:乙,extMenus:[{m_name:钱包}]}");
        LoginUser kept = UserProfileDao.saveLoginUserInfo(db, second);
        assertSame(second, kept);
        assertEquals(1, kept.getExtMenus().size());

        UserProfileDao.saveLoginUserPhone(db, "13800138000");
        LoginUser stored = UserProfileDao.getLoginUserInfo(db);
        assertEquals("乙", stored.getNm());
        assertEquals("13800138000", stored.getMp());
    }
}
