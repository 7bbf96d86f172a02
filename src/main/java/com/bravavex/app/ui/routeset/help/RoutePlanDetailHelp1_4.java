/*
 * Click handler for the station-list dialog's back button: it dismisses the helper's stationDialog
 * and does nothing while that field is null.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

/**
 * 站点列表对话框的返回按钮：关闭对话框
 */
class RoutePlanDetailHelp1_4 implements View.OnClickListener {

	final RoutePlanDetailHelp1 help;

	RoutePlanDetailHelp1_4(RoutePlanDetailHelp1 help) {
		this.help = help;
	}

	@Override
	public void onClick(View v) {
		if (help.stationDialog != null) {
			help.stationDialog.dismiss();
		}
	}
}
