/*
 * Adds a city the user chose to the cached choose-city history on a background thread. The write
 * is skipped when CollectionUtils.containsCityHistory returns true for that user id and city id.
 */
package com.bravavex.app.task.history;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class SaveChooseCityListTask extends AsyncTask<Object, Void, Void> {
	private BaseApplication app;
	private String userId;
	private Long cityId;
	private ResultListener<List<Long>> callback;

	public SaveChooseCityListTask(BaseApplication app, String userId,
			Long cityId, ResultListener<List<Long>> callback) {
		this.app = app;
		this.userId = userId;
		this.cityId = cityId;
		this.callback = callback;
	}

	/**
	 * Always returns null. An exception from either the check or the save is only logged.
	 */
	protected Void saveChooseCityList(Object... params) {
		try {
			if (!CollectionUtils.containsCityHistory(userId, cityId)) {
				DataCacheUtil.saveChooseCityHistory(app, userId, cityId);
			}
		} catch (Exception e) {
			LogUtil.logError("SaveChooseCityListTask", "", e);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return saveChooseCityList(params);
	}

}
