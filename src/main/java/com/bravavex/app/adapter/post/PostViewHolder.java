package com.bravavex.app.adapter.post;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * 动态对象模型
 * 
 */
class PostViewHolder {

	/**
	 * Fields are filled by PostAdapter's createTextHolder or createImageHolder. shareLayout can be
	 * null when the layout lacks it, so binding checks it before use.
	 */
	final PostAdapter adapter;
	PostViewHolder(PostAdapter adapter) {
		this.adapter = adapter;
	}

	// 公共部分
	/** 头 */
	RelativeLayout header;
	/** 头像 */
	CircularImage avatar;
	/** 用户名 */
	TextView userNameText;
	/** 用户标题 */
	TextView userTitleText;
	/** 用户图标 */
	ImageView userIcon;
	/** 标签 */
	TextView tagText;
	/** 日期 */
	TextView dateText;
	/** 时间 */
	TextView timeText;
	/** 路线 */
	TextView routeText;
	/** 城市 */
	TextView cityText;
	/** 出行方式 */
	TextView travelWayText;
	/** 站点 */
	TextView stationText;

	/** 内容类型 */
	TextView typeText;
	/** 列表动态额外文本 */
	TextView extraText;

	/** 点赞数量 */
	TextView praiseCountText;
	/** 点赞图标 */
	ImageView praiseIcon;
	/** 点赞点击区域 */
	LinearLayout praiseLayout;
	/** 评论数量 */
	TextView commentCountText;
	/** 评论图标 */
	ImageView commentIcon;
	/** 评论点击区域 */
	LinearLayout commentLayout;
	/** 分享点击区域 */
	LinearLayout shareLayout;

	/** 内容 */
	TextView contentText;

}
