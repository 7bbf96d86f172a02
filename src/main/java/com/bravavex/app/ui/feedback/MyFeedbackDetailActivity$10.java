/*
 * Item-click listener for the eighth expression page, gView8: passes page 8 and the tapped
 * position to expressionImageOnItemClick, which picks that token.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;
import android.widget.AdapterView;

class MyFeedbackDetailActivity$10 implements AdapterView.OnItemClickListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$10(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.expressionImageOnItemClick(8, position); //通过点击位置判断加载哪个默认表情
	}
}
