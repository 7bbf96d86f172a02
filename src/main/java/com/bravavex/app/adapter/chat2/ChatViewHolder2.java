/*
 * Groups the views of one chat list row so a recycled row can keep them instead of looking them up
 * again. It holds no logic, and every field stays null until code in this package assigns it.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.ScaleImageView;

/**
 * 聊天列表项的视图持有者
 */
class ChatViewHolder2 {

	LinearLayout root;
	ImageView iconImage;
	TextView titleText;
	TextView timeText;
	
	TextView contentText;
	ImageView pictureImage;
	ScaleImageView pictureView;
	
	RelativeLayout quoteLayout;
	
	RelativeLayout infoLayout;
	TextView extraText;
	TextView noteText;
	TextView tipText;
	RelativeLayout bottomLayout;
	TextView bottomText;
	
	RelativeLayout footerLayout;
	TextView likeText;
	TextView replyText;
	TextView shareText;
}
