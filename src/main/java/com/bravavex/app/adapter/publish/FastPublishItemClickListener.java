/*
 * Click handler for selection-mode rows: when clicked, it reads the item at its bound position and
 * hands both to the helper's itemOnClick.
 */
package com.bravavex.app.adapter.publish;

import android.view.View;

class FastPublishItemClickListener implements android.view.View.OnClickListener{
	
	final FastPublishAdapter adapter;
	final int position;
	FastPublishItemClickListener(FastPublishAdapter adpt,int position){
		this.adapter = adpt;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.helper.itemOnClick(position, adapter.items.get(position));
	}
	
}
