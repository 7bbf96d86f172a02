/*
 * Turns a vertical drag on the chat-layout handle into a single call to the activity's flushHeight
 * per press, passing the drag offset in pixels.
 */
package com.bravavex.app.ui.release;

import android.view.MotionEvent;
import android.view.View;

/**
 * 聊天布局拉动图标触摸事件
 */
class ChangeTouchListener implements View.OnTouchListener {
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	private int firstY;//按下时记录的纵坐标
	private boolean isDown;
	
	ChangeTouchListener(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
		isDown = false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstY = (int) event.getY();
			isDown = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int offsetY = (int) event.getY() - firstY;
			// isDown allows one toggle per press; e.g. a drag from y=100 to y=125 gives an offset
			// of 25, which passes the 20-pixel threshold and calls flushHeight(25) once.
			if (Math.abs(offsetY) > 20 && isDown) {
				activity.flushHeight(offsetY);
				isDown = false;
			}
			break;
		default:
			break;
		}
		// Returning true keeps this view receiving the MOVE events of the same gesture.
		return true;
	}
}
