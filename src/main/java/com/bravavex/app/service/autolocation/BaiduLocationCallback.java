/*
 * Handles each LocationHelper reply for ShareLocationThread. A usable fix is uploaded once and the
 * owner's polling loop is re-armed. An empty reply is retried straight away, and after repeated
 * empty replies control goes back to the loop's next scheduled round.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class BaiduLocationCallback implements ResultListener<Object>{
	final ShareLocationThread owner;
	
	BaiduLocationCallback(ShareLocationThread _t) {
		owner = _t;
	}

	@Override
	public void onResult(int type, int code, Object obj) {
		try{
			
			// Incremented on every reply and zeroed on success, so it counts consecutive failures.
			// For example, the fourth empty reply in a row makes it 4, which exceeds 3 and returns
			// control to the loop.
			owner.failCount ++;
			
			//接收到百度定位返回
			owner.log("百度定位返回 ..... " );
			
			// Code 5 skips the retry logic and simply re-arms the owner's loop.
			if(code == 5){
				owner.failCount = 0;
				owner.requestLocate();
				return;
			}
			
			UserLocation userLocation = owner.app.userLocation;
			
			if(code == 1 || userLocation == null || userLocation.getCurrLng() == 0 || userLocation.getCurrLat() == 0){
				owner.log("百度定位返回，定位结果为空，再次进行定位");
				
				//未接收到定位信息
				if(owner.failCount > 3){
					owner.failCount = 0;
					owner.requestLocate();
					return;
				}
				
				try{
					// Blocks the thread delivering this callback for a second before asking
					// LocationHelper again through startShare.
					Thread.sleep(1 * 1000);
				}catch(Exception e){
					LogUtil.logError(ShareLocationThread.LOG_TAG, "", e);
				}
				
				owner.startShare();
				return;
			}
			
			owner.failCount = 0;
			
			//接收到定位信息
			owner.sendLocationOnce(userLocation);

		}catch(Exception e){
			LogUtil.logError(ShareLocationThread.LOG_TAG, "", e);
		}
		// Reached only after an upload or a caught exception, because every other path returns
		// after re-arming or retrying itself.
		owner.requestLocate();
	}
}
