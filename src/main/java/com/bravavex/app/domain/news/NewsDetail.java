/*
 * Holds one news item for display: title, source, image count and size, links, a numeric time and
 * several int type codes. rdata holds further NewsDetail items of the same shape, so one instance
 * can root a tree of related items. All members are plain fields with getters and setters.
 */
package com.bravavex.app.domain.news;

import com.bravavex.app.domain.Entity;

import java.util.List;

public class NewsDetail extends Entity{
	private static final long serialVersionUID = -3910920906621736354L;
	private String title;
	private String from;
	private int height;//海报高度
	/**
	 * id and time are boxed Long, so they stay null until set, and unboxing them into a long first
	 * throws NullPointerException. The int fields start at zero instead.
	 */
	private Long id;
	private int imageNum;
	private String imageUrl;
	/**
	 * Each element is itself a NewsDetail whose own rdata may be null. Code walking this list
	 * recursively must check for null at every level.
	 */
	private List<NewsDetail> rdata;
	private int showType;
	private String sketch;
	private String sourceUrl;
	private Long time;
	private int type;
	private String webUrl;
	private int width;
	private int dataType;
	public String getTitle() {
		return title;
	}
	public String getFrom() {
		return from;
	}
	public int getHeight() {
		return height;
	}
	public Long getId() {
		return id;
	}
	public int getImageNum() {
		return imageNum;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public List<NewsDetail> getRdata() {
		return rdata;
	}
	public int getShowType() {
		return showType;
	}
	public String getSketch() {
		return sketch;
	}
	public String getSourceUrl() {
		return sourceUrl;
	}
	public Long getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public int getWidth() {
		return width;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setRdata(List<NewsDetail> rdata) {
		this.rdata = rdata;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public void setSketch(String sketch) {
		this.sketch = sketch;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
