/*
 * Handles taps on an order row's action area, and only for orders in status 3. A user that
 * CommonUtil.isDefaultUser flags is sent to LoginActivity3 with login type 1. Any other user
 * reaches handleOrderClick, where phone, GPS and balance are checked.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CommonUtil;

class OrderActionClickListener implements View.OnClickListener{
	final ReleaseOrderAdapter5 adapter;
	final ReleaseOrder order;

	OrderActionClickListener(ReleaseOrderAdapter5 adapter, ReleaseOrder order){
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v){
		if(order.getOrderStatus()==3){
			if(CommonUtil.isDefaultUser(adapter.app.getUserInfo())){
				Intent intent = new Intent(adapter.activity, LoginActivity3.class);
				intent.putExtra(AppConfig.EXTRA_LOGIN_TYPE, 1);
				adapter.activity.startActivity(intent);
			} else {
				String userId = adapter.app.getUserInfo().getUserId();
				// A null owner id, or the user's own order, does nothing. This matches the
				// own-order label that bindOrderStatus shows for status 3.
				if(order.getUserId()!=null && !order.getUserId().equals(userId)){
					adapter.handleOrderClick(order);
				}
			}
		}
	}
}
