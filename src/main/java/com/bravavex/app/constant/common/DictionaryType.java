package com.bravavex.app.constant.common;

/**
 * 字典类型（字典表 t_base_dictionary 的 module_code）
 */
public enum DictionaryType {

	/** 路况 */
	ROAD_CONDITIONS("ROAD_CONDITIONS");

	/**
	 * The module code as the server sends it and t_base_dictionary stores it; dictionaries are
	 * kept under this key.
	 */
	private String code;

	private DictionaryType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
