/*
 * Carries a news tag as an int type code plus a display name. The no-argument constructor leaves
 * the code at zero and the name null, while the two-argument one sets both.
 */
package com.bravavex.app.domain.news;

import com.bravavex.app.domain.Entity;

/**
 * 
 * 标签DTO
 * 
 *
 */
public class MainRouteNews extends Entity{

	private static final long serialVersionUID = 7229146380030679758L;
	
	private int newsTagType;//标签类型
	
	private String tagName;//标签名称

	
	public MainRouteNews (){};
	
	public MainRouteNews(int newsTagType, String tagName) {
		super();
		this.newsTagType = newsTagType;
		this.tagName = tagName;
	}

	public int getNewsTagType() {
		return newsTagType;
	}

	public String getTagName() {
		return tagName;
	}

	public void setNewsTagType(int newsTagType) {
		this.newsTagType = newsTagType;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}



}
