/*
 * Handles the comment result broadcast for the detail activity. A missing status counts as an
 * error and shows a failure toast. A success adds the serialized commentVO extra to the adapter
 * and redraws it, unless the adapter does not exist yet. Any exception is logged rather than
 * thrown.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

public class PublishResultReceiver extends BroadcastReceiver{
	
	final AbstractCommunityTopicPostDetailActivity activity;
	
	public PublishResultReceiver(AbstractCommunityTopicPostDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			int status = intent.getIntExtra("status", ResultCode.ERROR.getValue());
			LogUtil.i("AbstractCommunityTopicPostDetailActivity", "收到评论完成通知" + status);
			
			if(status != ResultCode.SUCCESS.getValue()){
				activity.showTopToast("评论失败");
			}else{
				CommunityTopicPostComment comment = 
					(CommunityTopicPostComment)intent.getSerializableExtra("commentVO");
				if(activity.mCommunityTopicPostDetailAdapter != null){
					activity.mCommunityTopicPostDetailAdapter.addComment(comment);
					activity.mCommunityTopicPostDetailAdapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			LogUtil.e("AbstractCommunityTopicPostDetailActivity", "", e);
		}
	}

}
