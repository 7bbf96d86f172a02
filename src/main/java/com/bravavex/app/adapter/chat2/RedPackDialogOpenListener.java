/*
 * On click, dismisses the adapter's red-pack dialog, then passes the captured RedPackDetail and
 * position to the adapter's openRedPackDetail.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.RedPackDetail;

class RedPackDialogOpenListener implements View.OnClickListener {
	final ChatRoomAdapter2 adapter;
	final RedPackDetail detail;
	final int position;

	RedPackDialogOpenListener(ChatRoomAdapter2 adapter, RedPackDetail detail, int position) {
		this.adapter = adapter;
		this.detail = detail;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// redPackDialog must already exist when this runs, or dismiss throws a
		// NullPointerException.
		adapter.redPackDialog.dismiss();
		adapter.openRedPackDetail(detail, this.position);
	}
}
