/*
 * Updates the detail activity's network error banner on each connectivity broadcast by calling
 * showHideNetErrorStyle on the activity it was built with.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver{
	
	final AbstractCommunityTopicPostDetailActivity activity;
	
	public NetworkChangeReceiver(AbstractCommunityTopicPostDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showHideNetErrorStyle();
	}

}
