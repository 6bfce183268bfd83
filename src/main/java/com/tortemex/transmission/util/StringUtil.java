/*
 * Null-or-empty test for strings.
 */
package com.tortemex.transmission.util;

/**
 * 字符串工具类.
 */
public class StringUtil {

	/**
	 * 字符串是否为 null 或长度为 0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
