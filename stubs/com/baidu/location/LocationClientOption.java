/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The options are kept;
 * the stand-in client reads the coordinate type and whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "bd09ll";
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
