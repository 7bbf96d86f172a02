package com.bravavex.app.adapter.metrodetail;

import android.widget.TextView;

/**
 * View holder - directly attaches to the item
 */
class MetroRunTimeHolder {
	
	TextView backTextView;
	TextView goTextView;

	/**
	 * The adapter this holder was created for.
	 */
	final MetroRunTimeAdapter owner;
	
	MetroRunTimeHolder(MetroRunTimeAdapter trta) {
		this.owner = trta;
	}

	
}
