/*
 * Sends a follow-button tap to toggleFollowType with the row's bound position and user id. The
 * tapped view must be an ImageButton for the cast to succeed.
 */
package com.bravavex.app.adapter.friend;

import android.view.View;
import android.widget.ImageButton;

import com.bravavex.app.domain.user.UserMainInfoVO;

class FollowButtonClickListener implements View.OnClickListener{
	
	final FriendAttentionAdapter adapter;
	final int position;
	final UserMainInfoVO info;
	
	FollowButtonClickListener(FriendAttentionAdapter adapter, int position, UserMainInfoVO info){
		this.adapter = adapter;
		this.position = position;
		this.info = info;
	}

	@Override
	public void onClick(View arg0) {
		adapter.toggleFollowType(position, info.getUserId(), (ImageButton)arg0);
	}

}
