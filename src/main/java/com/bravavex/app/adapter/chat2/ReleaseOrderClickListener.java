/*
 * Row click for a task reminder. An order with an order number opens ReleaseOrderDetailActivity
 * with the order in the "order" extra and is then marked as read.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.util.StringUtils;

class ReleaseOrderClickListener implements View.OnClickListener
{
	final TaskMsgAdapter adapter;
	final ReleaseOrder order;
	
	ReleaseOrderClickListener(TaskMsgAdapter adapter, ReleaseOrder order)
	{
		this.adapter = adapter;
		this.order = order;
	}
	
	public void onClick(View v)
	{
		// An order with a blank or missing order number ignores the click completely.
		if(!StringUtils.isBlank(this.order.getOrderNo())){
			//调转至详情页面
			Intent orderDetailIntent = new Intent(this.adapter.activity,ReleaseOrderDetailActivity.class);
			orderDetailIntent.putExtra("order", this.order);
			this.adapter.activity.startActivity(orderDetailIntent);
			
			//更新阅读状态
			this.order.setReadStatus(1);
			// Read status 1 makes the next bind hide this row's status icon.
			this.adapter.notifyDataSetChanged();
		}
	}
}
