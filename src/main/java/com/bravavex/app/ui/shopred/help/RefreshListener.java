/*
 * Forwards a pull-to-refresh gesture to the shop red-packet list as a load in the OLD direction,
 * whose page gets prepended.
 */
package com.bravavex.app.ui.shopred.help;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.view.base.OnRefreshListener;

/**
 * @description: 刷新监听
 * 
 * 
 * 
 */
class RefreshListener implements OnRefreshListener {

	final ShopRedPackListHelp helper;

	RefreshListener(ShopRedPackListHelp helper) {
		this.helper = helper;
	}

	@Override
	public void onRefresh() {
		helper.AddItemToContainer(LoadDirection.OLD);
	}
}
