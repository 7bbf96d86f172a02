package com.bravavex.app.adapter.route.bus;

import android.app.Activity;

import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.ui.routeset.bus.RouteSetBusHelp2;

/**
 * Destination station name input at the bottom of the bus screen: the single station input, whose
 * lookup sizes go to the helper's destination callback.
 */
public class BottomDesInputAdapter extends SingleStationInputAdapter {

	public BottomDesInputAdapter(Activity activity, RouteSetBusHelp2 helper, BusDataSource stationService) {
		super(activity, helper, stationService);
	}

	@Override
	protected void searchBack(int size) {
		helper.searchBottomDesStationNameBack(size);
	}
}
