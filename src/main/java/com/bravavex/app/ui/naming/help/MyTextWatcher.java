/*
 * Shows both clear-text buttons of NamingChooseRouteHelp while the edited text is non-empty and
 * hides them when it becomes empty. One instance is attached to each of the two search fields, and
 * either field updates both buttons.
 */
package com.bravavex.app.ui.naming.help;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bravavex.app.util.LogUtil;

class MyTextWatcher implements TextWatcher {

	final NamingChooseRouteHelp helper;

	MyTextWatcher(NamingChooseRouteHelp h) {
		super();
		this.helper = h;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		try {
			// Clearing the text from code also lands here, which is how the clear buttons hide
			// again.
			if (arg0.toString().length() > 0) {
				helper.delNameLayout.setVisibility(View.VISIBLE);
				helper.delNameLayout2.setVisibility(View.VISIBLE);
			} else {
				helper.delNameLayout.setVisibility(View.GONE);
				helper.delNameLayout2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logError("NamingChooseRouteHelp", "", e);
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
