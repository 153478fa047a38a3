/*
 * Orders phone contacts by sort letter, then by name; "#", which also stands for a null or empty
 * letter, goes after all others, and a null name compares as an empty string.
 */
package com.renrono.yxapp.full.act.contact.phonecontact.search;

import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;

import java.util.Comparator;

/**
 * 手机联系人按排序字母、再按名字排列，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<PhoneContact> {

	@Override
	public int compare(PhoneContact o1, PhoneContact o2) {
		String l1 = letter(o1.getSortLetters()), l2 = letter(o2.getSortLetters());
		if (!l1.equals(l2)) {
			// Letters "A" and "#" return -1, so A comes first; two letters other than "#" compare
			// as plain strings.
			return "#".equals(l1) ? 1 : "#".equals(l2) ? -1 : l1.compareTo(l2);
		}
		String s1 = o1.getName() == null ? "" : o1.getName();
		String s2 = o2.getName() == null ? "" : o2.getName();
		return s1.compareTo(s2);
	}

	private static String letter(String s) {
		return s == null || s.length() == 0 ? "#" : s;
	}
}
