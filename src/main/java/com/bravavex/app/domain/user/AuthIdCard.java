/*
 * Holds one user's identity-card verification record: real name and card number, the card photo
 * and a selfie holding the card, each with a stored-path JSON string and watermark data, plus
 * where the shot was taken and the review outcome. There is no logic here; each field apart from
 * the serial id has a plain getter and setter. Nothing validates, parses or converts a value, so
 * callers must keep status, optType and the JSON strings well-formed themselves.
 */
package com.bravavex.app.domain.user;

import com.bravavex.app.domain.Entity;

/**
 * @类描述:用户身份证实体表
 * @类名称:AuthIdCard
 */
public class AuthIdCard extends Entity {
	
	/**
	 * Fixed id checked by Java serialization; changing it makes instances serialized earlier fail
	 * to load.
	 */
	private static final long serialVersionUID = -590419120838894748L;
	
	/**
	 * 真实姓名
	 */
	private String realName;
	
	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 身份证号
	 */
	private String idcardNum;
	
	/**
	 * 身份证照片
	 */
	private String idcardPhoto;
	
	/**
	 * 身份证存放地址(json)
	 */
	private String idcardPhotoPath;
	
	/**
	 * 身份证照片打水印数据
	 */
	private String idcardPhotoTagsData;
	
	/**
	 * 戴着身份证自拍照
	 */
	private String selfPhoto;
	
	/**
	 * 自拍照存放地址(json)
	 */
	private String selfPhotoPath;
	
	/**
	 * 自拍照打水印数据
	 */
	private String selfPhotoTagsData;
	
	/**
	 * 拍摄时地址
	 */
	private String address;
	
	/**
	 * 状态【00：正常 , 01：禁用,02：未审核,03:未通过】
	 */
	private int status;
	
	/**
	 * 审核时间
	 */
	private Long auditTime;
	
	/**
	 * 创建时间
	 */
	private Long time;
	
	/**
	 * 城市编码
	 */
	private Long cityCode;
	
	/**
	 * 失败原因
	 */
	private String opinion;
	
	/**
     * 经度【百度经纬度】
     */
	private double lng;
    
    /**
     * 纬度【百度经纬度】
     */
	private double lat;
    
    /**
     * 操作类型【1:新增;2:编辑】
     */
    private int optType;
    
    
	public String getAddress() {
		return address;
	}

	/**
	 * Returns a boxed Long that stays null until setAuditTime is called, as do getTime and
	 * getCityCode, so unboxing one into a long before it is set throws NullPointerException.
	 */
	public Long getAuditTime() {
		return auditTime;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public String getIdcardNum() {
		return idcardNum;
	}

	public String getIdcardPhoto() {
		return idcardPhoto;
	}
	
	public String getIdcardPhotoPath() {
		return idcardPhotoPath;
	}

	public String getIdcardPhotoTagsData() {
		return idcardPhotoTagsData;
	}

	/**
	 * Both coordinates are primitive doubles that default to 0.0, so an unset position cannot be
	 * told apart by value from a real point at 0,0.
	 */
	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getOpinion() {
		return opinion;
	}

	/**
	 * The int defaults to 0, which is neither of the listed operation codes, so a fresh object
	 * marks no operation until setOptType runs.
	 */
	public int getOptType() {
		return optType;
	}

	public String getRealName() {
		return realName;
	}

	public String getSelfPhoto() {
		return selfPhoto;
	}
	
	public String getSelfPhotoPath() {
		return selfPhotoPath;
	}

	public String getSelfPhotoTagsData() {
		return selfPhotoTagsData;
	}

	/**
	 * The codes 00 to 03 are held as the ints 0 to 3. A new object starts at 0, so it reads as the
	 * first listed state until setStatus changes it, and the setter accepts values outside that
	 * range.
	 */
	public int getStatus() {
		return status;
	}

	public Long getTime() {
		return time;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAuditTime(Long auditTime) {
		this.auditTime = auditTime;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setIdcardNum(String idcardNum) {
		this.idcardNum = idcardNum;
	}

	public void setIdcardPhoto(String idcardPhoto) {
		this.idcardPhoto = idcardPhoto;
	}
	
	public void setIdcardPhotoPath(String idcardPhotoPath) {
		this.idcardPhotoPath = idcardPhotoPath;
	}

	public void setIdcardPhotoTagsData(String idcardPhotoTagsData) {
		this.idcardPhotoTagsData = idcardPhotoTagsData;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSelfPhoto(String selfPhoto) {
		this.selfPhoto = selfPhoto;
	}
	
	public void setSelfPhotoPath(String selfPhotoPath) {
		this.selfPhotoPath = selfPhotoPath;
	}

	public void setSelfPhotoTagsData(String selfPhotoTagsData) {
		this.selfPhotoTagsData = selfPhotoTagsData;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
