/*
 * Click handler that dismisses the service's arrival dialog, read from the service at click time.
 */
package com.bravavex.app.service.autolocation;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DynamicLoationService service;

	DismissClickListener(DynamicLoationService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		this.service.arrivalDialog.dismiss();
	}
}
