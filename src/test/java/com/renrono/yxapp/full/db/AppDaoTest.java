/*
 * Checks that AppDao keeps one timestamp per key in the app's database: saving a key again
 * replaces its value and leaves other keys as they were.
 */
package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.TimeStamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * The sync cursors (group and friend sync, the start-up ad): one value per key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {

    private final DbManager db = MyApp.getInstance().db;

    /**
     * The url field serves as the key and lts as the stored value, both strings.
     */
    private static TimeStamp ts(String url, String lts) {
        TimeStamp ts = new TimeStamp();
        ts.seturl(url);
        ts.setLts(lts);
        return ts;
    }

    @Test
    public void cursorIsReplacedPerKey() {
        // A key never saved reads back as null.
        assertNull(AppDao.getTimeStamp(db, "/god/group/552995"));
        AppDao.saveTimeStamp(db, ts("/god/group/552995", "100"));
        AppDao.saveTimeStamp(db, ts("AD_TIMEOUT_POP", "5"));
        // Saving the key again gives "120", replacing "100" rather than adding a second row, while
        // "AD_TIMEOUT_POP" keeps "5".
        AppDao.saveTimeStamp(db, ts("/god/group/552995", "120"));
        assertEquals("120", AppDao.getTimeStamp(db, "/god/group/552995"));
        assertEquals("5", AppDao.getTimeStamp(db, "AD_TIMEOUT_POP"));
    }
}
