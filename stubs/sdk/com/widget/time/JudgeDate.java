/*
 * Stand-in for com.widget.time.JudgeDate (outside code of the wheel picker that no registry
 * serves): whether a text is a date in the given SimpleDateFormat pattern.
 */
package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
