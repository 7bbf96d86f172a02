package com.bravavex.app.adapter.friend;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * 适配器里的ViewHolder
 * </p>
 *  
 * 
 */
class FriendViewHolder {
	/**
	 * Filled once in getView after inflation and stored as the row's tag, so lookups happen once
	 * per row.
	 */
	final ChooseFriendAdapter adapter;

	ImageView avatar; // 用户头像
	TextView nickName; // 昵称
	ImageView sexIcon; // 性别图标
	TextView birthday; // 年龄
	TextView sexText; // 性别文本
	TextView profession; // 职业
	
	TextView signature; // 个性签名

	ImageButton actionButton; // 操作按钮
	
	FriendViewHolder(ChooseFriendAdapter adapter) {
		this.adapter = adapter;
	}
	
}
