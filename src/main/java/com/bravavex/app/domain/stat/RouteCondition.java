/*
 * Holds one route condition report: inherited route key fields, the reporting user's ids and
 * display fields, the station concerned by code, name, sequence and coordinates, a creation time
 * and a list of RouteConditionDetail entries. Every method is a single-field getter or setter. The
 * detail list is kept and returned as the very reference passed in, so edits made through either
 * side are shared.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

import java.util.List;

/**
 * 路况实体
 */
public class RouteCondition extends BaseRoute{

	private static final long serialVersionUID = 1L;
	
	private Long id;
	private String userId;
	private Long postId;
	private String upId;
	private String headImg;
	private String nickName;
	private Long stationCode;
	private String stationName;
	private int stationSeq;
	/**
	 * Coordinates default to 0.0 when unset, which is itself a valid position, so 0.0 does not
	 * prove a location was given.
	 */
	private double lng;
	private double lat;
	private long createTime;
	
	/**
	 * Null until setDetailList is called, so callers must check before iterating.
	 */
	private List<RouteConditionDetail> detailList;
	
	public long getCreateTime() {
		return createTime;
	}
	public List<RouteConditionDetail> getDetailList() {
		return detailList;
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
	public Long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
	}
	public int getStationSeq() {
		return stationSeq;
	}
	public String getUpId() {
		return upId;
	}
	public String getUserId() {
		return userId;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDetailList(List<RouteConditionDetail> detailList) {
		this.detailList = detailList;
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
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setStationSeq(int stationSeq) {
		this.stationSeq = stationSeq;
	}
	public void setUpId(String upId) {
		this.upId = upId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
