/*
 * Caches the four text views of one integral row; they are filled once in
 * IntegralDetailAdapter.getView and reused for recycled rows.
 */
package com.bravavex.app.adapter.feed;

import android.widget.TextView;

class IntegralViewHolder {

	TextView timeView;

	TextView ruleTypeView;
	
	TextView numView;
	
	TextView totalView;

	final IntegralDetailAdapter adapter;

	IntegralViewHolder(IntegralDetailAdapter integralDetailAdapter) {
		adapter = integralDetailAdapter;
	}
}
