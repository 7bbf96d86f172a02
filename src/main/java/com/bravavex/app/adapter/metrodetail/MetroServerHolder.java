package com.bravavex.app.adapter.metrodetail;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder - directly attaches to the item
 */
class MetroServerHolder {
	
	ImageView iconView;
	TextView labelView;
	
	/**
	 * The adapter this holder was created for.
	 */
	final MetroServerAdapter owner;
	
	MetroServerHolder(MetroServerAdapter ssa) {
		this.owner = ssa;
	}
}
