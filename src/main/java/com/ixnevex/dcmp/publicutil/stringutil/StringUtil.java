/*
 * Null-tolerant helpers; capitalize relies on isEmpty, so null and empty input come back as given.
 */
package com.ixnevex.dcmp.publicutil.stringutil;

/**
 * 字符串处理的基本方法
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * null或空字符串时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 首字母大写，例如 dao 变为 Dao
	 */
	public static String capitalize(String str) {
		if (isEmpty(str)) {
			return str;
		}
		// Only the first char changes, so dAO becomes DAO.
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
}
