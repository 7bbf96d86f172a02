/*
 * Hosts one subclass-made view in a vertical LinearLayout and turns drags at its top or bottom
 * into pull-to-refresh. onInterceptTouchEvent decides when a vertical move past the touch slop
 * starts a pull. onTouchEvent then follows the finger through pullEvent, which scrolls the whole
 * container by half the drag and switches state between PULL and RELEASE. Releasing in RELEASE
 * fires the listener through setRefreshingInternal. Touches are ignored while REFRESHING, until
 * onRefreshComplete resets state and animates back to 0. Pull-up works only once an
 * OnRefreshListener2 is set.
 */
package com.bravavex.app.view.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新（及上拉加载）的容器：内含一个可刷新的视图。
 * 内容在顶部时下拉、在底部时上拉，整个容器随手指移动；拉过头部高度后松开即回调刷新监听，
 * 刷新结束后调用 onRefreshComplete 恢复。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	/**
	 * 单一刷新监听（只响应下拉）
	 */
	public interface OnRefreshListener extends com.bravavex.app.view.base.OnRefreshListener
	{
	}

	/**
	 * 分别响应下拉和上拉的刷新监听
	 */
	public interface OnRefreshListener2<V extends View>
	{
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The drag distance is divided by this: 240 px of finger travel scrolls 120 px.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * State moves RESET → PULL ↔ RELEASE → REFRESHING → RESET; releasing while in PULL goes
	 * straight back to RESET.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected static final String PULL_DOWN_LABEL = "下拉刷新";
	protected static final String RELEASE_DOWN_LABEL = "松开刷新";
	protected static final String PULL_UP_LABEL = "上拉加载更多";
	protected static final String RELEASE_UP_LABEL = "松开加载更多";
	protected static final String REFRESHING_LABEL = "正在加载...";

	protected T refreshableView;

	protected PullToRefreshHeaderView headerLayout;

	protected PullToRefreshHeaderView footerLayout;

	/**
	 * Bound to the looper of the constructing thread, and runs the scroll animations there.
	 */
	private final Handler handler = new Handler();

	/**
	 * Only one animation runs at a time; smoothScrollTo stops the previous one first.
	 */
	private SmoothScrollRunnable currentSmoothScrollRunnable;

	private int touchSlop;

	/**
	 * 60 dp in pixels. For example, density 2 gives 120 px, which a 240 px drag reaches.
	 */
	private int refreshDistance;

	/**
	 * Where the gesture began; pullEvent measures the pull from here.
	 */
	private float initialY;

	/**
	 * Latest accepted finger position. Until a drag starts, it stays at the down point.
	 */
	private float lastY;

	private boolean isBeingDragged = false;

	/**
	 * Direction of the current drag. It is set when the drag starts and read until release.
	 */
	private boolean pullingUp = false;

	private int state = STATE_RESET;

	private com.bravavex.app.view.base.OnRefreshListener onRefreshListener;

	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context)
	{
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The footer is not built here; it is created on demand when an OnRefreshListener2 is set.
		headerLayout = createHeaderLayout(context);
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 创建下拉时显示状态的头部
	 */
	protected abstract PullToRefreshHeaderView createHeaderLayout(Context context);

	/**
	 * 创建上拉时显示状态的底部（设置了 OnRefreshListener2 时才创建）
	 */
	protected abstract PullToRefreshHeaderView createFooterLayout(Context context);

	/**
	 * 可刷新视图是否已在顶部
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新视图是否已在底部
	 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView()
	{
		return refreshableView;
	}

	/**
	 * Setting only this enables pull-down only. If an OnRefreshListener2 is also set, that
	 * listener is called instead.
	 */
	public void setOnRefreshListener(com.bravavex.app.view.base.OnRefreshListener listener)
	{
		onRefreshListener = listener;
	}

	/**
	 * The footer is created only once. Passing null keeps the footer but disables pull-up.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener)
	{
		onRefreshListener2 = listener;
		if (listener != null && footerLayout == null)
		{
			footerLayout = createFooterLayout(getContext());
		}
	}

	public void setRefreshTime(String time)
	{
		if (headerLayout != null)
		{
			headerLayout.setRefreshTime(time);
		}
	}

	public boolean isRefreshing()
	{
		return state == STATE_REFRESHING;
	}

	/**
	 * 刷新结束：头部、底部恢复初始状态
	 */
	public void onRefreshComplete()
	{
		// Also callable when no refresh is running; it then just resets state and scrolls back to
		// 0.
		state = STATE_RESET;
		isBeingDragged = false;
		if (headerLayout != null)
		{
			headerLayout.resetState();
		}
		if (footerLayout != null)
		{
			footerLayout.showPullUp();
		}
		smoothScrollTo(0);
	}

	/**
	 * 停止刷新（同 onRefreshComplete）
	 */
	public void stopRefresh()
	{
		onRefreshComplete();
	}

	/**
	 * 刷新结束，并把列表定位到第 position 行（例如在顶部插入了 position 条旧数据后保持原来的位置）
	 */
	public void onRefreshComplete(int position)
	{
		onRefreshComplete();
		// A position of 0 or less skips reselection. onSelectAfterRefresh does nothing here and is
		// for subclasses.
		if (position > 0)
		{
			onSelectAfterRefresh(position);
		}
	}

	protected void onSelectAfterRefresh(int position)
	{
	}

	/**
	 * 由 SmoothScrollRunnable 调用：整个容器的纵向滚动（负值为下拉）
	 */
	protected final void setHeaderScroll(int y)
	{
		// Scrolls the whole container, including the refreshable view, not just a header.
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y)
	{
		// Any running animation is stopped. A new one starts only if the scroll is not already at
		// y, so calling this at 0 just stops the old animation.
		if (currentSmoothScrollRunnable != null)
		{
			currentSmoothScrollRunnable.stop();
		}
		if (getScrollY() != y)
		{
			currentSmoothScrollRunnable = new SmoothScrollRunnable(this, handler, getScrollY(), y);
			handler.post(currentSmoothScrollRunnable);
		}
	}

	/**
	 * Pull-down works with either listener; pull-up needs the two-way listener.
	 */
	private boolean canPullDown()
	{
		return onRefreshListener != null || onRefreshListener2 != null;
	}

	private boolean canPullUp()
	{
		return onRefreshListener2 != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// While refreshing, touches pass to the child view.
		if (state == STATE_REFRESHING)
		{
			return false;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Each new gesture resets both anchors, so a previous drag does not carry over.
			initialY = lastY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Because lastY moves only when a drag is accepted, dy is the total distance from the
			// down point until then.
			float dy = event.getY() - lastY;
			if (Math.abs(dy) > touchSlop)
			{
				// Direction and readiness must agree: a downward move needs the content at its
				// top, and an upward one needs it at its bottom. Example: touchSlop 16 and a 20 px
				// downward move at the top start a pull-down.
				if (dy > 0 && canPullDown() && isReadyForPullDown())
				{
					isBeingDragged = true;
					pullingUp = false;
					lastY = event.getY();
				}
				else if (dy < 0 && canPullUp() && isReadyForPullUp())
				{
					isBeingDragged = true;
					pullingUp = true;
					lastY = event.getY();
				}
			}
			break;
		default:
			// UP, CANCEL and any other action end the drag.
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (state == STATE_REFRESHING)
		{
			return true;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			// Claims the DOWN only when some pull is possible, so the later MOVE events reach this
			// view.
			return canPullDown() && isReadyForPullDown() || canPullUp() && isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			// If no drag has started yet, the slop test in onInterceptTouchEvent decides here.
			if (!isBeingDragged && !onInterceptTouchEvent(event))
			{
				return false;
			}
			lastY = event.getY();
			pullEvent();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isBeingDragged)
			{
				return false;
			}
			isBeingDragged = false;
			// Only a release past refreshDistance starts a refresh; anything shorter springs back
			// to 0.
			if (state == STATE_RELEASE)
			{
				setRefreshingInternal();
			}
			else
			{
				state = STATE_RESET;
				smoothScrollTo(0);
			}
			return true;
		default:
			return false;
		}
	}

	private void pullEvent()
	{
		int scroll;
		if (pullingUp)
		{
			// Pull-up is clamped to upward movement and pull-down to downward, so dragging back
			// past the start gives 0, not a scroll the other way.
			scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
		}
		else
		{
			// Example: initialY 500 and lastY 740 give min(-240, 0) / 2 = -120.
			scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
		}
		setHeaderScroll(scroll);
		// The state changes only when the threshold is crossed, so the header or footer is updated
		// once per crossing rather than on every move.
		boolean beyond = Math.abs(scroll) >= refreshDistance;
		if (beyond && state != STATE_RELEASE)
		{
			state = STATE_RELEASE;
			if (pullingUp)
			{
				if (footerLayout != null)
				{
					footerLayout.showReleaseUp();
				}
			}
			else if (headerLayout != null)
			{
				headerLayout.showReleaseDown();
			}
		}
		else if (!beyond && state != STATE_PULL)
		{
			// Dropping back below the distance from RELEASE shows the pull prompt again; the first
			// move from RESET only sets PULL.
			boolean wasRelease = state == STATE_RELEASE;
			state = STATE_PULL;
			if (wasRelease)
			{
				if (pullingUp)
				{
					if (footerLayout != null)
					{
						footerLayout.showPullUpReverse();
					}
				}
				else if (headerLayout != null)
				{
					headerLayout.showPullDown();
				}
			}
		}
	}

	private void setRefreshingInternal()
	{
		state = STATE_REFRESHING;
		// The container animates back to 0 as soon as the refresh starts.
		smoothScrollTo(0);
		if (pullingUp)
		{
			if (footerLayout != null)
			{
				footerLayout.showRefreshing();
			}
			if (onRefreshListener2 != null)
			{
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
		else
		{
			if (headerLayout != null)
			{
				headerLayout.showRefreshing();
			}
			// When both listeners are set, the two-way listener is called and the single one is
			// not.
			if (onRefreshListener2 != null)
			{
				onRefreshListener2.onPullDownToRefresh(this);
			}
			else if (onRefreshListener != null)
			{
				onRefreshListener.onRefresh();
			}
		}
	}
}
