/*
 * Saves a line search entry to the local LineCollectDAO table in the background. Only when the
 * save reports true is the entry added to the cached history list in DataCacheUtil and the
 * listener notified with 0, 0 and true. On false the cache is left unchanged and the listener is
 * not called.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 保存到历史查询表
 *
 */
public class SaveLineSearchHisAndNotifyTask extends AsyncTask<Void, Integer, Boolean> {

	Context context;
	BaseApplication app;
	LineSearchHis lineSearchHis;
	ResultListener<Boolean> callback;
	private LineCollectDAO collectService;

	/**
	 * 保存查询结果和历史列表
     */
	public SaveLineSearchHisAndNotifyTask(Context context, BaseApplication app,
                                          LineSearchHis lineSearchHis, ResultListener<Boolean> callback) {
		this.context = context;
		this.app = app;
		this.lineSearchHis = lineSearchHis;
		this.callback = callback;
	}

	protected LineCollectDAO getCollectService() {
		if (collectService == null) {
			collectService = new LineCollectDAO(AppDatabaseHelper.getInstance(context));
		}
		return collectService;
	}

	protected Boolean saveLineSearchHis(Void... params) {
		String userId = app.getUserInfo().getUserId();
		if (CommonUtil.isDefaultUser(app.getUserInfo())) {
			// Default users are saved under a fixed constant id, the same key
			// CancelCollectRouteAndHisTask uses when deleting.
			userId = "0000000000000000000000000000000";
		}
		return getCollectService().save(userId,lineSearchHis);
	}

	protected void onResultReceived(Boolean result) {
		super.onPostExecute(result);
		if(result){
			// The cache is updated on the UI thread only after the database write returned true,
			// so a refused save adds nothing here.
			DataCacheUtil.addLineSearchHis(app,lineSearchHis);//更新历史列表
			if(callback!=null){
				callback.onResult(0, 0, result);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return saveLineSearchHis(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResultReceived(result);
	}
}
