/*
 * Opens a profile screen when a row of the user list is tapped, choosing the screen by whether the
 * row's user is the signed-in user; the activity and application come from the adapter that built
 * the listener.
 */
package com.bravavex.app.adapter.friend;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.LogUtil;

class UserItemClickListener implements View.OnClickListener{

	final UserListAdapter adapter;
	final UserMainInfoVO user;
	UserItemClickListener(UserListAdapter adapter, UserMainInfoVO user){
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		try{
			// The signed-in user's own row opens the personal screen with request code 101; any
			// other user opens the friend screen with the id as "userId" and code 100, so result
			// handlers can tell them apart. Any exception is logged and the tap does nothing
			// further.
			if(null != adapter.baseApplication.getUserInfo() && adapter.baseApplication.getUserInfo().getUserId().equals(user.getUserId())){
				//进入到个人中心信息页面
				Intent intent = new Intent(adapter.mActivity, UserMainActivity1.class);
				adapter.mActivity.startActivityForResult(intent, 101);
			}else{
				Intent intent = new Intent(adapter.mActivity, FriendInfoActivity1.class);
				intent.putExtra("userId", user.getUserId());
				adapter.mActivity.startActivityForResult(intent, 100);
			}
		}catch(Exception e){
			LogUtil.logError("SearchUserAdapter", "", e);
		}
	}

}
