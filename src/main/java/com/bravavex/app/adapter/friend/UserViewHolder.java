/*
 * Keeps the child views of one search row, plus the adapter that made it, so getView looks them up
 * only when the row is inflated.
 */
package com.bravavex.app.adapter.friend;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
	final UserListAdapter adapter;
	ImageView headImage;//头像
	TextView nickname;//昵称
	TextView sexText;//性别
	TextView ageText;//年龄
	ImageView sexIcon;//性别图标
	TextView profession;//职业
	TextView signature;//签名
	
	UserViewHolder(UserListAdapter adapter){
		this.adapter = adapter;
	}
}
