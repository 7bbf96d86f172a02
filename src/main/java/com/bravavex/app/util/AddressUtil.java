package com.bravavex.app.util;

import java.util.List;

import com.bravavex.app.domain.route.BaseStation;

/**
 * 地址与距离
 */
public class AddressUtil {

	/** 地址中门牌(或路、街、区)之后的地点名，例如 "科技路1号软件大厦" 得 "软件大厦"；找不到时为整个地址 */
	public static String extractPlaceName(String address) {
		if (StringUtils.isBlank(address)) {
			return "";
		}
		address = address.trim();
		for (String mark : new String[] { "号", "路", "街", "道", "区", "市" }) {
			int index = address.lastIndexOf(mark);
			if (index >= 0 && index < address.length() - 1) {
				return address.substring(index + 1);
			}
		}
		return address;
	}

	/** 两点距离(米) */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		return LocationUtil.calculateDistance(lng1, lat1, lng2, lat2);
	}

	/** 设置各站点到该点的距离并按距离排序 */
	public static <T extends BaseStation> void calcDistance(double lng, double lat, List<T> stations) {
		LocationUtil.sortByDistance(lng, lat, stations);
	}
}
