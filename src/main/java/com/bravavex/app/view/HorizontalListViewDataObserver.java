package com.bravavex.app.view;

import android.database.DataSetObserver;

/**
 * Wraps the internal data observer of HorizontalListView so that the HorizontalListView can react to data changes.
 */
class HorizontalListViewDataObserver extends DataSetObserver
{
	/**
	 * Holds the parent HorizontalListView.
	 */
	final HorizontalListView listView;

	/**
	 * HorizontalListViewDataObserver constructor.
	 */
	HorizontalListViewDataObserver(final HorizontalListView listView)
	{
		this.listView = listView;
	}

	/**
	 * Forward this onChanged event to the parent HorizontalListView.
	 */
	@Override
	public void onChanged()
	{
		// The flag is set under the list view's lock, the same lock onScroll takes when it updates
		// nextX.
		synchronized (listView)
		{
			// --- layout the new data in the HorizontalListView
			listView.dataChanged = true;
		}

		// Invalidating and requesting layout makes the next pass lay out children from the changed
		// data.
		listView.invalidate();
		listView.requestLayout();
	}

	/**
	 * Forward this onInvalidated event to the parent HorizontalListView.
	 */
	@Override
	public void onInvalidated()
	{
		// --- reset parent HorizontalListView
		listView.reset();

		listView.invalidate();
		listView.requestLayout();
	}
}
