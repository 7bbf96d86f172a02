package com.bravavex.app.view;

/**
 * A runnable that requests a new layout of the HorizontalListView2.
 */
class HorizontalListView2LayoutRunnable implements Runnable
{
	/**
	 * Holds the parent HorizontalListView2.
	 */
	final HorizontalListView2 listView;

	/**
	 * HorizontalListView2LayoutRunnable constructor.
	 */
	HorizontalListView2LayoutRunnable(final HorizontalListView2 listView)
	{
		// Keeps the list view so run can request layout later.
		this.listView = listView;
	}

	/**
	 * Requests a new layout of the parent HorizontalListView2.
	 */
	@Override
	public void run()
	{
		// Only requests layout; the list view does the work.
		listView.requestLayout();
	}
}
