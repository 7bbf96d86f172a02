/*
 * Receives the result of a share track query and updates the service's share notification from it.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;
import java.util.Map;

/**
 * 分享返回的轨道、定位信息
 */
class ShareTrackCallback implements ResultListener<Map<String, List<ShareLocation>>>{
	
	private AutoShareLoationService service;
	
	ShareTrackCallback(AutoShareLoationService service){
		this.service = service;
	}
	
	@Override
	public void onResult(int requestCode, int status, Map<String, List<ShareLocation>> result) {
		handleTrackQuery(requestCode, status, result);
	} 
	
	
	
	
	/**
	 * On success with a non-empty map, it caches the map and sets isRouteSearching. It then shows
	 * the first entry of the "shareUser" list, or cancels the notification when that list is empty
	 * or absent.
	 */
	public void handleTrackQuery(int requestCode,int status,Map<String, List<ShareLocation>> result){
		try{
			LogUtil.logErrorSimple("AutoShareLoationService", "###### 分享轨迹  查询返回 " + status + "  " + result);
			if(status == ResultCode.SUCCESS.getValue() && !CollectionUtils.isEmpty(result)){
				DataCacheUtil.saveAllShareDynamic(service.application, result);
				
				service.application.isRouteSearching = true;
				List<ShareLocation> shares = result.get("shareUser");
				if(!CollectionUtils.isEmpty(shares)){
					LogUtil.logErrorSimple("AutoShareLoationService", "###### 分享轨迹  查询存在...");
					service.showShareNotification(shares.get(0));
				}else{
					LogUtil.logErrorSimple("AutoShareLoationService", "###### 分享轨迹  查询不存在,关闭通知...");
					service.cancelShareNotification();
				}
			}else{
				// A failed query or an empty map calls showShareNotification with null instead of
				// cancelling, and leaves the cache and isRouteSearching untouched.
				service.showShareNotification(null);
			}
		}catch(Exception e){
			LogUtil.logError("AutoShareLoationService", "", e);
		}
	}
	
	

}
