/*
 * Click listener that only closes the travel-way dialog. The rows checked so far stay recorded in
 * tempContextMap and tempClickMap, and trafficWay and trafficWayTxt are not touched.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$10 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$10(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.mTrafficeWayDialog.dismiss();
	}
}
