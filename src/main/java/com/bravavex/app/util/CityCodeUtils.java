package com.bravavex.app.util;

import android.icu.text.Transliterator;

/**
 * 城市名称转为拼音编码，例如 "北京" 得 "beijing"
 */
public class CityCodeUtils {

	public static String getCityCode(String cityName) {
		if (StringUtils.isBlank(cityName)) {
			return "";
		}
		try {
			String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(cityName.trim());
			return latin.replace(" ", "").toLowerCase();
		} catch (Exception e) {
			LogUtil.logError("CityCodeUtils", "", e);
			return cityName;
		}
	}
}
