package com.bravavex.app.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * GestureDetector.OnGestureListener which will be used to receive callbacks about detected gestures.
 */
class HorizontalListView2GestureListener extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Holds the parent HorizontalListView2.
	 */
	final HorizontalListView2 listView;

	/**
	 * HorizontalListView2GestureListener constructor.
	 */
	HorizontalListView2GestureListener(final HorizontalListView2 listView)
	{
		this.listView = listView;
	}

	/**
	 * Both the child's location and the raw event point are in screen coordinates, so parent
	 * offsets do not matter.
	 */
	private boolean isPointInView(final MotionEvent event, final View child)
	{
		final Rect frame = new Rect();
		final int[] location = new int[2];
		child.getLocationOnScreen(location);

		final int left = location[0];
		final int right = left + child.getWidth();
		final int top = location[1];
		final int bottom = top + child.getHeight();

		frame.set(left, top, right, bottom);

		return frame.contains((int) event.getRawX(), (int) event.getRawY());
	}

	/**
	 * Forwards this event to the parent HorizontalListView2.
	 * 
	 * @return Relays the result of HorizontalListView2.onDown()
	 */
	@Override
	public boolean onDown(MotionEvent event)
	{
		return listView.onDown(event);
	}

	/**
	 * Forwards this event to the parent HorizontalListView2.
	 * 
	 * @return Relays the result of HorizontalListView2.onFling()
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		return listView.onFling(event1, event2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(final MotionEvent ev)
	{
		// The child count is read once, before any listener runs.
		final int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = listView.getChildAt(i);
			if (isPointInView(ev, child))
			{
				if (listView.onItemLongClickListener != null)
				{
					// The adapter position is leftViewIndex + 1 + the child index. For example,
					// with leftViewIndex 2, child 0 is position 3.
					listView.onItemLongClickListener.onItemLongClick(listView, child, i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + (1 + listView.leftViewIndex)));
				}

				break;
			}
		}
	}

	/**
	 * Adds the scrolled distance to the parent HorizontalListView2 and requests a new layout.
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		// distanceX is positive when the finger moves left, so nextX grows. The cast truncates the
		// value, for example 3.7 becomes 3.
		synchronized (listView)
		{
			// --- update the parent HorizontalListView2's scroll value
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
		// --- iterate through all views
		for (int i = 0; i < listView.getChildCount(); i++)
		{
			// -- get the current child object
			View child = listView.getChildAt(i);

			// --- check whether the touch happened inside of it
			if (isPointInView(event, child))
			{
				// --- call the click listeners
				if (listView.onItemClickListener != null)
				{
					// The same position rule applies as for long press: leftViewIndex + 1 + the
					// child index.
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
