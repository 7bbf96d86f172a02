/*
 * Acts only on orders whose status is 3: a default user is sent to LoginActivity3 with login type
 * 1, and any other user has handleOrderAction run unless the order has no user id or is that
 * user's own.
 */
package com.bravavex.app.adapter.community;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CommonUtil;

/**
 * @description 订单点击监听器
 */
class OrderClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;
	final ReleaseOrder order;

	OrderClickListener( CommunityPostAdapter adapter, ReleaseOrder order ) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick( View v ) {
		if( order.getOrderStatus() == 3 ) {
			if( CommonUtil.isDefaultUser( adapter.app.getUserInfo() ) ) {
				Intent intent = new Intent( adapter.activity, LoginActivity3.class );
				intent.putExtra( AppConfig.EXTRA_LOGIN_TYPE, 1 );
				adapter.activity.startActivity( intent );
			} else {
				String userId = adapter.app.getUserInfo().getUserId();
				if( order.getUserId() == null || order.getUserId().equals( userId ) ) {
					return;
				}
				adapter.handleOrderAction( order );
			}
		}
	}
}
