/*
 * Caches one row's child views so getView looks them up once per inflated row and reuses them
 * through the view's tag; getView fills every view field right after construction.
 */
package com.bravavex.app.adapter.sharelocation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * <p>
 * Description: [布局效果复用]<br>
 * @title ViewHolder.java
 * @package com.bravavex.app.adapter.sharelocation
 */
class ViewHolder {

	ImageView headImage;
	TextView nicknameView;
	TextView birthdayView;
	TextView sexView;
	ImageView sexIcon;
	TextView professionView;
	TextView signatureView;
	TextView createTimeView;
	RelativeLayout acceptLayout;
	TextView acceptText;
	RelativeLayout refuseLayout;
	TextView refuseText;
	
	/**
	 * Set once per holder to the adapter that created it.
	 */
	final ShareLocationAdapter adapter;

    /**
     * <p>Description: [构造函数]</p>
     * @param adapter
     */
	ViewHolder(ShareLocationAdapter adapter) {
		this.adapter=adapter;
	}
}
