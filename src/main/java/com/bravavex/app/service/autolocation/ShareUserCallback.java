/*
 * Handles user info returned for the share service. A result with a non-blank user id is stored on
 * the application. For a user who is not the default one, tracking then starts either at once or
 * after ShareCountTask checks for shares.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 分享返回的用户信息解析
 */
class ShareUserCallback implements ResultListener<UserMainInfoVO>{
	
	private AutoShareLoationService service;
	
	ShareUserCallback(AutoShareLoationService service){
		this.service = service;
	}
	
	@Override
	public void onResult(int requestCode, int status, UserMainInfoVO result) {
		handleShareUser(requestCode, status, result);
	}
	
	
	public void handleShareUser(int requestCode,int status,UserMainInfoVO result){
		try{
	        // Null results and results with a blank id are ignored and leave service.userId
	        // unchanged.
	        if(result != null && !StringUtils.isBlank(result.getUserId())){
	        	service.application.setUserInfo(result);
	            if(CommonUtil.isDefaultUser(result)){
	            	service.userId = null;
	            	service.logMessage("默认用户,不进行定位");
	            }else{
	            	service.userId = result.getUserId();
	            	
	            	// Type 1 skips the share count check; any other type runs ShareCountTask on
	            	// TaskExecutors.EXECUTOR.
	            	if(service.type == 1){
	            		// 立即进行自动定位
	            		service.toggleTracking(true);
	            	}else{
	            		new ShareCountTask(service).executeOnExecutor(TaskExecutors.EXECUTOR);
	            	}
	            }
	        }
		}catch(Exception e){
			LogUtil.logError("AutoShareLoationService", "", e);
		}
	}

}
