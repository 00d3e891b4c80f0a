/* Stand-in for the Baidu location SDK (see LocationClient): the request options. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private String coorType;
	private int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}
}
