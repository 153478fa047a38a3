/*
 * Stores and queries PhoneContact entries, and clears friend records in other tables when a friend
 * is removed. Saves treat tel as the key. The dType column splits the entries: the paged list and
 * its count only use dType 2, and the single-phone delete only removes dType 3. The oid and
 * isFriend columns link an entry to a friend: entries with an oid that are not marked Y are
 * returned as new friends, and delFriendInfo unlinks an entry again. Paged reads take a 1-based
 * page number and return PAGE_SIZE rows. Every method logs exceptions instead of throwing them.
 */
package com.renrono.yxapp.full.db;

import android.util.Log;

import com.renrono.yxapp.full.model.StringUtils;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.contacts.MyFriend;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 本机号码DAO
 */
public class PhoneContactsDAO {
    //每页20条数据
    public static final int PAGE_SIZE = 20;

    /**
     * 分页查询联系人列表
     *
     * @param db
     */
    public static List<PhoneContact> getPageContacts(DbManager db, int page) {
        List list = null;
        try {
            // Page is 1-based: page 1 gives offset 0, and page 3 gives offset 40, which covers
            // rows 41 to 60. Only dType 2 rows are returned, sorted by sortLetters ascending. The
            // result is null on error.
            list = db.selector(PhoneContact.class)
                    .where(WhereBuilder.b("dType", "=", 2))
                    .offset((page - 1) * PAGE_SIZE).limit(PAGE_SIZE).orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * 查询全部通讯录手机号码的数量
     *
     * @param db
     * @return
     */
    public static long getAllContactsCount(DbManager db) {
        long count = 0;
        try {
            // Uses a SQL count with the same dType 2 filter as getPageContacts. Dividing by
            // PAGE_SIZE and rounding up gives the last page number: 45 rows give page 3.
            count = db.selector(PhoneContact.class)
                    .where(WhereBuilder.b("dType", "=", 2)).count();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return count;
    }

    public static long getNewFriendsCount(DbManager db) {
        long count = 0;
        try {
            // A row is counted when oid is non-null and non-empty and isFriend differs from Y. In
            // SQL, a row whose isFriend is NULL fails the <> test and is not counted.
            count = db.selector(PhoneContact.class)
                    .where(WhereBuilder.b("oid", "<>", null)
                            .and("oid", "<>", "")
                            .and("isFriend", "<>", "Y")).count();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return count;
    }

    public static List<PhoneContact> getNewFriends(DbManager db, int page) {
        List list = null;
        try {
            // Uses the same filter as getNewFriendsCount, sorted by dType ascending and paged as
            // in getPageContacts.
            list = db.selector(PhoneContact.class)
                    .where(WhereBuilder.b("oid", "<>", null).and("oid", "<>", "").and("isFriend", "<>", "Y"))
                    .offset((page - 1) * PAGE_SIZE).limit(PAGE_SIZE).orderBy("dType", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return list;
    }


    /**
     * 保存联系人
     *
     * @param db
     */
    public static PhoneContact savePhoneContact(DbManager db, PhoneContact phc) {
        try {
            // tel acts as the key. If no row has this tel, phc is inserted. Otherwise only the
            // listed columns are overwritten on every row with that tel, and columns such as dType
            // keep their stored values. Exceptions are logged, and phc is
            // returned either way.
            long count  = db.selector(PhoneContact.class).where(WhereBuilder.b("tel", "=", phc.getTel())).count();
            if(count == 0) {
                db.save(phc);
            } else {
                db.update(PhoneContact.class, WhereBuilder.b("tel", "=", phc.getTel()),
                        new KeyValue("img", phc.getImg()), new KeyValue("nm", phc.getNm()),
                        new KeyValue("no", phc.getNo()), new KeyValue("oid", phc.getOid()),
                        new KeyValue("tag", phc.getTag()), new KeyValue("tagImg", phc.getTagImg()),
                        new KeyValue("isFriend", phc.getIsFriend()));
            }
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return phc;
    }


    public static long findMaxPhoneContact(DbManager db) {
        long idVal = 0;
        try {
            // Sorting by id descending makes the first row the one with the highest id. Its
            // contactId, not its id, is returned. The result is 0 for an empty table, for a
            // contactId of 0 or less, or on error.
            PhoneContact phoneContact = db.selector(PhoneContact.class).orderBy("id", true).findFirst();
            if (phoneContact != null && phoneContact.getContactId() > 0) {
                idVal = phoneContact.getContactId();
            }
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return idVal;
    }

    /**
     * 查询出没有匹配到Oid的手机通讯录
     *
     * @return
     */
    public static List<PhoneContact> getUnMatchContacts(DbManager db) {
        List list = null;
        try {
            // Matches only rows whose oid is null. A row whose oid is an empty string is not
            // included, although getNewFriends also treats such rows as unmatched.
            list = db.selector(PhoneContact.class).where(WhereBuilder.b("oid", "=", null)).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * 查询全部手机通讯录
     *
     * @param db
     * @return
     */
    public static List<PhoneContact> getAllmContacts(DbManager db) {
        // Unlike the paged read, this returns rows of every dType.
        Log.i("DATA", "getAllmContacts");
        List list = null;
        try {
            //按照号码升序查询
            list = db.selector(PhoneContact.class).orderBy("tel", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * 模糊查询搜索联系人
     *
     * @param db
     * @param str
     * @return
     */
    public static List<PhoneContact> getContactsByChar(DbManager db, String str) {
        List list = null;
        try {
            // name and tel match the text anywhere, while spelling must start with the lowercased
            // text; for example, "zh" matches a spelling beginning with "zh". A null str makes
            // toLowerCase throw, which is caught here, so the result is null.
            list = db.selector(PhoneContact.class)
                    .where(WhereBuilder.b("name", "LIKE", "%" + (str) + "%")
                            .or("tel", "LIKE", "%" + (str) + "%")
                            .or("spelling", "LIKE", (str.toLowerCase()) + "%"))
                    .findAll();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return list;

    }

    /**
     * 解除好友，删除基础信息，改变PC isFriend 至非 Y状态,清除OID 值
     *
     * @param db
     * @param oid
     */
    public static void delFriendInfo(DbManager db, String oid) {
        try {
            // Runs in order: delete the MyFriend rows, delete the Contact rows, then set isFriend
            // to N and oid to null on the phone entry. The entry stays in the phone book and is
            // found again by getUnMatchContacts. All three steps share one try, so if an earlier
            // step throws, the later steps do not run.
            if (!StringUtils.isEmpty(oid)) {
                db.delete(MyFriend.class, WhereBuilder.b("oid", "=", oid));
                db.delete(Contact.class, WhereBuilder.b("oid", "=", oid));
                db.update(PhoneContact.class, WhereBuilder.b("oid", "=", oid), new KeyValue("isFriend", "N"), new KeyValue("oid", null));
            }
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
        }

    }

    /**
     * 根据手机号码查询手机通讯录信息
     *
     * @param db
     * @return
     */
    public static PhoneContact getPhoneContact(DbManager db, String phone) {
        PhoneContact pc = null;
        try {
            // An empty phone returns null before any query runs. Otherwise the first row with that
            // tel is returned.
            if (StringUtils.isEmpty(phone)) {
                return null;
            }
            pc = db.selector(PhoneContact.class).where(WhereBuilder.b("tel", "=", phone)).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return pc;
    }

    /**
     * 删除非好友的资料
     *
     * @param db
     */
    public static void deletePhoneContact(DbManager db, String phone) {
        try {
            // Only rows with this tel and dType 3 are removed; rows of other dTypes with the same
            // tel stay.
            db.delete(PhoneContact.class, WhereBuilder.b("tel", "=", phone).and("dType", "=", 3));
        } catch (Exception e) {
                Log.e("DATA", "PhoneContactsDAO=>"+e.getMessage(),e);
        }
    }

    /**
     * 删除所有联系人
     */

    public static void deleteContact(DbManager db) {
        // Clears every PhoneContact row, whatever its dType.
        try {
            // Failures are logged.
            db.delete(PhoneContact.class);
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
    }
}
