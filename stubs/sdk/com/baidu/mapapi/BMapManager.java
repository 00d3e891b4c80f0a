/*
 * Stand-in for the Baidu map SDK's engine manager: this machine has no map renderer
 * or map service. It only carries the app context for the other map stand-ins.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
