/*
 * Handles the confirm button of the clear-history dialog by closing the dialog and then wiping all
 * history.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.view.View.OnClickListener;

	class DelConfirmOkListener implements OnClickListener{
		final RouteSetMainNearStationHisHelp outer;
		DelConfirmOkListener(RouteSetMainNearStationHisHelp outer){this.outer = outer;}
		
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before delete runs, so its toast and list refresh appear
			// with no dialog on top.
			outer.delConfirmDialog.dismiss();
			outer.delete();
		}
	}
