/*
 * On click, only dismisses the adapter's red-pack dialog, which must already exist by then.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

class RedPackDismissListener implements View.OnClickListener {
	final ChatRoomAdapter2 adapter;

	RedPackDismissListener(ChatRoomAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.redPackDialog.dismiss();
	}

}
