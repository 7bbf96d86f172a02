/*
 * Loading dialog cancel-button handler; routing to dismissInternal fires the cancel callback
 * before the dialog closes.
 */
package com.bravavex.app.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final LoadingDialog loadingDialog;

	CancelClickListener(LoadingDialog loadingdialog) {
		super();
		loadingDialog = loadingdialog;
	}

	public void onClick(View view) {
		loadingDialog.dismissInternal();
	}
}
