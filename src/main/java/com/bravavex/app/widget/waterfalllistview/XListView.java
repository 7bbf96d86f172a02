/*
 * ListView with a pull-down refresh header and a load-more footer. The header is a zero-height row
 * whose height tracks the drag in onTouchEvent. Releasing past refreshHeight calls startRefresh,
 * which holds the header at that height and calls onRefresh until stopRefresh. The footer grows by
 * bottom padding when dragged up at the bottom. Releasing past footerPullHeight, or tapping the
 * footer, calls pullLoadMore, which shows the loading text and calls onLoadMore until
 * stopLoadMore. The pullRefreshing and pullLoading flags block a second start while one is
 * running, and many public helpers are aliases of these few operations.
 */
package com.bravavex.app.widget.waterfalllistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;

/**
 * 带下拉刷新头部和加载更多底部的列表。
 * 头部在列表第 0 行（点击位置需减一），在顶部下拉超过刷新高度后松开即刷新；
 * 底部点击、或在底部上拉超过加载高度后松开即加载更多。
 */
public class XListView extends WF_AbsListView {

	/**
	 * Drag damping: the header or footer grows by the finger movement divided by 1.8, so a 90 px
	 * drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在加载...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";

	/**
	 * -1 marks no previous point; onTouchEvent then takes the current event's raw y.
	 */
	private float lastY = -1;

	private XListViewListener listViewListener;

	private LinearLayout headerView;
	private TextView headerHintText;
	private TextView headerTimeText;
	/**
	 * Threshold for release-to-refresh, and also the header's height while refreshing.
	 */
	private int refreshHeight;

	private LinearLayout footerView;
	private TextView footerHintText;
	/**
	 * Bottom padding the footer must exceed on release for loading more to start.
	 */
	private int footerPullHeight;
	/**
	 * Current extra bottom padding on the footer from an upward drag; 0 when idle.
	 */
	private int footerBottomMargin;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	private String loadMoreMsg = FOOTER_NORMAL;

