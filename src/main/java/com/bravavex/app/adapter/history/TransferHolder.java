/*
 * Holds the row view and the six text views of one transfer history row, found once in
 * TransferSearchHisAdapter.getView and reused through the view tag.
 */
package com.bravavex.app.adapter.history;

import android.view.View;
import android.widget.TextView;

/**
 * History view holder - directly attaches to the item
 */
public class TransferHolder {
	View rowView;
	TextView startMarkView;
	TextView endMarkView;
	TextView startNameView;
	TextView endNameView;
	TextView startAddressView;
	TextView endAddressView;

	final TransferSearchHisAdapter owner;
	
	protected TransferHolder(TransferSearchHisAdapter tls) {
		this.owner = tls;
	}
}
