/*
 * Syncs the signed-in user's collected routes for the current city from the server into local
 * storage. In the background, loadSearchHistory skips default users and fetches the list through a
 * lazily built CollectRouteServer. It then deletes the user's stored rows for that city and saves
 * each fetched item through a lazily built LineCollectDAO. Finally it clears the application's
 * search-history cache and refills it from the same list. Both helpers are created on first use
 * and reused for the task's lifetime.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.CollectRouteServer;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * [加载收藏线路并更新本地数据]任务
 */
public class LoadSearchHistoryTask extends AsyncTask<Void, Object, List<LineSearchHis>> {

	Context context;
	BaseApplication app;
	ResultListener<List<LineSearchHis>> callback;

	private CollectRouteServer historyService;
	private LineCollectDAO historyDao;

	public LoadSearchHistoryTask(Context context, BaseApplication app, ResultListener<List<LineSearchHis>> callback) {
		super();
		this.context = context;
		this.app = app;
		this.callback = callback;
	}

	/**
	 * Built on first call from the app-wide database helper and reused by every later save in the
	 * same run.
	 */
	private LineCollectDAO getHistoryDao() {
		if (historyDao == null) {
			historyDao = new LineCollectDAO(AppDatabaseHelper.getInstance(app));
		}
		return historyDao;
	}

	protected CollectRouteServer getHistoryService() {
		if (historyService == null) {
			historyService = new CollectRouteServer(context);
		}
		return historyService;
	}

	protected List<LineSearchHis> loadSearchHistory(Void... params) {
		String userId = app.getUserInfo().getUserId();
		// Default users skip the whole sync, so their local rows and the in-memory cache stay
		// untouched.
		if (!CommonUtil.isDefaultUser(app.getUserInfo())) {
			List<LineSearchHis> ret = getHistoryService().getCollectRoutes(userId, app.currentCity.getCode());
			// A null response leaves local data as it is; only a non-null list, even an empty one,
			// replaces it.
			if (ret != null) {
				for (LineSearchHis lineSearchHis : ret) {
					LogUtil.logInfo("", "lin>>>>>>>>>   doInBackground searchCollectRouteHis  map =  " + lineSearchHis);
				}
				// Deleting before saving leaves the table with exactly the fetched items for this
				// user and city, with no stale or duplicate rows.
				getHistoryDao().deleteByUser(app.getUserInfo().getUserId(), app.currentCity.getCode());
				for (LineSearchHis lineSearchHis : ret) {
					getHistoryDao().save(app.getUserInfo().getUserId(), lineSearchHis);
				}
				// The cache is emptied so that entries dropped on the server do not linger; when
				// it is null the clear is skipped and every fetched item is still passed to
				// DataCacheUtil.
				if (app.lineSearchHistoryCache != null) {
					app.lineSearchHistoryCache.clear();
				}

				for (LineSearchHis lineSearchHis : ret) {
					DataCacheUtil.addLineSearchHis(app, lineSearchHis);
				}
			}
		}
		return null;
	}

	protected void notifyResult(List<LineSearchHis> ret) {
		super.onPostExecute(ret);

		if (!CollectionUtil.isEmpty(ret)) {
			if (callback != null) {
			}
		}
	}

	@Override
	protected List<LineSearchHis> doInBackground(Void... params) {
		return loadSearchHistory(params);
	}

	@Override
	protected void onPostExecute(List<LineSearchHis> ret) {
		notifyResult(ret);
	}
}
