/*
 * Holds one post as a flat set of properties: its id and type codes, location and vehicle, text
 * and image, praise, browse, share and comment counts, the author's profile, and the vote and
 * comment lists attached to it. Every accessor only reads or writes one field, with no checks,
 * conversion or defaults beyond the field initialisers. Any rule on codes or ranges therefore lies
 * with whoever fills the object. The route name is kept in this class's own field through an
 * overridden accessor pair, and some fields are public and reached directly.
 */
package com.bravavex.app.domain.post;

import com.bravavex.app.domain.route.BaseRoute;
import com.bravavex.app.domain.updown.UserUpDownVO;

import java.util.List;

public class PostVO extends BaseRoute {

	/**
	 * Fixed stamp that Java serialization compares when the class is Serializable; changing it
	 * makes earlier serialized PostVO data unreadable.
	 */
	private static final long serialVersionUID = 430721681995016543L;
	/**
	 * Public and starts false, with no getter or setter, so callers read and flip it directly and
	 * every new object starts not expanded.
	 */
	public boolean isExpansion = false;// 是否展开

	private int praiseType;// 表扬类型
	private int dataType; // 数据类型
	/**
	 * Boxed Long, so it stays null until set, unlike the int fields, which read 0; unboxing an
	 * unset id throws NullPointerException.
	 */
	private Long postId; // 帖子ID
	/**
	 * The overridden getRouteName and setRouteName use only this field, so calls made through a
	 * BaseRoute reference also read and write this value.
	 */
	private String routeName; // 线路名
	private int postType; // 帖子类型
	private String postTypeView; // 帖子类型描述
	private int level; // 类别
	/**
	 * lng and lat read 0.0 when never set, which is also a valid coordinate, so an unset location
	 * cannot be told from one at 0,0 by value alone.
	 */
	private double lng; // 经度
	private double lat; // 纬度
	private String deviceId; // 手机设备号
	/**
	 * Public as well as having a getter and setter, so writes can skip setCityName; both paths
	 * reach the same field.
	 */
	public String cityName; // 城市名称
	/**
	 * setConditionIds keeps the caller's list itself and getConditionIds hands back that same
	 * list, so edits on either side show in both; null until set.
	 */
	private List<Integer> conditionIds; // 画像
	private String busNo; // 车牌号
	private String busId; // 车辆ID
	private String content; // 内容信息
	private String extension; // 扩展信息

	private String imagePath; // 图片路径
	private String imageLocation; // 图片地点
	/**
	 * These counters are plain ints replaced wholesale by their setters; nothing here increments
	 * them or ties them to the lists, so commentCount need not equal comments.size().
	 */
	private int praiseGoodCount; // 好评数量
	private int praiseBadCount; // 差评数量
	private int browseCount; // 浏览次数
	/**
	 * Boxed like postId, so null means no station was given, while stationSeq reads 0 when unset.
	 */
	private Long stationCode; // 评价的站点编码
	private String stationName; // 评价的站点
	private int stationSeq; // 站点序号
	private String detail; // 附加信息

	private int status; // 状态
	private int contentType; // 内容类别
	private String contentTypeView; // 内容类别描述
	private int score; // 评分
	private int hotSeq; // 热帖排序

	private String upId; // 赞标识
	private String userId;
	private String headImg;
	private String nickName;
	/**
	 * sex, birthday, profession and createTime are public and also have accessors; createTime is a
	 * String, so no date parsing or formatting happens in this class.
	 */
	public int sex;
	public String birthday;
	public String profession; // 职业
	public String createTime; // 创建时间
	/**
	 * updown holds one vote entry while updownList holds many; the two are independent fields and
	 * nothing here keeps them in step.
	 */
	private UserUpDownVO updown; // 点赞信息
	private List<UserUpDownVO> updownList; // 赞列表
	private List<String> sharePlatList; // 分享平台列表
	private List<CommentVO> comments; // 评论列表
	/**
	 * Starts false, so the vote display stays off until setShowUpDown(true) is called.
	 */
	private boolean showUpDown = false; // 是否显示赞

	private String imageURL; // 地址图片路径
	private String shareContent; // 分享的内容
	private String publishAddress; // 发布地址
	private int shareCount; // 分享次数

	private String cleanComment; // 车内清洁评论
	private String driveComment; // 驾驶感受评论
	private String hardWareComment; // 车内设施评论
	private String serviceComment; // 服务质量评论
	private String sendId; // 发送id
	private int sendSmsStatus; // 发送短信状态

	private int commentCount; // 评论数
	private int pageCode; // 页码
	private int travelType; // 出行类型
	private String travelWayView; // 出行方式

	/**
	 * travelTypeView and travelWayView are separate fields with separate accessors, so setting one
	 * leaves the other unchanged.
	 */
	private String travelTypeView; // 出行类型

