/*
 * Draws a bar that follows a ViewPager. bindViewPager installs a page listener that copies the
 * page position and scroll offset into fields and redraws. onDraw places a bar one page-slot wide
 * at (position + offset) times that width. Optional arrow images page backward and forward on
 * click, and each page selection hides the arrow that has nowhere to go. Until a pager with an
 * adapter is bound, pageCount is 0 and nothing is drawn.
 */
package com.bravavex.app.view.Indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ViewPager 的页指示条：在各页标签下画一条随滑动移动的横条；
 * 左右箭头点击时翻到上一页、下一页，并在首页、末页时隐藏相应的箭头。
 */
public class MyIndicator extends View {

	/**
	 * 页切换监听
	 */
	public interface MyPageChangeListener {
		/**
		 * Receives the selected page index after the indicator has updated its own state and
		 * arrows.
		 */
		void onPageSelected(int position);
	}

	/**
	 * Bar colour. Both constructors set the same fixed colour, and no setter changes it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager viewPager;

	private ImageView leftArrow;

	private ImageView rightArrow;

	/**
	 * Page index at the bar's left, plus the 0..1 fraction of the way to the next page as reported
	 * by onPageScrolled.
	 */
	private int position;

	private float positionOffset;

	private MyPageChangeListener pageChangeListener;

	public MyIndicator(Context context) {
		super(context);
		paint.setColor(Color.rgb(0x1e, 0x90, 0xff));
	}

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x1e, 0x90, 0xff));
	}

	public void setOnPageChangeListener(MyPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * ViewPager.setOnPageChangeListener keeps a single listener, so this replaces any listener set
	 * earlier on the same pager the same way.
	 */
	public void bindViewPager(Activity activity, ViewPager pager, ImageView left, ImageView right) {
		this.viewPager = pager;
		this.leftArrow = left;
		this.rightArrow = right;
		this.position = pager.getCurrentItem();
		// The offset is reset so the bar starts exactly under the current page.
		this.positionOffset = 0;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int pos, float offset, int offsetPixels) {
				position = pos;
				positionOffset = offset;
				invalidate();
			}

			@Override
			public void onPageSelected(int pos) {
				position = pos;
				positionOffset = 0;
				updateArrows();
				invalidate();
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(pos);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Either arrow may be null. Clicks are bounded by the page count, so they never request a
		// page outside 0..count-1.
		if (left != null) {
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager.getCurrentItem() > 0) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					}
				}
			});
		}
		if (right != null) {
			right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager.getCurrentItem() < pageCount() - 1) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
			});
		}
		invalidate();
	}

	/**
	 * Returns 0 when no pager, or no adapter, is bound.
	 */
	private int pageCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * 未被隐藏（GONE）的箭头：首页隐藏左箭头，末页隐藏右箭头
	 */
	private void updateArrows() {
		int count = pageCount();
		// An arrow set to GONE stays GONE. The others switch between VISIBLE and INVISIBLE and
		// keep their space. Example: with 3 pages, position 2 hides the right arrow.
		if (leftArrow != null && leftArrow.getVisibility() != GONE) {
			leftArrow.setVisibility(position > 0 ? VISIBLE : INVISIBLE);
		}
		if (rightArrow != null && rightArrow.getVisibility() != GONE) {
			rightArrow.setVisibility(position < count - 1 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count <= 0) {
			return;
		}
		// Example: width 300 and 3 pages give itemWidth 100. Position 1 with offset 0.5 puts the
		// bar at 150..250.
		float itemWidth = (float) getWidth() / count;
		float left = (position + positionOffset) * itemWidth;
		canvas.drawRect(left, 0, left + itemWidth, getHeight(), paint);
	}
}
