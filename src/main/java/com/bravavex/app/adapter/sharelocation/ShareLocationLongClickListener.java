/*
 * Long-press listener tied to one row's ShareLocation. It passes the record to the adapter
 * helper's listItemLongClick and returns true, consuming the press so the row's click listener
 * does not also fire.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

class ShareLocationLongClickListener implements View.OnLongClickListener {
	
	final ShareLocationAdapter2 adapter;
	
	final ShareLocation location;
	
	ShareLocationLongClickListener(ShareLocationAdapter2 adapter, ShareLocation location) {
		super();
		this.adapter = adapter;
		this.location = location;
	}
	
	// ----------------------------------------------------------- Constructors end
	
	@Override
	public boolean onLongClick(View v) {
		adapter.helper.listItemLongClick(location);
		return true;
	}

}
