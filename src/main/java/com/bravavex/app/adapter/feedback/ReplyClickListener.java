/*
 * Row click handler that FeedbackDetailAdapter.getView sets on every row, including the header.
 */
package com.bravavex.app.adapter.feedback;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

	final FeedbackDetailAdapter adapter;

	ReplyClickListener(FeedbackDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// 点击不做处理
	}

}
