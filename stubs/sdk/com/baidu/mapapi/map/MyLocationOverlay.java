/*
 * Stand-in for the Baidu map SDK's "my location" layer (this machine has no map renderer): it
 * takes the fix it is given and draws nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}
}
