/*
 * Click handler for the bind-phone dialog's cancel button: it only dismisses the adapter's
 * bindDialog.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class BindDialogCancelListener implements View.OnClickListener
{
	final ReleaseOrderAdapter5 adapter;

	BindDialogCancelListener(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v){
		adapter.bindDialog.dismiss();
	}
}
