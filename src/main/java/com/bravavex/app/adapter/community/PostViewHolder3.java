/*
 * Holds the child views of one post row. The adapter's createViewHolder fills it once and stores
 * it as the row's tag, so recycled rows are rebound without repeated lookups. The fields are
 * package-private and written directly by the adapter; the adapter reference passed in is only
 * stored.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

/**
 * 
 * 描述：帖子ViewHolder
 */
class PostViewHolder3 {
	final CommunityPostGoodAdapter adapter;

	PostViewHolder3(final CommunityPostGoodAdapter adapter) {
		this.adapter = adapter;
	}
	/** 正文层 */
	LinearLayout contentLayout;

	/** 底部层 */
	RelativeLayout bottomLayout;

	/** 分隔层 */
	RelativeLayout separatorLayout;

	/** 用户名label */
	TextView nickNameText;

	/** 头像 */
	CircularImage avatar;

	/** 头像性别 */
	ImageView sexIcon;

	/** 底部时间Label */
	TextView timeText;

	/** 评论数label */
	TextView commentCountText;

	/** 查看数label */
	TextView visitCountText;

	/** 精华标识 */
	ImageView essenceIcon;

	/** 回复层 */
	RelativeLayout replyLayout;

	/** 热帖标示 */
	ImageView hotIcon;

	/** 置顶标示 */
	ImageView topIcon;

	/** 帖子标题 */
	TextView titleText;

	/** 城市标识 */
	ImageView cityIcon;

	/** 城市名 */
	TextView cityText;

	/** 系统标识 */
	ImageView systemIcon;

	/**
	 * Post body, set to HTML-parsed text with smiley spans.
	 */
	TextView contentText;

	/** 等级文字 */
	TextView levelText;

	/** 等级图标 */
	ImageView levelIcon;

	/** 等级动态图标 */
	GifView levelGif;

	/** 等级名 */
	TextView levelNameText;

	/**
	 * Container for the three preview images; it is hidden when the post has no preview image id,
	 * and otherwise shows one view per id, up to three.
	 */
	LinearLayout imageLayout;

	/** 第一张帖子展示图片 */
	ImageView imageView1;

	/** 第二张帖子展示图片 */
	ImageView imageView2;

	/** 第三张帖子展示图片 */
	ImageView imageView3;
}
