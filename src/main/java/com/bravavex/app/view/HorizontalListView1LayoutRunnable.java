package com.bravavex.app.view;

/**
 * A runnable that requests a new layout of the HorizontalListView1.
 */
class HorizontalListView1LayoutRunnable implements Runnable
{
	/**
	 * Holds the parent HorizontalListView1.
	 */
	final HorizontalListView1 listView;

	/**
	 * HorizontalListView1LayoutRunnable constructor.
	 */
	HorizontalListView1LayoutRunnable(final HorizontalListView1 listView)
	{
		// Keeps the list view so run can request layout later.
		this.listView = listView;
	}

	/**
	 * Requests a new layout of the parent HorizontalListView1.
	 */
	@Override
	public void run()
	{
		// Only requests layout; the list view does the work.
		listView.requestLayout();
	}
}
