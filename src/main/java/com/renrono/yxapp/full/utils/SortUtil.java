/*
 * Builds pinyin spellings and index letters through the platform ICU transliterator and stores
 * them on contact objects, which PinyinComparator then orders.
 */
package com.renrono.yxapp.full.utils;

import android.icu.text.Transliterator;

import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;

import java.util.List;

/**
 * 通讯录排序字母：名字拼音的首字母（A-Z），其余一律为 "#"。
 */
public class SortUtil {

	/**
	 * Created on first use and then reused. The synchronized getSpelling guards both its creation
	 * and each call.
	 */
	private static Transliterator toLatin;

	/** 名字的拼音，小写、无空格，例如 "张三" 为 "zhangsan"；空名字为 ""。 */
	public static synchronized String getSpelling(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		if (toLatin == null) {
			// "Han-Latin" turns Chinese characters into pinyin with tone marks, and "Latin-ASCII"
			// then strips the marks.
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toLatin.transliterate(name.trim()).replace(" ", "").toLowerCase();
	}

	/** 拼音首字母的大写，不是字母时为 "#"。 */
	public static String getSortLetter(String name) {
		String spelling = getSpelling(name);
		// A name that starts with a digit or symbol falls under "#": a phone number "138…" gives
		// "1".
		String letter = spelling.length() > 0 ? spelling.substring(0, 1).toUpperCase() : "#";
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/** 好友按昵称（没有昵称时按手机号）取排序字母。 */
	public static void sortLetter(List<Contact> contacts) {
		if (contacts == null) {
			return;
		}
		for (Contact contact : contacts) {
			String name = !StringUtils.isEmpty(contact.getNm()) ? contact.getNm() : contact.getTel();
			contact.setSortLetters(getSortLetter(name));
		}
	}

	/** 手机联系人按通讯录里的名字（没有时按昵称）取拼音和排序字母。 */
	public static void sortLocalLetter(PhoneContact contact) {
		String name = !StringUtils.isEmpty(contact.getName()) ? contact.getName() : contact.getNm();
		contact.setSpelling(getSpelling(name));
		contact.setSortLetters(getSortLetter(name));
	}
}
