/*
 * Closes the clear-history confirmation dialog when its cancel button is tapped, leaving stored
 * history and the list unchanged.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.view.View.OnClickListener;

	class DelConfirmCancelListener implements OnClickListener{
		final RouteSetMainNearStationHisHelp outer;
		DelConfirmCancelListener(RouteSetMainNearStationHisHelp outer){this.outer = outer;}
		
		@Override
		public void onClick(View v) {
			outer.delConfirmDialog.dismiss();
		}
	}
