/*
 * Forwards a tap on a history row to the nearby-station helper, which receives the BusStation at
 * the tapped position.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bravavex.app.adapter.history.BusStationListAdapter;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.LogUtil;

	class HisItemClickListener implements OnItemClickListener{
		final RouteSetMainNearStationHisHelp outer;
		HisItemClickListener(RouteSetMainNearStationHisHelp outer) {this.outer = outer;}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Any exception, such as a failed cast when the list holds another adapter type or a
			// failed lookup, is logged under the outer TAG and the tap is dropped.
			try {
				BusStationListAdapter adapter = (BusStationListAdapter)parent.getAdapter();
				BusStation bs = adapter.getStation(position);
				
				outer.nearbyHelp.searchHisItemOnClick(bs);
			} catch (Exception e) {
				LogUtil.logError(RouteSetMainNearStationHisHelp.TAG, "", e);
			}
		}
	}
