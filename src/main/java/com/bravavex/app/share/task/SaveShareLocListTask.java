/*
 * Replaces the locally stored share list for a user, share type and locMode with the given
 * locations through ShareLocationDAO.replaceLocations on an AsyncTask worker thread. The Boolean
 * outcome is handed to the listener on the main thread, with 0 and 0 as the first two arguments.
 */
package com.bravavex.app.share.task;

import android.os.AsyncTask;

import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class SaveShareLocListTask extends AsyncTask<Object, Integer, Boolean>{
	
	private List<ShareLocation> locations;
	private String userId;
	private int shareType;
	private int locMode;
	private ShareLocationDAO dao;
	private ResultListener<Boolean> callback;
	
	public SaveShareLocListTask(String userId, int shareType, int locMode, List<ShareLocation> locations,
			ShareLocationDAO dao, ResultListener<Boolean> callback){
		this.userId = userId;
		this.shareType = shareType;
		this.locMode = locMode;
		this.locations = locations;
		this.dao = dao;
		this.callback = callback;
	} 
	
	protected Boolean saveLocations(Object... params) {
		Boolean result = false;
		try{
			// The size is worked out null-safely only for the log line; an empty list is then
			// rejected by the check below.
			int size = locations == null ? 0 : locations.size();
			LogUtil.logErrorSimple("SaveShareLocList2DBTask", "保存分享列表到DB: " + userId + "  " + size);
			// An empty userId or an empty list gives false without any DAO call.
			if(CollectionUtils.isEmpty(userId, locations)){
				result = false;
			}else{
				// The result is whatever replaceLocations reports; an exception leaves it false.
				result = dao.replaceLocations(shareType, userId, locMode, locations);
			}
		}catch(Exception e){
			LogUtil.logError("SaveShareLocList2DBTask", "", e);
		}
		return result;
	}

	protected void deliverResult(Boolean result) {
		super.onPostExecute(result);
		if(callback != null){
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return saveLocations(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
	
}
