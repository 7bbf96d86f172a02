package com.bravavex.app.domain.releasehelp;

import com.bravavex.app.domain.Entity;

/**
 * Topic post built on Entity. It mixes boxed fields (codes and coordinates), which stay null until
 * set, with primitives, which read as 0 until set. Setters store values as given, with no checks.
 */
public class ReleaseHelpTopicPost extends Entity {

	/**
	 * Keep this value fixed while instances serialized earlier must still be read. A different
	 * value makes Java serialization reject them.
	 */
	private static final long serialVersionUID = 5316555472957057362L;
	
	/**
	 * The Long codes here are null until set. Code that unboxes one into a long without a null
	 * check throws NullPointerException.
	 */
	private Long stationCode;
	private Long routeCode;
	private Long cityCode;
	private Long currStationCode;
	/**
	 * Double here, but ReleaseOrder uses primitive double coordinates. A missing position
	 * therefore stays null in this class instead of reading as 0.0. Passing a null from here to
	 * ReleaseOrder.setLng or setLat throws NullPointerException.
	 */
	private Double lng;
	private Double lat;
	private String address;
	private String userId;
	/**
	 * Primitive, so an unset order id reads as 0 and cannot be told apart from a stored 0.
	 */
	private long orderId;
	private String orderNo;
	private int type;//需求分类
	private String content;
	/**
	 * No range check: negative values up to Integer.MAX_VALUE are stored as given.
	 */
	private int coin;//赏币
	private String imageId;
	private String photoLocationPath;
	private int statue;
	private int validTime;
	private long time;
	private int travelWay;
	private int goBackType;
	private String phone;
	/**
	 * Set independently of coin. Nothing in this class keeps the two consistent.
	 */
	private int coinBalance;//赏币余额
	private int orderStatus;
	/**
	 * @return the stationCode
	 */
	public Long getStationCode() {
		return stationCode;
	}
	/**
	 * @return the routeCode
	 */
	public Long getRouteCode() {
		return routeCode;
	}
	/**
	 * @return the cityCode
	 */
	public Long getCityCode() {
		return cityCode;
	}
	/**
	 * @return the currStationCode
	 */
	public Long getCurrStationCode() {
		return currStationCode;
	}
	/**
	 * @return the lng
	 */
	public Double getLng() {
		return lng;
	}
	/**
	 * @return the lat
	 */
	public Double getLat() {
		return lat;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}
	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the coin
	 */
	public int getCoin() {
		return coin;
	}
	/**
	 * @return the imageId
	 */
	public String getImageId() {
		return imageId;
	}
	/**
	 * @return the photoLocationPath
	 */
	public String getPhotoLocationPath() {
		return photoLocationPath;
	}
	/**
	 * @return the statue
	 */
	public int getStatue() {
		return statue;
	}
	/**
	 * @return the validTime
	 */
	public int getValidTime() {
		return validTime;
	}
	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}
	/**
	 * @return the travelWay
	 */
	public int getTravelWay() {
		return travelWay;
	}
	/**
	 * @return the goBackType
	 */
	public int getGoBackType() {
		return goBackType;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @param stationCode the stationCode to set
	 */
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	/**
	 * @param routeCode the routeCode to set
	 */
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	/**
	 * @param cityCode the cityCode to set
	 */
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * @param currStationCode the currStationCode to set
	 */
	public void setCurrStationCode(Long currStationCode) {
		this.currStationCode = currStationCode;
	}
	/**
	 * @param lng the lng to set
	 */
	public void setLng(Double lng) {
		this.lng = lng;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLat(Double lat) {
		this.lat = lat;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param coin the coin to set
	 */
	public void setCoin(int coin) {
		this.coin = coin;
	}
	/**
	 * @param imageId the imageId to set
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	/**
	 * @param photoLocationPath the photoLocationPath to set
	 */
	public void setPhotoLocationPath(String photoLocationPath) {
		this.photoLocationPath = photoLocationPath;
	}
	/**
	 * @param statue the statue to set
	 */
	public void setStatue(int statue) {
		this.statue = statue;
	}
	/**
	 * @param validTime the validTime to set
	 */
	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * @param travelWay the travelWay to set
	 */
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	/**
	 * @param goBackType the goBackType to set
	 */
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @return the coinBalance
	 */
	public int getCoinBalance() {
		return coinBalance;
	}
	/**
	 * @param coinBalance the coinBalance to set
	 */
	public void setCoinBalance(int coinBalance) {
		this.coinBalance = coinBalance;
	}
	/**
	 * @return the orderStatus
	 */
	public int getOrderStatus() {
		return orderStatus;
	}
	/**
	 * @param orderStatus the orderStatus to set
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	
}
