/*
 * Carries one notification: a numeric id and three integer type codes, title and content text, an
 * optional web page title and url, a source id, image references and a creation time. Numeric
 * fields are primitives that default to 0, and text fields default to null.
 */
package com.bravavex.app.domain.notify;

import com.bravavex.app.domain.Entity;

/**
 * 通知信息。
 */
public class NotifyInfo extends Entity {

	private static final long serialVersionUID = 5180159517825096286L;

	/** 主键编码 */
	private long id;
	/** 通知类型 */
	private int type;
	/** 数据类型 */
	private int dataType;
	/** 内容类型 */
	private int contentType;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 网页标题 */
	private String webTitle;
	/** 链接 */
	private String url;
	/** 来源编码 */
	private String sourceId;
	/** 图片编码 */
	private String imageId;
	/** 图片 */
	private String images;
	/** 创建时间 */
	private long createTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * dataType and contentType are kept apart from type; this class only stores the codes and does
	 * not interpret them.
	 */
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * images is a single string, distinct from imageId; any list it encodes is not split here.
	 */
	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
