/*
 * Holds the views of one comment row, looked up once in createCommentHolder and reused through the
 * row's tag.
 */
package com.bravavex.app.adapter.publish;

import android.widget.ImageView;
import android.widget.TextView;

/** 
 * 评论Holder
 */
class CommentHolder {
	final PostCommentAdapter adapter;
	
	ImageView avatar;
	TextView nameText;
	TextView contentText;
	TextView timeText;
	
	CommentHolder(PostCommentAdapter adapter){
		this.adapter = adapter;
	}
	
}
