/*
 * Stand-in for the Baidu map SDK's engine manager: this machine has no map renderer
 * or map service.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}
}
