package com.bravavex.app.util;

import android.widget.Button;
import android.widget.EditText;

/**
 * 输入框有内容时显示清除按钮 (同 {@link ClearButtonTextWatcher})
 */
public class EditTextClearWatcher extends ClearButtonTextWatcher {

	public EditTextClearWatcher(EditText editText, Button button) {
		super(editText, button);
	}
}
