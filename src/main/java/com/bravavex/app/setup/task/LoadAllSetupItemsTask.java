/*
 * Supplies the full list of setup items, preferring DataCacheUtil's copy when useCache is set.
 * loadSetupItems returns a non-empty cached list directly. Otherwise it reads every item from
 * SetUpDAO and writes a non-empty result back to the cache, so a later cached call can skip the
 * database. notifyResult hands the list, possibly null or empty, to the callback with codes 0 and
 * 0.
 */
package com.bravavex.app.setup.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * [获取所有设置]任务
 */
public class LoadAllSetupItemsTask extends AsyncTask<Void, Object, List<SetUpItem>> {

	private Context context;
	private BaseApplication app;
	private String type;
	private ResultListener<List<SetUpItem>> callback;
	private SetUpDAO setupService;
	private boolean useCache = false;

	public LoadAllSetupItemsTask(Context context, BaseApplication app, String type, boolean useCache, ResultListener<List<SetUpItem>> callback) {
		super();
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.type = type;
		this.useCache = useCache;

		this.setupService = new SetUpDAO(AppDatabaseHelper.getInstance(context));
	}

	protected List<SetUpItem> loadSetupItems(Void... params) {
		List<SetUpItem> ret = null;
		try {
			if (useCache) {
				ret = DataCacheUtil.getSetUpItems(app);
				
				// An empty or missing cache falls through to the database instead of returning
				// nothing.
				if (!CollectionUtil.isEmpty(ret)) {
					return ret;
				}
			}

			ret = setupService.getAllSetUpItems();

			// An empty database result is not cached, so the cache keeps its earlier contents.
			if (!CollectionUtil.isEmpty(ret)) {
				DataCacheUtil.saveSetUpItems(app, ret);
			}

		} catch (Exception e) {
			// After a database failure ret keeps what it held before, null or the empty cached
			// value, and the callback receives that.
			LogUtil.logError("LoadAllSetupItemListTask", "", e);
		}
		return ret;
	}

	protected void notifyResult(List<SetUpItem> ret) {
		super.onPostExecute(ret);
		try {
			// Exceptions thrown by the callback are caught and logged here.
			if (callback != null)
				callback.onResult(0, 0, ret);
		} catch (Exception e) {
			LogUtil.logError("LoadAllSetupItemListTask", "", e);
		}
	}

	@Override
	protected List<SetUpItem> doInBackground(Void... params) {
		return loadSetupItems(params);
	}
	
	@Override
	protected void onPostExecute(List<SetUpItem> ret) {
		notifyResult(ret);
	}
}
