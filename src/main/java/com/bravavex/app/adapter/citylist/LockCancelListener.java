/*
 * Cancel button of the lock dialog: it dismisses the adapter's current lockDialog and leaves the
 * lock state as it was.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class LockCancelListener implements View.OnClickListener {
	final CityListAdapter2 adapter;

	LockCancelListener(CityListAdapter2 routeCityGridAdapter) {
		adapter = routeCityGridAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.lockDialog.dismiss();
	}
}
