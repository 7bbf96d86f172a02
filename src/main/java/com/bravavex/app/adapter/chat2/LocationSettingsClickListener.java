/*
 * Click handler for the GPS prompt's go-to-settings text. It delegates to openLocationSettings,
 * which closes the prompt before checking GPS.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener
{
	final ReleaseOrderAdapter5 adapter;

	LocationSettingsClickListener(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v){
		adapter.openLocationSettings();
	}
}
