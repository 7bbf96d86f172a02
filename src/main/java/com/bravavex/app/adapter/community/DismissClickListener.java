/*
 * Closes the adapter's shared dialog on click and does nothing else.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final CommunityTopicPostAdapter adapter;

	DismissClickListener(CommunityTopicPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.dismiss();
	}

}
