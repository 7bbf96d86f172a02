/*
 * Extends the user profile with ranking data: which ranking the row belongs to, a post image and a
 * cache time. Its private seq hides the parent's field of the same name.
 */
package com.bravavex.app.domain.user;

/***
 * 排名
 */
public class UserRanking extends UserMainInfoVO {

	private static final long serialVersionUID = -3449782774182900811L;

	/**
	 * 排名 （0、发文章  1、点顺数  2、评合论 3、点逆数 4、票数 5、赏金 6、定位）
	 */
	private int seq;

	/** 帖子图片 **/
	private String postImage;

	/** 缓存时间 **/
	private long cacheTime;

	public long getCacheTime() {
		return cacheTime;
	}

	public String getPostImage() {
		return postImage;
	}

	/**
	 * Reads this class's seq, not the inherited one.
	 */
	@Override
	public int getSeq() {
		return seq;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public void setPostImage(String postImage) {
		this.postImage = postImage;
	}

	@Override
	public void setSeq(int seq) {
		this.seq = seq;
	}

}
