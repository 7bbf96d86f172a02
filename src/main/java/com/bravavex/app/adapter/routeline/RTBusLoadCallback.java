/*
 * Takes the asynchronous real-time bus result for one list row and hands it back to the adapter.
 * It does so only if the row's hint layout still carries the tag built from the same line code and
 * direction. Otherwise the result is logged and dropped, because the recycled row is now waiting
 * on another route.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 实时公交加载回调
 */
class RTBusLoadCallback implements ResultListener{
	final ViewHolder holder;
	
	final RouteDetail routeDetail;
	
	final RouteLineListAdapter adapter;
	RTBusLoadCallback(final RouteLineListAdapter adapter,ViewHolder holder,RouteDetail routeDetail){
		this.adapter = adapter;
		this.holder = holder;
		this.routeDetail  = routeDetail;
	}

	public void onRtBusInfoLoaded(int loadType, int txtType,
			RTBusBaseInfo rtBusInfo) {
		if(rtBusInfo!=null){
			try {
				String rtBusInfoKey = RouteLineListAdapter.KEY_LAST_BUS_INFO_TXT+rtBusInfo.getLineCode()+ "_" +rtBusInfo.getGoBackType();

				if(!rtBusInfoKey.equals(holder.hintLayout.getTag())){
					LogUtil.logErrorSimple("RouteLineListAdapter", "=======> "+rtBusInfoKey+"    "+holder.hintLayout.getTag()+"   false");
				}else{
					//实时公交信息加载
					if(txtType==0){
						// txtType 0 shows the received info as loaded status 1. Any other txtType
						// shows status 6 with no info.
						adapter.bindRtBusStatus(1,rtBusInfo,holder,routeDetail);
					}else{
				       adapter.bindRtBusStatus(6,null,holder,routeDetail);
					}
				}
			} catch (Exception e) {
				LogUtil.logError("RouteLineListAdapter", "",e);
			}
		}
	}
	
	@Override
	public void onResult(int loadType, int txtType,
			Object obj) {
		this.onRtBusInfoLoaded(loadType, txtType, (RTBusBaseInfo)obj);
	}
	
}
