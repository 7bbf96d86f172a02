/*
 * Dismisses StationAlertAdapter's delete dialog when its cancel button is tapped, and leaves the
 * notice list untouched.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final StationAlertAdapter owner;

	CancelClickListener(StationAlertAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
