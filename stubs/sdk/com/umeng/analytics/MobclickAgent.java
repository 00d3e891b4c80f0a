/*
 * Stand-in for the Umeng analytics SDK, a reporting service this machine lacks.
 * Only the members the app calls; every call is accepted and nothing is reported.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
