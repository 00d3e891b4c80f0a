/*
 * Stand-in for the Baidu map SDK's "my location" layer (this machine has no map renderer): it
 * keeps the fix it was given instead of drawing it.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public void enableCompass() {
		compass = true;
	}

	public boolean isCompassEnable() {
		return compass;
	}
}
