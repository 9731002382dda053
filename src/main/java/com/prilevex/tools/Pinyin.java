/*
 * Returns a string of the same length in which each character with a pinyin reading is replaced by
 * the first letter of its first reading.
 */
package com.prilevex.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Pinyin {
	/** 每个汉字取拼音首字母，其他字符原样保留 */
	public static String getInitials(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// pinyin4j returns null for characters without a reading, such as Latin letters and
			// digits; those are kept as they are.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : c);
		}
		return sb.toString();
	}
}
