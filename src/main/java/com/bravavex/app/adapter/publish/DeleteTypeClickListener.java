/*
 * Click handler for a traffic type's delete area: it passes the row position and the item read at
 * click time to the adapter's helper.
 */
package com.bravavex.app.adapter.publish;

import android.view.View;

class DeleteTypeClickListener implements android.view.View.OnClickListener{
	
	final TrafficTypeAdapter adapter;
	final int position;
	DeleteTypeClickListener(TrafficTypeAdapter adpt,int position){
		this.adapter = adpt;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.addTypeHelper.deleteTravelType(position, adapter.items.get(position));
	}
	
}
