/*
 * ListView that relays its scroll and item-click events to the waterfall listener interfaces.
 * initScroll installs a single platform scroll listener through super. That relay passes each
 * event first to the plain listener from setOnScrollListener, then to the waterfall listener, and
 * for state changes finally to onListScrollStateChanged. The override stores the plain listener
 * instead of replacing the relay, so both kinds can be set at once. ListView's own getAdapter and
 * getItemAtPosition fulfil WF_AdapterView.
 */
package com.bravavex.app.widget.waterfalllistview.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 瀑布流列表的基础列表：一个普通的 ListView，把滚动和点击事件转给瀑布流的监听接口
 */
public class WF_AbsListView extends ListView implements WF_AdapterView<ListAdapter> {

	private com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener wfScrollListener;

	private AbsListView.OnScrollListener listScrollListener;

	public WF_AbsListView(Context context) {
		super(context);
		initScroll();
	}

	public WF_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll();
	}

	public WF_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroll();
	}

	private void initScroll() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listScrollListener != null) {
					listScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (wfScrollListener != null) {
					wfScrollListener.onScrollStateChanged(WF_AbsListView.this, scrollState);
				}
				// Subclasses see state changes after both listeners; scroll positions are not
				// passed to this hook.
				onListScrollStateChanged(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (listScrollListener != null) {
					listScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (wfScrollListener != null) {
					wfScrollListener.onScroll(WF_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 滚动状态变化时子类的处理
	 */
	protected void onListScrollStateChanged(int scrollState) {
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Not passed to super, because replacing the relay would cut off the waterfall listener
		// and the hook.
		listScrollListener = l;
	}

	public void setOnScrollListener(com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener l) {
		wfScrollListener = l;
	}

	public void setOnItemClickListener(final OnWfItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		// The position is the ListView's own, counting header rows, and the list itself is passed
		// as the WF_AdapterView parent.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(WF_AbsListView.this, view, position, id);
			}
		});
	}
}
