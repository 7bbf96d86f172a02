/*
 * Click handler set on the user info dialog's outer layout, so tapping that layout closes the
 * dialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

/**
 *
 * 类描述：隐藏用户信息布局
 */
class DismissClickListener implements View.OnClickListener{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	DismissClickListener(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.userInfoDialog.dismiss();
	}
}
