/* Stand-in for the Baidu location SDK (see LocationClient): one location fix. */
package com.baidu.location;

public class BDLocation {

	/** A fix from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be made. */
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final String address;
	private final int locType;
	private final String time;

	BDLocation(double latitude, double longitude, String address, int locType, String time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.locType = locType;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return address;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Fixed here, at 50 for a network fix and 0 otherwise; the SDK reports the fix's measured
	 * radius.
	 */
	public float getRadius() {
		return locType == TypeNetWorkLocation ? 50f : 0f;
	}

	public float getDerect() {
		return 0f;
	}

	public int getOperators() {
		return 0;
	}
}
