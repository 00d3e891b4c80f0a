/*
 * Static string checks for emptiness and phone number patterns.
 */
package com.valrovia.ics.util;

import java.util.regex.Pattern;

public class StringHelper {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 电信号段 */
	private static final Pattern PHONE_CDMA = Pattern
			.compile("^1(33|49|53|62|7[37]|8[019]|9[0139])\\d{8}$");

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text and the exact text null also count as empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 18912345678 matches the 8[019] branch; 13812345678 fails because 38 is not listed.
	 */
	public static boolean isPhoneCDMAValid(String phone) {
		return phone != null && PHONE_CDMA.matcher(phone).matches();
	}
}
