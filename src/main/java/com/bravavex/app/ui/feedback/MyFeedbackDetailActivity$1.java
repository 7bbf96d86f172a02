/*
 * Focus listener for the reply box: when the box gains focus it calls contentOnClick, closing the
 * expression panel; losing focus does nothing.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;

class MyFeedbackDetailActivity$1 implements View.OnFocusChangeListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$1(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
	        activity.contentOnClick();				
		}
		
	}
}
