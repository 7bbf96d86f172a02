/*
 * Caches the child views of a city row, looked up once and reused through the view tag.
 * setValue_city chooses between cityNameTxt and cityNameTxtTwo with the hint layout, depending on
 * the row kind.
 */
package com.bravavex.app.ui.community.help;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 选择城市Viewholder
 */
class CommunityChooseCityCityViewHolder {
	TextView cityNameTxt;
	RelativeLayout mainView;
	ImageView openFLag;
	RelativeLayout downLayout;
	TextView newVersionTxt;
	ImageView downImg;
	RelativeLayout rlLockBtn;
	ImageView lockImg;
	public TextView cityNameTxtTwo;
	ImageView openFLag2;
	RelativeLayout currCityHintLayout;  //当前城市提示的layout
	TextView currCityHintText;  //当前城市提示
	
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityCityViewHolder(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}

}
