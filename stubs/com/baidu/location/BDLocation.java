/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry serves.
 * Written from the app's callers: only the members that the app uses. One position fix, as the
 * stand-in LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	/** Fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** Fix from the network, with address fields. */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private int locType;
	private String time;
	private String province;
	private String city;
	private String district;
	private String addrStr;
	private boolean cellChangeFlag;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public boolean isCellChangeFlag() {
		return cellChangeFlag;
	}
}
