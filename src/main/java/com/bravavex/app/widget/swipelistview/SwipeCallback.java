/*
 * Listener called with no arguments when a swipe happens.
 */
package com.bravavex.app.widget.swipelistview;

public interface SwipeCallback {
	public void onSwipe();
}
