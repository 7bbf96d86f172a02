/*
 * Cancel button of the switch dialog: it closes the dialog and leaves locked, currentCity and
 * pendingCity unchanged.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class SwitchCancelListener implements View.OnClickListener {
	final CityListAdapter2 adapter;

	SwitchCancelListener(CityListAdapter2 routeCityGridAdapter) {
		adapter = routeCityGridAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.switchDialog.dismiss();
	}
}
