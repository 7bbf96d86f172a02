/*
 * Handles a tap on a post row. In mode 1, a post with status 0 opens the adapter's removed-post
 * dialog. Every other case opens CommunityTopicPostDetailActivity with the post under the
 * "topicPost" extra and request code 1, raises the item's visit count by one and starts a
 * visit-history task on the shared executor.
 */
package com.bravavex.app.adapter.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.community.publish.SaveCommunityPostVisitHisTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;

class PostClickListener2 implements View.OnClickListener {

	final CommunityTopicPostAdapter adapter;
	final CommunityTopicPost post;
	final int position;

	PostClickListener2(CommunityTopicPostAdapter adapter,
			CommunityTopicPost post, int position) {
		this.adapter = adapter;
		this.post = post;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mode == 1 && post.getPostStatus() == 0) {
			adapter.showDeletedDialog(post.getTopicPostId(),position);
		}else{
			Intent intent = new Intent(adapter.activity, CommunityTopicPostDetailActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("topicPost", post);
			intent.putExtras(extras);
			adapter.activity.startActivityForResult(intent, 1);
			
			//增加浏览记录
			post.setPostVisitCount(post.getPostVisitCount()+1);
			// The new count is stored in the shared item object, so the row shows it on its next
			// bind; no redraw is requested here.
			SaveCommunityPostVisitHisTask task = new SaveCommunityPostVisitHisTask(adapter.activity,adapter.application,post.getTopicPostId(),0);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
}
