/*
 * Animation listener used by flushHeight when the flag returns to 0. When the animation ends, it
 * makes the second chat layout visible again and sets the handle background to the
 * chat_room_change_st drawable.
 */
package com.bravavex.app.ui.release;

import android.view.View;
import android.view.animation.Animation;

import com.bravavex.app.R;

/**
 *
 * 类描述：聊天布局显现动画
 */
class ChatMainShowListener implements Animation.AnimationListener{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	ChatMainShowListener(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.chatMainLayout2.setVisibility(View.VISIBLE);
		activity.changeFlag.setBackgroundResource(R.drawable.chat_room_change_st);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
