/*
 * Click handler for the close area of the GPS prompt. It dismisses the adapter's dialog, which
 * stays null until showPromptDialog first builds it.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
	final ReleaseOrderAdapter5 adapter;

	DismissDialogClickListener(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v){
		if(adapter.dialog!=null){
			adapter.dialog.dismiss();
		}
	}
}
