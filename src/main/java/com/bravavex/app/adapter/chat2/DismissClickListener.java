/*
 * On click, closes the adapter's redPackDialog; that dialog must already be set on the adapter
 * when the click arrives, since it is dereferenced directly.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

/**
 * 点击关闭红包弹出框
 * 
 */
class DismissClickListener implements View.OnClickListener {
	
	final ChatRoomAdapter3 adapter;
	
	DismissClickListener(final ChatRoomAdapter3 adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.redPackDialog.dismiss();
	}
}
