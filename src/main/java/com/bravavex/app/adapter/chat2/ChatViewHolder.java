/*
 * Plain holder for the views of one chat row, grouped per section as a container layout plus the
 * text or image views inside it. It has no behaviour and sets none of its fields, so the code that
 * inflates a row must fill each one before binding.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.ScaleImageView;

class ChatViewHolder {
	LinearLayout rootLayout;
	
	RelativeLayout titleLayout;
	TextView titleView;
	
	/**
	 * A CircularImage widget, not a plain ImageView, so code that binds it must use that type.
	 */
	CircularImage avatarImage;
	
	TextView nameView;
	
	LinearLayout statusLayout;
	ImageView statusIcon;
	
	LinearLayout bodyLayout;
	TextView timeView;
	
	RelativeLayout pictureLayout;
	/**
	 * A ScaleImageView widget, not a plain ImageView.
	 */
	ScaleImageView pictureView;
	TextView pictureTitleView;
	TextView pictureDescView;
	TextView pictureExtraView;
	
	RelativeLayout redPackLayout;
	TextView redPackTextView;
	
	RelativeLayout transferLayout;
	TextView transferTitleView;
	TextView transferAmountView;
	
	RelativeLayout bottomLayout;
	TextView bottomTextView;
	
	RelativeLayout extraLayout;
	TextView extraTextView;
}
