/*
 * Shows a clear button while its EditText holds any text and hides it when the text is empty,
 * re-checking after every edit.
 */
package com.bravavex.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 根据EditText是否有值对应的显示/隐藏删除图标按钮
 * ClearButtonTextWatcher.java
 */
public class ClearButtonTextWatcher implements TextWatcher {
	
	private EditText editText;
	private Button button;
	
	public ClearButtonTextWatcher(EditText editText, Button button) {
		this.editText = editText;
		this.button = button;
	}

	/**
	 * 设置清除按钮可见性
	 * @param clearBtn
	 * @param visible
	 */
	public void setButtonVisible(Button clearBtn, boolean visible) {
		if(visible){
			clearBtn.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the button's space in the layout, so hiding it does
			// not shift neighbouring views.
			clearBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the watched EditText rather than the Editable argument; any length above zero,
		// even a single space, shows the button.
		String text = editText.getText().toString();
		if(text.length()>0){
			setButtonVisible(button,true);
		}else{
			setButtonVisible(button,false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
