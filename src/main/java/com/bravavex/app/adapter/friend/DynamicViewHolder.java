package com.bravavex.app.adapter.friend;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * 适配器里的ViewHolder
 * </p>
 *  
 * 
 */
class DynamicViewHolder {
	/**
	 * Filled once in getView after inflation and stored as the row's tag for reuse.
	 */
	final CorrelationWithMeAdapter adapter;

	ImageView avatar; // 用户头像
	TextView nickName; // 昵称
	TextView content; // 内容

	ImageView praiseIcon; // 赞的图片
	TextView time; // 时间
	
	TextView actionText; // 行为描述
	
	DynamicViewHolder(CorrelationWithMeAdapter adapter) {
		this.adapter = adapter;
	}
	
	
}
