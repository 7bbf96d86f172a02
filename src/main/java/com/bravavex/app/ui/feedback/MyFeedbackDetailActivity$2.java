/*
 * Click listener on the reply box itself; each tap calls contentOnClick so the expression panel
 * closes.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;

class MyFeedbackDetailActivity$2 implements View.OnClickListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$2(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.contentOnClick(); //点击内容区域
		
	}
}
