/*
 * Runs when the confirmation dialog is cancelled rather than answered, and dismisses it without
 * deleting any history.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

	class DelConfirmDismissListener implements OnCancelListener{
		final RouteSetMainNearStationHisHelp outer;
		DelConfirmDismissListener(RouteSetMainNearStationHisHelp outer){this.outer = outer;}

		@Override
		public void onCancel(DialogInterface dialog) {
			outer.delConfirmDialog.dismiss();
		}
	}
