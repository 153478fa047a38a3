/*
 * Records played voice messages by gmid through xUtils, saving a row only when none exists yet for
 * that gmid.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.msg.DoneAudio;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 已播放语音: the voice messages already played, so autoplay skips them.
 */
public class DoneAudioDao {

    public static void saveRecorder(DbManager db, String gmid) {
        try {
            // The count check keeps one row per gmid, so saving the same gmid twice changes
            // nothing.
            if (!TextUtils.isEmpty(gmid) && getRecorder(db, gmid) == 0) {
                DoneAudio done = new DoneAudio();
                done.setGmid(gmid);
                db.save(done);
            }
        } catch (Exception e) {
            Log.e("DATA", "DoneAudioDao=>" + e.getMessage(), e);
        }
    }

    /** How often the message is recorded as played: 0 means never played. */
    public static long getRecorder(DbManager db, String gmid) {
        try {
            if (!TextUtils.isEmpty(gmid)) {
                return db.selector(DoneAudio.class).where(WhereBuilder.b("gmid", "=", gmid)).count();
            }
        } catch (Exception e) {
            Log.e("DATA", "DoneAudioDao=>" + e.getMessage(), e);
        }
        // Also 0 for an empty gmid or a database error, so such messages count as unplayed.
        return 0;
    }
}
