/*
 * Click handler for a feedback row's delete area. It removes that feedback from the adapter's list
 * and refreshes, then starts MyFeedbackDetailActivity with the feedback as the "feedback" extra.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.ui.feedback.MyFeedbackDetailActivity;

class FeedbackItemClickListener implements View.OnClickListener {
	final FeedbackAdapter adapter;
	final FeedbackVO feedback;
	FeedbackItemClickListener(FeedbackAdapter adapter, FeedbackVO feedback){
		this.adapter = adapter;
		this.feedback = feedback;
	}
	@Override
	public void onClick(View v) {
		// remove(Object) drops the first equal element, so the right item goes even if its
		// position has changed since binding.
		adapter.feedbacks.remove(feedback);
		// 刷新适配器数据
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(adapter.activity, MyFeedbackDetailActivity.class);
		// Passing the object as an extra requires FeedbackVO to be Serializable or Parcelable.
		intent.putExtra("feedback", feedback);
		adapter.activity.startActivity(intent);
	}
	
}
