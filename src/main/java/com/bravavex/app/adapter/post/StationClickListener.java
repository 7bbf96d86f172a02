/*
 * Selects the station pair at the captured position in the adapter when its row is tapped.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

/**
 * 站点点击事件
 * 
 */
class StationClickListener implements View.OnClickListener {
	
	final StationAdapter adapter;
	final int position;
	
	StationClickListener(StationAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.setSelectedIndex(position);
	}
}
