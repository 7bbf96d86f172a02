package com.bravavex.app.domain.releasehelp;

/**
 * Unlike the other classes in this package, it does not extend Entity and declares no
 * serialVersionUID. It holds order data together with the publisher and receiver profiles.
 */
public class ReleaseOrderDetail {
	/**
	 * Long here but primitive long in ReleaseOrder. Passing a null orderId from here to
	 * ReleaseOrder.setOrderId throws NullPointerException.
	 */
	private Long orderId; //赏单 id(赏单详情)
	private String stationName; //站点名字
	private String routeName; //总站名称
	private String endStationName; //下车站点名字
	private String phone; //下单人电话
	private String content; //内容
	private String address; //详细地址
	private int type; //需求分类(下单物品类型)
	private String typeV; //需求分类(下单物品类型)的值
	private String imageId; //图片 id
	/**
	 * Both coin and bail are int with no range check, so they read 0 until set and accept negative
	 * values.
	 */
	private int coin;
	/**
	 * Both receiveTime and time are Long and stay null until set. Unboxing either without a null
	 * check throws NullPointerException.
	 */
	private Long receiveTime; //接单时间
	private Long time; //订单时间
	private int bail;//保证金
	private String orderNo; //订单号
	private int validTime; //有效时间
	private int orderStatus;
	//下单者
	private ReleaseUserInfo publisher;
	//接单者
	private ReleaseUserInfo receiver;
	/**
	 * @return the orderId
	 */
	public Long getOrderId() {
		return orderId;
	}
	/**
	 * @return the stationName
	 */
	public String getStationName() {
		return stationName;
	}
	/**
	 * @return the routeName
	 */
	public String getRouteName() {
		return routeName;
	}
	/**
	 * @return the endStationName
	 */
	public String getEndStationName() {
		return endStationName;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the typeV
	 */
	public String getTypeV() {
		return typeV;
	}
	/**
	 * @return the imageId
	 */
	public String getImageId() {
		return imageId;
	}
	/**
	 * @return the coin
	 */
	public int getCoin() {
		return coin;
	}
	/**
	 * @return the receiveTime
	 */
	public Long getReceiveTime() {
		return receiveTime;
	}
	/**
	 * @return the time
	 */
	public Long getTime() {
		return time;
	}
	/**
	 * @return the bail
	 */
	public int getBail() {
		return bail;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	/**
	 * @param stationName the stationName to set
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	/**
	 * @param routeName the routeName to set
	 */
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	/**
	 * @param endStationName the endStationName to set
	 */
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param typeV the typeV to set
	 */
	public void setTypeV(String typeV) {
		this.typeV = typeV;
	}
	/**
	 * @param imageId the imageId to set
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	/**
	 * @param coin the coin to set
	 */
	public void setCoin(int coin) {
		this.coin = coin;
	}
	/**
	 * @param receiveTime the receiveTime to set
	 */
	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(Long time) {
		this.time = time;
	}
	/**
	 * @param bail the bail to set
	 */
	public void setBail(int bail) {
		this.bail = bail;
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
	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}
	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	/**
	 * @return the validTime
	 */
	public int getValidTime() {
		return validTime;
	}
	/**
	 * @param validTime the validTime to set
	 */
	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}
	/**
	 * @return the publisher
	 */
	public ReleaseUserInfo getPublisher() {
		return publisher;
	}
	/**
	 * @return the receiver
	 */
	public ReleaseUserInfo getReceiver() {
		return receiver;
	}
	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(ReleaseUserInfo publisher) {
		// Stores the reference, not a copy. Later changes to the passed ReleaseUserInfo show
		// through this object, and null is accepted.
		this.publisher = publisher;
	}
	/**
	 * @param receiver the receiver to set
	 */
	public void setReceiver(ReleaseUserInfo receiver) {
		// Stores the reference, not a copy. Later changes to the passed ReleaseUserInfo show
		// through this object, and null is accepted.
		this.receiver = receiver;
	}
	
}
