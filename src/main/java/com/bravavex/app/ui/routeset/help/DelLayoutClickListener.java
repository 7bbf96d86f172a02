/*
 * Opens the clear-history confirmation when the delete area is tapped, but only if there is
 * history to clear.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.util.CollectionUtils;

	class DelLayoutClickListener implements OnClickListener{
		final RouteSetMainNearStationHisHelp outer;
		DelLayoutClickListener(RouteSetMainNearStationHisHelp outer){this.outer=outer;}
		@Override
		public void onClick(View v) {
			// With dataList null or empty, the tap is ignored and no dialog is built.
			if(!CollectionUtils.isEmpty(outer.dataList)){
				outer.delConfirm();
			}
		}
	}
