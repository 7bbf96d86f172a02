/*
 * Holds one topic post as a flat record: the topic it belongs to, post text and images, publisher
 * profile, praise and favourite state, hot, highlight and pinned flags, counters, share fields,
 * map position, city codes and a ReleaseOrder return plan. Every method is a getter or setter over
 * a single field, so values pass through unchanged with no checks. Flags are plain ints read
 * through their field docs; an unset int is 0, so a new object reads as not hot, not highlighted,
 * not pinned, not favourited, a user post and data type 0.
 */
package com.bravavex.app.domain.community;

import com.bravavex.app.domain.Entity;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

import java.util.List;

/**
 * 发布分享类（话题帖）
 */
public class CommunityTopicPost extends Entity {

	/** uid */
	private static final long serialVersionUID = -7856181424790985607L;
	
	/** 话题ID*/
	private Long topicId;
	/** 话题头像ID*/
	private String topicImageId;
	/** 话题标题*/
	private String topicTitle;
	/** 帖ID*/
	private Long topicPostId;
	/** 帖标题*/
	private String topicPostTitle;
	/** 帖内容*/
	private String postContext;
	/** 图片ids，半角逗号隔开*/
	private String postImageIds;
	/** 途径方式*/
	private int trafficeWay;
	/** 途径方式描述*/
	private String trafficeWayView;
	/** 发现方式*/
	private Long revelationType;
	/** 发现方式描述*/
	private String revelationTypeView;
	/** 发帖人ID*/
	private String postPublisherId;
	/** 帖状态*/
	private int postStatus;
	/** 发帖人昵称*/
	private String postPublisherNickName;
	/** 发帖人匿名*/
	private String postPublisherAnonymousName;
	/** 发帖人头像*/
	private String postPublisherImageId;
	/** 发帖人性别*/
	private int postPublisherSex;
	/** 发帖人生日*/
	private String postPublisherBirthday;
	/** 发帖人职业*/
	private String postPublisherProfession;
	/** 点赞状态：-2代表取消点赞、-1不允许点赞、0允许点赞(未点赞)、1允许取消点赞*/
	private int praiseType;
	/** 点赞数*/
	private int praiseGoodCount;
	/** 转乘方案*/
	private Long routeCode;
	/** 热门状态：0不是 1是*/
	private int hotStatus;
	/** 精华状态：0不是 1是*/
	private int jingHuaStatus;
	/** 收藏帖：0未收藏、1已收藏，默认为0.*/
	private int favoriteType;
	/** 上次更新时间*/
	private String postLastUpdatetime;
	/** 评论数*/
	private int postCommentCount;
	/** 帖访问量*/
	private int postVisitCount;
	/** 分享URL*/
	private String webUrl;
	/** 分享标题*/
	private String webTitle;
	/** 分享图片*/
	private String showImg;
	/** 分享描述*/
	private String shareContent;
	/** 图片对象*/
	private String postImageLocation;
	/** 图片ids及描述*/
	private List<String> postPhotoTagsData;
	/** 发帖时间*/
	private String postPublishDateTime;
	/** 图片ID*/
	private String postImageId;
	/** 纵坐标*/
	private double lat;
	/** 横坐标*/
	private double lng;
	/** 位置信息*/
	private String locationAddress;
	/** 城市名称*/
	private String cityName;
	/** 城市码*/
	private Long cityCode;
	/** 操作城市码*/
	private Long optCityCode;
	/** 系统发帖类型，0：用户，1：系统 */
	private int systemType; 
	/** 排序值 */	
	private Long sortValue;
	/** 置顶状态 0非1是 */
	private int zhiDingStatus;
	/** 返回位置 */
	private int goBackType;
	/** 返程方案 */
	private ReleaseOrder releaseOrder;
	/** 楼层 */
	private int level;
	/** 数据类型 0:帖子,1:推广 */
	private int dataType;
	
	
	/**
	 * Null until setCityCode is called, because the field is a boxed Long; unboxing the result
	 * into a long would then throw NullPointerException.
	 */
	public Long getCityCode() {
		return cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	/**
	 * A fresh object reports 0, the ordinary post code, because dataType is an int that starts at
	 * 0.
	 */
	public int getDataType() {
		return dataType;
	}
	/**
	 * With no setter call this returns the int default 0, the not-favourited code.
	 */
	public int getFavoriteType() {
		return favoriteType;
	}
	/**
	 * @return the goBackType
	 */
	public int getGoBackType() {
		// The int code is returned as stored; this class defines no values for it.
		return goBackType;
	}
	public int getHotStatus() {
		return hotStatus;
	}
	public int getJingHuaStatus() {
		return jingHuaStatus;
	}
	/**
	 * An unset position reads as 0.0 for both lat and lng rather than null, so 0.0 alone does not
	 * show that a position was set.
	 */
	public double getLat() {
		return lat;
	}
	/**
	 * Floor number as an int, so 0 when never set.
	 */
	public int getLevel() {
		return level;
	}
	public double getLng() {
		return lng;
	}
	public String getLocationAddress() {
		return locationAddress;
	}
	/**
	 * Separate from cityCode: each setter writes only its own field, so the operating city and the
	 * post's city can differ.
	 */
	public Long getOptCityCode() {
		return optCityCode;
	}
	public int getPostCommentCount() {
		return postCommentCount;
	}
	public String getPostContext() {
		return postContext;
	}
	public String getPostImageId() {
		return postImageId;
	}
	/**
	 * One string of comma-separated image IDs; nothing here splits or checks it, so readers split
	 * on commas themselves.
	 */
	public String getPostImageIds() {
		return postImageIds;
	}
	public String getPostImageLocation() {
		return postImageLocation;
	}
	public String getPostLastUpdatetime() {
		return postLastUpdatetime;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result alter this
	 * post's data.
	 */
	public List<String> getPostPhotoTagsData() {
		return postPhotoTagsData;
	}
	public String getPostPublishDateTime() {
		return postPublishDateTime;
	}
	public String getPostPublisherAnonymousName() {
		return postPublisherAnonymousName;
	}
	public String getPostPublisherBirthday() {
		return postPublisherBirthday;
	}
	public String getPostPublisherId() {
		return postPublisherId;
	}
	public String getPostPublisherImageId() {
		return postPublisherImageId;
	}
	public String getPostPublisherNickName() {
		return postPublisherNickName;
	}
	public String getPostPublisherProfession() {
		return postPublisherProfession;
	}
	public int getPostPublisherSex() {
		return postPublisherSex;
	}
	public int getPostStatus() {
		return postStatus;
	}
	public int getPostVisitCount() {
		return postVisitCount;
	}
	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}
	/**
	 * Returned exactly as stored; the setter takes any int, so only callers keep it within the
	 * documented praise codes.
	 */
	public int getPraiseType() {
		return praiseType;
	}
	/**
	 * @return the releaseOrder
	 */
	public ReleaseOrder getReleaseOrder() {
		// Returns the attached return plan or null when none was set; the object is shared with
		// whoever set it.
		return releaseOrder;
	}
	/**
	 * The numeric code and the text from getRevelationTypeView are stored apart, so both must be
	 * set for them to agree.
	 */
	public Long getRevelationType() {
		return revelationType;
	}
	public String getRevelationTypeView() {
		return revelationTypeView;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public String getShareContent() {
		return shareContent;
	}
	public String getShowImg() {
		return showImg;
	}
	/**
	 * Sort key as a boxed Long, null when unset, so comparing it needs a null check before
	 * unboxing.
	 */
	public Long getSortValue() {
		return sortValue;
	}
	public int getSystemType() {
		return systemType;
	}
	public Long getTopicId() {
		return topicId;
	}
	public String getTopicImageId() {
		return topicImageId;
	}
	/**
	 * topicPostId identifies this post, while topicId names the topic it belongs to; both are
	 * nullable Longs.
	 */
	public Long getTopicPostId() {
		return topicPostId;
	}
	public String getTopicPostTitle() {
		return topicPostTitle;
	}
	public String getTopicTitle() {
		return topicTitle;
	}
	/**
	 * Numeric route code, stored apart from its text in trafficeWayView.
	 */
	public int getTrafficeWay() {
		return trafficeWay;
	}
	public String getTrafficeWayView() {
		return trafficeWayView;
	}
	public String getWebTitle() {
		return webTitle;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public int getZhiDingStatus() {
		return zhiDingStatus;
	}
	
	/**
	 * Accepts null, which clears the city code.
	 */
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setFavoriteType(int favoriteType) {
		this.favoriteType = favoriteType;
	}
	/**
	 * @param goBackType the goBackType to set
	 */
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setHotStatus(int hotStatus) {
		this.hotStatus = hotStatus;
	}
	public void setJingHuaStatus(int jingHuaStatus) {
		this.jingHuaStatus = jingHuaStatus;
	}
	/**
	 * Any double is stored as given; there is no range check.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}
	public void setOptCityCode(Long optCityCode) {
		this.optCityCode = optCityCode;
	}
	public void setPostCommentCount(int postCommentCount) {
		this.postCommentCount = postCommentCount;
	}
	public void setPostContext(String postContext) {
		this.postContext = postContext;
	}
	public void setPostImageId(String postImageId) {
		this.postImageId = postImageId;
	}
	/**
	 * Stored as the raw comma-separated string; no parsing or trimming happens here.
	 */
	public void setPostImageIds(String postImageIds) {
		this.postImageIds = postImageIds;
	}
	public void setPostImageLocation(String postImageLocation) {
		this.postImageLocation = postImageLocation;
	}
	public void setPostLastUpdatetime(String postLastUpdatetime) {
		this.postLastUpdatetime = postLastUpdatetime;
	}
	/**
	 * Keeps the caller's list reference, so later edits to that list show through
	 * getPostPhotoTagsData.
	 */
	public void setPostPhotoTagsData(List<String> postPhotoTagsData) {
		this.postPhotoTagsData = postPhotoTagsData;
	}
	public void setPostPublishDateTime(String postPublishDateTime) {
		this.postPublishDateTime = postPublishDateTime;
	}
	public void setPostPublisherAnonymousName(String postPublisherAnonymousName) {
		this.postPublisherAnonymousName = postPublisherAnonymousName;
	}
	public void setPostPublisherBirthday(String postPublisherBirthday) {
		this.postPublisherBirthday = postPublisherBirthday;
	}
	public void setPostPublisherId(String postPublisherId) {
		this.postPublisherId = postPublisherId;
	}
	public void setPostPublisherImageId(String postPublisherImageId) {
		this.postPublisherImageId = postPublisherImageId;
	}
	public void setPostPublisherNickName(String postPublisherNickName) {
		this.postPublisherNickName = postPublisherNickName;
	}
	public void setPostPublisherProfession(String postPublisherProfession) {
		this.postPublisherProfession = postPublisherProfession;
	}
	public void setPostPublisherSex(int postPublisherSex) {
		this.postPublisherSex = postPublisherSex;
	}
	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}
	public void setPostVisitCount(int postVisitCount) {
		this.postVisitCount = postVisitCount;
	}
	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}
	/**
	 * Stores any int; keeping it within the codes -2 to 1 described on the field is up to the
	 * caller.
	 */
	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}
	/**
	 * @param releaseOrder the releaseOrder to set
	 */
	public void setReleaseOrder(ReleaseOrder releaseOrder) {
		// Stores the reference as given; passing null removes the return plan.
		this.releaseOrder = releaseOrder;
	}
	public void setRevelationType(Long revelationType) {
		this.revelationType = revelationType;
	}
	public void setRevelationTypeView(String revelationTypeView) {
		this.revelationTypeView = revelationTypeView;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}
	/**
	 * Null is accepted and later returned by getSortValue.
	 */
	public void setSortValue(Long sortValue) {
		this.sortValue = sortValue;
	}
	public void setSystemType(int systemType) {
		this.systemType = systemType;
	}
	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}
	public void setTopicImageId(String topicImageId) {
		this.topicImageId = topicImageId;
	}
	public void setTopicPostId(Long topicPostId) {
		this.topicPostId = topicPostId;
	}
	public void setTopicPostTitle(String topicPostTitle) {
		this.topicPostTitle = topicPostTitle;
	}
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	/**
	 * Updates only the numeric code; trafficeWayView keeps its old text until set separately.
	 */
	public void setTrafficeWay(int trafficeWay) {
		this.trafficeWay = trafficeWay;
	}
	public void setTrafficeWayView(String trafficeWayView) {
		this.trafficeWayView = trafficeWayView;
	}
	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public void setZhiDingStatus(int zhiDingStatus) {
		this.zhiDingStatus = zhiDingStatus;
	}
	
	
}
