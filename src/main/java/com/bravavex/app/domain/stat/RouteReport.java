/*
 * Carries one report tied to a route and station as a flat mutable bean, together with the
 * reporting user's profile fields and a position given by lng and lat. Getters return their fields
 * and setters assign them with no checks or conversions. Any rule on the values therefore lives in
 * the code that fills the bean.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.Entity;

public class RouteReport extends Entity {
	/**
	 * Java serialization compares this value when reading stored instances, so changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -783621591514289684L;
	
	/**
	 * Boxed, like postId, cityCode, routeCode and stationCode, so these fields can be null before
	 * they are assigned. Unboxing a null one into a long throws NullPointerException.
	 */
	private Long id;
	
	private Long postId;
	
	/**
	 * Plain int, as are stationSeq, val, sex, travelWay and goBackType. An unset value reads as 0
	 * and cannot be told apart from a real 0.
	 */
	private int type;
	
	private String userId;
	
	/**
	 * Primitive long defaulting to 0; nothing here converts or checks the stored time.
	 */
	private long createTime;

	/**
	 * Stored as primitive doubles, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	private double lng;
	
	private double lat;
	
	private String cityName;
	
	private Long cityCode;
	
	private Long routeCode;
	
	private String routeName;
	
	private Long stationCode;
	
	private String stationName;
	
	private int stationSeq;

	private int val;
	
	private String valView;
	
	private String upId;
	
	private int sex;
	
	private String profession;
	
	private String nickName;
	
	private String headImg;
	
	/**
	 * Kept as a String, so no date parsing or format check happens here.
	 */
	private String birthday;
	
	private int travelWay;
	
	private int goBackType;

	public String getBirthday() {
		return birthday;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getGoBackType() {
		return goBackType;
	}

	public String getHeadImg() {
		return headImg;
	}

	public Long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getNickName() {
		return nickName;
	}

	public Long getPostId() {
		return postId;
	}

	public String getProfession() {
		return profession;
	}

	public Long getRouteCode() {
		return routeCode;
	}

	public String getRouteName() {
		return routeName;
	}

	public int getSex() {
		return sex;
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

	public int getType() {
		return type;
	}

	public String getUpId() {
		return upId;
	}

	public String getUserId() {
		return userId;
	}

	public int getVal() {
		return val;
	}

	public String getValView() {
		return valView;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public void setType(int type) {
		this.type = type;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public void setValView(String valView) {
		this.valView = valView;
	}
	
	
}
