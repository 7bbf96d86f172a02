/*
 * Animation listener used by flushHeight: when the animation ends, it sets the drag handle's
 * background to the chat_room_change drawable. It ignores the start and repeat events.
 */
package com.bravavex.app.ui.release;

import android.view.animation.Animation;

import com.bravavex.app.R;

/**
 *
 * 类描述：聊天布局隐藏动画
 */
class ChatMainHideListener implements Animation.AnimationListener{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	ChatMainHideListener(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.changeFlag.setBackgroundResource(R.drawable.chat_room_change);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
