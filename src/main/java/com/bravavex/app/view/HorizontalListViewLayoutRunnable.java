package com.bravavex.app.view;

/**
 * A runnable that requests a new layout of the HorizontalListView.
 */
class HorizontalListViewLayoutRunnable implements Runnable
{
	/**
	 * Holds the parent HorizontalListView.
	 */
	final HorizontalListView listView;

	/**
	 * HorizontalListViewLayoutRunnable constructor.
	 */
	HorizontalListViewLayoutRunnable(final HorizontalListView listView)
	{
		// Keeps the list view so run can request layout later.
		this.listView = listView;
	}

	/**
	 * Requests a new layout of the parent HorizontalListView.
	 */
	@Override
	public void run()
	{
		// Only requests layout; the list view does the work.
		listView.requestLayout();
	}
}
