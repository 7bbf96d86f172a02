/*
 * Holds the views that show one user on the integral ranking, either a list row or one of three
 * top-row slots; views the layout lacks stay null.
 */
package com.bravavex.app.adapter.feed;

import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

class IntegralItemHolder {
	TextView rankText;
	CircularImage headImage; // 头像
	TextView nickText;
	ImageView sexImage; // 性别图标
	TextView signatureText;
	TextView scoreText;
	TextView levelText; // 等级
	ImageView levelIcon;
	GifView levelGifIcon;
	TextView levelTitleText;
	
	final IntegralRankingAdapter owner;
	
	IntegralItemHolder(IntegralRankingAdapter owner) {
		this.owner = owner;
	}
}
