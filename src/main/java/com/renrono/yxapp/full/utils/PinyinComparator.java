// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils;

import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact o1, Contact o2) {
        return 0;
    }
}
