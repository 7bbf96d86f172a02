/*
 * Long-press listener tied to one ShareLocation. It passes the record to the adapter's
 * myHelper.listItemLongClick and returns true, so the press is consumed and no normal click
 * follows.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

class ShareLocationItemLongClickListener implements View.OnLongClickListener {
	
	final ShareLocationMyAdapter adapter;
	
	final ShareLocation location;
	
	ShareLocationItemLongClickListener(ShareLocationMyAdapter adapter, ShareLocation location) {
		super();
		this.adapter = adapter;
		this.location = location;
	}
	
	// ----------------------------------------------------------- Constructors end
	
	@Override
	public boolean onLongClick(View v) {
		adapter.myHelper.listItemLongClick(location);
		return true;
	}

}
