/*
 * Keeps a located position with its fix time and lists of nearby stations, keyed by city and
 * radius.
 */
package com.bravavex.app.domain.route;

import java.util.List;
import java.util.Map;

public class NearbyStationCache {
	
	public long locTime;				// 定位时间
	public double lng;					// 经度
	public double lat;					// 纬度
	public Map<String,List<BaseStation>> stationMap;		// 附近的站点
	
	public static String getNearbyStationCacheKey(Long cityCode,int radius) {
		// Example: city 10 and radius 500 give "10_500"; a null city gives "null_500".
		return "" + cityCode + "_" + radius;
	}
	
}
