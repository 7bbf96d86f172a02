/*
 * Records a tapped row's station index in the adapter, which stores it and redraws so only that
 * row shows the selection icon.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

class StationClickListener2 implements View.OnClickListener {
	final StationListAdapter adapter;
	/** 站点列表下标 */
	final int position;

	StationClickListener2(StationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.setSelectedIndex(position);
	}
}
