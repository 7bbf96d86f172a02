/*
 * Long-press handler for the user's own message rows: it opens the adapter's copy window over the
 * holder's content view with the text captured at bind time, and leaves the press unconsumed.
 */
package com.bravavex.app.adapter.feedback;

import android.view.View;

class CopyContentLongClickListener implements View.OnLongClickListener {

	final ViewHolder holder;
	final FeedbackDetailAdapter adapter;
	final String content;

	CopyContentLongClickListener(FeedbackDetailAdapter adapter, ViewHolder holder, String content) {
		this.adapter = adapter;
		this.holder = holder;
		this.content = content;
	}

	@Override
	public boolean onLongClick(View v) {

		adapter.copyMsgHelper.showCopyMsgWindow(holder.contentView, content);

		return false;
	}

}
