/*
 * Maps each train category code to a display name; the static getName finds the first constant, in
 * declaration order, whose code equals the argument.
 */
package com.bravavex.app.domain.train;

/**
 * 铁路标车类型
 */
public enum RailwayEnum {

	RAILWAY_TK("特快", "T"),
	
	RAILWAY_KC("快车", "K"),
	
	RAILWAY_DC("动车", "D"),
	
	RAILWAY_GT("高铁", "G"),
	
	RAILWAY_QT("其它", "QT");
	
	private String name;
	private String value;
	
	private RailwayEnum(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * 根据铁路标车类型编号获取名称，找不到时返回 null
	 * 
	 * @param  value 类型编号
	 */
	public static String getName(String value) {
		// Calls equals on the stored code, so a null argument matches no constant and the method
		// returns null.
		for(RailwayEnum re : RailwayEnum.values()){
			if(re.getValue().equals(value)){
				return re.name;
			}
		}
		return null;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
