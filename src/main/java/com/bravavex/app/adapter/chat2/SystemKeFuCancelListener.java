/*
 * Cancel button of the delete confirmation: dismisses the adapter's current confirm dialog, and
 * does nothing if none has been created.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class SystemKeFuCancelListener implements View.OnClickListener {
	final SystemKeFuAdapter adapter;

	SystemKeFuCancelListener(SystemKeFuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.confirmDialog != null) {
			adapter.confirmDialog.dismiss();
		}
	}

}
