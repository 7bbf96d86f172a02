/*
 * Holds the eight child views of one friend_views row so FriendAttentionAdapter can rebind
 * recycled rows without looking them up again.
 */
package com.bravavex.app.adapter.friend;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder2 {
	
	final FriendAttentionAdapter adapter;
	
	FriendViewHolder2(FriendAttentionAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView avatar;
	TextView nickName;
	TextView sex;
	ImageView sexIcon;
	TextView birthday;
	TextView profession;
	TextView signature;
	ImageButton followButton;
}
