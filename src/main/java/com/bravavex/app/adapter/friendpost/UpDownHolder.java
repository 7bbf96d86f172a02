/*
 * Holds the two text views of a boarding header row, which bindUpDown fills.
 */
package com.bravavex.app.adapter.friendpost;

import android.widget.TextView;

class UpDownHolder{
	TextView upText;
	TextView downText;
	
	final FriendPostAdapter adapter;
	
	UpDownHolder(FriendPostAdapter a){
		this.adapter		= a;
	}
}
