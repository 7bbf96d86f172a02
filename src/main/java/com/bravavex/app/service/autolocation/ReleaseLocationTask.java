/*
 * Decides in the background whether location release should run for the service's user, and passes
 * that decision to service.toggleTracking when done. It returns false for a blank user id.
 * Otherwise it waits for the application's current city and asks the GPS manager for valid orders
 * there, asking a second time if the first reply is null.
 */
package com.bravavex.app.service.autolocation;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 定位任务。查询用户ID,调用接口判定是否需要进行轨道、定位信息分享
 */
class ReleaseLocationTask extends AsyncTask<Void, Integer, Boolean> {
	
	private AutoReleaseLoationService service;
	
	ReleaseLocationTask(AutoReleaseLoationService service){
		this.service = service;
	}

    @Override
    protected Boolean doInBackground(Void... params) {
    	try{
	        if(StringUtils.isBlank(service.getCurrUserId())){
	            return false;
	        }else{
	        	// 等待当前城市加载成功
	        	while(service.application.currentCity == null){
	        		Thread.sleep(5000);
	        	}
	        	Long cid = service.application.currentCity.getCode();
	            ResultVO<Integer> res = service.getGpsManager().countValidOrders(service.userId,cid);
	            
	            // 第一次请求失败的时候，尝试第二次
	            if(res == null){
	            	res = service.getGpsManager().countValidOrders(service.userId,cid);
	            }
	            
	            if(res == null){
	            	return false;
	            }else{
	            	// Arg1 alone decides the returned value. The result count only decides whether
	            	// notifyTaskRunning is called, and isMetroEnabled limits that call to once.
	            	if(res.getArg1() > 0){
	            		// 结果大于0且尚未通知时，显示通知栏
	            		if(res.getResult() != null && res.getResult() > 0 && !BaseApplication.isMetroEnabled){
	            			service.notifyTaskRunning();
	            			BaseApplication.isMetroEnabled = true;
	            		}
	            		return true;
	            	}else{
	            		return false;
	            	}
	            }
	        }
    	}catch(Exception e){
    		LogUtil.logError("AutoReleaseLoationService", "", e);
    		return false;
    	}
    }

    @Override
    protected void onPostExecute(Boolean isRunning) {
        super.onPostExecute(isRunning);
        // A null result is treated as false.
        service.toggleTracking(isRunning != null ? isRunning : false );
    }
}
