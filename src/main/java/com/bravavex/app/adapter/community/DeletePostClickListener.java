/*
 * Handles the submit button of the removed-post dialog: it starts a CollectTopicPostTask for the
 * stored post id on the shared executor and then closes the adapter's dialog.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.publish.CollectTopicPostTask;
import com.bravavex.app.task.progress.TaskExecutors;

class DeletePostClickListener implements View.OnClickListener {

	final CommunityTopicPostAdapter adapter;
	final int position;
	final Long topicPostId;

	DeletePostClickListener(CommunityTopicPostAdapter adapter,
			int position, Long topicPostId) {
		this.adapter = adapter;
		this.position = position;
		this.topicPostId = topicPostId;

	}

	@Override
	public void onClick(View v) {
		// The callback reads postList's entry at this position when it is built here, before the
		// task starts, and removes that entry on success.
		ResultListener listener = new DeleteResultCallback(this);
		CollectTopicPostTask collectTopicPostTask = new CollectTopicPostTask(
				adapter.activity, adapter.application, listener, topicPostId,
				1);
		collectTopicPostTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		adapter.dialog.dismiss();
	}
}
