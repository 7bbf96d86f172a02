package com.bravavex.app.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * GestureDetector.OnGestureListener which will be used to receive callbacks about detected gestures.
 */
class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Holds the parent HorizontalListView.
	 */
	final HorizontalListView listView;

	/**
	 * HorizontalListViewGestureListener constructor.
	 */
	HorizontalListViewGestureListener(final HorizontalListView listView)
	{
		this.listView = listView;
	}

	/**
	 * Forwards this event to the parent HorizontalListView.
	 * 
	 * @return Relays the result of HorizontalListView.onDown()
	 */
	@Override
	public boolean onDown(MotionEvent event)
	{
		return listView.onDown(event);
	}

	/**
	 * Forwards this event to the parent HorizontalListView.
	 * 
	 * @return Relays the result of HorizontalListView.onFling()
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		return listView.onFling(event1, event2, velocityX, velocityY);
	}

	/**
	 * Adds the scrolled distance to the parent HorizontalListView and requests a new layout.
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		// distanceX is positive when the finger moves left, so nextX grows. The cast truncates the
		// value, for example 3.7 becomes 3.
		synchronized (listView)
		{
			// --- update the parent HorizontalListView's scroll value
			listView.nextX += (int) distanceX;
		}

		listView.requestLayout();

		return true;
	}

	/**
	 * Takes care of determining which item has been clicked and calls the click or selection listeners if they have been set.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		// --- define a dummy Rect
		Rect frame = new Rect();

		// --- iterate through all views
		for (int i = 0; i < listView.getChildCount(); i++)
		{
			// -- get the current child object
			View child = listView.getChildAt(i);

			// --- get its boundaries
			int left = child.getLeft();
			int right = child.getRight();
			int top = child.getTop();
			int bottom = child.getBottom();

			// --- check whether the touch happened inside of it
			frame.set(left, top, right, bottom);
			// getX/getY are relative to the list view, and the child bounds are in the same parent
			// coordinates.
			if (frame.contains((int) event.getX(), (int) event.getY()))
			{
				// --- call the click listeners
				if (listView.onItemClickListener != null)
				{
					// The adapter position is leftViewIndex + 1 + the child index. For example,
					// with leftViewIndex 2, child 0 is position 3.
					listView.onItemClickListener.onItemClick(listView, child, i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
				}

				// --- call the selection listeners
				if (listView.onItemSelectedListener != null)
				{
					listView.onItemSelectedListener.onItemSelected(listView, child, i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
				}

				// Only the first child containing the touch is reported.
				break;
			}
		}

		// The tap is reported as consumed even when it hits no child.
		return (true);
	}
}
