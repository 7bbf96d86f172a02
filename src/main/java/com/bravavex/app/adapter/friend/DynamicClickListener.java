/*
 * Handles a tap on a related-to-me row. It removes the item from the adapter, runs UnreadCountTask
 * for the item's id on TaskExecutors.EXECUTOR, and then opens the comment screen or the community
 * topic detail depending on the operation type. Items with a blank source id are ignored entirely.
 */
package com.bravavex.app.adapter.friend;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.community.AbstractCommunityTopicPostDetailActivity;
import com.bravavex.app.userstat.UnreadCountTask;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.util.StringUtils;

/**
 * 动态的点击监听器
 *
 *
 */
class DynamicClickListener implements View.OnClickListener {

	final CorrelationWithMeAdapter adapter;
	
	final UserDynamic dynamic;
	
	final int position;
	
	DynamicClickListener(CorrelationWithMeAdapter adapter, UserDynamic dynamic, int position) {
		this.adapter = adapter;
		this.dynamic = dynamic;
		this.position = position;
	}

	//点击动态信息事件
	@Override
	public void onClick(View v) {
		//动态相关化id，为空不进行任何后继操作，直接返回
		if (StringUtils.isBlank(dynamic.getSourceId())) {
			return;
		}
		
		// The removal uses the position captured at bind time and happens before navigation, so
		// the row is gone when the user returns. updateEmptyView then refreshes the list and shows
		// the empty state if this was the last item.
		adapter.dataList.remove(position);
		adapter.updateEmptyView();
		
		UnreadCountTask unreadTask = new UnreadCountTask(adapter.activity, adapter.application, dynamic.getId(), null);
		unreadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		
		// Long.valueOf requires the source id to be a decimal number and throws
		// NumberFormatException otherwise.
		Long sourceId = Long.valueOf(dynamic.getSourceId());
		int type = dynamic.getType();
		
		if (OperationType.POST_COMMENT.getValue() == type 
				|| OperationType.POST_PRAISE_GOOD.getValue() == type) {
			// Post comment and praise types open PublicCommentsActivity with request code 100,
			// while the community types below use 101, so the activity's result handler can tell
			// them apart.
			Intent intent = new Intent(adapter.activity, PublicCommentsActivity.class);
			intent.putExtra("FROM_CODE", 6);
			
			intent.putExtra("commentUserId", dynamic.getUserId());
			// 帖子ID
			intent.putExtra("postId", sourceId);
			
			//启动新的页面
			adapter.activity.startActivityForResult(intent, 100);
		} else if (OperationType.COMMUNITY_POST_COMMENT.getValue() == type 
				|| OperationType.COMMUNITY_POST_PRAISE_GOOD.getValue() == type
				|| OperationType.COMMUNITY_POST_PARTAKE_COMMENT.getValue() == type 
				|| OperationType.COMMUNITY_POST_PARTAKE_PRAISE_GOOD.getValue() == type) {
			// Revelation comment and praise types match neither branch: the item is still removed
			// and the task still runs, but no screen opens.
			Intent intent = new Intent(adapter.activity, CommunityTopicPostDetailActivity.class);
			intent.putExtra("FROM_CODE", AbstractCommunityTopicPostDetailActivity.FROM_USER_DYNC_LIST);
			
			//话题ID
			intent.putExtra("postId", sourceId);
			
			//启动新的页面
			adapter.activity.startActivityForResult(intent, 101);
		}
	}

}
