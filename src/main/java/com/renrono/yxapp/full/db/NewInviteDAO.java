/*
 * Stores pending friend requests, one row per oid, through static helpers on the caller's
 * DbManager. saveNewInvite removes any earlier row of the same oid before saving, so the count and
 * the list show each requester once. Database errors are logged and swallowed, leaving 0, null or
 * no change.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.phonecontacts.NewInvite;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 新朋友申请: the friend requests not answered yet, one per oid.
 */
public class NewInviteDAO {

    public static long getNewInviteCount(DbManager db) {
        try {
            return db.selector(NewInvite.class).count();
        } catch (Exception e) {
            Log.e("DATA", "NewInviteDAO=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static List<NewInvite> getNewInviteList(DbManager db) {
        try {
            // Null means the query failed.
            return db.findAll(NewInvite.class);
        } catch (Exception e) {
            Log.e("DATA", "NewInviteDAO=>" + e.getMessage(), e);
        }
        return null;
    }

    /** A second request from the same oid replaces the first. */
    public static void saveNewInvite(DbManager db, NewInvite invite) {
        try {
            if (invite != null) {
                // With an empty oid nothing is deleted, so such an invite is added beside the rows
                // already there.
                delNewInvite(db, invite.getOid());
                db.save(invite);
            }
        } catch (Exception e) {
            Log.e("DATA", "NewInviteDAO=>" + e.getMessage(), e);
        }
    }

    public static void delNewInvite(DbManager db, String oid) {
        try {
            // The guard keeps a blank key from deleting rows whose oid is empty.
            if (!TextUtils.isEmpty(oid)) {
                db.delete(NewInvite.class, WhereBuilder.b("oid", "=", oid));
            }
        } catch (Exception e) {
            Log.e("DATA", "NewInviteDAO=>" + e.getMessage(), e);
        }
    }

    public static void delAllNewInvite(DbManager db) {
        try {
            db.delete(NewInvite.class);
        } catch (Exception e) {
            Log.e("DATA", "NewInviteDAO=>" + e.getMessage(), e);
        }
    }
}
