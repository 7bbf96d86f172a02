/*
 * Adapter access that a WF_AbsListView exposes to click listeners.
 */
package com.bravavex.app.widget.waterfalllistview.internal;

import android.widget.Adapter;

/**
 * 瀑布流列表的适配器视图：点击回调中传回的列表本身
 */
public interface WF_AdapterView<T extends Adapter> {

	T getAdapter();

	Object getItemAtPosition(int position);
}
