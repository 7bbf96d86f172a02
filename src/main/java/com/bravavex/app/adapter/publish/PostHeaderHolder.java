/*
 * Holds the post header row's views, found once in createPostHolder and filled by bindPostHeader,
 * which shows or hides the image, extra-info and city fields per post.
 */
package com.bravavex.app.adapter.publish;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * post 头部Holder
 */
class PostHeaderHolder {
	
	final PostCommentAdapter adapter;
	
	ImageView avatar;
	ImageView postImage;
	RelativeLayout imageContainer;
	
	TextView nickName;//发布者的昵称
	TextView timeText;//发布的时间
	
	ImageView praiseIcon;
	TextView content;
	TextView extraText;
	TextView praiseText;
	TextView collectText;
	TextView shareText;
	
	TextView titleText;
	TextView travelWayText;
	TextView contentTypeText;
	TextView cityText;
	TextView stationText;
	TextView routeText;
	PostHeaderHolder(PostCommentAdapter adapter){
		this.adapter = adapter;
	}
	
}
