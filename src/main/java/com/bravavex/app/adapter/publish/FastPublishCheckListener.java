/*
 * Click handler for rows outside selection mode: it sends the position and the item read at click
 * time to the helper's itemOnClick.
 */
package com.bravavex.app.adapter.publish;

import android.view.View;

class FastPublishCheckListener implements android.view.View.OnClickListener{
	
	final FastPublishAdapter adapter;
	final int position;
	FastPublishCheckListener(FastPublishAdapter adpt,int position){
		this.adapter = adpt;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.helper.itemOnClick(position, adapter.items.get(position));
	}
	
}
