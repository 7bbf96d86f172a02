/*
 * Confirm button of the switch dialog: it makes pendingCity current, rebuilds the groups from
 * allCities, refreshes the rows, chooses the new city and closes the dialog.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class SwitchConfirmListener implements View.OnClickListener {
	final CityListAdapter2 adapter;

	SwitchConfirmListener(CityListAdapter2 routeCityGridAdapter) {
		adapter = routeCityGridAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.currentCity = adapter.pendingCity; // 设置当前城市
		// Passes the lock flag unchanged; initCityData only ever sets locked to true.
		adapter.saveCity(null,adapter.locked);
		adapter.initCityData(adapter.allCities);
		adapter.notifyDataSetChanged();
		adapter.chooseCity(adapter.currentCity);
		adapter.switchDialog.dismiss();
	}
}
