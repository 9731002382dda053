/*
 * Null-tolerant string helpers: equality, emptiness and digit checks, joining arrays with a
 * delimiter and optional Mapper, UTF-8 conversion, and ASCII-only case changes. The join overloads
 * funnel into the three-argument version, and case changes return the input itself when no letter
 * needs converting.
 */
package com.prilevex.tools;

import com.prilevex.Mapper;

import java.io.UnsupportedEncodingException;

/** 字符串的帮助类 */
public class StringHelper {

	/**
	 * 判断字符串是否相等，区分null和空字符串
	 */
	public static boolean equals(String value1, String value2) {
		// Two nulls are equal, but null never equals a string, even an empty one.
		if (value1 == null && value2 == null) {
			return true;
		} else if (value1 == null || value2 == null) {
			return false;
		} else {
			return value1.equals(value2);
		}
	}

	/**
	 * 判断字符串是否为Null或者空
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** 判断字符串是否为Null、空或者全是空白字符 */
	public static boolean isNullOrWhitespace(String value) {
		if (isNullOrEmpty(value)) {
			return true;
		}

		for (int i = 0; i <= value.length() - 1; i++) {
			char c = value.charAt(i);
			// Only space, tab, CR and LF count as blank; any other character, such as a form feed,
			// makes this false.
			if (!(c == ' ' || c == '\t' || c == '\r' || c == '\n')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断一个字符串是否全为数字
	 */
	public static boolean isInteger(String value) {
		boolean result = false;
		// Null or empty gives false, and so does a sign or decimal point, e.g. "-5".
		if (!isNullOrEmpty(value)) {
			for (int i = 0; i <= value.length() - 1; i++) {
				if ((value.charAt(i) >= '0') && (value.charAt(i) <= '9')) {
					result = true;
				} else {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/** 合并数组（数组中每一项使用","隔开） */
	public static <T> String jpoin(T[] list) {
		return StringHelper.join(list, ",", null);
	}

	/** 合并数组（数组中每一项使用","隔开） */
	public static <T> String join(T[] list, Mapper<T, String> formatter) {
		return StringHelper.join(list, ",", formatter);
	}

	/** 合并数组 */
	public static <T> String join(T[] list, String delimiter, Mapper<T, String> formatter) {
		if (list == null || list.length == 0) {
			return "";
		}

		StringBuilder b = new StringBuilder();
		for (int i = 0; i <= list.length - 1; i++) {
			// Without a formatter toString() is used, so a null element throws.
			b.append(formatter == null ? list[i].toString() : formatter.map(list[i]));
			if (i < list.length - 1) {
				b.append(delimiter);
			}
		}
		return b.toString();
	}

	/** 将字符串转换为UTF8编码的字节数组 */
	public static byte[] getUtf8Bytes(String str) {
		byte[] r = null;
		try {
			// Null and empty both give an empty array.
			r = isNullOrEmpty(str) ? new byte[0] : str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			r = new byte[0];
		}
		return r;
	}

	/** 将UTF8编码的字节数组转换为字符串 */
	public static String getUtf8Sring(byte[] data, int length) {
		try {
			// Null data gives an empty string; length bounds how many bytes are decoded from index
			// 0.
			return (data == null) ? "" : new String(data, 0, length, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 返回大写字符串 */
	public static String toUpperCase(String str) {
		StringBuilder b = null;
		for (int i = 0; i <= str.length() - 1; i++) {
			char c = str.charAt(i);
			// Only a-z change, by subtracting 32; every other character passes through.
			boolean capital = c >= 'a' && c <= 'z';
			// The builder starts at the first lowercase letter and is seeded with the prefix
			// before it, so a string with none returns the same instance.
			if (capital && (b == null)) {
				b = new StringBuilder();
				for (int j = 0; j <= i - 1; j++) {
					b.append(str.charAt(j));
				}
			}

			if (b != null) {
				if (capital) {
					c = (char) (c - 32);
				}

				b.append(c);
			}
		}

		return (b != null) ? b.toString() : str;
	}

	/** 返回小写字符串 */
	public static String toLowerCase(String str) {
		StringBuilder b = null;
		for (int i = 0; i <= str.length() - 1; i++) {
			char c = str.charAt(i);
			boolean capital = c >= 'A' && c <= 'Z';
			// Mirrors toUpperCase(): only A-Z move, by adding 32.
			if (capital && (b == null)) {
				b = new StringBuilder();
				for (int j = 0; j <= i - 1; j++) {
					b.append(str.charAt(j));
				}
			}

			if (b != null) {
				if (capital) {
					c = (char) (c + 32);
				}

				b.append(c);
			}
		}

		return (b != null) ? b.toString() : str;
	}
}
