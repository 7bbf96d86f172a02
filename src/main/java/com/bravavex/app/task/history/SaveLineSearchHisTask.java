/*
 * Saves a user's line-search history list through SearchRouteHisService in the background, then
 * mirrors it into the DataCacheUtil cache for the given search type. The Boolean outcome is
 * delivered to the listener on the main thread.
 */
package com.bravavex.app.task.history;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class SaveLineSearchHisTask extends AsyncTask<Object, Void, Boolean> {
	private String tag = "SaveLineSearchHisTask";
	private Long userId = 0l;
	private BaseApplication app;
	private SearchRouteHisService historyService;
	private ResultListener<Boolean> callback;
	private List<LineSearchHis> historyList;
	private int searchType;

	public SaveLineSearchHisTask(BaseApplication app, Long userId,
			int searchType, List<LineSearchHis> historyList,
			SearchRouteHisService historyService,
			ResultListener<Boolean> callback) {
		this.app = app;
		this.userId = userId;
		this.searchType = searchType;
		this.historyService = historyService;
		this.callback = callback;
		this.historyList = historyList;
	}

	/**
	 * The order matters: the service save runs first, and the cache is written only when it
	 * returns true. An exception from either step is logged and reported as false, even if the
	 * service save had already succeeded.
	 */
	protected Boolean saveLineHistory(Object... params) {
		boolean result = false;
		try {
			result = historyService.saveLineHis(historyList);
			if (result) {
				DataCacheUtil.saveOrRemoveLineSearchHis(app, userId,
						searchType, historyList);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
			result = false;
		}
		return result;
	}

	/**
	 * The result is passed with the fixed codes 0, 0. When callback is null the outcome is simply
	 * dropped.
	 */
	protected void deliverSaveResult(Boolean result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return saveLineHistory(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverSaveResult(result);
	}
}
