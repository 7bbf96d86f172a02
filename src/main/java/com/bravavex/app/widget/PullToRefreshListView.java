/*
 * Pull-to-refresh list that supplies a plain ListView as the scrolled content of
 * PullToRefreshBase. The header and footer factories build the status rows from the base's labels,
 * bound to the same list. isReadyForPullDown and isReadyForPullUp report whether the list is
 * scrolled fully to its top or bottom edge. onSelectAfterRefresh moves the selection to a given
 * position.
 */
package com.bravavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bravavex.app.view.base.PullToRefreshBase;
import com.bravavex.app.view.base.PullToRefreshHeaderView;

/**
 * 下拉刷新的列表：状态头部是列表的第一行，上拉加载时状态底部是列表的最后一行
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 容器已带布局中的 id，内部列表不再重复
		listView.setId(View.NO_ID);
		return listView;
	}

	@Override
	protected PullToRefreshHeaderView createHeaderLayout(Context context) {
		return new PullToRefreshHeaderView(context, 1, PULL_DOWN_LABEL, RELEASE_DOWN_LABEL, REFRESHING_LABEL, refreshableView);
	}

	@Override
	protected PullToRefreshHeaderView createFooterLayout(Context context) {
		return new PullToRefreshHeaderView(context, 2, PULL_UP_LABEL, RELEASE_UP_LABEL, REFRESHING_LABEL, refreshableView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// An empty list counts as being at the top, so a pull down is allowed.
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// Row 0 must be on screen and not scrolled under the top padding. For example, a top of 8
		// with padding 8 passes, while a top of -3 means the row is partly scrolled off.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		if (count == 0) {
			return true;
		}
		// Not ready unless the last adapter item is on screen.
		if (refreshableView.getLastVisiblePosition() != count - 1) {
			return false;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// Because the last item is visible, the last child is its row, and that row's bottom must
		// sit inside the bottom padding.
		return last == null || last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	protected void onSelectAfterRefresh(int position) {
		refreshableView.setSelection(position);
	}
}
