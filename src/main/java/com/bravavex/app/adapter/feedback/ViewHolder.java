/*
 * Caches one row's child views so getView can rebind a recycled row without looking them up again.
 * Reply rows leave nameView and iconView null, because only the user's own layout fills them.
 */
package com.bravavex.app.adapter.feedback;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.ScaleImageView;

class ViewHolder {
	CircularImage headImage; 	//头像
	TextView timeView;	  		//时间
	TextView contentView; 		//内容
	TextView nameView;    		//姓名
	TextView iconView;
	ScaleImageView photoView; 	//图片
	RelativeLayout photoLayout; //图片框

	final FeedbackDetailAdapter adapter;

	ViewHolder(FeedbackDetailAdapter adapter) {
		this.adapter = adapter;
	}

}
