/*
 * Closes StationAlertAdapter's shared delete dialog when the back key arrives. Returning true
 * consumes the back key, and any other key is left to default handling.
 */
package com.bravavex.app.adapter.station;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final StationAlertAdapter owner;

	BackKeyListener(StationAlertAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.dialog.dismiss();
			return true;
		}
		return false;
	}
}
