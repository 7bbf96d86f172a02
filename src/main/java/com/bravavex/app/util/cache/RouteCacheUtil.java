/*
 * Reads and clears transfer search history for one city through DataCacheUtil. Both methods key on
 * the city code alone, with no travel way, unlike the line history helpers.
 */
package com.bravavex.app.util.cache;

import java.util.List;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 换乘搜索历史的缓存 (用 {@link DataCacheUtil})
 */
public class RouteCacheUtil {

	public static List<TransferSearchHis> getTransferSearchHis(BaseApplication baseApplication, Long cityCode) {
		return DataCacheUtil.getTransferSearchHis(baseApplication, cityCode);
	}

	public static void clearTransferSearchHis(BaseApplication baseApplication, Long cityCode) {
		DataCacheUtil.removeTransferSearchHis(baseApplication, cityCode);
	}
}
