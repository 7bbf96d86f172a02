/*
 * Sends confirmation of a location tracking request to the server for the user key, target and
 * mode. It caches the share record the server returns and reports the status to a listener on the
 * UI thread. An integer status is computed in the background, and the record is held in
 * shareLocation between the two threads. The callback receives the caller's requestCode, the
 * status and that record. Missing inputs produce ERROR; no separate parameter error code is used.
 */
package com.bravavex.app.share.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认追踪位置请求.
 *
 */
public class ShareLocationConfirmTask extends AsyncTask<Object, Object, Integer>{
	private Context context;
	/**
	 * Passed back unchanged to the callback so the caller can match the reply to its request.
	 */
	private int requestCode;
	private String userKey;
	private Long targetId;
	private int mode;
	private ShareLocation shareLocation;
	private ShareLocationDAO shareLocationDao;
	private ResultListener<ShareLocation> callback;
	
	public ShareLocationConfirmTask(Context context, int requestCode, String userKey, Long targetId, int mode, ShareLocationDAO cache, ResultListener<ShareLocation> callback) {
	    this.context = context;
	    this.requestCode = requestCode;
	    this.userKey = userKey;
	    this.targetId = targetId;
	    this.mode = mode;
	    this.shareLocationDao = cache;
	    this.callback = callback;
    }
	
	/**
	 * Stores the confirmed record under the friend-side share detail content type, building the
	 * DAO from the context if the caller passed none. Errors here are only logged.
	 */
	private void cacheShareLocation(){
	    try{
	        if(shareLocation != null){
	            if(shareLocationDao == null){
                    shareLocationDao = new ShareLocationDAO(AppDatabaseHelper.getInstance(context));
                }
	            List<ShareLocation> locs = new ArrayList<ShareLocation>();
                locs.add(shareLocation);
	        	shareLocationDao.updateLocations(ContentType.SHARE_LOC_DETAIL_FRIEND.getCode(), userKey, locs);
	        }
	    }catch(Exception e){
	        LogUtil.logError("ConfirmShareLocationTask", "", e);
	    }
	}
	
	protected Integer loadInBackground(Object... params){
		int status = ResultCode.ERROR.getValue();

		try{
			if(CollectionUtils.isAnyEmpty(userKey, targetId)){
				status = ResultCode.ERROR.getValue();
			}else{
				ShareLocationServer server = new ShareLocationServer(context);
				
				ResultVO<Integer> rvo = server.confirmShare(userKey, targetId, mode);
		    	// A null response counts as ERROR and leaves shareLocation null, so the callback
		    	// receives no record.
		    	if(rvo == null){
		    		status = ResultCode.ERROR.getValue();
		    	}else{
		    		shareLocation = (ShareLocation) rvo.getData();
		    		if(shareLocation != null){
		    			// 数据缓存
		    			cacheShareLocation();
		    		}
		    		status = rvo.getStatus();
		    	}
			}
		}catch(Exception e){
			LogUtil.logError("ConfirmShareLocationTask", "", e);
			status = ResultCode.ERROR.getValue();
		}

		return status;
	}


	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if(callback != null){
			// The callback runs on failure as well, carrying whatever record was received, or null
			// if none.
			callback.onResult(requestCode, result, shareLocation);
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
