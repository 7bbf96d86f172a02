/*
 * Click handler for a whole list row; it hands the order captured at bind time to the adapter's
 * openDetail.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;

/**
 * 整条信息点击监听-打开信息详情页
 */
class OrderClickListener implements View.OnClickListener {
	final ReleaseOrderAdapter2 adapter;
	final ReleaseOrder order;

	OrderClickListener(ReleaseOrderAdapter2 adapter, ReleaseOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		adapter.openDetail(order);
	}
}
