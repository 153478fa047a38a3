// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.utils;

import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;

import java.util.List;

public class SortUtil {
    public static void sortLetter(List<Contact> contacts) {
    }

    public static void sortLocalLetter(PhoneContact contact) {
    }
}
