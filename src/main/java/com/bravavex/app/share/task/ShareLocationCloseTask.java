/*
 * Asks the server to close a location share between the user key and a target, caches the share
 * record the server returns, and reports the outcome on the UI thread. loadInBackground returns an
 * integer status. It is PARAMS_ERROR for a missing key or target, ERROR for a null response or an
 * exception, and otherwise the server's status. The returned record is kept in the shareLocation
 * field, so showResult can pass it to the callback along with that status.
 */
package com.bravavex.app.share.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭当前位置共享.
 */
public class ShareLocationCloseTask extends AsyncTask<Object, Object, Integer>{
	private Activity activity;
	private BaseApplication app;
	private String userKey;
	private Long targetId;
	/**
	 * Set by the background step and read by showResult on the UI thread; it holds the server's
	 * record, or null.
	 */
	private ShareLocation shareLocation;
	private ShareLocationDAO shareLocationDao;
	private ResultListener<ShareLocation> callback;
	
	public ShareLocationCloseTask(Activity activity, BaseApplication app, String userKey, Long targetId, ShareLocationDAO cache, ResultListener<ShareLocation> callback) {
	    this.activity = activity;
	    this.app = app;
	    this.userKey = userKey;
	    this.targetId = targetId;
	    this.callback = callback;
	    this.shareLocationDao = cache;
    }
	
	/**
	 * Writes the record under the user-side share detail content type, creating the DAO from the
	 * activity when none was passed in. Cache failures are logged and do not change the status.
	 */
	private void cacheShareLocation(){
	    try{
	        if(shareLocation != null){
                if(shareLocationDao == null){
                    shareLocationDao = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
                }

                List<ShareLocation> locs = new ArrayList<ShareLocation>();
                locs.add(shareLocation);
	        	shareLocationDao.updateLocations(ContentType.SHARE_LOC_DETAIL_USER.getCode(), userKey, locs);
	        }
	    }catch(Exception e){
	        LogUtil.logError("CloseShareLocationTask", "", e);
	    }
	}
	
	protected Integer loadInBackground(Object... params){
		int status = ResultCode.ERROR.getValue();

		try{
			// A null or empty key or target skips the network call entirely.
			if(CollectionUtils.isAnyEmpty(userKey, targetId)){
				status = ResultCode.PARAMS_ERROR.getValue();
			}else{
				ShareLocationServer server = new ShareLocationServer(activity);
				
				ResultVO<Integer> rvo = server.closeShare(userKey, targetId);
		    	if(rvo == null){
		    		status = ResultCode.ERROR.getValue();
		    	}else{
		    		// The response data is cast to ShareLocation. The status is still taken from
		    		// the response even when no record came back.
		    		shareLocation = (ShareLocation) rvo.getData();
		    		if(shareLocation != null){
		    			// 数据缓存
		    			cacheShareLocation();
		    		}
		    		status = rvo.getStatus();
		    	}
			}
		}catch(Exception e){
			LogUtil.logError("CloseShareLocationTask", "", e);
			status = ResultCode.ERROR.getValue();
		}

		return status;
	}


	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if(callback != null){
			// The first argument is always 0 here; the second carries the status.
			callback.onResult(0, result, shareLocation);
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
