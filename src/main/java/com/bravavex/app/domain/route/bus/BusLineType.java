/*
 * Describes one category of bus line within a city, with its code, name, a link string and a sync
 * marker, as a plain getter and setter bean.
 */
package com.bravavex.app.domain.route.bus;

/**
 * 公交路线 类型 实体
 */
public class BusLineType{
	
	/**
	 * id is a primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;					/* id编号			*/
	private String cityPinyin;		/* 城市拼音			*/
	private Long cityCode;			/* 城市编号			*/
	private Long code;				/* 类型编号			*/
	private String name;			/* 类型名称			*/
	private String href;			/* 链接URL			*/
	private String sync;			/* 同步标识			*/

	public BusLineType() {
		
	}

	/**
	 * Sets every field except id and sync, which stay 0 and null until their setters are called.
	 */
	public BusLineType(String cityPinyin, Long cityCode, Long code,
			String name, String href) {
		super();
		this.cityPinyin = cityPinyin;
		this.cityCode = cityCode;
		this.code = code;
		this.name = name;
		this.href = href;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public Long getCode() {
		return code;
	}

	public String getHref() {
		return href;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSync() {
		return sync;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}
}
