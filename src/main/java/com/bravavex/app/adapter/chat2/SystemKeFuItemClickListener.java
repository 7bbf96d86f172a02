/*
 * Row click handler that acts only on a message with a non-null, non-zero id. It opens
 * KeFuSystemDetailActivity with that id as "keFuId", marks the message read and refreshes so the
 * unread icon disappears.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.ui.setup.KeFuSystemDetailActivity;

class SystemKeFuItemClickListener implements View.OnClickListener {
	final SystemKeFuAdapter adapter;
	final SystemKeFuVO message;

	SystemKeFuItemClickListener(SystemKeFuAdapter adapter, SystemKeFuVO message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Comparing with a boxed 0L skips an id of zero as well as a null one.
		if (message.getId() != null && !message.getId().equals(0L)) {
			Intent intent = new Intent(this.adapter.activity, KeFuSystemDetailActivity.class);
			intent.putExtra("keFuId", message.getId());
			this.adapter.activity.startActivity(intent);
			message.setReadStatus(1);
			adapter.notifyDataSetChanged();
		}
	}
}
