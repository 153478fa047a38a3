package com.renrono.yxapp.full.utils;

import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.Comparator;

/**
 * Orders contacts by their index letter: "@" (pinned) first, "#" (no letter) last, letters A to Z
 * between.
 */
public class PinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (l1.equals(l2)) {
            return 0;
        }
        if ("@".equals(l1) || "#".equals(l2)) {
            return -1;
        }
        if ("#".equals(l1) || "@".equals(l2)) {
            return 1;
        }
        return l1.compareTo(l2);
    }
}
