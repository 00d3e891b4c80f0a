/*
 * Hands out a new LogProxy bound to the given tag on every call.
 */
package com.valrovia.ics.log;

public class LogManager {

	public static LogProxy getLog(String tag) {
		return new LogProxy(tag);
	}
}
