/*
 * Static reads and writes of line lists held by DataCacheUtil, each keyed by city code and travel
 * way together. Collected lines go through getLineSearchHis and setLineSearchHis. Search history
 * goes through getLineSearchHisCache and removeLineSearchHis. The similar names therefore reach
 * different DataCacheUtil calls.
 */
package com.bravavex.app.util.cache;

import java.util.List;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 线路收藏与搜索历史的内存缓存 (用 {@link DataCacheUtil})
 */
public class LineCacheUtil {

	/** 收藏的线路 */
	public static List<LineSearchHis> getLineCollect(BaseApplication baseApplication, Long cityCode, int travelWay) {
		return DataCacheUtil.getLineSearchHis(baseApplication, cityCode, travelWay);
	}

	public static void putLineCollect(BaseApplication baseApplication, Long cityCode, int travelWay, List<LineSearchHis> list) {
		// Hands the whole list to setLineSearchHis for this city and travel way.
		DataCacheUtil.setLineSearchHis(baseApplication, cityCode, travelWay, list);
	}

	/** 搜索历史 */
	public static List<LineSearchHis> getLineSearchHis(BaseApplication baseApplication, Long cityCode, int travelWay) {
		return DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
	}

	public static void clearLineSearchHis(BaseApplication baseApplication, Long cityCode, int travelWay) {
		DataCacheUtil.removeLineSearchHis(baseApplication, cityCode, travelWay);
	}
}
