/*
 * Click listener for the photo layout; calls photoOnClick, which clears earlier photo state and
 * opens the camera.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;

class MyFeedbackDetailActivity$14 implements View.OnClickListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$14(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoOnClick();
	}
}
