/*
 * Collects the parameters a chat-room request may carry in one mutable bean. These cover paging
 * inputs, location codes and coordinates, and the acting, target and receiver user ids. They also
 * include an outgoing message in two forms and red-packet fields such as id, coin counts, type,
 * password and time. Each getter returns the field as last set, and nothing here checks that
 * fields agree with each other or with optType or dataType.
 */
package com.bravavex.app.domain.chat;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.Entity;

public class RequestChatRoomParam extends Entity{
	private static final long serialVersionUID = -1755768433930526318L;
	/**
	 * maxValue is a boxed Long that stays null until set, while pageSize reads 0 if setPageSize is
	 * never called.
	 */
	private LoadDirection searchType;
	private int pageSize;
	private Long maxValue;
	private int loadStat;
	private int loadAnn;
	/**
	 * The four location codes are boxed Longs that read null when unset, so unboxing them into
	 * long without a check throws NullPointerException.
	 */
	private Long cityCode;
	
	private Long routeCode;
	
	private Long currstationCode;
	
	private Long currCityCode;
	
	/**
	 * lat and lng are primitive doubles defaulting to 0.0, so an unset coordinate cannot be told
	 * apart from a real zero.
	 */
	private double lat;
	
	private double lng;
	private int goBackType;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 用户
	 */
	private String userId;
	/**
	 * 目标用户编号
	 */
	private String targetId;
	/**
	 * 接收人用户编号
	 */
	private String receiverId;
	private String uuid;
	private String content;
	/**
	 * This ChatMessage and the ChatMsg below are stored independently, and nothing keeps them in
	 * step.
	 */
	private ChatMessage chatMessage;
	/**
	 * 当前链接地址
	 */
	private String currentUrl;

	/**
	 * 用户类型
	 */
	private int userType;
	/**
	 * 操作类型
	 */
	private int optType;
	
	private ChatMsg chatMsg;
	/**
	 * 红包id
	 */
	private String redId ;
	
	/**
	 * 币个数
	 */
	private int redCoin ;
	
	/**
	 * 红包个数
	 */
	private int redCount ;
	
	/**
	 * 红包总币数
	 */
	private int redAllCoin ;
	/**
	 * 红包类型
	 */
	private int redType ;
	
	//密码
	private String passWord;
	
	//操作时间
	private Long redTime;
	
	/**
	 * 数据类型
	 */
	private int dataType ;
	
	
	/**
	 * dataType, optType and userType are plain ints defaulting to 0, and no range is checked here.
	 */
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public LoadDirection getSearchType() {
		return searchType;
	}
	public void setSearchType(LoadDirection searchType) {
		this.searchType = searchType;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public Long getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}
	public int getLoadStat() {
		return loadStat;
	}
	public void setLoadStat(int loadStat) {
		this.loadStat = loadStat;
	}
	public int getLoadAnn() {
		return loadAnn;
	}
	public void setLoadAnn(int loadAnn) {
		this.loadAnn = loadAnn;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public Long getCurrstationCode() {
		return currstationCode;
	}
	public void setCurrstationCode(Long currstationCode) {
		this.currstationCode = currstationCode;
	}
	public Long getCurrCityCode() {
		return currCityCode;
	}
	public void setCurrCityCode(Long currCityCode) {
		this.currCityCode = currCityCode;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ChatMessage getChatMessage() {
		return chatMessage;
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getOptType() {
		return optType;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public ChatMsg getChatMsg() {
		return chatMsg;
	}
	public void setChatMsg(ChatMsg chatMsg) {
		this.chatMsg = chatMsg;
	}
	/**
	 * redId is a String here but a Long in RedPackDetail, so moving it between the two needs a
	 * numeric parse, which fails on non-numeric text.
	 */
	public String getRedId() {
		return redId;
	}
	public void setRedId(String redId) {
		this.redId = redId;
	}
	public int getRedCoin() {
		return redCoin;
	}
	public void setRedCoin(int redCoin) {
		this.redCoin = redCoin;
	}
	public int getRedCount() {
		return redCount;
	}
	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}
	/**
	 * No check ties redAllCoin to redCoin and redCount. For example, redCoin 10 with redCount 3
	 * can sit beside any redAllCoin, because each setter stores its value alone.
	 */
	public int getRedAllCoin() {
		return redAllCoin;
	}
	public void setRedAllCoin(int redAllCoin) {
		this.redAllCoin = redAllCoin;
	}
	public int getRedType() {
		return redType;
	}
	public void setRedType(int redType) {
		this.redType = redType;
	}
	
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	/**
	 * redTime is a nullable Long here, while RedPackDetail keeps an int redTime and a Long time,
	 * so copying between them needs a conversion and a null check.
	 */
	public Long getRedTime() {
		return redTime;
	}
	public void setRedTime(Long redTime) {
		this.redTime = redTime;
	}
	
}