	private int headerTitleColor;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		refreshHeight = dp(60);
		footerPullHeight = dp(50);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHintText = new TextView(context);
		headerHintText.setGravity(Gravity.CENTER);
		headerHintText.setText(HINT_PULL);
		headerTimeText = new TextView(context);
		headerTimeText.setGravity(Gravity.CENTER);
		headerTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTimeText.setVisibility(View.GONE);
		headerView.addView(headerHintText);
		headerView.addView(headerTimeText);
		// The header starts at height 0, so its row takes no space until pulled. It is added as a
		// non-selectable header in the constructor, ahead of any adapter.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHintText = new TextView(context);
		footerHintText.setGravity(Gravity.CENTER);
		footerHintText.setPadding(0, dp(12), 0, dp(12));
		footerView.addView(footerHintText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A footer tap loads more only when loading is enabled and nothing is loading already.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					pullLoadMore();
				}
			}
		});
		// Pull-load starts disabled, so this call hides the footer text.
		showFooterState(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在设置适配器前加入
		if (!footerAdded) {
			footerAdded = true;
			// clearItems and bindAdapter also route through here, so the flag keeps repeated
			// setAdapter calls from adding a second footer.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener l) {
		listViewListener = l;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Disabling during a refresh leaves the header up until stopRefresh.
		if (!enable && !pullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否可以加载更多：不可时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			// Disabling drops any loading state, and the footer text is then hidden because
			// loading is off.
			pullLoading = false;
		}
		showFooterState(false);
	}

	public boolean getEnablePullLoad() {
		return enablePullLoad;
	}

	/**
	 * 底部在非加载状态下显示的文字
	 */
	public void setLoadMoreMsg(String msg) {
		// null becomes the empty string, which hides the footer text while idle.
		loadMoreMsg = msg == null ? "" : msg;
		showFooterState(false);
	}

	/**
	 * 上次刷新时间，空串时不显示
	 */
	public void setRefreshTime(String time) {
		if (time == null || time.length() == 0) {
			headerTimeText.setText("");
			headerTimeText.setVisibility(View.GONE);
		} else {
			headerTimeText.setText("上次刷新时间:" + time);
			headerTimeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
		}
		headerHintText.setText(HINT_PULL);
		setHeaderHeight(0);
	}

	/**
	 * 停止加载更多，底部回到普通状态
	 */
	public void stopLoadMore() {
		pullLoading = false;
		setFooterBottomMargin(0);
		showFooterState(false);
	}

	/**
	 * 代码触发刷新：显示刷新头部并回调 onRefresh
	 */
	public void startRefresh() {
		// Ignored while a refresh is running, so onRefresh is not called twice.
		if (pullRefreshing) {
			return;
		}
		pullRefreshing = true;
		headerHintText.setText(HINT_REFRESHING);
		setHeaderHeight(refreshHeight);
		// Scrolls to row 0 so the now-tall header is on screen.
		setSelection(0);
		if (listViewListener != null) {
			// Called synchronously; the header stays at refreshHeight until stopRefresh or
			// resetState.
			listViewListener.onRefresh();
		}
	}

	/**
	 * 代码触发加载更多：底部显示加载中，调用者随后自己加载（不回调 onLoadMore）
	 */
	public void startLoadMore() {
		startLoading();
	}

	/**
	 * 用户上拉或点击底部：显示加载中并回调 onLoadMore
	 */
	private void pullLoadMore() {
		startLoading();
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	/**
	 * 只把底部显示为加载中，数据由调用者自己加载
	 */
	public void startLoading() {
		// The loading text shows even when pull-load is disabled. pullLoading blocks further pulls
		// and footer taps until stopLoadMore.
		pullLoading = true;
		showFooterState(true);
	}

	/**
	 * 刷新和加载更多都结束，头部、底部回到初始状态
	 */
	public void resetState() {
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * reset, stopLoad, onLoadComplete, initState, initView and initLoadState each just call
	 * resetState; initFooter and resetFooter call only stopLoadMore.
	 */
	public void reset() {
		resetState();
	}

	public void stopLoad() {
		resetState();
	}

	/**
	 * 提示加载完成
	 */
	public void onLoadComplete() {
		resetState();
	}

	public void initState() {
		resetState();
	}

	public void initView() {
		resetState();
	}

	public void initFooter() {
		stopLoadMore();
	}

	public void resetFooter() {
		stopLoadMore();
	}

	public void initLoadState() {
		resetState();
	}

	/**
	 * 播放 setLayoutAnimation 设置的列表动画
	 */
	public void applyLayoutAnimation() {
		startLayoutAnimation();
	}

	/**
	 * 底部显示为加载中（同 startLoading）
	 */
	public void startLoad() {
		startLoading();
	}

	public void prepareLoad() {
		startLoading();
	}

	/**
	 * 头部显示为刷新中，不回调监听（数据由调用者自己加载）
	 */
	public void showLoading() {
		// Unlike startRefresh, this neither scrolls to the top nor calls onRefresh. It still sets
		// pullRefreshing, so drags and startRefresh stay blocked until stopRefresh.
		pullRefreshing = true;
		headerHintText.setText(HINT_REFRESHING);
		setHeaderHeight(refreshHeight);
	}

	/**
	 * 代码触发刷新（同 startRefresh）
	 */
	public void refresh() {
		startRefresh();
	}

	public void autoRefresh() {
		startRefresh();
	}

	public void beginRefresh() {
		startRefresh();
	}

	public int getFirstVisible() {
		return getFirstVisiblePosition();
	}

	public int getLastVisible() {
		return getLastVisiblePosition();
	}

	/**
	 * 隐藏底部文字，直到下一次加载或设置文字
	 */
	public void hideFooterView() {
		// Only the text is hidden. The next showFooterState call, for example from stopLoadMore or
		// setLoadMoreMsg, may show it again.
		footerHintText.setVisibility(View.GONE);
	}

	public void setFooterText(String text) {
		setLoadMoreMsg(text);
	}

	public void setLoadMoreEnabled(boolean enable) {
		setPullLoadEnable(enable);
	}

	public void setListViewListener(XListViewListener l) {
		setXListViewListener(l);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * 清空列表项（解除适配器）
	 */
	public void clearItems() {
		setAdapter(null);
	}

	/**
	 * 头部文字颜色
	 */
	public void setHeaderTitleColor(int color) {
		headerTitleColor = color;
		refreshTitleColor();
	}

	/**
	 * 透明背景上的头部：文字用白色
	 */
	public void setHeaderTitleColor() {
		setHeaderTitleColor(Color.WHITE);
	}

	/**
	 * 透明头部样式（同 setHeaderTitleColor()）
	 */
	public void setHeaderTransparentStyle() {
		setHeaderTitleColor();
	}

	/**
	 * 重新应用头部文字颜色
	 */
	public void refreshTitleColor() {
		// 0 counts as no colour set, so a fully transparent colour cannot be applied and the
		// default text colour stays.
		if (headerTitleColor != 0) {
			headerHintText.setTextColor(headerTitleColor);
			headerTimeText.setTextColor(headerTitleColor);
		}
	}

	private void showFooterState(boolean loading) {
		if (loading) {
			footerHintText.setText(FOOTER_LOADING);
			footerHintText.setVisibility(View.VISIBLE);
		} else if (enablePullLoad) {
			footerHintText.setText(loadMoreMsg);
			footerHintText.setVisibility(loadMoreMsg.length() == 0 ? View.GONE : View.VISIBLE);
		} else {
			footerHintText.setVisibility(View.GONE);
		}
	}

	private int getHeaderHeight() {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Negative special heights such as MATCH_PARENT count as 0.
		return lp == null ? 0 : Math.max(lp.height, 0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = Math.max(height, 0);
		headerView.setLayoutParams(lp);
	}

	private void setFooterBottomMargin(int margin) {
		footerBottomMargin = Math.max(margin, 0);
		// The value is applied as the footer's bottom padding, which makes the footer row taller.
		footerView.setPadding(0, 0, 0, footerBottomMargin);
	}

	private boolean atBottom() {
		// The count includes header and footer rows, so this is true only when the footer row is
		// the last visible row.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives without a down starts from its own y, giving a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header responds only at the top and when no refresh is running. Once it has
			// height, upward moves shrink it as well, down to 0.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部随手指变高
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHintText.setText(getHeaderHeight() > refreshHeight ? HINT_RELEASE : HINT_PULL);
				// Pins the list to row 0 while resizing. Returning true skips the list's own
				// scrolling for this move.
				setSelection(0);
				return true;
			} else if (enablePullLoad && !pullLoading && atBottom() && (footerBottomMargin > 0 || deltaY < 0)) {
				// 在底部上拉：底部留白随手指变高
				setFooterBottomMargin(footerBottomMargin - (int) (deltaY / OFFSET_RADIO));
				// Example at density 2: the threshold is 100 px, so more than 180 px of upward
				// drag is needed.
				if (footerBottomMargin > footerPullHeight) {
					footerHintText.setText(FOOTER_READY);
					footerHintText.setVisibility(View.VISIBLE);
				} else {
					showFooterState(false);
				}
			}
			break;
		// Any action besides down and move, including up and cancel, ends the drag and settles the
		// header and footer.
		default:
			lastY = -1;
			if (!pullRefreshing && getHeaderHeight() > 0) {
				if (enablePullRefresh && getHeaderHeight() > refreshHeight) {
					// Past the threshold the header stays at refreshHeight through startRefresh;
					// otherwise it collapses.
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerBottomMargin > 0) {
				// Decided before the padding is reset. When no load starts, the footer text
				// returns to its idle or loading state.
				boolean load = enablePullLoad && !pullLoading && footerBottomMargin > footerPullHeight;
				setFooterBottomMargin(0);
				if (load) {
					pullLoadMore();
				} else {
					showFooterState(pullLoading);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
