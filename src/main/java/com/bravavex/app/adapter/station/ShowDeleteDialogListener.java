/*
 * In VoiceShakeAdapter, a tap on a row's toggle area opens the delete confirmation for the row
 * index captured at bind time.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class ShowDeleteDialogListener implements View.OnClickListener {

	final int position;
	final VoiceShakeAdapter owner;

	ShowDeleteDialogListener(VoiceShakeAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.showDeleteDialog(position);
	}
}
