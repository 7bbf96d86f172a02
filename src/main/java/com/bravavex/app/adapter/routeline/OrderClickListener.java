/*
 * Handles a click on an order row's action button and acts only on orders with status 3. A default
 * user is sent to the login screen with source 1. For anyone else, the adapter's onOrderClick runs
 * only when the order has a poster id that differs from the current user's, so clicking your own
 * order does nothing.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CommonUtil;

class OrderClickListener implements View.OnClickListener{
	final ReportListAdapter adapter;
	final ReleaseOrder order;

	OrderClickListener(final ReportListAdapter outer
			, final ReleaseOrder releaseOrder) {
		this.adapter = outer;
		this.order = releaseOrder;
	}

	@Override
	public void onClick(View v) {
		if(order.getOrderStatus() == 3){
			if(CommonUtil.isDefaultUser(adapter.baseApplication.getUserInfo())) {
		    	Intent intent = new Intent(adapter.activity, LoginActivity3.class);
		    	intent.putExtra(AppConfig.LOGIN_SOURCE_KEY, 1);
		    	adapter.activity.startActivity(intent);
		    }else{
				String userId = adapter.baseApplication.getUserInfo().getUserId();
				if(order.getUserId() != null 
						&& !order.getUserId().equals(userId)){
					adapter.onOrderClick(order);
				}
		    }
		}
	}
}
