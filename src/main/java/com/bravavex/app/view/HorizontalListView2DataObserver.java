package com.bravavex.app.view;

import android.database.DataSetObserver;

/**
 * Wraps the internal data observer of HorizontalListView2 so that the HorizontalListView2 can react to data changes.
 */
class HorizontalListView2DataObserver extends DataSetObserver
{
	/**
	 * Holds the parent HorizontalListView2.
	 */
	final HorizontalListView2 listView;

	/**
	 * HorizontalListView2DataObserver constructor.
	 */
	HorizontalListView2DataObserver(final HorizontalListView2 listView)
	{
		this.listView = listView;
	}

	/**
	 * Forward this onChanged event to the parent HorizontalListView2.
	 */
	@Override
	public void onChanged()
	{
		// The flag is set under the list view's lock, the same lock onScroll takes when it updates
		// nextX.
		synchronized (listView)
		{
			// --- layout the new data in the HorizontalListView2
			listView.dataChanged = true;
		}

		// Invalidating and requesting layout makes the next pass lay out children from the changed
		// data.
		listView.invalidate();
		listView.requestLayout();
	}

	/**
	 * Forward this onInvalidated event to the parent HorizontalListView2.
	 */
	@Override
	public void onInvalidated()
	{
		// --- reset parent HorizontalListView2
		listView.reset();

		listView.invalidate();
		listView.requestLayout();
	}
}
