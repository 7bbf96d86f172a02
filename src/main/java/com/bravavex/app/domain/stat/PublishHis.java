/*
 * Records one route publication by a user: route key fields inherited from BaseRoute plus user id,
 * post id, display name, image and a creation time, each behind a plain getter and setter.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

/**
 * 个人线路发布记录
 */
public class PublishHis extends BaseRoute{

	private static final long serialVersionUID = -8880150083274736440L;
	
	private Long id;
	private String userId; //用户ID
	private Long postId; //帖子ID
	private String headImg; //头像URL
	private String nickName; //昵称
	/**
	 * Public as well as behind getCreateTime and setCreateTime, so direct writes skip the setter;
	 * it reads 0 until set.
	 */
	public  long createTime;
	
	public PublishHis(){}
	
	/**
	 * Fills the inherited cityCode, travelWay, routeCode and goBackType directly, along with
	 * userId; id, postId and the display fields stay null and createTime stays 0.
	 */
	public PublishHis(String userId, Long cityCode, int travelWay, Long routeCode, int goBackType){
		this.userId = userId;
		this.cityCode = cityCode;
		this.travelWay = travelWay;
		this.routeCode = routeCode;
		this.goBackType = goBackType;
		
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public String getHeadImg() {
		return headImg;
	}
	public Long getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public Long getPostId() {
		return postId;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
