/*
 * Clickable span over a reporter's name. A tap asks the adapter's activity to start a chat with
 * the stored user id.
 */
package com.bravavex.app.adapter.route.bus;

import android.text.style.URLSpan;
import android.view.View;

class UserURLSpan extends URLSpan{
    
	private int viewType;
	
	private String userId = "";
	
	final RouteSetBusNearbyVehiceAdapter1 adapter;
	
	public UserURLSpan(RouteSetBusNearbyVehiceAdapter1 adapter, int type, String userId) {
		// The user id is used as the span's URL text, and clicks go to onClick instead.
		super(userId);
		this.adapter = adapter;
		this.userId = userId;
		this.viewType = type;
	}


	@Override
    public void onClick(View view) {
		adapter.activity.startChatOnClick(userId);
    }
}
