/*
 * Confirm button of StationAlertAdapter's delete dialog. It deletes the notice at the row index
 * captured when the dialog opened, then closes the dialog.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
	
	final int position;
	final StationAlertAdapter owner;

	ConfirmDeleteListener(StationAlertAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.deleteNotice(position);
		owner.dialog.dismiss();
	}
}
