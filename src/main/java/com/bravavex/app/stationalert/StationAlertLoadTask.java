/*
 * Loads the saved station alert list in the background, preferring the cache read through
 * DataCacheUtil and falling back to a StationNoticeDao query by user id. Entries obtained from the
 * database are marked as already having coordinates. The list, or null on error, is handed to an
 * optional listener on the main thread.
 */
package com.bravavex.app.stationalert;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.stationnotice.StationNoticeDao;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 加载缓存的站点提醒信息
 */
public class StationAlertLoadTask extends AsyncTask<Object, Integer, List<StationNoticeDetail>> {

	private Context context;
	private BaseApplication app;
	private ResultListener<List<StationNoticeDetail>> callback;
	private String tag = "LoadStationAlertListTask";

	private StationNoticeDao api;
	
	public StationAlertLoadTask(Context context, BaseApplication app, ResultListener<List<StationNoticeDetail>> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
	}
	
	private List<StationNoticeDetail> fetchFromServer() {
		List<StationNoticeDetail> alerts = null;
		try {
			// getUserInfo is not checked here, so a missing user throws, and the catch turns that
			// into a null result.
			String userId = app.getUserInfo().getUserId();
			alerts = getApi().queryAllNotices(userId);
		} catch (Exception e) {
			alerts = null;
			LogUtil.logError(tag, "", e);
		}
		
		return alerts;
	}
	
	private StationNoticeDao getApi() {
		if (api == null) {
			api = new StationNoticeDao(AppDatabaseHelper.getInstance(context));
		}
		return api;
	}

	protected List<StationNoticeDetail> loadAlerts(Object... params) {
		try {
			List<StationNoticeDetail> alerts = DataCacheUtil.getStationNotices(app);
			// A null cache and an empty cache both trigger the database query.
			if (CollectionUtils.isEmpty(alerts)) {
				//缓存中没有就重新查询一次
				alerts = fetchFromServer(); 
				
				if(!CollectionUtils.isEmpty(alerts)){
					for (StationNoticeDetail alert : alerts) {
						// Value 1 flags the alert as having coordinates. StationAlertSaveTask only
						// looks up coordinates for alerts whose flag is 0.
						alert.setIsSetLoc(1);
					}
				}
			}
			
			return alerts;
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(List<StationNoticeDetail> result) {
	    deliverResult(result);
	}
	
	
	protected void deliverResult(List<StationNoticeDetail> result){
        super.onPostExecute(result);
        if(callback!=null){
        	callback.onResult(0, 0, result);
        }
    }
	
	@Override
	protected List<StationNoticeDetail> doInBackground(Object... params) {
	    return loadAlerts(params);
	}

}
