package com.bravavex.app.adapter.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * @description: 红包视图模板
 *  
 * @Title: RedPackViewHolder.java
 */
class RedPackViewHolder {
	
	/**
	 * Holds the views of one red-pack row, looked up once when the row is inflated.
	 */
	ImageView icon; //红包图标
	TextView typeText; //红包类型
	TextView timeText; //时间
	TextView valueText; //红包的价值
	TextView unitText; //单位
	TextView statusText; //状态文本
	
	final RedPackAdapter adapter;
	
	RedPackViewHolder(RedPackAdapter adapter) {
		this.adapter = adapter;
	}
}
