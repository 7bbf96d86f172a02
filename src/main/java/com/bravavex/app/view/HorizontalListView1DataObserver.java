package com.bravavex.app.view;

import android.database.DataSetObserver;

/**
 * Wraps the internal data observer of HorizontalListView1 so that the HorizontalListView1 can react to data changes.
 */
class HorizontalListView1DataObserver extends DataSetObserver
{
	/**
	 * Holds the parent HorizontalListView1.
	 */
	final HorizontalListView1 listView;

	/**
	 * HorizontalListView1DataObserver constructor.
	 */
	HorizontalListView1DataObserver(final HorizontalListView1 listView)
	{
		this.listView = listView;
	}

	/**
	 * Forward this onChanged event to the parent HorizontalListView1.
	 */
	@Override
	public void onChanged()
	{
		// The flag is set under the list view's lock, the same lock onScroll takes when it updates
		// nextX.
		synchronized (listView)
		{
			// --- layout the new data in the HorizontalListView1
			listView.dataChanged = true;
		}

		// Invalidating and requesting layout makes the next pass lay out children from the changed
		// data.
		listView.invalidate();
		listView.requestLayout();
	}

	/**
	 * Forward this onInvalidated event to the parent HorizontalListView1.
	 */
	@Override
	public void onInvalidated()
	{
		// --- reset parent HorizontalListView1
		listView.reset();

		listView.invalidate();
		listView.requestLayout();
	}
}
