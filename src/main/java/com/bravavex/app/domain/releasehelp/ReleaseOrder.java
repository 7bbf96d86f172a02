package com.bravavex.app.domain.releasehelp;

import com.bravavex.app.domain.Entity;

/**
 * Carries search parameters (searchType, maxValue, sortVal, pageSize), order fields and user
 * profile fields in one object. Only the fields a given use sets hold data. The rest keep Java
 * defaults: null for String and Long, 0 for int, long and double.
 */
public class ReleaseOrder extends Entity{

	/**
	 * Keep this value fixed while instances serialized earlier must still be read. A different
	 * value makes Java serialization reject them.
	 */
	private static final long serialVersionUID = 3768453517140452992L;
	
	private String userId;  //用户ID
	private String password;//密码
	private int searchType;//查询类型
	private String title;//标题 
	/**
	 * The Long codes are null until set. Unboxing one into a long without a null check throws
	 * NullPointerException.
	 */
	private Long stationCode; //站台编号
	private String stationName; //站台名称
	private String routeName; //总站名称
	private Long routeCode; //线路编号
	private Long downStationCode; //下车站台
	private Long currStationCode; //当前站台
	private String address;
	private String content; //内容
	private String photoLocationPath; //图片地址
	private String photoTagsData; //图片标签编码
	private String imageId; //图片 Id
	/**
	 * Primitive double, so an unset coordinate reads as 0.0 and cannot be told apart from a real
	 * 0.0. A null Double passed to the setter throws NullPointerException on unboxing.
	 */
	private double lng;//经度
	private double lat;//纬度
	/**
	 * No range check. Negative amounts are stored as given, and the same holds for bail and
	 * coinBalance.
	 */
	private int coin; //赏币
	private int type; //需求分类(下单物品类型)
	/**
	 * Set separately from type. Nothing here keeps the text in step with the numeric value.
	 */
	private String typeV;//需求分类
	private int validTime; //下单有效时间
	private int endvalidTime; //剩余有效时间（秒），倒计时到0为止
	private int bail;//保证金
	/**
	 * The date is an int while both time bounds are strings. No format is checked, and nothing
	 * ensures the start comes before the end.
	 */
	private int bespeakDate;//预约日期
	private String bespeakETime;//预约结束时段
	private String bespeakSTime;//预约开始时段
	private int travelWay;//行程
	private int goBackType;//往返类型
	private String phone;//下单人电话
	private int statue;//状态
	/**
	 * Stored as a single string that this class neither splits nor checks. Empty entries, spaces
	 * and duplicate IDs pass through unchanged.
	 */
	private String fids;//好友ID，多个好友ID用,分割
	private String orderNo; //订单号
	private long time;
	/**
	 * Independent of id below. The two fields are set separately and may hold different values.
	 */
	private long orderId;//订单表中的ID
	private int orderType;//订单角色
	/**
	 * Set independently of coin. Nothing here keeps the balance consistent with any amount.
	 */
	private int coinBalance;
	/**
	 * Primitive long, so it reads 0 until set.
	 */
	private long id; //ID
	private Long cityCode; //城市编号
	/**
	 * Null until set, whereas pageSize reads 0. Code that unboxes maxValue or sortVal without a
	 * null check throws NullPointerException.
	 */
	private Long maxValue; //最大值
	private Long sortVal; //序号
	/**
	 * Defaults to 0. Nothing here rejects 0 or negative sizes.
	 */
	private int pageSize;
	private String nickName; //用户昵称
	private String headImg; //头像 URL
	private int sex; //性别
	private int fcount; //好友数量
	private int scount; //赏单下单数量
	private int optType; //操作类型
	private int releaseType;//帮我帮类型
	private int readStatus; //阅读状态
	/**
	 * Primitive here, so an unset value reads 0, while ReleaseOrderDetail keeps receiveTime as a
	 * Long that may be null. Copying between the two classes must handle both forms.
	 */
	private long receiveTime; //接单时间
	private String receiveUserId; //接单人ID
	private int dataType; //数据类型
	private String taskMsgContent; //站台消息推送内容
	private int orderStatus; //订单状态
	private String signature;//用户签名
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the stationCode
	 */
	public Long getStationCode() {
		return stationCode;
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
	 * @return the routeCode
	 */
	public Long getRouteCode() {
		return routeCode;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * @return the currStationCode
	 */
	public Long getCurrStationCode() {
		return currStationCode;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the photoLocationPath
	 */
	public String getPhotoLocationPath() {
		return photoLocationPath;
	}

	
	/**
	 * @return the lng
	 */
	public double getLng() {
		return lng;
	}

	/**
	 * @return the lat
	 */
	public double getLat() {
		return lat;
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
	 * @return the validTime
	 */
	public int getValidTime() {
		return validTime;
	}

	/**
	 * @return the bespeakDate
	 */
	public int getBespeakDate() {
		return bespeakDate;
	}

	/**
	 * @return the bespeakETime
	 */
	public String getBespeakETime() {
		return bespeakETime;
	}

	/**
	 * @return the bespeakSTime
	 */
	public String getBespeakSTime() {
		return bespeakSTime;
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
	 * @return the statue
	 */
	public int getStatue() {
		return statue;
	}

	/**
	 * @return the fids
	 */
	public String getFids() {
		return fids;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}
	/**
	 * @return the searchType
	 */
	public int getSearchType() {
		return searchType;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param stationCode the stationCode to set
	 */
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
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
	 * @param routeCode the routeCode to set
	 */
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * @param currStationCode the currStationCode to set
	 */
	public void setCurrStationCode(Long currStationCode) {
		this.currStationCode = currStationCode;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param photoLocationPath the photoLocationPath to set
	 */
	public void setPhotoLocationPath(String photoLocationPath) {
		this.photoLocationPath = photoLocationPath;
	}

	public String getPhotoTagsData() {
		return photoTagsData;
	}

	public void setPhotoTagsData(String photoTagsData) {
		this.photoTagsData = photoTagsData;
	}
	
	/**
	 * @param lng the lng to set
	 */
	public void setLng(double lng) {
		this.lng = lng;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLat(double lat) {
		this.lat = lat;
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
	 * @param validTime the validTime to set
	 */
	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}
	/**
	 * @return the endvalidTime
	 */
	public int getEndvalidTime() {
		return endvalidTime;
	}
	/**
	 * @param endvalidTime the endvalidTime to set
	 */
	public void setEndvalidTime(int endvalidTime) {
		this.endvalidTime = endvalidTime;
	}
	/**
	 * @param bespeakDate the bespeakDate to set
	 */
	public void setBespeakDate(int bespeakDate) {
		this.bespeakDate = bespeakDate;
	}
	/**
	 * @param bespeakETime the bespeakETime to set
	 */
	public void setBespeakETime(String bespeakETime) {
		this.bespeakETime = bespeakETime;
	}
	/**
	 * @param bespeakSTime the bespeakSTime to set
	 */
	public void setBespeakSTime(String bespeakSTime) {
		this.bespeakSTime = bespeakSTime;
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
	 * @param statue the statue to set
	 */
	public void setStatue(int statue) {
		this.statue = statue;
	}
	/**
	 * @param fids the fids to set
	 */
	public void setFids(String fids) {
		this.fids = fids;
	}
	
	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @param searchType the searchType to set
	 */
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	/**
	 * @return the bail
	 */
	public int getBail() {
		return bail;
	}

	/**
	 * @param bail the bail to set
	 */
	public void setBail(int bail) {
		this.bail = bail;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the cityCode
	 */
	public Long getCityCode() {
		return cityCode;
	}

	/**
	 * @param cityCode the cityCode to set
	 */
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * @return the maxValue
	 */
	public Long getMaxValue() {
		return maxValue;
	}

	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @return the sortVal
	 */
	public Long getSortVal() {
		return sortVal;
	}

	/**
	 * @param sortVal the sortVal to set
	 */
	public void setSortVal(Long sortVal) {
		this.sortVal = sortVal;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the fcount
	 */
	public int getFcount() {
		return fcount;
	}

	/**
	 * @param fcount the fcount to set
	 */
	public void setFcount(int fcount) {
		this.fcount = fcount;
	}

	/**
	 * @return the scount
	 */
	public int getScount() {
		return scount;
	}

	/**
	 * @param scount the scount to set
	 */
	public void setScount(int scount) {
		this.scount = scount;
	}

	/**
	 * @return the optType
	 */
	public int getOptType() {
		return optType;
	}

	/**
	 * @param optType the optType to set
	 */
	public void setOptType(int optType) {
		this.optType = optType;
	}

	/**
	 * @return the coin
	 */
	public int getCoin() {
		return coin;
	}

	/**
	 * @param coin the coin to set
	 */
	public void setCoin(int coin) {
		this.coin = coin;
	}
	/**
	 * @return the releaseType
	 */
	public int getReleaseType() {
		return releaseType;
	}
	/**
	 * @param releaseType the releaseType to set
	 */
	public void setReleaseType(int releaseType) {
		this.releaseType = releaseType;
	}

	/**
	 * @return the imageId
	 */
	public String getImageId() {
		return imageId;
	}

	/**
	 * @param imageId the imageId to set
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * @return the downStationCode
	 */
	public Long getDownStationCode() {
		return downStationCode;
	}

	/**
	 * @param downStationCode the downStationCode to set
	 */
	public void setDownStationCode(Long downStationCode) {
		this.downStationCode = downStationCode;
	}

	/**
	 * @return the orderType
	 */
	public int getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType the orderType to set
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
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
	 * @return the readStatus
	 */
	public int getReadStatus() {
		return readStatus;
	}

	/**
	 * @param readStatus the readStatus to set
	 */
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	/**
	 * @return the receiveTime
	 */
	public long getReceiveTime() {
		return receiveTime;
	}

	/**
	 * @param receiveTime the receiveTime to set
	 */
	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * @return the receiveUserId
	 */
	public String getReceiveUserId() {
		return receiveUserId;
	}

	/**
	 * @param receiveUserId the receiveUserId to set
	 */
	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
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
	 * @return the dataType
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the taskMsgContent
	 */
	public String getTaskMsgContent() {
		return taskMsgContent;
	}

	/**
	 * @param taskMsgContent the taskMsgContent to set
	 */
	public void setTaskMsgContent(String taskMsgContent) {
		this.taskMsgContent = taskMsgContent;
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
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	
}
