/*
 * Deletes a location share on the server for the user key, target and mode. On success it removes
 * the matching cached record, then passes the status to a listener on the UI thread. No record is
 * returned: the server call yields the status directly. The callback gets the request code, 0, and
 * that status as its data.
 */
package com.bravavex.app.share.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除当前位置共享.
 */
public class ShareLocationDeleteTask extends AsyncTask<Object, Object, Integer>{
	private Activity activity;
	private BaseApplication app;
	private String userKey;
	private Long targetId;
	private int requestCode;
	private int mode;
	private ShareLocationDAO shareLocationDao;
	private ResultListener<Integer> callback;
	
	public ShareLocationDeleteTask(Activity activity, BaseApplication app,int requestCode, String userKey, Long targetId, int mode, ShareLocationDAO cache, ResultListener<Integer> callback) {
	    this.activity = activity;
	    this.app = app;
	    this.userKey = userKey;
	    this.targetId = targetId;
	    this.mode = mode;
	    this.requestCode = requestCode;
	    this.shareLocationDao = cache;
	    this.callback = callback;
    }
	
	private void removeCachedShareLocation(){
	    try{
	        // Mode 2 selects the user-side detail records and any other mode the friend-side ones.
	        // Only the entry for this single target is removed.
	        int contentType = mode == 2 ? ContentType.SHARE_LOC_DETAIL_USER.getCode() : ContentType.SHARE_LOC_DETAIL_FRIEND.getCode();
			List<Long> targetIds = new ArrayList<Long>();
			targetIds.add(targetId);
            // Failures here are logged and do not change the status returned.
            shareLocationDao.deleteLocations(contentType, userKey, targetIds);
        }catch(Exception e){
            LogUtil.logError("DeleteShareLocationTask", "", e);
        }
	}
	
	protected Integer loadInBackground(Object... params){
		int status = ResultCode.ERROR.getValue();

		try{
			if(CollectionUtils.isAnyEmpty(userKey, targetId)){
				status = ResultCode.ERROR.getValue();
			}else{
				ShareLocationServer server = new ShareLocationServer(activity);
				status = server.deleteShare(userKey, targetId, mode);
		    	// The cache is touched only when the server reports SUCCESS, so a failed delete
		    	// keeps the local record.
		    	if(status == ResultCode.SUCCESS.getValue()){
		    		removeCachedShareLocation();
		    	}
			}
		}catch(Exception e){
			LogUtil.logError("DeleteShareLocationTask", "", e);
			status = ResultCode.ERROR.getValue();
		}

		return status;
	}


	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if(callback != null){
			// The status travels as the result value; the second argument is always 0.
			callback.onResult(requestCode, 0, result);
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

}
