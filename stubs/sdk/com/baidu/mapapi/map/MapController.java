/*
 * Stand-in for the Baidu map SDK's map controller (this machine has no map renderer): it takes
 * the centre and zoom level the app sets and draws nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	public void setZoom(float level) {
	}

	public void enableClick(boolean enable) {
	}

	public void setCenter(GeoPoint point) {
	}

	public void animateTo(GeoPoint point) {
	}
}
