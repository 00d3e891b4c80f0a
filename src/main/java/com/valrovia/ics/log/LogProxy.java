/*
 * Forwards messages to Android's Log at debug, info, warning and error level, always under the tag
 * fixed when LogManager created the proxy.
 */
package com.valrovia.ics.log;

import android.util.Log;

/**
 * 按标签输出日志。
 */
public class LogProxy {

	private final String tag;

	LogProxy(String tag) {
		this.tag = tag;
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void info(String msg, Throwable e) {
		Log.i(tag, msg, e);
	}

	public void warn(String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public void error(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
