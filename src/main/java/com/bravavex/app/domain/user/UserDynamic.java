/*
 * Carries one entry of a user's activity feed: who acted, what kind of action it was, the item it
 * came from and the user it targets. It also carries display data such as the actor's nickname and
 * avatar, an attached post, reply content, an image id and a creation time. It is a plain bean
 * with no parent class; the three-argument constructor fills the core identity fields and the rest
 * are set one by one.
 */
package com.bravavex.app.domain.user;

import com.bravavex.app.domain.post.PostVO;

/**
 * <b> 系统消息实体. </b>
 */
public class UserDynamic  {

    /**
     * 表信息Id【id、userId、userPostId、postId】
     */
    private Long id;
    
    /**
     * 动态来源Id【关注点ID、帖子赏金金额、帖子被赏金编号、奖金编号、】
     */
    private String sourceId;
    
    /**
     * <b>user_dynamic动态类型</b>
     * <p>
     * 
     * <pre>
     * 0、用户关注
     * 1、发布帖子
     * 2、点赞
     * 3、功能点收藏
     * 4、任务完成
     * 5、等级升级
     * </pre>
     */
    private int type;
    
    /**
     * 指点的用户id、被看的用户id、被赏的用户、被关注的用户，积分规则ID、等级升级（升级后等级）
     */
    private String intervieweeId;
    
    /**
     * 动态类型名称
     */
    private String typeName;
    
    /**
     * 备注
     * (系统消息以后放到里面 type = 1的时候不用)
     */
    private String remark;
    
    /**
     * 用户id
     */
    private String userId;
    
    /**
     * 用户昵称
     */
    private String nickName;
    
    /**
     * 用户头像
     */
    private String headImg;
    
    /**
     * 帖子信息
     */
    private PostVO postVO;
    
    /**
     * 回复内容
     */
    private String content;
    
    /**
     * 创建时间
     */
    private long createTime;
    
    /**
     * 图片id
     */
    private String imageId;

	/**
	 * 空构造函数
	 */
	public UserDynamic() { }
	
	/**
	 * 
	 * 构造函数
	 *
	 * @param userId
	 * @param sourceId
	 * @param type
	 */
	public UserDynamic(String userId, String sourceId, int type) {
		// super() here runs Object's constructor, since the class extends nothing; after this
		// constructor id stays null and createTime stays 0.
		super();
		this.userId = userId;
		this.sourceId = sourceId;
		// type is not checked against the listed kinds, and the no-argument constructor leaves it
		// at 0, the first listed kind.
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getHeadImg() {
		return headImg;
	}

	/**
	 * id is a boxed Long, so it is null for an entry not yet stored, while createTime is a
	 * primitive long and reads 0 instead.
	 */
	public Long getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public String getIntervieweeId() {
		return intervieweeId;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Returns the stored PostVO reference, so changes made through it show up in this entry.
	 */
	public PostVO getPostVO() {
		return postVO;
	}

	public String getRemark() {
		return remark;
	}

	public String getSourceId() {
		return sourceId;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setIntervieweeId(String intervieweeId) {
		this.intervieweeId = intervieweeId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPostVO(PostVO postVO) {
		this.postVO = postVO;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
