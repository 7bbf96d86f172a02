/*
 * Click listener that empties the EditText it was built with whenever the attached view is tapped.
 */
package com.bravavex.app.util;

import android.view.View;
import android.widget.EditText;

/**
 * 处理EditText中删除按钮事件（ClearEditText使用）
 * ClearTextClickListener.java
 */
public class ClearTextClickListener implements View.OnClickListener {
	
	EditText editText;
	
	public ClearTextClickListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
	}

}
