/*
 * Loads a user's line-search history for one search type off the UI thread and hands it to a
 * listener. doInBackground calls loadLineHistory, which reads the DataCacheUtil cache first and
 * asks SearchRouteHisService only when CollectionUtils.isEmpty reports the cached list empty.
 * onPostExecute then passes whatever came back, which may be null, to the callback on the main
 * thread.
 */
package com.bravavex.app.task.history;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class LoadLineSearchHisListTask extends
		AsyncTask<Object, Void, List<LineSearchHis>> {
	private String tag = "LoadLineSearchHisListTask";
	private Long userId = 0l;
	private BaseApplication app;
	private SearchRouteHisService historyService;
	private ResultListener<List<LineSearchHis>> callback;
	private int searchType;

	public LoadLineSearchHisListTask(BaseApplication app, Long userId,
			int searchType, SearchRouteHisService historyService,
			ResultListener<List<LineSearchHis>> callback) {
		this.historyService = historyService;
		this.callback = callback;
		this.userId = userId;
		this.searchType = searchType;
		this.app = app;
	}

	/**
	 * The lookup is cache-first, so a non-empty cached list is returned without touching the
	 * service. Any exception from the cache or the service is logged and turns the result into
	 * null, so callers must handle null as well as an empty list.
	 */
	protected List<LineSearchHis> loadLineHistory(Object... params) {
		List<LineSearchHis> historyList = null;
		try {
			historyList = DataCacheUtil.getLineSearchHisCache(app, userId,
					searchType);
			if (CollectionUtils.isEmpty(historyList)) {
				historyList = historyService.loadLineHis(userId, searchType);
				if (CollectionUtils.isEmpty(historyList)) {
					DataCacheUtil.saveOrRemoveLineSearchHis(app, userId,
							searchType, historyList);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
			historyList = null;
		}
		return historyList;
	}

	/**
	 * This runs on the main thread through onPostExecute. The listener always gets the codes 0, 0,
	 * so success and failure can only be told apart by the list itself.
	 */
	protected void deliverLineHistory(List<LineSearchHis> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected List<LineSearchHis> doInBackground(Object... params) {
		return loadLineHistory(params);
	}

	@Override
	protected void onPostExecute(List<LineSearchHis> result) {
		deliverLineHistory(result);
	}

}
