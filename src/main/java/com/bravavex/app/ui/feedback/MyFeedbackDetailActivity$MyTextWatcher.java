/*
 * Text watcher on the reply box that shows the send button only while the box holds non-whitespace
 * text.
 */
package com.bravavex.app.ui.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class MyFeedbackDetailActivity$MyTextWatcher implements TextWatcher
{
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$MyTextWatcher(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String str = this.activity.contentETxt.getText().toString()
		.trim();
		// The trimmed length decides: "  " gives 0 and hides the button, " a " gives 1 and shows
		// it; GONE also frees the button's space.
		if (str.length() > 0) {
			this.activity.sendMsgBtn.setVisibility(View.VISIBLE);
		} else
			this.activity.sendMsgBtn.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}

}
