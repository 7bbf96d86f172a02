/*
 * Forwards a click on whatever view it is attached to into ShopRedDetailAdapter.openDetail,
 * passing the detail captured when the listener was built, so the clicked view itself is ignored.
 */
package com.bravavex.app.adapter.redpack;

import android.view.View;

import com.bravavex.app.domain.shopred.ShopRedDetail;

class ShopRedClickListener implements View.OnClickListener {

	final ShopRedDetailAdapter adapter;
	
	final ShopRedDetail detail;
	
	ShopRedClickListener(ShopRedDetailAdapter adapter, ShopRedDetail detail){
		this.adapter = adapter;
		this.detail = detail;
	}
	
	@Override
	public void onClick(View v) {
		adapter.openDetail(detail);		
	}

}
