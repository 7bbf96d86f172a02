/*
 * Dismisses VoiceShakeAdapter's delete confirmation dialog when cancel is tapped, and leaves the
 * notice list unchanged.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class CancelShakeListener implements View.OnClickListener {

	final VoiceShakeAdapter owner;

	CancelShakeListener(VoiceShakeAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.confirmDialog.dismiss();
	}
}
