/*
 * Click listener for the expression icon layout; each click calls chooseExpressionOnClick, which
 * toggles the expression panel.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;

class MyFeedbackDetailActivity$13 implements View.OnClickListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$13(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		//点击表情图标
		activity.chooseExpressionOnClick();
	}
}
