// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.contact.phonecontact.search;

public class PinyinComparator {
}
