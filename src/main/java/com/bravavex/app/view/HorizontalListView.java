/*
 * Lays out adapter items side by side and scrolls them horizontally. Each onLayout pass clamps the
 * target offset nextX to [0, maxX] and computes dx = currentX - nextX. It then moves children that
 * would leave the screen into a recycle queue, adds items at either edge from the adapter (reusing
 * queued views), and lays all children out from displayOffset. Flings and scrollTo drive a
 * Scroller, and while it is unfinished each pass posts layoutRunnable. When dataChanged is set,
 * onLayout rebuilds the children from the current scroll position.
 */
package com.bravavex.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：子项从左到右排开，手指拖动或甩动时横向滚动，移出屏幕的子项回收复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	ListAdapter adapter;

	/** 当前显示的最左一项的前一项的位置（最左子项的位置为 leftViewIndex + 1） */
	int leftViewIndex = -1;

	/** 当前显示的最右一项的后一项的位置 */
	int rightViewIndex = 0;

	/** 当前滚动位置 */
	int currentX;

	/** 下一次布局要滚动到的位置 */
	int nextX;

	/**
	 * Furthest allowed scroll offset. It stays MAX_VALUE, and so caps nothing, until the last
	 * adapter item has been measured.
	 */
	private int maxX = Integer.MAX_VALUE;

	/**
	 * Left coordinate of the first child, zero or negative; positionItems lays children out from
	 * here.
	 */
	private int displayOffset = 0;

	/**
	 * Package-private like several fields here, so classes in this package can reach it; onLayout
	 * reads and clears it.
	 */
	boolean dataChanged = false;

	protected Scroller scroller;

	private GestureDetector gestureDetector;

	/**
	 * Views removed at either edge wait here and are passed to adapter.getView as convertView;
	 * poll returns null when the queue is empty, so the adapter must then make a new view.
	 */
	private final Queue<View> removedViewQueue = new LinkedList<View>();

	OnItemSelectedListener onItemSelectedListener;

	OnItemClickListener onItemClickListener;

	OnItemLongClickListener onItemLongClickListener;

	/**
	 * Built through the overridable factory methods in the constructor, so subclasses supply their
	 * own helpers without touching the layout logic.
	 */
	private final DataSetObserver dataObserver;

	private final Runnable layoutRunnable;

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The factories are called from this superclass constructor, so an override runs before
		// its own subclass's field initialisers.
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), createGestureListener());
		dataObserver = createDataObserver();
		layoutRunnable = createLayoutRunnable();
		initView();
	}

	protected GestureDetector.OnGestureListener createGestureListener()
	{
		return new HorizontalListViewGestureListener(this);
	}

	protected DataSetObserver createDataObserver()
	{
		return new HorizontalListViewDataObserver(this);
	}

	protected Runnable createLayoutRunnable()
	{
		return new HorizontalListViewLayoutRunnable(this);
	}

	/**
	 * Resets only the scroll bookkeeping; callers remove children themselves.
	 */
	private synchronized void initView()
	{
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener)
	{
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * No selection is tracked, and setSelection below does nothing either.
	 */
	@Override
	public View getSelectedView()
	{
		return null;
	}

	/**
	 * Moves the observer from the old adapter to the new one and resets. With a null adapter,
	 * reset removes all children and onLayout returns early.
	 */
	@Override
	public void setAdapter(ListAdapter newAdapter)
	{
		if (adapter != null)
		{
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	/**
	 * This and the next two methods are plain aliases of setAdapter.
	 */
	public void setTagAdapter(ListAdapter newAdapter)
	{
		setAdapter(newAdapter);
	}

	public void bindAdapter(ListAdapter newAdapter)
	{
		setAdapter(newAdapter);
	}

	public void setListAdapter(ListAdapter newAdapter)
	{
		setAdapter(newAdapter);
	}

	/**
	 * Clears state and children, then requests a layout that refills from item 0.
	 */
	synchronized void reset()
	{
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position)
	{
	}

	/**
	 * Children default to wrap width and full height. Measuring AT_MOST the list's size caps each
	 * child at the list's width and height. viewPos -1 appends on the right and 0 inserts on the
	 * left.
	 */
	private void addAndMeasureChild(final View child, int viewPos)
	{
		LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
		{
			return;
		}

		if (dataChanged)
		{
			// 数据变化后从当前位置重新排列子项
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			// Restoring the old offset makes the rebuild start where the user was. Example: offset
			// 300, width 480, 100 px items: dx is -300, fillListRight adds items 0–7 (right edges
			// up to 800), and positionItems places item 0 at -300. The next pass drops the
			// off-screen ones.
			nextX = oldCurrentX;
			dataChanged = false;
		}

		// A running fling or scrollTo animation sets this pass's target.
		if (scroller.computeScrollOffset())
		{
			nextX = scroller.getCurrX();
		}

		// Clamping at either end also stops the animation, so passes are not posted forever past
		// an edge.
		if (nextX <= 0)
		{
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX)
		{
			nextX = maxX;
			scroller.forceFinished(true);
		}

		// Negative dx moves content left. Example: currentX 100 and nextX 160 give dx -60.
		int dx = currentX - nextX;

		// Removal runs first so recycled views are queued when filling needs a convertView.
		// Positioning runs last because both earlier steps change displayOffset.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		currentX = nextX;

		// While the animation is still running, layoutRunnable is posted after each pass.
		if (!scroller.isFinished())
		{
			post(layoutRunnable);
		}
	}

	/**
	 * Fills from the right edge of the last child and the left edge of the first; with no
	 * children, both edges start at 0.
	 */
	private void fillList(final int dx)
	{
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null)
		{
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null)
		{
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx)
	{
		// Adds the next item while the current right edge, shifted by dx, is still inside the view
		// and items remain.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount())
		{
			View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			// Example: currentX 0, total content width 1000, view width 480 gives maxX 520.
			// Content narrower than the view gives 0.
			if (rightViewIndex == adapter.getCount() - 1)
			{
				// 最后一项已排出：能滚动到的最远位置
				maxX = Math.max(currentX + rightEdge - getWidth(), 0);
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx)
	{
		// Adds earlier items at index 0 while a gap remains on the left after dx. displayOffset
		// moves left by each width, so positionItems starts from the new first child.
		while (leftEdge + dx > 0 && leftViewIndex >= 0)
		{
			View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * A left child whose right edge after dx is at or before 0 is off screen. Its width is added
	 * to displayOffset so the remaining children keep their places. A right child whose left edge
	 * after dx reaches the view width is dropped, and rightViewIndex steps back so fillListRight
	 * can add it again.
	 */
	private void removeNonVisibleItems(final int dx)
	{
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0)
		{
			displayOffset += child.getMeasuredWidth();
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth())
		{
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Adds dx to displayOffset once, then places children edge to edge from the top, each at its
	 * measured width and height.
	 */
	private void positionItems(final int dx)
	{
		if (getChildCount() > 0)
		{
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * Animates from the pending target nextX, not from currentX. onLayout's clamping keeps the
	 * final position within [0, maxX].
	 */
	public synchronized void scrollTo(int x)
	{
		scroller.startScroll(nextX, 0, x - nextX, 0);
		requestLayout();
	}

	/**
	 * Children get the event first, and the gesture detector always sees it too, so dragging over
	 * a child still scrolls the list. The event counts as handled if either consumed it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		synchronized (this)
		{
			// velocityX is negated because a leftward swipe must increase the offset. Bounds
			// 0..maxX keep the fling within the content.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e)
	{
		// A new touch stops any running fling, so the list halts where it is.
		scroller.forceFinished(true);
		return true;
	}
}
