/*
 * Carries one recorded geographic position as a mutable bean extending Entity. It holds
 * coordinates and address, administrative area names and codes, bus, route and station context,
 * and positioning metadata such as accuracy and mode. An instance is built either empty or from a
 * longitude, latitude and address triple. Every other field is filled through setters that store
 * values unchecked.
 */
package com.bravavex.app.domain.location;

import com.bravavex.app.domain.Entity;

/**
 * 用户地理位置
 *
 */
public class Location extends Entity{
	
	/**
	 * Serialization version id: if instances are serialized, changing this value makes ones
	 * written under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 5275445697592650282L;
	
	/**
	 * id and createTime are primitive long, so they default to 0 rather than null. cityCode,
	 * routeCode and stationCode are boxed Long and stay null until set.
	 */
	private long id;//location ID
	private String userId;//用户ID
	private String deviceId;//设备ID
	private String busNo;//车牌号
	private String busId;//车辆id
	/**
	 * lng and lat default to 0.0, so a Location made with the no-argument constructor reports the
	 * point 0,0. An unset position cannot be told apart from a real reading there.
	 */
	private double lng;//经度
	private double lat;//纬度
	private String address;//地址
	private Long cityCode;//城市Code
	private String city;//城市
	private String province;//省份
	private String district;//区，县
	private Long routeCode;//路线编码
	private int goBackType;//往返类型
	private Long stationCode;//站点编号
	private String stationName;//站点名称
	private int stationSeq;//站点序号
	private long createTime;//创建时间
	private String upId;
	private int travelWay;//出行方式
	private int locType;//定位类型
	/**
	 * radius is a float, so it keeps only about seven significant digits of the accuracy value.
	 */
	private float radius;//定位精度
	private int result;
	private int locMode;//定位模式
	
	/**
	 * Leaves every field at its Java default: null for references and boxed codes, 0 for
	 * primitives.
	 */
	public Location(){
		
	}
	
	
	/**
	 * Sets only longitude, latitude and address, with longitude first. For example, new
	 * Location(116.4, 39.9, addr) stores lng 116.4 and lat 39.9, and swapping the arguments
	 * silently stores transposed coordinates.
	 */
	public Location(double lng,double lat,String address){
		this.lng=lng;
		this.lat=lat;
		this.address=address;
	}

	public String getAddress() {
		return address;
	}

	public String getBusId() {
		return busId;
	}

	public String getBusNo() {
		return busNo;
	}

	public String getCity() {
		return city;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDistrict() {
		return district;
	}

	public int getGoBackType() {
		return goBackType;
	}

	public long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getLocMode() {
		return locMode;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public float getRadius() {
		return radius;
	}

	public int getResult() {
		return result;
	}

	public Long getRouteCode() {
		return routeCode;
	}

	public Long getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public int getStationSeq() {
		return stationSeq;
	}

	public int getTravelWay() {
		return travelWay;
	}

	public String getUpId() {
		return upId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}

	/**
	 * Takes a primitive long, so passing a null Long here throws NullPointerException during
	 * auto-unboxing.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLocMode(int locMode) {
		this.locMode = locMode;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationSeq(int stationSeq) {
		this.stationSeq = stationSeq;
	}

	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
