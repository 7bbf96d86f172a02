package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * <p>
 * Description: [条目点击监听器]<br>
 * @title ItemClickListener.java
 * @package com.bravavex.app.adapter.sharelocation
 */
class ItemClickListener implements View.OnClickListener {

	final ShareLocationAdapter adapter;
	final ShareLocation location;
	
	/**
	 * <p>Description: [构造函数]</p>
	 * @param adapter
	 * @param location
	 */
	ItemClickListener(ShareLocationAdapter adapter,ShareLocation location) {
		this.adapter=adapter;
		this.location=location;
	}

	@Override
	public void onClick(View v) {
		// A row tap is handed to friendHelp with the item bound when the row was last shown.
		adapter.friendHelp.listItemOnClick(location);
	}
}
