/*
 * Close-button handler for the message dialog; it only dismisses, so the dialog's cancel listener
 * is not fired.
 */
package com.bravavex.app.dialog;

import android.view.View;

class MessageCloseListener implements View.OnClickListener {
	final MessageDialog messageDialog;

	MessageCloseListener(MessageDialog messagedialog) {
		super();
		messageDialog = messagedialog;
	}

	public void onClick(View view) {
		messageDialog.dismiss();
	}
}
