package com.bravavex.app.adapter.route.metro;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

/**
 * Retry after a failed load: the rows are bound again, which starts the image and real-time
 * loads anew.
 */
class PostErrorRetryListener implements View.OnClickListener {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	PostErrorRetryListener(RouteSetMetroAdapter adapter, RouteDetail detail) {
		this.adapter = adapter;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
	}
}
