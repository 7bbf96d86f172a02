/*
 * Vertical wheel view that draws a list of strings around its centre and lets the user drag
 * between them. dataList and currentSelected define the centred item, and moveLen holds the drag
 * offset. onTouchEvent shifts currentSelected whenever the offset passes half an item spacing.
 * onDraw scales each string's size and alpha by its distance from the centre. On release the
 * offset snaps back and both registered listeners receive the selected text. setData and
 * setSelected change the selection without notifying the listeners.
 */
package com.bravavex.app.widget.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直排列的文字列表，选中项居中、字体最大，上下拖动选择，松手后对齐到最近的一项并回调
 */
public class PickerView extends View {

	/**
	 * 选中项变化的监听（带是否由拖动触发的标志）
	 */
	public interface onSelectListener {
		/**
		 * performSelect always passes true for forThread.
		 */
		void onSelect(boolean forThread, String text);
	}

	/** 相邻两项的间距与最小字号之比 */
	private static final float MARGIN_ALPHA = 2.8f;

	private final List<String> dataList = new ArrayList<String>();

	/**
	 * Index into dataList of the centred item; 0 when the list is empty.
	 */
	private int currentSelected;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float maxTextSize;

	private float minTextSize;

	private int textColor = Color.rgb(0x33, 0x33, 0x33);

	private float lastDownY;

	/** 拖动产生的偏移（像素），向下为正 */
	private float moveLen = 0;

	private OnSelectListener selectListener;

	private onSelectListener selectListener2;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Align.CENTER);
		setmMaxTextSizeDip(24);
	}

	/**
	 * 选中项的字号（dip），其他项为其一半
	 */
	public void setmMaxTextSizeDip(float dip) {
		// dip is converted to pixels here. minTextSize, and with it the item spacing, follows as
		// half of that value.
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		minTextSize = maxTextSize / 2f;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener2 = listener;
	}

	public void setData(List<String> data) {
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		// A new list starts centred on its middle item; for example, 12 items select index 6.
		// Another item must be selected explicitly afterwards.
		currentSelected = dataList.isEmpty() ? 0 : dataList.size() / 2;
		moveLen = 0;
		invalidate();
	}

	/**
	 * 按位置选中（不回调监听）
	 */
	public void setSelected(int selected) {
		// An out-of-range index is ignored, and the old selection stays.
		if (selected >= 0 && selected < dataList.size()) {
			currentSelected = selected;
			moveLen = 0;
			invalidate();
		}
	}

	/**
	 * 按文字选中（不回调监听）
	 */
	public void setSelected(String text) {
		int index = dataList.indexOf(text);
		if (index >= 0) {
			setSelected(index);
		}
	}

	public int getCurrentSelected() {
		return currentSelected;
	}

	private float itemSpace() {
		// Example: the default 24 dip gives a 12 dip minimum and 33.6 dip between neighbouring
		// items.
		return MARGIN_ALPHA * minTextSize;
	}

	private void performSelect() {
		// Nothing is reported for an empty list, which also keeps get from running on an empty
		// list.
		if (dataList.isEmpty()) {
			return;
		}
		String text = dataList.get(currentSelected);
		if (selectListener != null) {
			selectListener.onSelect(text);
		}
		if (selectListener2 != null) {
			selectListener2.onSelect(true, text);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dataList.isEmpty()) {
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			// Each item sits a whole number of spacings from the selected one, shifted by the drag
			// offset. Items farther than half the height plus one spacing are out of view and
			// skipped.
			float offset = (i - currentSelected) * itemSpace() + moveLen;
			if (Math.abs(offset) > getHeight() / 2f + itemSpace()) {
				continue;
			}
			drawText(canvas, dataList.get(i), offset);
		}
	}

	private void drawText(Canvas canvas, String text, float offset) {
		float half = Math.max(getHeight() / 4f, 1f);
		// Scale is 1 at the centre and falls linearly to 0 at half the view height. For example,
		// height 400 gives half 100, so an item 100 px off centre gets scale 0.5, a size midway
		// between min and max, and alpha 180. The minimum of 1 guards against a zero height.
		float scale = Math.max(0f, 1f - Math.abs(offset) / half / 2f);
		paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
		paint.setColor(textColor);
		paint.setAlpha((int) (120 * scale + 120));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on
		// the item's offset line.
		float baseline = getHeight() / 2f + offset - (fm.top + fm.bottom) / 2f;
		canvas.drawText(text, getWidth() / 2f, baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = event.getY();
			// Stops parent views from intercepting the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastDownY;
			// lastDownY advances on every move, so moveLen adds only the new movement.
			lastDownY = event.getY();
			// 偏移超过半个间距时换到相邻一项
			while (moveLen > itemSpace() / 2 && currentSelected > 0) {
				currentSelected--;
				moveLen -= itemSpace();
			}
			// Both loops stop at the list's ends, so past the first or last item the offset keeps
			// growing and that item follows the finger until release.
			while (moveLen < -itemSpace() / 2 && currentSelected < dataList.size() - 1) {
				currentSelected++;
				moveLen += itemSpace();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps back to the current item without animation and reports it, even when
			// the selection did not change.
			moveLen = 0;
			invalidate();
			performSelect();
			return true;
		default:
			return true;
		}
	}
}
