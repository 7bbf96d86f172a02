/*
 * LinearLayout that shows or hides a content child whenever a touch on its handle child ends.
 * After inflation it finds the handle and content, by the handle and content attribute ids when
 * set, or else as the first and second children, and hides the content since the drawer starts
 * closed. open and close change the content's visibility and notify their listener only when the
 * state actually changes. The scroll listener is told when each handle touch starts and ends.
 */
package com.bravavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 抽屉：由把手和内容两部分组成，点按或拖动把手打开、关闭内容。
 * 把手和内容由 android:handle、android:content 指定；未指定时第一个子视图为把手，第二个为内容。
 * 内容在把手的哪一侧（向上、向下、向左、向右打开）由子视图的顺序和 orientation 决定。
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	/**
	 * 0 means the attribute was not set. The one-argument constructor never reads attributes, so
	 * it always falls back to child order.
	 */
	private int handleId;

	private int contentId;

	private View handle;

	private View content;

	private boolean expanded = false;

	private OnDrawerOpenListener onDrawerOpenListener;

	private OnDrawerCloseListener onDrawerCloseListener;

	private OnDrawerScrollListener onDrawerScrollListener;

	public MultiDirectionSlidingDrawer(Context context) {
		super(context);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		readIds(context, attrs);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readIds(context, attrs);
	}

	private void readIds(Context context, AttributeSet attrs) {
		// Reads the platform handle and content attributes; indices 0 and 1 follow the order of
		// the int array.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.handle, android.R.attr.content });
		handleId = a.getResourceId(0, 0);
		contentId = a.getResourceId(1, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so the lookups happen here. With fewer children
		// than needed, getChildAt returns null and that part is skipped.
		handle = handleId != 0 ? findViewById(handleId) : getChildAt(0);
		content = contentId != 0 ? findViewById(contentId) : getChildAt(1);
		if (handle != null) {
			handle.setOnTouchListener(new View.OnTouchListener() {
				private float downX;
				private float downY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getRawX();
						downY = event.getRawY();
						if (onDrawerScrollListener != null) {
							onDrawerScrollListener.onScrollStarted();
						}
						// Returning true for every action takes the whole gesture, so the handle's
						// own click handling gets no events.
						return true;
					case MotionEvent.ACTION_UP:
						if (onDrawerScrollListener != null) {
							onDrawerScrollListener.onScrollEnded();
						}
						// 点按或任意方向拖动把手，都切换抽屉的开合
						toggle();
						return true;
					// A cancelled gesture ends the scroll callbacks without toggling the drawer.
					case MotionEvent.ACTION_CANCEL:
						if (onDrawerScrollListener != null) {
							onDrawerScrollListener.onScrollEnded();
						}
						return true;
					default:
						return true;
					}
				}
			});
		}
		if (content != null) {
			// Makes the content match the initial closed state.
			content.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		onDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		onDrawerCloseListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		onDrawerScrollListener = listener;
	}

	public View getHandle() {
		return handle;
	}

	public View getContent() {
		return content;
	}

	public void toggle() {
		if (expanded) {
			close();
		} else {
			open();
		}
	}

	public void open() {
		// Does nothing when already open, so the open listener fires only on a real change.
		if (expanded) {
			return;
		}
		expanded = true;
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if (onDrawerOpenListener != null) {
			onDrawerOpenListener.onDrawerOpened();
		}
	}

	public void close() {
		if (!expanded) {
			return;
		}
		expanded = false;
		if (content != null) {
			content.setVisibility(View.GONE);
		}
		if (onDrawerCloseListener != null) {
			onDrawerCloseListener.onDrawerClosed();
		}
	}

	public boolean isOpened() {
		return expanded;
	}

	/**
	 * This method and isDrawerOpened are aliases of close and isOpened.
	 */
	public void closeDrawer() {
		close();
	}

	public boolean isDrawerOpened() {
		return isOpened();
	}
}
