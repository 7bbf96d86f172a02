/*
 * Caches the child views of one visitor row, including the visit time and chat button, so
 * VisitorAdapter.getView finds them once per inflated row.
 */
package com.bravavex.app.adapter.friend;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class VisitorViewHolder{

	final VisitorAdapter adapter;
	ImageView headImage;//头像
	TextView nickname;//昵称
	TextView sexText;//性别（文字说明）
	ImageView sexIcon;//性别图标
	TextView ageText;//年龄
	TextView profession;//职业
	TextView signature;//签名
	TextView visitTime;//浏览时间
	ImageButton chatButton;//聊天按钮
	
	VisitorViewHolder(VisitorAdapter adapter){
		this.adapter = adapter;
	}
	
}
