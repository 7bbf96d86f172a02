/*
 * Holds the root layout and three text columns of one bus card row, plus its owning adapter.
 */
package com.bravavex.app.adapter.consumption;

import android.widget.RelativeLayout;
import android.widget.TextView;

class BusCardViewHolder{
	final BusCardAdapter adapter;
	RelativeLayout layout;
	TextView timeText;
	TextView moneyText;
	TextView balanceText;

	BusCardViewHolder(BusCardAdapter adapter){
	    this.adapter = adapter;
	}
}
