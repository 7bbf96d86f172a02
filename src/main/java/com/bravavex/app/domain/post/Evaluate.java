/*
 * Holds one user evaluation post about a bus or metro trip, together with what is shown around it.
 * That covers counters, position, images, score and tags, the author's profile, share platforms,
 * boarding and alighting records and a list of comments. It extends BaseRoute but keeps the route
 * name in its own field. Every member is a plain field with a getter and setter, and nothing is
 * computed here. Keeping related values consistent, such as commentCount against comments or the
 * view strings against their codes, is left to whoever fills the object.
 */
package com.bravavex.app.domain.post;

import com.bravavex.app.domain.route.BaseRoute;
import com.bravavex.app.domain.updown.UserUpDownVO;

import java.util.List;

public class Evaluate extends BaseRoute{
	private static final long serialVersionUID = 465182734912864543L;
	/**
	 * postId and stationCode are boxed Long, so they stay null until set and throw
	 * NullPointerException if unboxed first. The int and double fields start at zero.
	 */
	private Long postId;//评论ID
	private String userId;//用户ID
	//评论基本信息
	private int praiseBadCount;//差评数
	private int praiseGoodCount;//好评数
	private String content;//内容
	private String publishAddress;//发表地址
	private int travelType;//出行方式
	private String busId;//公交ID
	private String busNo;//公交路线号
	private Long stationCode;//地铁站点ID
	private String routeName;//路线名称
	private String stationName;//站点名称
	private int stationSeq;//站点序列
	private int postType;//评论类型
	private String extension;
	private int hotSeq;//热点优先级
	/**
	 * lng and lat default to 0.0, so a post whose position was never set reads as the point at
	 * zero latitude and longitude. Nothing here tells that apart from a real zero coordinate.
	 */
	private double lng;//经度
	private double lat;//纬度
	private int status;//状态
	private String deviceId;//设备ID
	private int dataType;//数据类型标识
	//文字基本信息
	private String shareContent;
	/**
	 * commentCount is stored on its own and not derived from the comments list, so the two can
	 * disagree unless both are set.
	 */
	private int commentCount;//留言数
	private int shareCount;//分享数
	private int browseCount;//浏览数
	/**
	 * An int, so any ID stored here must fit in 32 bits even though postId is a Long.
	 */
	private int pageCode;//分页 最后一条ID
	//图片
	private String imagePath;
	private String imageURL;
	private String imageLocation;
	
	/**
	 * score, level and sendSmsStatus are plain ints with no range check in this class.
	 */
	private int score;//评分
	/**
	 * Holds boxed Integers, so an element may be null. The list is stored as given, and the getter
	 * returns that same list.
	 */
	private List<Integer> conditionIds;//评论标签
	private String sendId;
	private int level;//等级 
	private int sendSmsStatus;//发送短信状态
	//用户信息
	public String cityName;
	private String headImg;//用户头像
	private String nickName;//昵称
	public String createTime;
	public String birthday;
	public String profession;
	public int sex;
	/**
	 * The view strings change only through their setters. None is derived here from travelType,
	 * postType or contentType.
	 */
	private String travelTypeView;
	private String travelWayView;
	private String contentTypeView;
	private String postTypeView;
	
	private List<String> sharePlatList;//分享平台
	private String upId;//ID
	private int contentType;//上下车对应详情
	private int praiseType;//是否已上下车点赞
	/**
	 * updown holds one action and updownList holds many. The class ties neither to the other, nor
	 * to showUpDown.
	 */
	private UserUpDownVO updown;//上下车动作
	private List<UserUpDownVO> updownList;//上下车列表
	/**
	 * Set to false explicitly, so up-and-down info stays hidden unless setShowUpDown(true) is
	 * called.
	 */
	private boolean showUpDown = false;//是否显示上下车信息
	/**
	 * Starts null, so getComments returns null rather than an empty list until setComments runs.
	 */
	private List<CommentVO> comments;//评论列表

	
	/**
	 * Static accessor for the class constant above; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public String getBusId() {
		return busId;
	}

	public String getBusNo() {
		return busNo;
	}

	public String getCityName() {
		return cityName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public List<CommentVO> getComments() {
		return comments;
	}

	public List<Integer> getConditionIds() {
		return conditionIds;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContentTypeView() {
		return contentTypeView;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtension() {
		return extension;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getHotSeq() {
		return hotSeq;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageURL() {
		return imageURL;
	}

	public double getLat() {
		return lat;
	}

	public int getLevel() {
		return level;
	}

	public double getLng() {
		return lng;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPageCode() {
		return pageCode;
	}

	public Long getPostId() {
		return postId;
	}

	public int getPostType() {
		return postType;
	}

	public String getPostTypeView() {
		return postTypeView;
	}

	public int getPraiseBadCount() {
		return praiseBadCount;
	}

	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}

	public int getPraiseType() {
		return praiseType;
	}

	public String getProfession() {
		return profession;
	}

	public String getPublishAddress() {
		return publishAddress;
	}

	@Override
	public String getRouteName() {
		return routeName;
	}

	public int getScore() {
		return score;
	}

	public String getSendId() {
		return sendId;
	}

	public int getSendSmsStatus() {
		return sendSmsStatus;
	}

	public int getSex() {
		return sex;
	}

	public String getShareContent() {
		return shareContent;
	}

	public int getShareCount() {
		return shareCount;
	}

	public List<String> getSharePlatList() {
		return sharePlatList;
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

	public int getStatus() {
		return status;
	}

	public int getTravelType() {
		return travelType;
	}

	public String getTravelTypeView() {
		return travelTypeView;
	}

	public String getTravelWayView() {
		return travelWayView;
	}

	public String getUpId() {
		return upId;
	}

	public UserUpDownVO getUpdown() {
		return updown;
	}

	public List<UserUpDownVO> getUpdownList() {
		return updownList;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isShowUpDown() {
		return showUpDown;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setComments(List<CommentVO> comments) {
		this.comments = comments;
	}

	public void setConditionIds(List<Integer> conditionIds) {
		this.conditionIds = conditionIds;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setContentTypeView(String contentTypeView) {
		this.contentTypeView = contentTypeView;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setHotSeq(int hotSeq) {
		this.hotSeq = hotSeq;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPageCode(int pageCode) {
		this.pageCode = pageCode;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public void setPostTypeView(String postTypeView) {
		this.postTypeView = postTypeView;
	}

	public void setPraiseBadCount(int praiseBadCount) {
		this.praiseBadCount = praiseBadCount;
	}

	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}

	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setPublishAddress(String publishAddress) {
		this.publishAddress = publishAddress;
	}

	/**
	 * Writes only this class's field and bypasses the inherited setter. getRouteName and
	 * setRouteName must therefore stay overridden together, or the two would read and write
	 * different places.
	 */
	@Override
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setSendSmsStatus(int sendSmsStatus) {
		this.sendSmsStatus = sendSmsStatus;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setSharePlatList(List<String> sharePlatList) {
		this.sharePlatList = sharePlatList;
	}

	public void setShowUpDown(boolean showUpDown) {
		this.showUpDown = showUpDown;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}

	public void setTravelTypeView(String travelTypeView) {
		this.travelTypeView = travelTypeView;
	}

	public void setTravelWayView(String travelWayView) {
		this.travelWayView = travelWayView;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUpdown(UserUpDownVO updown) {
		this.updown = updown;
	}

	public void setUpdownList(List<UserUpDownVO> updownList) {
		this.updownList = updownList;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
