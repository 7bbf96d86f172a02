/*
 * Holds the child views of one inflated row; createHolder fills it once and stores it as the row's
 * tag, so getView can rebind without looking the views up again.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class ViewHolder {

	final CommunityTopicPostAdapter adapter;

	ViewHolder(CommunityTopicPostAdapter adapter) {
		this.adapter = adapter;
	}

	RelativeLayout container; // 主布局
	TextView nicknameView; // 昵称
	TextView titleView; // 标题
	CircularImage avatar; // 头像
	ImageView imageBadge; // 附件图片小标志
	ImageView sexIcon; // 性别
	ImageView hotBadge; // 热门帖子小标志
	ImageView essenceBadge,topBadge; // 精华，置顶帖子小标志
	
	TextView visitCountView; // 浏览数
	TextView commentCountView; // 评论数
	
	TextView timeView; // 发布时间
}
