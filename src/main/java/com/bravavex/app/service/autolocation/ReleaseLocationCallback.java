/*
 * Judges each GPS fix delivered to ReleaseLocationThread. Every fix is first logged as one
 * fixed-width line that compares it with the last accepted fix in BaseApplication.currentLocation.
 * A fix is accepted only if it is non-null, has code 1, is under 180 s old and is strictly newer
 * than the stored fix. An accepted fix replaces the stored fix, updates the app's user location
 * and is handed to the owner's throttled upload. In every rejected case the owner asks
 * isShareValid whether to re-arm its loop or to stop tracking.
 */
package com.bravavex.app.service.autolocation;

import static com.bravavex.app.service.autolocation.ReleaseLocationThread.LOG_PREFIX;
import static com.bravavex.app.service.autolocation.ReleaseLocationThread.LOG_TAG;
import static com.bravavex.app.service.autolocation.ReleaseLocationThread.MAX_RETRY_COUNT;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.text.DecimalFormat;

class ReleaseLocationCallback implements ResultListener<UserLocation>{
	final ReleaseLocationThread owner; 
	ReleaseLocationCallback(ReleaseLocationThread _t) { 
		owner = _t;
	}
	
	public void handleLocation(int type, int code, UserLocation location){
		try{
			
			// Six decimals keep coordinates aligned in the log. The blank defaults below hold the
			// columns when a location is missing.
			DecimalFormat df = new DecimalFormat("#.000000");
			String currTimeStr = "        ";
			String currLng = "          ";
			String currLat = "         ";
			if(location != null){
				currTimeStr = DateUtils.formatDate(location.getCurrLocTime(), "HH:mm:ss");
				currLng = df.format(location.getCurrLng());
				currLat = df.format(location.getCurrLat());
			}
			String buffTimeStr = "        ";
			String buffLng = "          ";
			String buffLat = "         ";
			if(BaseApplication.currentLocation != null){
				buffTimeStr = DateUtils.formatDate(BaseApplication.currentLocation.getCurrLocTime(), "HH:mm:ss");
				buffLng = df.format(BaseApplication.currentLocation.getCurrLng());
				buffLat = df.format(BaseApplication.currentLocation.getCurrLat());
			}
			
			StringBuffer headSb = new StringBuffer();
			
			headSb.append(LOG_PREFIX+"最终-A ");
			headSb.append(location == null? "空值  ":"非空  ");
			headSb.append(code+" ");
			headSb.append(type+" ");
			// Logs the attempt number, so the first try after a success shows 1.
			headSb.append(owner.failCount + 1 + "  ");
			headSb.append(currTimeStr + "  " );
			headSb.append(buffTimeStr + "  " );
			headSb.append(currLng+" "+currLat+" | ");
			headSb.append(buffLng+" "+buffLat);
			
			owner.log(headSb.toString());
			
			if(location==null){
				owner.failCount++ ;
				// Reaching MAX_RETRY_COUNT (3) only changes the log message and resets the
				// counter. In both cases the code below still decides whether to retry. For
				// example, the third null in a row logs "重新定位" and sets the count back to 0.
				if(owner.failCount >= MAX_RETRY_COUNT){
					owner.log(LOG_PREFIX+"值为空  "+code+"  "+type+"  重新定位  ");
					owner.failCount = 0;
				}else{
					owner.log(LOG_PREFIX+"值为空  "+code+"  "+type+"  "+owner.failCount+"  本次忽略,进行下次定位");
				}
				// isShareValid may query the server for open orders. When that query reports none,
				// tracking is stopped instead of relocating.
				if(owner.isShareValid()){
					owner.requestLocate();
				}else{
					owner.stopIfRunning();
				}
			}else if(code!=1){
				owner.failCount++ ;
				if(owner.failCount >= MAX_RETRY_COUNT){
					owner.log(LOG_PREFIX+"状态不可用 "+code+"  "+type+"  重新定位  ");
					owner.failCount = 0;
				}else{
					owner.log(LOG_PREFIX+"状态不可用 "+code+"  "+type+"  "+owner.failCount+"   本次忽略 ,重新定位");
				}
				if(owner.isShareValid()){
					owner.requestLocate();
				}else{
					owner.stopIfRunning();
				}
			}else{
				long currTime = System.currentTimeMillis();
				LogUtil.logErrorSimple(LOG_TAG, LOG_PREFIX +" 当前："+currTime+" 定位："+location.getCurrLocTime()+"  "+(currTime-location.getCurrLocTime()));
				// 180 s is 180000 ms, so a fix stamped 200 s ago is dropped. This case does not
				// touch failCount.
				if(location.getCurrLocTime() < currTime - 180 * 1000){ //过期
					owner.log(LOG_PREFIX+"时间过期 "+code+"  "+type+"  "+owner.failCount+"   本次忽略 ,重新定位");
					if(owner.isShareValid()){
						owner.requestLocate();
					}else{
						owner.stopIfRunning();
					}
				}else{ //非过期
					if(BaseApplication.currentLocation == null){
						
						owner.log(LOG_PREFIX+"首次成功: "+code+"  "+type+"   "+currTimeStr + "  "  +currLng+"  "+currLat);

						{
							owner.failCount = 0;
							// The fix is stored before it is sent, so that the next fix is
							// compared against this one.
							BaseApplication.currentLocation = location;
							if(owner.app.userLocation != null){
								owner.app.userLocation.setCurrLat(location.getCurrLat());
								owner.app.userLocation.setCurrLng(location.getCurrLng());
							}
							
							owner.sendLocation(location);
							owner.requestLocate();
						}	
						
					}else{
						// An equal timestamp also counts as stale. This stops the same fix from
						// being uploaded twice.
						if(BaseApplication.currentLocation.getCurrLocTime() >= location.getCurrLocTime()){
							
							owner.failCount++ ;
							if(owner.failCount >= MAX_RETRY_COUNT){
								owner.log(LOG_PREFIX+"比上次时间小   "+code+"  "+type+"  c:"+currTimeStr + "  " + "b:"  +buffTimeStr+"  重新定位  ");
								owner.failCount = 0;
							}else{
								owner.log(LOG_PREFIX+"比上次时间小   "+code+"  "+type+"  "+owner.failCount+"  c:"+currTimeStr + "  " + "b:"  +buffTimeStr+"   本次忽略 ,重新定位");
							}
							if(owner.isShareValid()){
								owner.requestLocate();
							}else{
								owner.stopIfRunning();
							}
						}else{
							owner.failCount = 0;
							//不是第一次
							BaseApplication.currentLocation = location;

							owner.log(LOG_PREFIX+"成功: "+code+"  "+type+"   "+currTimeStr+"    "+currLng+"  "+currLat);
							
							{ //发送上传数据
								owner.sendLocation(location);
								
								if(owner.app.userLocation != null){
									owner.app.userLocation.setCurrLat(location.getCurrLat());
									owner.app.userLocation.setCurrLng(location.getCurrLng());
								}
								
								owner.requestLocate();
							}
						}
					}
				}
			}
		}catch(Exception e){
			// On any error the counter is cleared, and the same valid-share check decides between
			// relocating and stopping.
			LogUtil.logErrorSimple(LOG_TAG, LOG_PREFIX + "异常，重新定位." + e.getMessage());
			owner.failCount = 0;
			if(owner.isShareValid()){
				owner.requestLocate();
			}else{
				owner.stopIfRunning();
			}
		}
	}
	
	@Override
	public void onResult(int type, int code, UserLocation location) {
		handleLocation(type, code, location);
	}
}
