/*
 * Handles taps on a dynamic row. An entry with a non-blank source id is removed from the adapter,
 * an UnreadCountTask is run for the entry's id, and the source post is opened for a result.
 * Entries without a source id do nothing.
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

class DynamicItemClickListener implements View.OnClickListener{
	
	final DynamicAdapter adapter;
	final UserDynamic ud;
	final int position;
	
	DynamicItemClickListener(DynamicAdapter adapter, UserDynamic ud, int position){
		this.adapter = adapter;
		this.ud = ud;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		if(!StringUtils.isBlank(ud.getSourceId())){
			// Removes by the position captured at bind time; notifyAndResetUnread then redraws the
			// list and resets the activity's unread count.
			adapter.dynamics.remove(position);
			adapter.notifyAndResetUnread();
			
			new UnreadCountTask(adapter.context, adapter.baseApplication, ud.getId(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
			// The source id must parse as a decimal long, or Long.valueOf throws
			// NumberFormatException after the entry has already been removed.
			final Long postId = Long.valueOf(ud.getSourceId());
			int type = ud.getType();
			// Post items use request code 100 and community items use 101, so the activity's
			// result handler can tell the two screens apart.
			if(OperationType.POST_COMMENT.getValue() == type ||
					OperationType.POST_PRAISE_GOOD.getValue() == type){ //车厢动态回复、车厢动态点赞
				Intent intent = new Intent(adapter.context, PublicCommentsActivity.class);
				intent.putExtra("FROM_CODE", 6);
				intent.putExtra("commentUserId", ud.getUserId());
				intent.putExtra("postId", postId);
				adapter.context.startActivityForResult(intent, 100);
			}else if(OperationType.COMMUNITY_POST_COMMENT.getValue() == type ||
					OperationType.COMMUNITY_POST_PRAISE_GOOD.getValue() == type ||
					OperationType.COMMUNITY_POST_PARTAKE_COMMENT.getValue() == type ||
					OperationType.COMMUNITY_POST_PARTAKE_PRAISE_GOOD.getValue() == type){ //社区话题回复、社区话题点赞、社区话题参与回复、社区话题参与点赞
				
				Intent intent = new Intent(adapter.context, CommunityTopicPostDetailActivity.class);
				intent.putExtra("FROM_CODE", AbstractCommunityTopicPostDetailActivity.FROM_USER_DYNC_LIST);
				intent.putExtra("postId", postId);
				adapter.context.startActivityForResult(intent, 101);
			}
		}
	}

}
