/*
 * Background task started by LoadCommentListTask for each non-empty server page; it keeps the
 * page, activity and direction, and its work step only writes a log line when the list has items,
 * then returns null. Exceptions are logged and nothing is reported back to the activity.
 */
package com.bravavex.app.ui.community;

import android.os.AsyncTask;

import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class SaveReport2DBTask extends AsyncTask<Void, Integer, Void>{
	
	final AbstractCommunityTopicPostDetailActivity activity;
	
	private List<CommunityTopicPostComment> list;
	private LoadDirection searchType;
	
	public SaveReport2DBTask(AbstractCommunityTopicPostDetailActivity activity,
			List list, LoadDirection searchType){
		this.activity = activity;
		this.list = list;
		this.searchType = searchType;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try{
			if(!CollectionUtils.isEmpty(list)){
				LogUtil.i("AbstractCommunityTopicPostDetailActivity", "保存上报列表");
			}
		}catch(Exception e){
			LogUtil.e("AbstractCommunityTopicPostDetailActivity", "", e);
		}
		return null;
	}
}
