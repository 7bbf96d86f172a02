/*
 * Date picker that fills a horizontal LinearLayout with three equal-width PickerView wheels for
 * year, month and day. Each wheel's selection writes into the shared year, month and day fields,
 * then calls dateChanged. dateChanged rebuilds the day wheel for that month, clamps the day and
 * reports the date to the ChangeListener. The day wheel has no items until setDate or a selection
 * fills it. height is read only inside setDate, so it must be assigned before that call to affect
 * the text size.
 */
package com.bravavex.app.widget.TimeWheel;

import android.view.View;
import android.widget.LinearLayout;

import com.bravavex.app.listener.ChangeListener;
import com.bravavex.app.widget.timepicker.OnSelectListener;
import com.bravavex.app.widget.timepicker.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三个滚轮组成的日期选择，放在给定的容器中。
 * 选择变化时回调 ChangeListener.onChanged(年, 月(1-12), 日)。
 */
public class TimeWheel {

	private static final int START_YEAR = 1900;

	/** 屏幕高度，用于决定滚轮文字的大小 */
	public int height;

	private final PickerView yearView;

	private final PickerView monthView;

	private final PickerView dayView;

	private final ChangeListener listener;

	private int year;

	private int month; // 1-12

	private int day;

	public TimeWheel(LinearLayout container, ChangeListener listener) {
		this.listener = listener;
		container.setOrientation(LinearLayout.HORIZONTAL);
		yearView = addPicker(container);
		monthView = addPicker(container);
		dayView = addPicker(container);

		List<String> years = new ArrayList<String>();
		// The year wheel runs from 1900 up to and including the calendar year current at
		// construction.
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int y = START_YEAR; y <= endYear; y++) {
			years.add(String.valueOf(y));
		}
		yearView.setData(years);
		monthView.setData(numbers(12));

		yearView.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				year = Integer.parseInt(text);
				dateChanged();
			}
		});
		monthView.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				month = Integer.parseInt(text);
				dateChanged();
			}
		});
		dayView.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				day = Integer.parseInt(text);
				dateChanged();
			}
		});
	}

	private PickerView addPicker(LinearLayout container) {
		PickerView picker = new PickerView(container.getContext());
		// Width 0 with weight 1 splits the container's width evenly among the three wheels.
		container.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return picker;
	}

	/**
	 * Labels run from "1" to max without padding, and the wheels match selections by exact text,
	 * so selected text must be unpadded too.
	 */
	private static List<String> numbers(int max) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= max; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	/**
	 * Returns the number of days in a 1-based month; Calendar months are 0-based, hence month - 1.
	 * For example, (2024, 2) gives 29 and (2023, 2) gives 28.
	 */
	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 设置显示的日期，month 从 0 开始（同 Calendar.MONTH）
	 */
	public void setDate(int year, int month, int day) {
		// The wheels' text size is recomputed from height only here, and is clamped to between 16
		// and 28 dip.
		if (height > 0) {
			// 文字随屏幕高度缩放：高 1280 像素时约 24dip
			float dip = Math.max(16f, Math.min(28f, height / 53f / yearView.getResources().getDisplayMetrics().density * 2f));
			yearView.setmMaxTextSizeDip(dip);
			monthView.setmMaxTextSizeDip(dip);
			dayView.setmMaxTextSizeDip(dip);
		}
		this.year = year;
		// Stored 1-based to match the month wheel's labels and the month passed to ChangeListener.
		this.month = month + 1;
		this.day = day;
		yearView.setSelected(String.valueOf(year));
		monthView.setSelected(String.valueOf(this.month));
		// The day list is rebuilt for this month before the day is selected, because setSelected
		// ignores text that is not in the list. Neither setSelected call notifies the listener.
		dayView.setData(numbers(daysOf(this.year, this.month)));
		dayView.setSelected(String.valueOf(day));
	}

	private void dateChanged() {
		int days = daysOf(year, month);
		// A day that no longer exists is clamped: day 31 after switching to month 4 becomes 30.
		if (day > days) {
			day = days;
		}
		// setData moves the selection to the middle item, so the day is selected again right after
		// it.
		dayView.setData(numbers(days));
		dayView.setSelected(String.valueOf(day));
		if (listener != null) {
			listener.onChanged(year, month, day);
		}
	}

}
