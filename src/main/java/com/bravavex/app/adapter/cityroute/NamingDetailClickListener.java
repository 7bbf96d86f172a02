/*
 * Opens the detail screen for a tapped row by reading the adapter's records at the bound position
 * at tap time, so it opens whichever record sits there then.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.naming.NamingDetail;

class NamingDetailClickListener implements OnClickListener {
	final NamingDetailAdapter adapter;
	final int position;
	
	NamingDetailClickListener(NamingDetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		NamingDetail detail = this.adapter.details.get(this.position);
		adapter.openDetail(detail);
	}

}
