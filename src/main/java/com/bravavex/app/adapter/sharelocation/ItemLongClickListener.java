/*
 * Forwards a long press on a row to friendHelp with the entry that was bound when the row was
 * drawn.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * <p>
 * Description: [条目长按监听器]<br>
 * @title ItemLongClickListener.java
 * @package com.bravavex.app.adapter.sharelocation
 */
class ItemLongClickListener implements View.OnLongClickListener {

	final ShareLocationAdapter adapter;
	final ShareLocation location;
	
	/**
	 * <p>Description: [构造函数]</p>
	 * @param adapter
	 * @param location
	 */
	ItemLongClickListener(ShareLocationAdapter adapter,ShareLocation location) {
		this.adapter=adapter;
		this.location=location;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.friendHelp.listItemLongClick(location);
		// Returning true marks the press as consumed, so Android does not also fire the row's
		// click listener.
		return true;
	}

}
