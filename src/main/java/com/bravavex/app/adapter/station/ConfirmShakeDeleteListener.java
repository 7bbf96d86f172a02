/*
 * Confirm button of VoiceShakeAdapter's delete prompt. It deletes the notice at the row index
 * captured when the prompt was built, then dismisses the prompt.
 */
package com.bravavex.app.adapter.station;

import android.view.View;

class ConfirmShakeDeleteListener implements View.OnClickListener {
	
	final int position;
	final VoiceShakeAdapter owner;

	ConfirmShakeDeleteListener(VoiceShakeAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.deleteNotice(position);
		owner.confirmDialog.dismiss();
	}
}
