package com.bravavex.app.adapter.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * History view holder - directly attaches to the item
 */
public class LineHolder {
	TextView startNameView;//起点名称
	TextView startAddressView;//起点地址
	
	TextView endNameView;//终点名称
	TextView endAddressView;//终点地址
	
	ImageView transferIconView;//换乘图标
	
	View itemView;
	RelativeLayout startLayout;
	RelativeLayout middleLayout;
	RelativeLayout endLayout;
	TextView startTimeView,endTimeView;
	
	/**
	 * The adapter this holder was created for.
	 */
	final LineSearchHisAdapter owner;

	protected LineHolder(LineSearchHisAdapter tls) {
		this.owner = tls;
	}
}
