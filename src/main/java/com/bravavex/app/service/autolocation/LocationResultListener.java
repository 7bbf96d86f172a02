/*
 * Judges each position result for a ShareLocationThread and logs a line comparing it with
 * BaseApplication.currentLocation. Status 0 clears the retry count and calls owner.startShare.
 * Null results, statuses other than 1, fixes older than 180 seconds and fixes not newer than the
 * stored one are rejected. Accepted fixes replace currentLocation and go to owner.sendLocation.
 * Every path except status 0, including the exception path, ends with owner.requestLocate, so the
 * location loop keeps running.
 */
package com.bravavex.app.service.autolocation;

import static com.bravavex.app.service.autolocation.ShareLocationThread.LOG_PREFIX;
import static com.bravavex.app.service.autolocation.ShareLocationThread.LOG_TAG;
import static com.bravavex.app.service.autolocation.ShareLocationThread.MAX_RETRY_COUNT;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.text.DecimalFormat;

/**
 * 分享轨迹定位结果监听
 */
class LocationResultListener implements ResultListener<UserLocation>{
	
	private ShareLocationThread owner;
	
	LocationResultListener(ShareLocationThread owner){
		this.owner = owner;
	}
	
	@Override
	public void onResult(int requestCode, int status, UserLocation result) {
		handleLocation(requestCode, status, result);
	}
	
	public void handleLocation(int requestCode,int status,UserLocation result){
		try{
		    // Six decimals, so 116.4 prints as "116.400000"; the blank strings below hold the
		    // columns when a value is missing.
		    DecimalFormat df = new DecimalFormat("#.000000");
		    String t1 = "        ";
		    String t2 = "        ";
	        String ln = "          ";
	        String la = "         ";
	        String lnt = "          ";
	        String lat = "         ";
	        
	        if(result != null){
	        	t1 = DateUtils.formatDate(result.getCurrLocTime(), "HH:mm:ss");
	        	ln = df.format(result.getCurrLng());
	        	la = df.format(result.getCurrLat());
	        }
	        
	        if(BaseApplication.currentLocation != null){
	        	t2 = DateUtils.formatDate(BaseApplication.currentLocation.getCurrLocTime(), "HH:mm:ss");
                lnt = df.format(BaseApplication.currentLocation.getCurrLng());
                lat = df.format(BaseApplication.currentLocation.getCurrLat());
	        }
	        
	        StringBuffer msg = new StringBuffer();
        	// The attempt number is shown one-based: retryCount + 1 is added before string
        	// concatenation, so a count of 2 prints 3.
        	msg.append(LOG_PREFIX + "最终-A ").append(result == null ? "空值  " : "非空  ").append(status + " ").append(requestCode + " ").append(owner.retryCount + 1 + "  ").append(t1 + "  ").append(t2 + "  ").append(ln + " " + la + " | ").append(lnt + " " + lat);
        	owner.log(msg.toString());
            
	        if(status == 0){
	        	owner.log(LOG_PREFIX + "已关闭  " + status + "  " + requestCode + "  使用百度定位");
	        	owner.retryCount = 0;
	        	owner.startShare();
	        }else if(null == result){
	    		// Null results and bad statuses share one counter. Reaching MAX_RETRY_COUNT resets
	    		// it to 0, but both branches still request another fix and differ only in their
	    		// log line.
	    		owner.retryCount += 1;
	        	if(owner.retryCount >= MAX_RETRY_COUNT){
	        		// 达到最大的定位尝试次数,使用百度定位
	        		owner.log(LOG_PREFIX + "值为空  " + status + "  " + requestCode + "  进行百度定位  ");
	    			owner.retryCount = 0;
	    			owner.requestLocate();
	        	}else{
	        		// 未达到最大的定位尝试次数
	        		owner.log(LOG_PREFIX + "值为空  " + status + "  " + requestCode + "  " + owner.retryCount + "  本次忽略,进行下次定位");
	        		owner.requestLocate();
	        	}
	        }else if(status != 1){
	        	owner.retryCount += 1;
	        	// 定位状态不可用
	        	if(owner.retryCount >= MAX_RETRY_COUNT){
	        		// 达到最大的定位尝试次数,使用百度定位
	        		owner.log(LOG_PREFIX + "状态不可用 " + status + "  " + requestCode + "  进行百度定位  ");
	        		owner.retryCount = 0;
	        		owner.requestLocate();
	        	}else{
	        		owner.log(LOG_PREFIX + "状态不可用 " + status + "  " + requestCode + "  " + owner.retryCount+"   本次忽略 ,重新定位");
	        		owner.requestLocate();
	        	}
	        }else{
	    		long ts = System.currentTimeMillis();
	    		// 测试打印
	    		LogUtil.logErrorSimple(LOG_TAG, LOG_PREFIX + " 当前：" + ts + " 定位：" + result.getCurrLocTime() + "  " + (ts - result.getCurrLocTime()));
	    		// 超过180秒的定位结果视为过期
	    		if(result.getCurrLocTime() < ts - 180000L){
	    			owner.log(LOG_PREFIX + "时间过期 " + status + "  " + requestCode + "  "+owner.retryCount+"   本次忽略 ,重新定位");
	    			owner.requestLocate();
	    		}else{
	    			if(BaseApplication.currentLocation == null){
		    			owner.log(LOG_PREFIX + "首次成功: " + status + "  " + requestCode + "   " + t1 + "  " + ln + "  " + la);
		    			owner.retryCount = 0;
		    			BaseApplication.currentLocation = result;
			    		owner.sendLocation(result);
			    		owner.requestLocate();
	    			}else{
	    				// Equal timestamps are rejected too, so this listener only sends fixes
	    				// whose times strictly increase.
	    				if(BaseApplication.currentLocation.getCurrLocTime() >= result.getCurrLocTime()){
	    					// 比上次时间小
	    					owner.retryCount += 1;
	    					if(owner.retryCount >= MAX_RETRY_COUNT){
	    						// 达到最大的定位尝试次数,使用百度定位
		    					owner.log(LOG_PREFIX + "比上次时间小   " + status + "  " + requestCode + "  c:"+t1+"  b:"+t2+"  进行百度定位  ");
		    					owner.retryCount = 0;
		    					owner.requestLocate();
		    				}else{
		    					owner.log(LOG_PREFIX + "比上次时间小   " + status + "  " + requestCode + "  "+owner.retryCount+"  c:"+t1+"  b:"+t2+"   本次忽略 ,重新定位");
		    					owner.requestLocate();
		    				}
	    				}else{
	    					// Stored before sending, so the next result is compared against this
	    					// fix.
	    					owner.retryCount = 0;
		    				BaseApplication.currentLocation = result;
			    			owner.log(LOG_PREFIX + "成功: " + status + "  " + requestCode + "   " + t1 + "    " + ln + "  " + la);
			    			owner.sendLocation(result);
			    			owner.requestLocate();
	    				}
	    			}
	    		}
	        }
		}catch(Exception e){
			LogUtil.logErrorSimple(LOG_TAG, LOG_PREFIX + "异常，使用百度定位." + e.getMessage());
			owner.retryCount = 0;
			owner.requestLocate();
		}
	}
	
}
