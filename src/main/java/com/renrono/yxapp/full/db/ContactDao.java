/*
 * Reads and writes the Contact table through xUtils. Every method catches and logs its own errors,
 * so callers get 0, null or no change instead of an exception. Lookups with an empty key return
 * null without a query. Saving deletes the friend's row by oid first, keeping at most one row per
 * oid.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 好友列表: one row per friend (oid), in sort-letter order, in pages of 50 numbered from 1.
 */
public class ContactDao {

    public static final int PAGE_SIZE = 50;

    public static long getAllContactsCount(DbManager db) {
        try {
            // Counts all rows; 0 on error, the same as an empty table.
            return db.selector(Contact.class).count();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Ascending by sortLetters; null on error.
     */
    public static List<Contact> getAllContacts(DbManager db) {
        try {
            return db.selector(Contact.class).orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<Contact> getPageContacts(DbManager db, int pageNo) {
        try {
            // Page n skips (n - 1) * 50 rows: page 3 returns rows 101 to 150, and a page past the
            // end returns no contacts.
            return db.selector(Contact.class).orderBy("sortLetters", false)
                    .offset((pageNo - 1) * PAGE_SIZE).limit(PAGE_SIZE).findAll();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static Contact getContactByOid(DbManager db, String oid) {
        return getContactBy(db, "oid", oid);
    }

    /** The friend whose one-to-one chat is gno. */
    public static Contact getContactByGno(DbManager db, String gno) {
        return getContactBy(db, "gno", gno);
    }

    private static Contact getContactBy(DbManager db, String column, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return db.selector(Contact.class).where(column, "=", value).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** Friends whose name, note or phone contains str; public accounts are left out. */
    public static List<Contact> getContactsByCharNotIncludePublic(DbManager db, String str) {
        try {
            String like = "%" + str + "%";
            // Name, note or phone must match, and isPublic must be null or not "Y"; the null test
            // is needed because SQL's <> never matches a null column.
            return db.selector(Contact.class)
                    .where(WhereBuilder.b()
                            .and(WhereBuilder.b("nm", "LIKE", like).or("note", "LIKE", like).or("tel", "LIKE", like))
                            .and(WhereBuilder.b("isPublic", "=", null).or("isPublic", "<>", "Y")))
                    .findAll();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /** A synced friend replaces its row; one with st "N" (no longer a friend) is removed. */
    public static void saveSingleContact(DbManager db, Contact contact) {
        try {
            if (contact != null && !TextUtils.isEmpty(contact.getOid())) {
                // Deleting first turns the save into a replace; for st "N" nothing is saved back,
                // so the friend is gone.
                db.delete(Contact.class, WhereBuilder.b("oid", "=", contact.getOid()));
                if (!"N".equals(contact.getSt())) {
                    db.save(contact);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
    }

    /** Stores the remark name (note) given to the friend. */
    public static void saveContactFriendNote(DbManager db, Contact contact) {
        try {
            if (contact != null && !TextUtils.isEmpty(contact.getOid())) {
                // Only the note column changes; a friend with no row is left alone.
                db.update(Contact.class, WhereBuilder.b("oid", "=", contact.getOid()), new KeyValue("note", contact.getNote()));
            }
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
    }

    public static void setUserHeadImgAndName(DbManager db, String oid, String img, String nm) {
        try {
            if (!TextUtils.isEmpty(oid)) {
                // Writes img and nm together on the friend's row; if there is no row, nothing
                // changes.
                db.update(Contact.class, WhereBuilder.b("oid", "=", oid), new KeyValue("img", img), new KeyValue("nm", nm));
            }
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteAllContacts(DbManager db) {
        try {
            db.delete(Contact.class);
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
    }
}
