/*
 * Mutable data holder for one shared-location record: private fields with matching getters and
 * setters. It has only the implicit no-arg constructor and no toString of its own. Every id and
 * time is a primitive long and every code or count an int, so an unset value reads 0 rather than
 * null. Nothing is validated or derived; each getter returns what its setter last stored.
 */
package com.bravavex.app.domain.share;

import com.bravavex.app.domain.Entity;

public class ShareLocation extends Entity {

	/**
	 * Fixed serialization version id; if Entity makes this class Serializable, changing it breaks
	 * reading previously serialized ShareLocation data.
	 */
	private static final long serialVersionUID = -4209218539237360394L;
	
	/** 分享记录编码 */
	private long shareId;
	
	/** 分享标识 */
	private String shareKey;
	
	/** 用户编码 */
	private String userId;
	 
	/** 接收方编码 */
	private String recieverId;
	
	/** 运行时间 */
	private int runTime;
	
	/** 距离 */
	private double distance;
	
	/** 类型 */
	private int type;
	
	/** 状态 */
	private int status;
	
	/** 创建时间 */
	private long createTime;
	
	/** 更新时间 */
	private long updateTime;
	
	/** 推送标题 */
	private String pushTitle;
	
	/** 推送内容 */
	private String pushContent;
	
	/**
	 * This group of uncommented fields is stored and returned as given; sex is an int and reads 0
	 * when unset, and the rest read null.
	 */
	private String nickName;
	private String headImg;
	private String birthday;
	private String profession;
	private int sex;
	private String signature;
	
	/**
	 * Both addresses are free-form Strings set independently; nothing ties them to distance or
	 * runTime.
	 */
	private String startAddress;
	private String endAddress;
	
	public String getBirthday() {
		return birthday;
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Returns 0.0 until setDistance is called; no unit or range is enforced.
	 */
	public double getDistance() {
		return distance;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getNickName() {
		return nickName;
	}
	public String getProfession() {
		return profession;
	}
	public String getPushContent() {
		return pushContent;
	}
	public String getPushTitle() {
		return pushTitle;
	}
	/**
	 * The accessors follow the field's spelling, so the bean property name is recieverId.
	 */
	public String getRecieverId() {
		return recieverId;
	}
	public int getRunTime() {
		return runTime;
	}
	public int getSex() {
		return sex;
	}
	public long getShareId() {
		return shareId;
	}
	public String getShareKey() {
		return shareKey;
	}
	public String getSignature() {
		return signature;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	/**
	 * Takes a long with no check; this class keeps createTime and updateTime in no particular
	 * order.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}
	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}
	public void setRecieverId(String recieverId) {
		this.recieverId = recieverId;
	}
	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShareId(long shareId) {
		this.shareId = shareId;
	}
	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
