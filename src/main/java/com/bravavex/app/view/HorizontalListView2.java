/*
 * A HorizontalListView that keeps all layout and scrolling logic and only supplies its own gesture
 * listener, data observer and layout runnable, through the factory methods the base constructor
 * calls.
 */
package com.bravavex.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;

/**
 * 横向列表，另支持长按列表项（OnItemLongClickListener）。
 */
public class HorizontalListView2 extends HorizontalListView
{
	public HorizontalListView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Runs inside the base constructor, before any subclass field initialisers.
	 */
	@Override
	protected GestureDetector.OnGestureListener createGestureListener()
	{
		return new HorizontalListView2GestureListener(this);
	}

	@Override
	protected DataSetObserver createDataObserver()
	{
		return new HorizontalListView2DataObserver(this);
	}

	@Override
	protected Runnable createLayoutRunnable()
	{
		return new HorizontalListView2LayoutRunnable(this);
	}
}
