/*
 * Keeps one row's avatar, nickname, content and talk image views, so recycled rows skip
 * findViewById, together with the owning adapter.
 */
package com.bravavex.app.adapter.realtime;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * 实时页面列表项控件
 */
class RealTimeViewHolder {
	/** 头像*/
	CircularImage avatar;
	/** 昵称*/
	TextView nickname;
	/** 留言内容*/
	TextView content;
	/** 留言配图*/
	ImageView talkImage;
	
	final RealTimeAdapter adapter;
	
	RealTimeViewHolder(RealTimeAdapter adapter){
		this.adapter = adapter;
	}
}
