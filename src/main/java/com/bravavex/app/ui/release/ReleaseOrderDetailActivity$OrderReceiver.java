/*
 * Reacts to order broadcasts for the order on screen by resetting its detail. Broadcasts for
 * another order number, or with a type of 0 or no type, are ignored.
 */
package com.bravavex.app.ui.release;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.LogUtil;

/***
 * 订单广播接受者
 * 
 * 
 */
public class ReleaseOrderDetailActivity$OrderReceiver extends BroadcastReceiver {

	public ReleaseOrderDetailActivity$OrderReceiver(
			ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.bravavex.app.ORDER_MESSAGE_RECEIVED_ACTION".equals(intent
				.getAction())) {
			String orderNo = intent.getStringExtra("orderNo");
			// equals is called on the activity's order number, so a missing orderNo extra simply
			// fails the match.
			if(activity.order.getOrderNo().equals(orderNo)){
				int type = intent.getIntExtra("type", 0);
				LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "广播    type = "+ type);
				if(type != 0){
					int orderType = 2;
					// Types 11 to 15, 22 and 31 map to order type 1; every other nonzero type maps
					// to 2.
					if(type == 11  || type == 12 ||
					   type == 13  || type == 14 ||
					   type == 15 || type == 22 || type == 31){
						orderType = 1;
					}
					// Type 32 also replaces imageId with the broadcast's value before the reset.
					if(type == 32){
						activity.imageId = intent.getStringExtra("imageId");
					}
					activity.resetOrderDetail(orderType);	
				}				
			}
		}
	}
	final ReleaseOrderDetailActivity activity;
}
