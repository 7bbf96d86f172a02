/*
 * Forwards a tap on a user row to the adapter's attention helper, passing the user captured when
 * the row was bound.
 */
package com.bravavex.app.adapter.friend;

import android.view.View;

import com.bravavex.app.domain.user.UserMainInfoVO;

/**
 * 选择用户的点击监听
 *
 *
 */
class UserClickListener implements View.OnClickListener {
	
	final ChooseFriendAdapter adapter;

	final UserMainInfoVO user;
	
	UserClickListener(ChooseFriendAdapter adapter, UserMainInfoVO user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		adapter.attentionHelper.chooseUserOnClick(user);
	}
	
	
	
}
