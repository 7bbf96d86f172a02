/*
 * Long-press handler for reply rows: it opens the adapter's copy window over the holder's content
 * view and leaves the press unconsumed. The reply's content is read when the row is pressed, not
 * when it is bound.
 */
package com.bravavex.app.adapter.feedback;

import android.view.View;

import com.bravavex.app.domain.setup.FeedbackReplyVO;

class CopyReplyLongClickListener implements View.OnLongClickListener {


	final ViewHolder holder;
	final FeedbackDetailAdapter adapter;
	final FeedbackReplyVO reply;

	CopyReplyLongClickListener(FeedbackDetailAdapter adapter, ViewHolder holder, FeedbackReplyVO reply) {
		this.adapter = adapter;
		this.holder = holder;
		this.reply = reply;
	}

	@Override
	public boolean onLongClick(View v) {
		
		adapter.copyMsgHelper.showCopyMsgWindow(holder.contentView, reply.getContent());
		
		return false;
	}

}
