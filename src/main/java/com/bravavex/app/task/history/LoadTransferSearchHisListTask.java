/*
 * Loads a user's transfer-search history off the UI thread, reading the DataCacheUtil cache first
 * and asking SearchRouteHisService only when the cached list is empty. A list fetched from the
 * service is written back to the cache only if it is non-empty. onPostExecute hands the result,
 * which may be null, to the listener.
 */
package com.bravavex.app.task.history;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class LoadTransferSearchHisListTask extends
		AsyncTask<Object, Void, List<TransferSearchHis>> {
	private String tag = "LoadTransferSearchHisListTask";
	private Long userId = 0l;
	private BaseApplication app;
	private SearchRouteHisService historyService;
	private ResultListener<List<TransferSearchHis>> callback;
	private int searchType;

	public LoadTransferSearchHisListTask(BaseApplication app, Long userId,
			int searchType, SearchRouteHisService historyService,
			ResultListener<List<TransferSearchHis>> callback) {
		this.historyService = historyService;
		this.callback = callback;
		this.userId = userId;
		this.searchType = searchType;
		this.app = app;
	}

	protected List<TransferSearchHis> loadTransferHistory(Object... params) {
		List<TransferSearchHis> historyList = null;
		try {
			// Both the cache read and the service call are keyed by the user id alone.
			historyList = DataCacheUtil.getTransferSearchHis(app, userId);
			if (CollectionUtils.isEmpty(historyList)) {
				historyList = historyService.loadTransferHis(userId);
				// An empty service result leaves the cache as it was, so the next run queries the
				// service again.
				if (!CollectionUtils.isEmpty(historyList)) {
					DataCacheUtil
							.saveTransferSearchHis(app, userId, historyList);
				}
			}
		} catch (Exception e) {
			// A failure in the cache or the service is logged and reported to the listener as null
			// rather than as an empty list.
			LogUtil.logError(tag, "", e);
			historyList = null;
		}
		return historyList;
	}

	/**
	 * The callback is optional; when it is null the loaded list is dropped after the task
	 * finishes.
	 */
	protected void deliverTransferHistory(List<TransferSearchHis> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected List<TransferSearchHis> doInBackground(Object... params) {
		return loadTransferHistory(params);
	}

	@Override
	protected void onPostExecute(List<TransferSearchHis> result) {
		deliverTransferHistory(result);
	}

}
