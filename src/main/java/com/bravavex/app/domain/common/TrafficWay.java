/*
 * Traffic mode value built on Entity, with public fields for a code, a name and three integer
 * resource ids that are read and written directly without accessors.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

/**
 * 交通方式类
 */
public class TrafficWay extends Entity{
	
	private static final long serialVersionUID = -3295460575069145272L;
	
	public int code;
	public String name;
	public int imageId;
	public int bgId;//背景色
	public int logoId;//图片
	
	public TrafficWay() {}
	
	public TrafficWay(int code, String name, int imageId, int bgId, int logoId) {
		super();
		this.code = code;
		this.name = name;
		this.imageId = imageId;
		this.bgId = bgId;
		this.logoId = logoId;
	}

}
