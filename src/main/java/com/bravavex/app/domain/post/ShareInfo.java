/*
 * Collects what one share needs: a SHARE_ITEM_ code telling which item is shared, the platform
 * name, text, title and links, an image given by id, URL, path or in-memory Bitmap, and the sharer
 * and location. Each accessor reads or writes one field with no checks. Which image source or link
 * is used, and which takes precedence, is left to the code that reads the object.
 */
package com.bravavex.app.domain.post;

import android.graphics.Bitmap;

import com.bravavex.app.api.ResourceType;

/**
 * @Description 分享信息
 */
public class ShareInfo {

	/**
	 * Values for shareItem, numbered 0 to 12 without gaps; because shareItem starts at 0, an
	 * object whose item is never set equals SHARE_ITEM_POST_PUBLISH.
	 */
	public static final int SHARE_ITEM_POST_PUBLISH = 0;// 帖子/新闻--发布
	public static final int SHARE_ITEM_NEWS = 1;// 新闻
	public static final int SHARE_ITEM_COMMUNITY_POST = 2;// 帖子-弹出框
	public static final int SHARE_ITEM_POST_NEW = 3;// 帖子-最新
	public static final int SHARE_ITEM_POST_HOT = 4;// 帖子-热帖
	public static final int SHARE_ITEM_POST_ALL = 5;// 帖子-全部

	public static final int SHARE_ITEM_BUSMAP_CAPTURE = 6;// 错过巴士-地图截图
	public static final int SHARE_ITEM_TRANSFER_PLAN_CAPTURE = 7;// 错过巴士-中转方案截图
	public static final int SHARE_ITEM_LOC = 8;// 位置
	public static final int SHARE_ITEM_ANNOUNCEMENT = 9;// 公告
	public static final int SHARE_ITEM_LEVLE = 10;// 等级-炫耀
	public static final int SHARE_INVITATION_FRIEND = 11;// 邀请好友
	public static final int SHARE_ITEM_COIN_MALL = 12;// 金币商城

	/**
	 * Plain int that is not limited to the constants above; setShareItem accepts any value, such
	 * as 13, without complaint.
	 */
	private int shareItem = 0;// 分享项次

	private String shareKey;
	private String platformName;
	private String text;
	private String title;
	private String webUrl;
	private String titleUrl;
	private String appURL;
	private String appName;
	private String sourceId;
	/**
	 * imageType, imageId, imageURL, imageBitmap and imagePath are separate fields that can all be
	 * set at once; setting one never clears the others.
	 */
	private ResourceType imageType;
	private String imageId;
	private String imageURL;
	/**
	 * Keeps the Bitmap reference as given, so the bitmap stays reachable for as long as this
	 * ShareInfo is.
	 */
	private Bitmap imageBitmap;
	private String imagePath;
	private String comment;
	private String textPrefix;
	private String userId;
	private String nickName;
	/**
	 * longitude and latitude read 0.0 until set and isShareMyLocation starts false; the
	 * coordinates are kept regardless of the flag.
	 */
	private double longitude;
	private double latitude;
	private boolean isShareMyLocation;

	public String getAppName() {
		return appName;
	}

	public String getAppURL() {
		return appURL;
	}

	public String getComment() {
		return comment;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public ResourceType getImageType() {
		return imageType;
	}

	public String getImageURL() {
		return imageURL;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPlatformName() {
		return platformName;
	}

	public int getShareItem() {
		return shareItem;
	}

	public String getShareKey() {
		return shareKey;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getText() {
		return text;
	}

	public String getTextPrefix() {
		return textPrefix;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public boolean isShareMyLocation() {
		return isShareMyLocation;
	}

	public void setAppName(final String appName) {
		this.appName = appName;
	}

	public void setAppURL(final String appURL) {
		this.appURL = appURL;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setImageBitmap(final Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public void setImageId(final String imageId) {
		this.imageId = imageId;
	}

	public void setImagePath(final String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageType(final ResourceType imageType) {
		this.imageType = imageType;
	}

	public void setImageURL(final String imageURL) {
		this.imageURL = imageURL;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setNickName(final String nickName) {
		this.nickName = nickName;
	}

	public void setPlatformName(final String platformName) {
		this.platformName = platformName;
	}

	public void setShareItem(final int shareItem) {
		this.shareItem = shareItem;
	}

	public void setShareKey(final String shareKey) {
		this.shareKey = shareKey;
	}

	public void setShareMyLocation(final boolean isShareMyLocation) {
		this.isShareMyLocation = isShareMyLocation;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setTextPrefix(final String textPrefix) {
		this.textPrefix = textPrefix;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setTitleUrl(final String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public void setWebUrl(final String webUrl) {
		this.webUrl = webUrl;
	}
}
