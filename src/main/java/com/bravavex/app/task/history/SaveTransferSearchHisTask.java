/*
 * Saves a user's transfer-search history through SearchRouteHisService in the background and,
 * after a successful save, writes the same list to the DataCacheUtil cache for that user. The
 * Boolean result reaches the listener on the main thread.
 */
package com.bravavex.app.task.history;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class SaveTransferSearchHisTask extends
		AsyncTask<Object, Void, Boolean> {
	private String tag = "SaveTransferSearchHisTask";
	private Long userId = 0l;
	private BaseApplication app;
	private SearchRouteHisService historyService;
	private ResultListener<Boolean> callback;
	private List<TransferSearchHis> historyList;

	public SaveTransferSearchHisTask(BaseApplication app, Long userId,
			List<TransferSearchHis> historyList,
			SearchRouteHisService historyService,
			ResultListener<Boolean> callback) {
		this.historyService = historyService;
		this.callback = callback;
		this.historyList = historyList;
		this.app = app;
		this.userId = userId;
	}

	/**
	 * The cache write depends on the service returning true. Any exception from either step is
	 * logged and reported as false, including one thrown by the cache write after the service save
	 * succeeded.
	 */
	protected Boolean saveTransferHistory(Object... params) {
		boolean result = false;
		try {
			result = historyService.saveTransferHis(historyList);
			if (result) {
				DataCacheUtil.saveTransferSearchHis(app, userId, historyList);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
			result = false;
		}
		return result;
	}

	/**
	 * The callback receives the fixed codes 0, 0. A null callback means the result is discarded.
	 */
	protected void deliverSaveResult(Boolean result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return saveTransferHistory(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverSaveResult(result);
	}
}
