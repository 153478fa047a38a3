/*
 * Reads, replaces and deletes chat drafts by gno through xUtils; each method logs its own database
 * errors instead of throwing.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.msg.DraftMsg;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 聊天草稿: one draft per gno.
 */
public class DraftMsgDao {

    public static DraftMsg getDraft(DbManager db, String gno) {
        try {
            if (!TextUtils.isEmpty(gno)) {
                // The first draft of the chat, or null for an empty gno, no draft, or an error.
                return db.selector(DraftMsg.class).where("gno", "=", gno).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "DraftMsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Overwrites the stored draft of the same gno. */
    public static void save(DbManager db, DraftMsg draft) {
        try {
            if (draft != null && !TextUtils.isEmpty(draft.getGno())) {
                // Deleting first keeps one row per gno; deleteDraft logs its own errors, so the
                // save still runs if that delete fails.
                deleteDraft(db, draft.getGno());
                db.save(draft);
            }
        } catch (Exception e) {
            Log.e("DATA", "DraftMsgDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteDraft(DbManager db, String gno) {
        try {
            if (!TextUtils.isEmpty(gno)) {
                // An empty gno deletes nothing.
                db.delete(DraftMsg.class, WhereBuilder.b("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "DraftMsgDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteAllDraft(DbManager db) {
        try {
            // Removes the drafts of every chat.
            db.delete(DraftMsg.class);
        } catch (Exception e) {
            Log.e("DATA", "DraftMsgDao=>" + e.getMessage(), e);
        }
    }
}
