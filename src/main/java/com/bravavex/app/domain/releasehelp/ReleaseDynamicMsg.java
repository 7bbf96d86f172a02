package com.bravavex.app.domain.releasehelp;

import com.bravavex.app.domain.Entity;

/**
 * Message record built on Entity. Every setter stores its argument unchanged, with no validation
 * or range check.
 */
public class ReleaseDynamicMsg extends Entity {
	
	/**
	 * Keep this value fixed while instances serialized earlier must still be read. A different
	 * value makes Java serialization reject them.
	 */
	private static final long serialVersionUID = -5853834228139958506L;
	
	private String userId;
	private String nickName;
	private int type;
	private String content;
	/**
	 * Boxed, so null means no time was set, and unboxing it into a long throws
	 * NullPointerException. The int fields default to 0 and cannot signal absence.
	 */
	private Long lastTime;
	private int unreadCount;
	private int optType;
	private String resource;
	private int showType;
	private String webUrl;
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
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
	 * @return the lastTime
	 */
	public Long getLastTime() {
		return lastTime;
	}
	/**
	 * @return the unreadCount
	 */
	public int getUnreadCount() {
		return unreadCount;
	}
	/**
	 * @return the optType
	 */
	public int getOptType() {
		return optType;
	}
	/**
	 * @return the resource
	 */
	public String getResource() {
		return resource;
	}
	/**
	 * @return the showType
	 */
	public int getShowType() {
		return showType;
	}
	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	 * @param lastTime the lastTime to set
	 */
	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}
	/**
	 * @param unreadCount the unreadCount to set
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	/**
	 * @param optType the optType to set
	 */
	public void setOptType(int optType) {
		this.optType = optType;
	}
	/**
	 * @param resource the resource to set
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}
	/**
	 * @param showType the showType to set
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}
	/**
	 * @param webUrl the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
}
