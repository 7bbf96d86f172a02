/*
 * Replaces one batch of track detail rows for a share in the local database on an AsyncTask worker
 * thread, then reports 1 or 0 to the listener on the main thread. saveDetails first deletes the
 * stored rows keyed by the first detail's id, then stamps runTimeTotal on the last detail and
 * inserts the whole list, all through the ShareLocationDAO supplied by the caller.
 */
package com.bravavex.app.share.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class SaveShareLocDetailTask extends AsyncTask<Object, Integer, Integer>{
	
	private Activity activity;
	private BaseApplication app;
	private int shareType;
	private Long shareId;
	private List<ShareLocationDetail> details;
	private String userId;
	/**
	 * Stored only on the last detail of the batch, not on every row.
	 */
	private int runTimeTotal;
	private ShareLocationDAO dao;
	private ResultListener<Integer> callback;
	
	public SaveShareLocDetailTask(Activity activity, BaseApplication app, int shareType, String userId, Long shareId, int runTimeTotal,
			List<ShareLocationDetail> details, ShareLocationDAO dao, ResultListener<Integer> callback){
		this.activity = activity;
		this.app = app;
		this.shareType = shareType;
		this.userId = userId;
		this.shareId = shareId;
		this.runTimeTotal = runTimeTotal;
		this.details = details;
		this.dao = dao;
		this.callback = callback;
	} 
	
	protected Integer saveDetails(Object... params) {
		int result = 0;
		try{
			// An empty or null list counts as success and returns 1 without touching the database.
			if(CollectionUtils.isEmpty(details)){
				result = 1;
				return result;
			}
			LogUtil.logErrorSimple("SaveShareLocDetailTask", "保存轨迹明细  " + details.size());
			// Runs before the insert and needs details in the order the caller supplied, because
			// the first element's detailId is the delete key and the last element carries the
			// total.
			dao.deleteDetail(shareType, userId, shareId, details.get(0).getDetailId());
			details.get(details.size()-1).setRunTimeTotal(runTimeTotal);
			dao.insertDetails(shareType, userId, shareId, details);
			result = 1;
		}catch(Exception e){
			// An exception in either DAO call leaves result at 0, including the case where the
			// delete succeeded but the insert failed.
			LogUtil.logError("SaveShareLocDetailTask", "", e);
		}
		return result;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(callback != null){
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return saveDetails(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
}
