/*
 * A FrameLayout that keeps up to two menu views under a content view and opens a menu by shifting
 * the content sideways with translationX. The field showing (0 closed, 1 primary, 2 secondary)
 * drives menu visibility, the content offset, the touch handling that closes an open menu, and the
 * saved instance state. Every open and close goes through show, which also tells the state
 * listener, but only when the open/closed flag flips.
 */
package com.bravavex.app.sliding;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容下面靠左，打开时内容向右移开露出菜单（副菜单在右侧，内容向左移开）。
 * 菜单打开时点击内容区即关闭。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单关闭 */
	public static final int STATE_CLOSED = 0;

	/** 菜单打开 */
	public static final int STATE_OPEN = 1;

	private static final int ANIMATION_DURATION = 250;

	OnMenuOpenListener onOpenListener;

	OnMenuCloseListener onCloseListener;

	private final MenuStateListener stateListener = new MenuStateDispatcher(this);

	private View menuView;

	private View secondaryMenuView;

	private View contentView;

	/** 菜单宽度（像素）；-1 为整屏宽 */
	private int menuWidth;

	/** 0 关闭，1 主菜单打开，2 副菜单打开 */
	private int showing = 0;

	public SlidingMenu(Context context) {
		super(context);
		// The default width is 80 percent of the screen width, e.g. 1080 px gives 864 px.
		menuWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
	}

	public void setMenu(View view) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = view;
		// Index 0 puts the menu at the bottom of the drawing order, so the content view, appended
		// last, draws over it.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Visibility follows the current state, so a menu set while already open shows at once.
		view.setVisibility(showing == 1 ? VISIBLE : INVISIBLE);
		// Replaces the MATCH_PARENT params just passed with the real width and left gravity.
		applyMenuWidth();
	}

	public void setSecondaryMenu(View view) {
		if (secondaryMenuView != null) {
			removeView(secondaryMenuView);
		}
		secondaryMenuView = view;
		// Also inserted at index 0, so it sits under every view already added, the primary menu
		// included.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setVisibility(showing == 2 ? VISIBLE : INVISIBLE);
		applyMenuWidth();
	}

	public void setContent(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		// Appended last so the content draws above both menus.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return contentView;
	}

	public View getMenu() {
		return menuView;
	}

	/**
	 * 设置菜单宽度（像素），-1（MATCH_PARENT）为整屏宽
	 */
	public void setMenuWidth(int width) {
		menuWidth = width;
		applyMenuWidth();
	}

	/**
	 * 关闭菜单，显示内容（带动画）
	 */
	public void showContent() {
		closeMenu(true);
	}

	private int effectiveMenuWidth() {
		// -1 is the value of MATCH_PARENT and means the full screen width.
		return menuWidth == ViewGroup.LayoutParams.MATCH_PARENT ? getResources().getDisplayMetrics().widthPixels : menuWidth;
	}

	private void applyMenuWidth() {
		int width = effectiveMenuWidth();
		if (menuView != null) {
			LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
			lp.gravity = android.view.Gravity.LEFT;
			menuView.setLayoutParams(lp);
		}
		if (secondaryMenuView != null) {
			LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
			lp.gravity = android.view.Gravity.RIGHT;
			secondaryMenuView.setLayoutParams(lp);
		}
		// While a menu is open, the content offset is reset to the new width so the shift keeps
		// matching the menu; a closed menu keeps offset 0.
		if (contentView != null && showing != 0) {
			contentView.setTranslationX(showing == 1 ? width : -width);
		}
	}

	public boolean isMenuShowing() {
		return showing != 0;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == 2;
	}

	public void toggle() {
		if (showing != 0) {
			closeMenu(true);
		} else {
			openMenu(true);
		}
	}

	public void openMenu(boolean animate) {
		show(1, animate);
	}

	public void openSecondaryMenu(boolean animate) {
		// Without a secondary menu this opens the primary one instead.
		show(secondaryMenuView != null ? 2 : 1, animate);
	}

	public void closeMenu(boolean animate) {
		show(0, animate);
	}

	private void show(final int state, boolean animate) {
		if (menuView != null) {
			// When closing, the menu that was open stays visible while the content slides back;
			// hideMenusIfClosed hides it at the end.
			menuView.setVisibility(state == 1 || (state == 0 && showing == 1) ? VISIBLE : INVISIBLE);
		}
		if (secondaryMenuView != null) {
			secondaryMenuView.setVisibility(state == 2 || (state == 0 && showing == 2) ? VISIBLE : INVISIBLE);
		}
		// True only when the open/closed flag flips: 0 to 1 fires the listener, while switching
		// straight from 1 to 2 does not.
		boolean changed = (showing != 0) != (state != 0);
		showing = state;
		int width = effectiveMenuWidth();
		// With width 864, state 1 moves the content to +864 (right), state 2 to -864 (left), state
		// 0 back to 0.
		float target = state == 1 ? width : state == 2 ? -width : 0;
		if (contentView != null) {
			if (animate) {
				contentView.animate().translationX(target).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						// showing is checked when the animation ends, so a menu reopened during
						// the slide is not hidden.
						hideMenusIfClosed();
					}
				}).start();
			} else {
				contentView.setTranslationX(target);
				hideMenusIfClosed();
			}
		}
		if (changed) {
			// The listener is told at once, before any animation has finished.
			stateListener.onMenuStateChanged(state != 0 ? STATE_OPEN : STATE_CLOSED);
		}
	}

	private void hideMenusIfClosed() {
		if (showing == 0) {
			if (menuView != null) {
				menuView.setVisibility(INVISIBLE);
			}
			if (secondaryMenuView != null) {
				secondaryMenuView.setVisibility(INVISIBLE);
			}
		}
	}

	public void setOnOpenListener(OnMenuOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnCloseListener(OnMenuCloseListener listener) {
		onCloseListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时，触到内容区即拦截，用来关闭菜单
		if (showing != 0 && contentView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// ev.getX() is in this layout's coordinates; taking away the content's offset tests
			// the touch against where the content is drawn. With offset 864 and content spanning 0
			// to 1080, a touch at 900 maps to 36 and is intercepted, while a touch at 500 maps to
			// -364 and goes to the menu.
			float x = ev.getX() - contentView.getTranslationX();
			if (x >= contentView.getLeft() && x < contentView.getRight()) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
			// The menu closes on the finger's release, not on the down event that was intercepted.
			closeMenu(true);
			return true;
		}
		// While open, the down event is consumed so the matching up event reaches this method.
		return showing != 0 || super.onTouchEvent(ev);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.showing = showing;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// The saved state is applied without animation, through the same path as a normal open or
		// close.
		show(saved.showing, false);
	}

	/**
	 * 保存的菜单开合状态
	 */
	public static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int showing;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Fields must be read in the order writeToParcel writes them, after the superclass
			// part.
			showing = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(showing);
		}
	}
}
