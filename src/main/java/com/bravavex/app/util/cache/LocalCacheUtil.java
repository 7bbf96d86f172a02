/*
 * Static access to a city's collected lines, its line search history and a user's real-time bus
 * refresh interval, all held by DataCacheUtil. The line lists are keyed by city code and travel
 * way and use the same DataCacheUtil calls as LineCacheUtil. The refresh interval is keyed by
 * userId. Collected lines and history go through different read calls: getLineSearchHis versus
 * getLineSearchHisCache.
 */
package com.bravavex.app.util.cache;

import java.util.List;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 线路收藏、搜索历史与刷新时间的缓存 (用 {@link DataCacheUtil})
 */
public class LocalCacheUtil {

	/** 收藏的线路 */
	public static List<LineSearchHis> getCollectRouteList(BaseApplication baseApplication, Long cityCode, int travelWay) {
		return DataCacheUtil.getLineSearchHis(baseApplication, cityCode, travelWay);
	}

	public static void saveCollectRouteList(BaseApplication baseApplication, Long cityCode, int travelWay, List<LineSearchHis> list) {
		DataCacheUtil.setLineSearchHis(baseApplication, cityCode, travelWay, list);
	}

	/** 搜索历史 */
	public static List<LineSearchHis> getLineSearchHisList(BaseApplication baseApplication, Long cityCode, int travelWay) {
		return DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
	}

	public static void clearLineSearchHisList(BaseApplication baseApplication, Long cityCode, int travelWay) {
		// Clears through removeLineSearchHis only; the collected list is written by
		// setLineSearchHis instead.
		DataCacheUtil.removeLineSearchHis(baseApplication, cityCode, travelWay);
	}

	/** 实时公交刷新间隔(秒) */
	public static int getRTBusRefreshTime(BaseApplication baseApplication, String userId) {
		// Same call as ConfigUtil.getRTBusRefreshTime and LineSearchHisStore.getRefreshTime.
		return DataCacheUtil.getRtBusRefreshTime(baseApplication, userId);
	}
}
