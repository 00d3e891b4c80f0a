/*
 * Validates ID numbers by their pattern, by a strict calendar check of the embedded birth date
 * and, for 18 digits, by the check character.
 */
package com.valrovia.ics.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号校验：15 位或 18 位（含出生日期与校验码）。
 */
public class PolicyValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean checkIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			// A 15-digit number carries a six-digit birth date from offset 6, read as 19yyMMdd,
			// and has no check digit.
			return isDate("19" + id.substring(6, 12));
		}
		if (!id.matches("\\d{17}[0-9X]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted digit sum mod 11 selects the check character. For 11010519491231002X the
		// sum is 167, 167 mod 11 is 2, and CHECK_CODES[2] is X.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as month 13.
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
