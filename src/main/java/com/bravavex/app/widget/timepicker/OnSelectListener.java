/*
 * Callback that receives the text of the item the wheel settles on.
 */
package com.bravavex.app.widget.timepicker;

/**
 * PickerView 选中项变化的监听
 */
public interface OnSelectListener {

	void onSelect(String text);
}
