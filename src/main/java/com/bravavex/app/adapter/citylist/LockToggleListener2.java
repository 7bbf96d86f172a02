/*
 * Confirm button of the lock dialog: it flips locked, saves lockedCity when locking or null when
 * unlocking, refreshes the rows so the lock icon redraws, then closes the dialog.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class LockToggleListener2 implements View.OnClickListener {
	final CityListAdapter2 adapter;

	LockToggleListener2(CityListAdapter2 routeCityGridAdapter) {
		adapter = routeCityGridAdapter;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.locked) {
			adapter.locked = true;
			adapter.saveCity(adapter.lockedCity, adapter.locked);
		} else {
			adapter.locked = false;
			adapter.saveCity(null, adapter.locked);
		}
		adapter.notifyDataSetChanged();
		adapter.lockDialog.dismiss();
	}
}
