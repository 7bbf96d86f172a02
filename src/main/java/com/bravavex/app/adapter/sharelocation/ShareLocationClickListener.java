/*
 * Click listener tied to one row's ShareLocation. onClick ignores the clicked view and passes that
 * record to the adapter helper's listItemOnClick.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

class ShareLocationClickListener implements View.OnClickListener {
	
	final ShareLocationAdapter2 adapter;
	
	final ShareLocation location;
	
	ShareLocationClickListener(ShareLocationAdapter2 adapter, ShareLocation location) {
		super();
		this.adapter = adapter;
		this.location = location;
	}
	
	// ----------------------------------------------------------- Constructors end
	
	@Override
	public void onClick(View v) {
		adapter.helper.listItemOnClick(location);
	}

}
