/*
 * Caches the views of one post row; CommunityPostReplyAdapter.createHolder fills it once and
 * stores it as the row's tag, so getView rebinds a recycled row without repeating findViewById.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class PostViewHolder {
	LinearLayout container;
	CircularImage avatar;
	
	TextView commentCountView;
	TextView visitCountView;
	
	TextView nicknameView;
	
	ImageView sexIcon;
	
	ImageView essenceIcon;
	ImageView hotIcon;
	ImageView pinIcon;
	
	TextView titleView;
	ImageView imageIcon;
	
	TextView replyView;
	
	ImageView cityIcon;
	TextView cityView;
	ImageView systemIcon;
	
	ImageView commentIcon;
	ImageView visitIcon;
	
	final CommunityPostReplyAdapter adapter;
	
	PostViewHolder(CommunityPostReplyAdapter adapter) {
		this.adapter = adapter;
	}
}
