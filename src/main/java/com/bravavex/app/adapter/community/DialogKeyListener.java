/*
 * Closes the adapter's shared dialog on the back key and consumes the key; other keys return false
 * so the dialog handles them as usual.
 */
package com.bravavex.app.adapter.community;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

	final CommunityTopicPostAdapter adapter;

	DialogKeyListener(CommunityTopicPostAdapter postAdapter) {
		this.adapter = postAdapter;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            adapter.dialog.dismiss();
            return true;
        }		
		return false;
	}
}
