/*
 * Keeps a user's latest positioning result alongside the one before it, as two parallel field
 * groups: curr* for the current fix and bf* for the previous fix. Each group holds address,
 * province, city name and code, district, coordinates, accuracy and time. Nothing in the class
 * copies curr* into bf*. A caller that wants the previous fix kept has to copy those fields before
 * overwriting the curr* ones.
 */
package com.bravavex.app.domain.location;

import java.io.Serializable;

/**
 * 用户定位信息
 *
 */
public class UserLocation implements Serializable{
	/**
	 * Serialization version id: changing it makes instances serialized under the old id fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6398680180565158749L;

	private String currAddress;//定位详细地址
	private String currProvince;//定位省份
	private String currCityName;//定位城市
	/**
	 * currCityCode is a boxed Long and stays null until set. The coordinates, radius and time of
	 * each group are primitives that start at 0.
	 */
	private Long currCityCode;//定位城市code
	private String currDistrict;//定位区县
	/**
	 * The explicit 0 equals the Java default, so an unset fix reads as latitude 0, longitude 0,
	 * which cannot be told apart from a real reading at that point.
	 */
	private double currLng=0;//当前定位经度
	private double currLat=0;//当前定位纬度
	private float currRadius;//定位精度
	/**
	 * A currLocTime of 0 is also what an unset time reads as, so 0 cannot serve as a valid
	 * timestamp here.
	 */
	private long currLocTime;//定位时间
	
	/**
	 * The bf* group mirrors curr* one-for-one. When adding a field to one group, add its twin to
	 * the other so a whole fix can still be copied across.
	 */
	private String bfAddress;//之前定位详细地址
	private String bfProvince;//之前定位省份
	private String bfCityName;//之前定位城市
	private Long bfCityCode;//之前定位城市code
	private String bfDistrict;//之前定位区县
	private double bfLng=0;//之前定位经度
	private double bfLat=0;//之前定位纬度
	private float bfRadius;//之前定位精度
	private long bfLocTime;//之前定位时间
	
	public String getBfAddress() {
		return bfAddress;
	}
	public Long getBfCityCode() {
		return bfCityCode;
	}
	public String getBfCityName() {
		return bfCityName;
	}
	public String getBfDistrict() {
		return bfDistrict;
	}
	public double getBfLat() {
		return bfLat;
	}
	public double getBfLng() {
		return bfLng;
	}
	public long getBfLocTime() {
		return bfLocTime;
	}
	public String getBfProvince() {
		return bfProvince;
	}
	public float getBfRadius() {
		return bfRadius;
	}
	public String getCurrAddress() {
		return currAddress;
	}
	public Long getCurrCityCode() {
		return currCityCode;
	}
	public String getCurrCityName() {
		return currCityName;
	}
	public String getCurrDistrict() {
		return currDistrict;
	}
	public double getCurrLat() {
		return currLat;
	}
	public double getCurrLng() {
		return currLng;
	}
	public long getCurrLocTime() {
		return currLocTime;
	}
	public String getCurrProvince() {
		return currProvince;
	}
	public float getCurrRadius() {
		return currRadius;
	}
	public void setBfAddress(String bfAddress) {
		this.bfAddress = bfAddress;
	}
	public void setBfCityCode(Long bfCityCode) {
		this.bfCityCode = bfCityCode;
	}
	public void setBfCityName(String bfCityName) {
		this.bfCityName = bfCityName;
	}
	public void setBfDistrict(String bfDistrict) {
		this.bfDistrict = bfDistrict;
	}
	public void setBfLat(double bfLat) {
		this.bfLat = bfLat;
	}
	public void setBfLng(double bfLng) {
		this.bfLng = bfLng;
	}
	public void setBfLocTime(long bfLocTime) {
		this.bfLocTime = bfLocTime;
	}
	public void setBfProvince(String bfProvince) {
		this.bfProvince = bfProvince;
	}
	public void setBfRadius(float bfRadius) {
		this.bfRadius = bfRadius;
	}
	public void setCurrAddress(String currAddress) {
		this.currAddress = currAddress;
	}
	public void setCurrCityCode(Long currCityCode) {
		this.currCityCode = currCityCode;
	}
	public void setCurrCityName(String currCityName) {
		this.currCityName = currCityName;
	}
	public void setCurrDistrict(String currDistrict) {
		this.currDistrict = currDistrict;
	}
	public void setCurrLat(double currLat) {
		this.currLat = currLat;
	}
	public void setCurrLng(double currLng) {
		this.currLng = currLng;
	}
	public void setCurrLocTime(long currLocTime) {
		this.currLocTime = currLocTime;
	}
	public void setCurrProvince(String currProvince) {
		this.currProvince = currProvince;
	}
	public void setCurrRadius(float currRadius) {
		this.currRadius = currRadius;
	}
	
	
	

}
