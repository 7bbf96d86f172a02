/*
 * On a long press, opens StationAlertAdapter's delete dialog for the row index this listener was
 * built with. Returning false leaves the long click unconsumed.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class PositionLongClickListener implements View.OnLongClickListener {
	
	final int position;
	final StationAlertAdapter owner;

	PositionLongClickListener(StationAlertAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.showDeleteDialog(position);
		return false;
	}
}
