/*
 * Makes the reporting user's name clickable; a click hands the stored user id to the activity's
 * startChatOnClick instead of opening a URL.
 */
package com.bravavex.app.adapter.route.metro;

import android.text.style.URLSpan;
import android.view.View;

class UserURLSpan extends URLSpan {
	private String userId = "";

	final RouteSetMetroAdapter adapter;

	public UserURLSpan(RouteSetMetroAdapter adapter, String userId) {
		super(userId);
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		adapter.activity.startChatOnClick(this.userId);
	}
}
