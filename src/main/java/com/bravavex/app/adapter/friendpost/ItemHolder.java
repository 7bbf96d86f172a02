/*
 * Caches the views of one text or image post row so that getView looks them up only once per
 * inflated row; findCommonViews fills the shared fields and each subclass sets contentView.
 */
package com.bravavex.app.adapter.friendpost;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帖子类项持有类
 */
class ItemHolder{
	TextView contentTypeView;
	TextView contentView;
	TextView travelTypeView;
	TextView stationView;
	TextView routeView;
	TextView timeView;
	LinearLayout commentLayout;
	TextView commentCountView;
	LinearLayout praiseLayout;
	ImageView praiseIcon;
	TextView praiseCountView;

	final FriendPostAdapter adapter;
	
	ItemHolder(FriendPostAdapter a) {
		this.adapter			= a;
	}
}
