/*
 * Converts between dip and pixels using the display density, and wraps an Activity's default
 * Display to report screen size and width percentages.
 */
package com.valrovia.ics.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

public class DisplayHelper {

	// convert dip to pixel
	public static int toPixel(Context theCtx, float theDip){
		float d = theCtx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int)(0.5f + d * theDip);
	}

	// convert pixel to dip
	public static float toDip(Context theCtx,float thePixel){
		float d = theCtx.getResources().getDisplayMetrics().density;
		return 0.5f + thePixel / d;
	}

	// get display helper instance
	public static DisplayHelper getInstance(Context theActivity){
		DisplayHelper obj = new DisplayHelper();
		// The cast throws ClassCastException unless the Context is an Activity.
		obj.mDisplay = ((Activity)theActivity).getWindowManager().getDefaultDisplay();
		return obj;
	}

	private Display mDisplay;

	public int getHeight(){
		return mDisplay.getHeight();
	}

	public int getWidth(){
		return mDisplay.getWidth();
	}

	public int getWidthPercent(int percent){
		// e.g. width 1080 at 33 percent gives 356.4, which is truncated to 356.
		return (int)(0.01 * (getWidth() * percent));
	}

}
