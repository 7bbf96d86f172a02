/*
 * Forwards a click on a line search history row to the adapter's helper, passing the history and
 * position captured at bind time, so a recycled row reports the item it currently shows.
 */
package com.bravavex.app.adapter.history;

import android.view.View;

import com.bravavex.app.domain.route.his.LineSearchHis;

class LineSearchHisClickListener implements View.OnClickListener {

	final LineSearchHisAdapter adapter;
	final LineSearchHis        history;
	final int                  position;

	LineSearchHisClickListener(LineSearchHisAdapter adapter, LineSearchHis history, int position) {
		this.adapter = adapter;
		this.history = history;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.helper.upDialogClick(history,position);
	}

}
