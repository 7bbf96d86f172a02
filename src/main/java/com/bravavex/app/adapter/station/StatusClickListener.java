/*
 * When a notice's toggle area is tapped, flips that notice's open or closed state in
 * StationAlertAdapter and redraws the given status icon directly instead of rebinding the list.
 */
package com.bravavex.app.adapter.station;

import android.view.View;
import android.widget.ImageView;

class StatusClickListener implements View.OnClickListener {
	
	final int position;
	final StationAlertAdapter owner;
	final ImageView statusIcon;

	StatusClickListener(StationAlertAdapter adapter, ImageView statusIcon, int position) {
		this.owner = adapter;
		this.statusIcon = statusIcon;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.toggleStatus(statusIcon, position);
	}
}
