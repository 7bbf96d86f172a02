/*
 * Mutable serializable bean for one advertisement, covering display and content modes, ordering, a
 * load URL, a route code, a web page and its title, an image, and several int flags for timing,
 * clicking and closing. Each field has a plain getter and setter with no validation or defaults,
 * so int fields read 0 and object fields read null until set.
 */
package com.bravavex.app.domain.advert;

import com.bravavex.app.domain.Entity;

/**
 * 广告信息
 */
public class Advert extends Entity {
	
	/**
	 * A fixed serialVersionUID stops the JVM from computing one from the class shape, so
	 * serialized adverts still pass the version check after compatible field changes.
	 */
	private static final long serialVersionUID = 7579023619460975803L;
	/**
	 * Boxed Long, so an advert that has not been stored yet can carry a null id rather than 0.
	 */
	private Long id; 
	private int type; // 广告显示模式
	private int contentType ;// 广告内容类型
	private String remark;// 备注
	/**
	 * Int order value; nothing here sorts or checks for duplicates, so callers must order adverts
	 * by it themselves.
	 */
	private int num;// 次序
	private String url; // 加载URL
	/**
	 * Boxed like id, so a missing route reads as null, unlike the int fields, which read 0 when
	 * unset.
	 */
	private Long routeCode; // 线路编码
	private String web;// 点开网页
	private String imageId;// 图片路径
	private int showType; //显示类型
	private int click; //是否可点击
	/**
	 * Plain int with no unit conversion; an advert built without this setter reports 0.
	 */
	private int showTime;//启动后显示时间
	private int close;//跳过按钮
	private int goBackType; //跳回首页
	private int dataType; //具体数据id
	private int showStatus;//首页是否显示
	private int clickTag;//点击标签
	private String webTitle;//网页title
	
	public int getClick() {
		return click;
	}
	public int getClickTag() {
		return clickTag;
	}
	public int getClose() {
		return close;
	}
	
	public int getContentType() {
		return contentType;
	}
	public int getDataType() {
		return dataType;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public Long getId() {
		return id;
	}
	public String getImageId() {
		return imageId;
	}
	public int getNum() {
		return num;
	}
	public String getRemark() {
		return remark;
	}
	
	public Long getRouteCode() {
		return routeCode;
	}
	
	public int getShowStatus() {
		return showStatus;
	}
	public int getShowTime() {
		return showTime;
	}
	public int getShowType() {
		return showType;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getWeb() {
		return web;
	}
	
	public String getWebTitle() {
		return webTitle;
	}
	public void setClick(int click) {
		this.click = click;
	}
	public void setClickTag(int clickTag) {
		this.clickTag = clickTag;
	}
	public void setClose(int close) {
		this.close = close;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	/**
	 * Whatever int is passed is stored unchanged as showType.
	 */
	public void setShowType(int isShow) {
		this.showType = isShow;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWeb(String web) {
		this.web = web;
	}
	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}
	
	

}
