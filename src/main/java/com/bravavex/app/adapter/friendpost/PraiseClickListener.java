/*
 * Passes a tap on a row's praise area to onPraiseClick, with the position and the praise icon and
 * count views captured when the row was bound; binding the row again replaces this listener.
 */
package com.bravavex.app.adapter.friendpost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PraiseClickListener implements View.OnClickListener{
	final FriendPostAdapter adapter;
	final int position;
	final ImageView praiseIcon;
	final TextView praiseCountView;
	
	PraiseClickListener(FriendPostAdapter adapter, int position, ImageView v1, TextView v2){
		this.adapter		= adapter;
		this.position		= position;
		this.praiseIcon		= v1;
		this.praiseCountView= v2;
	}

	@Override
	public void onClick(View v) {
		adapter.onPraiseClick(position, praiseIcon, praiseCountView);
	}
}
