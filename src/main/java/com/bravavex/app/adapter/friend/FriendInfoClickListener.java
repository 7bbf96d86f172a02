/*
 * Opens the friend info screen for a tapped row, passing the user id, follow type and nickname
 * with request code 100. When the helper returns -1 for the follow type, the tap does nothing.
 */
package com.bravavex.app.adapter.friend;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.util.LogUtil;

class FriendInfoClickListener implements View.OnClickListener{
	
	final FriendAttentionAdapter adapter;
	final UserMainInfoVO info;
	
	FriendInfoClickListener(FriendAttentionAdapter adapter, UserMainInfoVO info){
		this.adapter = adapter;
		this.info = info;
	}
	
	@Override
	public void onClick(View arg0) {
		int followType = adapter.followHelper.getFollowType(info);
		if(followType != -1){
			LogUtil.logErrorSimple(FriendAttentionAdapter.TAG, "#### start followType : " + followType);
			Intent intent = new Intent(adapter.activity, FriendInfoActivity1.class);
			intent.putExtra("userId", info.getUserId());
			intent.putExtra("followType", followType);
			intent.putExtra("userName", info.getNickName());
			adapter.activity.startActivityForResult(intent, 100);
		}
	}

}
