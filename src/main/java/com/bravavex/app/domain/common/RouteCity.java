/*
 * Describes a city entry built on Entity, identified by a numeric code and carrying a pinyin
 * spelling, name, weather code, father code, city type, level and grade code. The five-argument
 * constructor fills only code, pinyin, name, fatherCode and cityType; every other field keeps its
 * default until a setter runs. toString prints every field except isDownDB.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

public class RouteCity extends Entity {
	private static final long serialVersionUID = 5438810621143889591L;
	
	/**
	 * id is a primitive long defaulting to 0, whereas code, fatherCode and cityGradeCode are boxed
	 * Long values that stay null when unset, so unboxing them without a check can throw
	 * NullPointerException.
	 */
	private long id;
	private String pinyin;
	private Long code;
	private String name;
	private String weatherCode;
	private Long fatherCode;
	private int cityType;
	private int sync;
	private String firstLetter;
    private int expandFlag;
    private int level;
    private Long cityGradeCode; 
    
	/**
	 * The accessors for this flag are named isDownDB and setDownDB, so bean tools see the property
	 * as downDB.
	 */
	private boolean isDownDB = false;// 是否下载到数据库,备用字段

	public RouteCity() {
	}
	
	/**
	 * Calls super() explicitly and stores the arguments as given; id, weatherCode, sync,
	 * firstLetter, expandFlag, level and cityGradeCode are left at 0 or null.
	 */
	public RouteCity(Long code, String pinyin,String name,Long fatherCode,int cityType) {
		super();
		this.code = code;
		this.pinyin = pinyin;
		this.name = name;
		this.fatherCode = fatherCode;
		this.cityType = cityType;
	}

	public Long getCityGradeCode() {
		return cityGradeCode;
	}

	public int getCityType() {
		return cityType;
	}

	public Long getCode() {
		return code;
	}

	public int getExpandFlag() {
		return expandFlag;
	}

	public Long getFatherCode() {
		return fatherCode;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public long getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getSync() {
		return sync;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public boolean isDownDB() {
		return isDownDB;
	}

	public void setCityGradeCode(Long cityGradeCode) {
		this.cityGradeCode = cityGradeCode;
	}

	public void setCityType(int cityType) {
		this.cityType = cityType;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setDownDB(boolean isDownDB) {
		this.isDownDB = isDownDB;
	}

	public void setExpandFlag(int expandFlag) {
		this.expandFlag = expandFlag;
	}

	public void setFatherCode(Long fatherCode) {
		this.fatherCode = fatherCode;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	@Override
	public String toString() {
		return "RouteCity [id=" + id + ", pinyin=" + pinyin + ", code=" + code
				+ ", name=" + name + ", weatherCode=" + weatherCode
				+ ", fatherCode=" + fatherCode + ", cityType=" + cityType
				+ ", sync=" + sync + ", firstLetter=" + firstLetter
				+ ", expandFlag=" + expandFlag + ", level=" + level
				+ ", cityGradeCode=" + cityGradeCode + "]";
	}

	
	

	
}
