/*
 * Carries one image praise request: image ID, user ID and three int codes whose meanings come from
 * the field docs.
 */
package com.bravavex.app.domain.community;

/**
 * 图片赞类型
 */
public class ImagePraiseDTO {

	/** 图片id*/
	private String imageId;
	/** 创建或者取消赞标识：0：创建赞、1：取消赞*/
	private int optStatus;
	/** 类型 0:MIN,1:MAX */
	private int type;
	/** 用户码 */
	private String userId;
	/** 操作类型 0:赞,1:取消*/
	private int optType;
	
	public String getImageId() {
		return imageId;
	}
	public int getOptStatus() {
		return optStatus;
	}
	/**
	 * optType and optStatus are read and set independently; nothing here keeps them consistent.
	 */
	public int getOptType() {
		return optType;
	}
	public int getType() {
		return type;
	}
	public String getUserId() {
		return userId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public void setOptStatus(int optStatus) {
		this.optStatus = optStatus;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
