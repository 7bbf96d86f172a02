/*
 * Item-click listener for the tenth expression page, gView10: passes page 10 and the tapped
 * position to expressionImageOnItemClick, which picks that token.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;
import android.widget.AdapterView;

class MyFeedbackDetailActivity$12 implements AdapterView.OnItemClickListener {
	final MyFeedbackDetailActivity activity;

	MyFeedbackDetailActivity$12(MyFeedbackDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.expressionImageOnItemClick(10, position); //通过点击位置判断加载哪个默认表情
		
	}
}
