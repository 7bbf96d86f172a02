/*
 * ListView that lets a row slide left to expose its last child as a button. Each touch event first
 * goes to a GestureDetector whose callbacks are this class. onDown records the touched position,
 * onScroll opens a row or closes the open one, and onSingleTapUp either reports a tap on the
 * exposed button to OnDeleteListener or closes the row. slidView and slidPosition hold the single
 * open row. The consumed flag tells onTouchEvent to keep the gesture away from the list's own item
 * click handling.
 */
package com.bravavex.app.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可左滑删除的列表：在一项上向左滑动时，该项（ScrollLinerLayout）左移露出其最后一个子视图（删除按钮）；
 * 再点露出的按钮即回调 OnDeleteListener.onDelete，点别处则收回。
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {

	private final GestureDetector gestureDetector;

	private OnDeleteListener deleteListener;

	private OnSingleTapUpListener singleTapUpListener;

	/** 当前已滑开的项及其位置 */
	private ScrollLinerLayout slidView;

	/**
	 * Adapter position of the open row, with header views excluded. downPosition is the raw list
	 * position from pointToPosition, so the two are compared only after subtracting
	 * getHeaderViewsCount.
	 */
	private int slidPosition = INVALID_POSITION;

	private int downPosition = INVALID_POSITION;

	/** 本次触摸由本列表处理（滑开或收回），不再传给列表项点击 */
	private boolean consumed;

	public DelSlideListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
	}

	public void setDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}

	public void setSingleTapUpListener(OnSingleTapUpListener listener) {
		singleTapUpListener = listener;
	}

	/**
	 * 收回已滑开的项
	 */
	public void resetSlide() {
		if (slidView != null) {
			slidView.animateScrollTo(0);
			slidView.setSingleTapUp(true);
		}
		slidView = null;
		slidPosition = INVALID_POSITION;
	}

	private ScrollLinerLayout rowAt(int position) {
		// Converts a list position to a child index. ViewGroup.getChildAt returns null for an
		// index outside the children, and rows that are not ScrollLinerLayout also give null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof ScrollLinerLayout ? (ScrollLinerLayout) child : null;
	}

	private static int buttonWidth(ScrollLinerLayout row) {
		if (row.getChildCount() == 0) {
			return 0;
		}
		// The row opens by the last child's current width; for example, a 200 px button opens the
		// row by 200 px.
		View last = row.getChildAt(row.getChildCount() - 1);
		return last.getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A new gesture starts unclaimed; only the gesture callbacks below set the flag.
			consumed = false;
		}
		gestureDetector.onTouchEvent(ev);
		if (consumed) {
			// The list's own handling is ended with a cancel copy of the event, so a claimed tap
			// or swipe does not become an item click. The copy is recycled because it came from
			// obtain.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		downPosition = pointToPosition((int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (slidView != null) {
			consumed = true;
			int position = slidPosition;
			// 点在露出的按钮上则删除，否则只收回
			boolean onButton = position == downPosition - getHeaderViewsCount() && e.getX() >= getWidth() - buttonWidth(slidView);
			if (onButton && deleteListener != null) {
				deleteListener.onDelete(position);
			} else {
				resetSlide();
			}
			return true;
		}
		if (singleTapUpListener != null) {
			singleTapUpListener.onSingleTapUp();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the previous x minus the current x, so it is positive when the finger moves
		// left. Mostly vertical moves are left to the list's scrolling.
		if (e1 == null || Math.abs(distanceX) <= Math.abs(distanceY)) {
			return false;
		}
		if (slidView != null) {
			if (distanceX < 0) {
				// 向右滑收回
				resetSlide();
				consumed = true;
			}
			// While a row is open, a leftward move changes nothing; only a rightward move closes
			// the row and claims the gesture.
			return true;
		}
		if (distanceX > 0 && downPosition != INVALID_POSITION
				&& (deleteListener == null || deleteListener.isCandelete(downPosition - getHeaderViewsCount()))) {
			ScrollLinerLayout row = rowAt(downPosition);
			if (row != null) {
				row.setSingleTapUp(false);
				row.animateScrollTo(buttonWidth(row));
				slidView = row;
				slidPosition = downPosition - getHeaderViewsCount();
				consumed = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 数据变化后被复用的行不再保持滑开
		if (slidView != null && indexOfChild(slidView) < 0) {
			slidView = null;
			slidPosition = INVALID_POSITION;
		}
	}
}
