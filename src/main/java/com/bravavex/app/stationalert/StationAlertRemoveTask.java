/*
 * Deletes one station alert by its notice id in the background, then drops it from the cache and
 * reports success as a Boolean to an optional listener on the main thread. The database delete
 * comes first, and the cache is only touched when that delete reports success, so a failed delete
 * leaves both stores unchanged.
 */
package com.bravavex.app.stationalert;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.stationnotice.StationNoticeDao;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 删除站点提醒
 */
public class StationAlertRemoveTask extends AsyncTask<Object, Integer, Boolean> {

	private Context context;
	private BaseApplication app;
	private ResultListener<Boolean> callback;
	private String tag = "DetailStationAlertTask";
	private String detailId;

	private StationNoticeDao api;
	
	public StationAlertRemoveTask(Context context, BaseApplication app, String detailId, ResultListener<Boolean> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.detailId = detailId;
	}
	
	private boolean removeAlert() {
		boolean success = false;
		try {
			// Any exception from the DAO is logged and counted as a failed delete instead of being
			// propagated.
			success = getApi().deleteByNoticeId(detailId);
		} catch (Exception e) {
			success = false;
			LogUtil.logError(tag, "", e);
		}
		return success;
	}
	
	private StationNoticeDao getApi() {
		if (api == null) {
			api = new StationNoticeDao(AppDatabaseHelper.getInstance(context));
		}
		return api;
	}

	protected Boolean doRemove(Object... params) {
		boolean success = false;
		try {
			success = removeAlert();
			if (success) {
				DataCacheUtil.removeStationNotice(app, detailId);
			}
		} catch (Exception e) {
			// An exception from the cache removal also yields false, even though the database row
			// is already gone.
			success = false;
			LogUtil.logError(tag, "", e);
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	    deliverResult(result);
	}
	
	
	protected void deliverResult(Boolean result){
        super.onPostExecute(result);
        if(callback!=null){
        	callback.onResult(0, 0, result);
        }
    }
	
	@Override
	protected Boolean doInBackground(Object... params) {
	    return doRemove(params);
	}

}
