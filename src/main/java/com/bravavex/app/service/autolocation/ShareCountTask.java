/*
 * Finds out in the background whether the share service's user has any location shares, and passes
 * the answer to service.toggleTracking when done. A blank user id returns false at once. Otherwise
 * it loops while service.running, checking active shares in the local database first and asking
 * the server only when none are found locally.
 */
package com.bravavex.app.service.autolocation;

import android.os.AsyncTask;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 分享信息数量查询任务。查询用户ID,调用接口判定是否需要进行轨道、定位信息分享
 */
class ShareCountTask extends AsyncTask<Void, Integer, Boolean> {
	
	private AutoShareLoationService service;
	
	ShareCountTask(AutoShareLoationService service){
		this.service = service;
	}

    @Override
    protected Boolean doInBackground(Void... params) {
    	try{
	        if(StringUtils.isBlank(service.userId)){
	            service.logMessage("用户信息为空,不进行定位");
	            return false;
	        }else{
	        	ShareLocationServer server = new ShareLocationServer(service);
	            
	            ShareLocationDAO dao = new ShareLocationDAO(AppDatabaseHelper.getInstance(service));
	            int count = 0;
	            // The loop ends when the local count is positive, when the server count is zero or
	            // more, or when running becomes false. Exceptions inside it are logged and the
	            // loop continues.
	            while(service.running){
	            	try{
	            		// 此处先优先查询本地数据库,节省一次查询服务器次数
	            		count = dao.countActive(ContentType.SHARE_LOC_DETAIL_USER.getCode(), service.userId);
	            		if(count <= 0){
	            			if(NetworkUtil.isNetworkAvailable(service)){
	            				count = server.countUserShares(service.userId);
			            		service.logMessage("查询用户分享的数量 Server：" + count);
			            		if(count >= 0){
			            			break;
			            		}
	            			}else{
	            				service.logMessage("查询用户分享的数量：网络异常");
	            				// Offline passes wait 10 seconds in total, because the sleep below
	            				// also runs.
	            				Thread.sleep(5 * 1000);
	            			}
	            			Thread.sleep(5 * 1000);
	            		}else{
	            			break;
	            		}
	            	}catch(Exception e){
	            		 LogUtil.logError("AutoShareLoationService", "", e);
	            	}
	            }
	            
	            // A server count of 0 ends the loop but still returns false, as does a negative
	            // count left when running turns false.
	            if(count > 0){
	            	return true;
	            }else{
	            	service.logMessage("没有要分享的用户.停止定位");
	            	return false;
	            }
	        }
    	}catch(Exception e){
    		LogUtil.logError("AutoShareLoationService", "", e);
    		return false;
    	}
    }

    @Override
    protected void onPostExecute(Boolean isRunning) {
        super.onPostExecute(isRunning);
        service.toggleTracking(isRunning != null ? isRunning : false );
    }
}
