/*
 * Writes status changes for a set of station alerts to the database in the background, then brings
 * the cache in line. Depending on uploadToServer, the cache is either replaced by the given list
 * or has the status of matching entries copied over by detail id. The Boolean outcome goes to an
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
 * 更新站点提醒信息(更新站点到站时的状态值的时候，需要更新对应的Cache里面的值)
 */
public class StationAlertUpdateTask extends AsyncTask<Object, Integer, Boolean> {

	private Context context;
	private BaseApplication app;
	private ResultListener<Boolean> callback;
	private List<StationNoticeDetail> details;
	private String tag = "LoadStationAlertListTask";

	private StationNoticeDao api;
	
	//为true时用本次数据整体覆盖缓存；为false时仅更新缓存中对应的状态值
	private boolean uploadToServer = false;
	
	public StationAlertUpdateTask(Context context, BaseApplication app, boolean uploadToServer, List<StationNoticeDetail> details, ResultListener<Boolean> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.details = details;
		this.uploadToServer = uploadToServer;
	}
	
	/**
	 * 更新本次的状态到本地
	 */
	private void updateLocalStatus(){
		// Nothing happens when the cache is null or empty. Cached entries with no matching detail
		// id keep their status, and if ids repeat in the input, the last match wins.
		List<StationNoticeDetail> cacheDetails = DataCacheUtil.getStationNotices(app);
		if(!CollectionUtils.isEmpty(cacheDetails)){
			for (StationNoticeDetail cardDetail : cacheDetails) {
				for (StationNoticeDetail localDetail : details) {
					// The cached entry's detail id must not be null. An exception here propagates
					// to doUpdate and turns the result into false.
					if(cardDetail.getDetailId().equals(localDetail.getDetailId())){
						//相同的站点提醒，更新对应的状态值
						cardDetail.setStatus(localDetail.getStatus());
					}
				}
			}
		}
	}
	
	/**
	 * 更新站点状态
	 */
	private boolean uploadDetails() {
		boolean success = false;
		try {
			success = getApi().updateStatuses(details);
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

	protected Boolean doUpdate(Object... params) {
		boolean success = false;
		try {
			// A null or empty list is treated as success and leaves the database and the cache
			// untouched.
			if(CollectionUtils.isEmpty(details)){
				return true;
			}
			
			success = uploadDetails();
			// The cache is only changed after the database update succeeds.
			if(success){
				if(uploadToServer){
					DataCacheUtil.setStationNotices(app, details); //仅仅信息整体刷新后，需要覆盖信息到缓存
				}else{
					updateLocalStatus();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
			success = false;
		}
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	    deliverResult(result);
	}
	
	
	protected void deliverResult(Boolean result){
        super.onPostExecute(result);
        LogUtil.logInfo(tag, "更新状态完成： " + result);
        if(callback!=null){
        	callback.onResult(0, 0, result);
        }
    }
	
	@Override
	protected Boolean doInBackground(Object... params) {
	    return doUpdate(params);
	}

}
