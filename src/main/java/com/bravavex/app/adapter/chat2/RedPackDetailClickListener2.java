/*
 * On click, closes the adapter's redPackDialog and then opens the red-pack detail for the data and
 * list position captured when the listener was built.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.RedPackDetail;

/**
 * 点击红包详情
 * 
 */
class RedPackDetailClickListener2 implements View.OnClickListener {

	final ChatRoomAdapter3 adapter;
	final RedPackDetail redPackDetail;
	final int position;

	RedPackDetailClickListener2(final ChatRoomAdapter3 adapter,
			final RedPackDetail redPackDetail, final int position) {
		this.adapter = adapter;
		this.redPackDetail = redPackDetail;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before openRedPackDetail runs, so the detail opens with the
		// dialog already closed.
		adapter.redPackDialog.dismiss();
		adapter.openRedPackDetail(redPackDetail, position);
	}
}
