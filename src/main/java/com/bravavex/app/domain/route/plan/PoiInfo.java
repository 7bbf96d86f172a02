/*
 * Describes a place: name, address, coordinates, id, category, and the province, city and district
 * it lies in. Latitude and longitude are boxed Doubles that can be null when no coordinate is
 * known, while dataType is a primitive int that defaults to 0.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;

/**
 * 地点信息。
 */
public class PoiInfo extends Entity {

	private static final long serialVersionUID = 5410934403564008570L;

	/** 名称 */
	private String name;
	/** 地址 */
	private String address;
	/** 纬度 */
	private Double lat;
	/** 经度 */
	private Double lng;
	/** 数据类型 */
	private int dataType;
	/** 地点编码 */
	private String poiId;
	/** 地点类别 */
	private String type;
	/** 省份 */
	private String province;
	/** 城市 */
	private String city;
	/** 区县 */
	private String district;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Callers unboxing this value must check for null first, or the conversion throws
	 * NullPointerException.
	 */
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	/**
	 * type is a text category, separate from the integer dataType.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

}
