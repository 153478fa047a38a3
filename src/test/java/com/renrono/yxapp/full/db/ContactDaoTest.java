/*
 * Checks ContactDao on the app's database: paging the friend list in fifties by sort letter,
 * replacing and removing friends by oid, and a name-or-note search that leaves out public
 * accounts.
 */
package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * The friend list (ContactsAct pages it in 50s, the sync replaces friends, the search).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    private final DbManager db = MyApp.getInstance().db;

    /**
     * Every name is "友" plus the oid, so each contact matches a search for that character. st "Y"
     * keeps the friend and "N" removes it.
     */
    private static Contact contact(String oid, String letter, String st) {
        return Contact.fromJson("{oid:'" + oid + "',nm:'友" + oid + "',sortLetters:'" + letter + "',st:'" + st + "'}");
    }

    @Test
    public void friendsComeInPagesOfFiftyInLetterOrder() {
        // Odd i gets "A" and even i gets "B", so there are 60 of each.
        for (int i = 0; i < 120; i++) {
            ContactDao.saveSingleContact(db, contact("o" + i, i % 2 == 0 ? "B" : "A", "Y"));
        }
        assertEquals(120, ContactDao.getAllContactsCount(db));
        List<Contact> first = ContactDao.getPageContacts(db, 1);
        assertEquals(50, first.size());
        // The 60 "A" rows sort first, so all 50 rows of page one are "A".
        assertEquals("A", first.get(49).getSortLetters());
        List<Contact> second = ContactDao.getPageContacts(db, 2);
        // Page two holds rows 51 to 100: the last ten "A" rows sit at indexes 0 to 9, and "B"
        // begins at index 10.
        assertEquals("A", second.get(9).getSortLetters());
        assertEquals("B", second.get(10).getSortLetters());
        // The last page holds what is left, 120 - 100 = 20 rows.
        assertEquals(20, ContactDao.getPageContacts(db, 3).size());
    }

    /** The sync replaces a friend by oid and removes one whose st is "N". */
    @Test
    public void syncReplacesByOidAndRemovesUnfriended() {
        ContactDao.saveSingleContact(db, contact("o1", "A", "Y"));
        Contact renamed = contact("o1", "A", "Y");
        renamed.setNote("老同学");
        // Same oid, so the row is replaced and the count stays at one.
        ContactDao.saveSingleContact(db, renamed);
        assertEquals(1, ContactDao.getAllContactsCount(db));
        assertEquals("老同学", ContactDao.getContactByOid(db, "o1").getNote());

        ContactDao.setUserHeadImgAndName(db, "o1", "http://img/1.png", "新名");
        assertEquals("新名", ContactDao.getContactByOid(db, "o1").getNm());

        // Saving the friend with st "N" deletes the row, so the lookup by oid returns null.
        ContactDao.saveSingleContact(db, contact("o1", "A", "N"));
        assertNull(ContactDao.getContactByOid(db, "o1"));
    }

    @Test
    public void searchMatchesNameOrNoteAndLeavesOutPublicAccounts() {
        ContactDao.saveSingleContact(db, contact("o1", "A", "Y"));
        // This public account's name also contains "友", yet it must not be found.
        ContactDao.saveSingleContact(db, Contact.fromJson("{oid:o2,nm:友二,sortLetters:A,isPublic:Y}"));
        Contact noted = contact("o3", "B", "Y");
        noted.setNote("友谊");
        ContactDao.saveSingleContact(db, noted);
        // "友" matches o1 and o3 by name. The public o2 is left out, giving 2.
        List<Contact> found = ContactDao.getContactsByCharNotIncludePublic(db, "友");
        assertEquals(2, found.size());
        // "谊" appears only in o3's note, so a note match alone is enough.
        assertEquals(1, ContactDao.getContactsByCharNotIncludePublic(db, "谊").size());
    }
}
