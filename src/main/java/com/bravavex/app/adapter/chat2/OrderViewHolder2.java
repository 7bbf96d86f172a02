/*
 * Row view cache for the task-reminder list; getView fills these fields once per inflated row and
 * keeps the holder in the row's tag.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderViewHolder2{
	final TaskMsgAdapter adapter;
	ImageView statusIcon;
	TextView title;
	RelativeLayout root;
	TextView content;
	TextView extraText;
	TextView time;
	OrderViewHolder2(TaskMsgAdapter adapter) {
		this.adapter = adapter;
	}
}
