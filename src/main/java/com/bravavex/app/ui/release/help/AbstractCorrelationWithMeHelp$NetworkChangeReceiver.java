/*
 * Connectivity broadcast receiver: on every broadcast it makes the owning help recompute network
 * availability and show or hide its error banner.
 */
package com.bravavex.app.ui.release.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AbstractCorrelationWithMeHelp$NetworkChangeReceiver extends BroadcastReceiver {
	final  AbstractCorrelationWithMeHelp help;
	
	public AbstractCorrelationWithMeHelp$NetworkChangeReceiver(AbstractCorrelationWithMeHelp help) {
		this.help = help;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		help.showHideNetErrorStyle();
	}
}
