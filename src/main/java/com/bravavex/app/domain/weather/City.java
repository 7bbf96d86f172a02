/*
 * A serializable, mutable record of one city: its province and name, a number and code, several
 * spellings used for lookup, and location details such as district, address, coordinates, radius
 * and fix time, all set and read through plain getters and setters with no checks.
 */
package com.bravavex.app.domain.weather;

import java.io.Serializable;

/**
 * @Title: City.java
 * @Package com.bravavex.app.domain.weather 
 * @Description: 城市对象
 */
public class City implements Serializable {

	/**
	 * The fixed version number lets instances serialized before fields are added still load, with
	 * the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String province;//省份
	private String cityName;//名称
	private float radius;
	private String number;//城市编号
	private String pinyin;//城市拼音
	private String firstPY;
	private String allPY;
	private String allFristPY;
	private int chooseType;//选择类型
	/**
	 * Boxed, so it stays null until setCode is called, and getCode and getCurrCityCode both return
	 * that null.
	 */
	private Long code;
	private boolean isDownDB;
	private String sourceCityName;//源城市名
	private String district;//区县
	private String address;//地址
	private long locationTime;
	/**
	 * Both coordinates start at 0.0, so a city never given a location reports 0.0/0.0, not a
	 * missing value.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private int locType;

	public City(){
		super();
	}
	
	/**
	 * Sets only these six fields; pinyin, code, coordinates and the rest keep their defaults
	 * (null, 0, 0.0 or false).
	 */
	public City(String province,String cityName,String number,String firstPY,String allPY,String allFristPY){
		this.province = province;
		this.cityName = cityName;
		this.number = number;
		this.firstPY = firstPY;
		this.allPY = allPY;
		this.allFristPY = allFristPY;
	}

	public String getAddress() {
		return address;
	}

	public String getAllFristPY() {
		return allFristPY;
	}

	public String getAllPY() {
		return allPY;
	}

	public int getChooseType() {
		return chooseType;
	}

	public String getCityName() {
		return cityName;
	}

	public Long getCode() {
		return code;
	}

	/**
	 * 当前城市编码（同 getCode）
	 */
	public Long getCurrCityCode() {
		// Reads the same field as getCode, so setCode changes what both return.
		return code;
	}

	public String getDistrict() {
		return district;
	}

	public String getFirstPY() {
		return firstPY;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getLocType() {
		return locType;
	}

	public long getLocationTime() {
		return locationTime;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNumber() {
		return number;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getProvince() {
		return province;
	}

	public float getRadius() {
		return radius;
	}

	public String getSourceCityName() {
		return sourceCityName;
	}

	public boolean isDownDB() {
		return isDownDB;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAllFristPY(String allFristPY) {
		this.allFristPY = allFristPY;
	}

	public void setAllPY(String allPY) {
		this.allPY = allPY;
	}

	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * Writes the isDownDB field, which is read back through isDownDB().
	 */
	public void setDownDB(boolean isDownDB) {
		this.isDownDB = isDownDB;
	}

	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setLocationTime(long locationTime) {
		this.locationTime = locationTime;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSourceCityName(String sourceCityName) {
		this.sourceCityName = sourceCityName;
	}

	@Override
	public String toString() {
		// Prints only province, name, district, address and the coordinates, longitude before
		// latitude; number and code are left out, so two cities with the same names print alike,
		// and unset strings print as "null".
		return "City [province=" + province + ", cityName=" + cityName
				+ ",district=" + district + ",address=" + address + ",lng="
				+ longitude + ",lat=" + latitude + "]";
	}

}
