/*
 * Stand-in for the Baidu map SDK's map controller (this machine has no map renderer): it keeps
 * the centre and zoom level the app sets; animateTo moves the centre at once.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private GeoPoint center;
	private float zoom = 12;
	private boolean clickable = true;

	public float setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		return zoom;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void enableClick(boolean enable) {
		clickable = enable;
	}

	public boolean isClickEnabled() {
		return clickable;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
