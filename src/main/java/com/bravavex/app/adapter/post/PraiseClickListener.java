/*
 * Forwards a praise tap to PostAdapter.onPraiseClick with the position, icon and count view
 * captured at bind time. The adapter then updates the post model and that row's views together.
 */
package com.bravavex.app.adapter.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 点赞点击事件
 * 
 */
class PraiseClickListener implements View.OnClickListener {

	final PostAdapter adapter;
	final int position;
	final ImageView icon;
	final TextView countText;

	PraiseClickListener(PostAdapter adapter, int position, ImageView icon, TextView countText) {
		this.adapter = adapter;
		this.position = position;
		this.icon = icon;
		this.countText = countText;
	}

	@Override
	public void onClick(View v) {
		adapter.onPraiseClick(position, icon, countText);
	}
}