	/**
	 * Static accessor that returns the constant stamp; it depends on no instance.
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

	public String getCleanComment() {
		return cleanComment;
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

	public String getDetail() {
		return detail;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDriveComment() {
		return driveComment;
	}

	public String getExtension() {
		return extension;
	}

	public String getHardWareComment() {
		return hardWareComment;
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

	/**
	 * Overrides the BaseRoute getter to return this class's routeName field, which is null until
	 * setRouteName is called on this object.
	 */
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

	public String getServiceComment() {
		return serviceComment;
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

	public void setBirthday(final String birthday) {
		this.birthday = birthday;
	}

	public void setBrowseCount(final int browseCount) {
		this.browseCount = browseCount;
	}

	public void setBusId(final String busId) {
		this.busId = busId;
	}

	public void setBusNo(final String busNo) {
		this.busNo = busNo;
	}

	public void setCityName(final String cityName) {
		this.cityName = cityName;
	}

	public void setCleanComment(final String cleanComment) {
		this.cleanComment = cleanComment;
	}

	public void setCommentCount(final int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Keeps the caller's list, not a copy; passing null clears the comments, and getComments then
	 * returns null.
	 */
	public void setComments(final List<CommentVO> comments) {
		this.comments = comments;
	}

	public void setConditionIds(final List<Integer> conditionIds) {
		this.conditionIds = conditionIds;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setContentType(final int contentType) {
		this.contentType = contentType;
	}

	public void setContentTypeView(final String contentTypeView) {
		this.contentTypeView = contentTypeView;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public void setDataType(final int dataType) {
		this.dataType = dataType;
	}

	public void setDetail(final String detail) {
		this.detail = detail;
	}

	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDriveComment(final String driveComment) {
		this.driveComment = driveComment;
	}

	public void setExtension(final String extension) {
		this.extension = extension;
	}

	public void setHardWareComment(final String hardWareComment) {
		this.hardWareComment = hardWareComment;
	}

	public void setHeadImg(final String headImg) {
		this.headImg = headImg;
	}

	public void setHotSeq(final int hotSeq) {
		this.hotSeq = hotSeq;
	}

	public void setImageLocation(final String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setImagePath(final String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageURL(final String imageURL) {
		this.imageURL = imageURL;
	}

	public void setLat(final double lat) {
		this.lat = lat;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public void setLng(final double lng) {
		this.lng = lng;
	}

	public void setNickName(final String nickName) {
		this.nickName = nickName;
	}

	public void setPageCode(final int pageCode) {
		this.pageCode = pageCode;
	}

	public void setPostId(final Long postId) {
		this.postId = postId;
	}

	public void setPostType(final int postType) {
		this.postType = postType;
	}

	public void setPostTypeView(final String postTypeView) {
		this.postTypeView = postTypeView;
	}

	public void setPraiseBadCount(final int praiseBadCount) {
		this.praiseBadCount = praiseBadCount;
	}

	public void setPraiseGoodCount(final int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}

	public void setPraiseType(final int praiseType) {
		this.praiseType = praiseType;
	}

	public void setProfession(final String profession) {
		this.profession = profession;
	}

	public void setPublishAddress(final String publishAddress) {
		this.publishAddress = publishAddress;
	}

	/**
	 * Overrides the BaseRoute setter so the value lands in this class's field, the one the
	 * overridden getRouteName returns.
	 */
	@Override
	public void setRouteName(final String routeName) {
		this.routeName = routeName;
	}

	public void setScore(final int score) {
		this.score = score;
	}

	public void setSendId(final String sendId) {
		this.sendId = sendId;
	}

	public void setSendSmsStatus(final int sendSmsStatus) {
		this.sendSmsStatus = sendSmsStatus;
	}

	public void setServiceComment(final String serviceComment) {
		this.serviceComment = serviceComment;
	}

	public void setSex(final int sex) {
		this.sex = sex;
	}

	public void setShareContent(final String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareCount(final int shareCount) {
		this.shareCount = shareCount;
	}

	public void setSharePlatList(final List<String> sharePlatList) {
		this.sharePlatList = sharePlatList;
	}

	public void setShowUpDown(final boolean showUpDown) {
		this.showUpDown = showUpDown;
	}

	public void setStationCode(final Long stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(final String stationName) {
		this.stationName = stationName;
	}

	public void setStationSeq(final int stationSeq) {
		this.stationSeq = stationSeq;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setTravelType(final int travelType) {
		this.travelType = travelType;
	}

	public void setTravelTypeView(final String travelTypeView) {
		this.travelTypeView = travelTypeView;
	}

	public void setTravelWayView(final String travelWayView) {
		this.travelWayView = travelWayView;
	}

	public void setUpId(final String upId) {
		this.upId = upId;
	}

	public void setUpdown(final UserUpDownVO updown) {
		this.updown = updown;
	}

	/**
	 * Like setComments, stores the list reference as given, so later changes the caller makes to
	 * it appear here.
	 */
	public void setUpdownList(final List<UserUpDownVO> updownList) {
		this.updownList = updownList;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}
}
