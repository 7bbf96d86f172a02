/*
 * Click handler for the bind-phone dialog's confirm button: it opens BindPhoneActivity through the
 * adapter, then dismisses bindDialog.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener
{
	final ReleaseOrderAdapter5 adapter;

	BindPhoneClickListener(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v){
		adapter.gotoBindPhone();
		adapter.bindDialog.dismiss();
	}
}
