/*
 * Captures a row's position and its praise icon and count views at bind time. On click it hands
 * them to UserMainPostAdapter.onPraiseClicked, which toggles the praise and records it.
 */
package com.bravavex.app.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PraiseClickListener implements View.OnClickListener{


	final UserMainPostAdapter adapter;
	final int position;
	final ImageView imageView;
	final TextView countView;

	PraiseClickListener(
			UserMainPostAdapter userMainPostAdapter, 
			int position,
			ImageView praiseIcon, 
			TextView praiseCount) {
		adapter = userMainPostAdapter;
		this.position = position;
		imageView = praiseIcon;
		countView = praiseCount;
	}

	@Override
	public void onClick(View v) {
		adapter.onPraiseClicked(position, imageView, countView);
	}
}
