/*
 * Groups the widget references of one message row with the MsgListAdapter passed to its
 * constructor. The fields are package-private and left for other code to fill; only the adapter
 * reference is final.
 */
package com.bravavex.app.adapter.chat;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * 
 * @description: 消息视图模板
 *  
 * @Title: MsgViewHolder.java
 */
class MsgViewHolder {

    TextView timeText;
    
    LinearLayout bubbleLayout;
    TextView contentText;
    CircularImage avatar;
    
    ImageButton copyButton;
    ImageView statusIcon;
    
    ImageView failIcon;
    
    TextView statusText;
    TextView dateText;
    TextView nickName;
    
    final MsgListAdapter adapter;
    
    MsgViewHolder(MsgListAdapter adapter) {
    	this.adapter = adapter;
    }
}
