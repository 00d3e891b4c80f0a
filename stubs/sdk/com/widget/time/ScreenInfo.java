/*
 * Stand-in for com.widget.time.ScreenInfo (outside code of the wheel picker that no registry
 * serves): the screen height of an activity, from its display metrics.
 */
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
