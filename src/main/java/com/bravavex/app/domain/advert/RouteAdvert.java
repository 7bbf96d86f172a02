/*
 * Bean for one route advert. Every field has a plain getter and setter, and nothing is checked,
 * derived or defaulted. The int fields start at 0, while the Long id and the strings start at
 * null. An advert whose id was never set therefore reads null, not 0, and callers must handle that
 * before unboxing.
 */
package com.bravavex.app.domain.advert;

import com.bravavex.app.domain.Entity;

/**
 * 线路广告。
 */
public class RouteAdvert extends Entity {

	private static final long serialVersionUID = 3274045353966849913L;

	/** 主键编码 */
	private Long id;
	/** 类型 */
	private int type;
	/** 数据类型 */
	private int dataType;
	/** 内容类型 */
	private int contentType;
	/** 内容 */
	private String content;
	/** 网页标题 */
	private String webTitle;
	/** 链接 */
	private String url;
	/** 图片编码 */
	private String imageId;
	/** 第二张图片编码 */
	private String imageId2;
	/** 图片 */
	private String images;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * type, dataType and contentType are plain ints stored as given. No range or allowed value is
	 * checked here.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * imageId, imageId2 and images are independent fields. Nothing in this class links them or
	 * keeps them consistent.
	 */
	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageId2() {
		return imageId2;
	}

	public void setImageId2(String imageId2) {
		this.imageId2 = imageId2;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
