/*
 * Receives the result of a real-time bus query started by the adapter and draws it into one row,
 * but only if that row still shows the same line and direction. Because rows are recycled, the
 * holder's tag is compared with a tag rebuilt from the returned line code and direction, and a
 * mismatch is only logged.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 实时公交查询回调函数
 */
class RTBusQueryCallback implements ResultListener{

		RouteLineListAdapter2 owner;
		RouteLineViewHolder holder;
		RouteDetail item;
		
		RTBusQueryCallback(RouteLineListAdapter2 owner, RouteLineViewHolder holder, RouteDetail item) {
			super();
			this.owner = owner;
			this.holder = holder;
			this.item = item;
		}


		@Override
		public void onResult(int state, int results, Object data) {
			handleRTBusResult(state, results, (RTBusBaseInfo) data);
		}
		

		public void handleRTBusResult(int state, int results,RTBusBaseInfo rtBus) {
			if(rtBus!=null){
				try{
					String new_tag = "LAST_BUS_INFO_TXT_"+rtBus.getLineCode()+"_"+rtBus.getGoBackType();
					if(new_tag.equals(holder.rtBusLayout.getTag())){//界面显示的公交信息
						// A results value of 0 is drawn as success (state 1); any other value
						// draws the failure state 6.
						if(results==0){
							//正常
							owner.bindRTBusInfo(1, rtBus, holder, item);
						}else{
							//查询失败
							owner.bindRTBusInfo(6, null, holder, item);
						}
					}else{
						LogUtil.logDebug("RouteLineListAdapter", "=======> "+new_tag+"    "+holder.rtBusLayout.getTag()+"   false");
					}
				}catch(Exception e){
					LogUtil.logError("RouteLineListAdapter", "", e);
				}
			}
		}
}
