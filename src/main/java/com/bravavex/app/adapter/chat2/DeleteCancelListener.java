/*
 * Cancel button of the delete-confirmation dialog: it closes the adapter's current confirmDialog
 * and does nothing when none exists.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener
{
	final TaskMsgAdapter adapter;
	
	DeleteCancelListener(TaskMsgAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public void onClick(View v)
	{
		if (this.adapter.confirmDialog != null) {
			this.adapter.confirmDialog.dismiss();
		}
	}
}
