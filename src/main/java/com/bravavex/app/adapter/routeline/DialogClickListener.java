/*
 * Forwards a click on a list row's side button to the adapter's route-set helper, passing that
 * row's route and list position as they were at bind time.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

/**
 * 弹出框点击事件监听者
 */
class DialogClickListener implements View.OnClickListener{

	RouteLineListAdapter2 owner;
	RouteDetail item;
	int position;
	
	DialogClickListener(RouteLineListAdapter2 owner, RouteDetail item,int position) {
		super();
		this.owner = owner;
		this.item = item;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		owner.routeSetHelp.upDialogClick(item, position);
	}

}
