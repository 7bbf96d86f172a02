/*
 * Loads one page of comments off the main thread and merges it into the activity's adapter. The
 * cursor is the adapter's first comment id for NEW loads and the last one for the other
 * directions, and getCommentList4Server sends it as time. An OLD load in local mode tries
 * getCommentList4DB first and goes to the server when that result is empty. The result sets the
 * footer, updates the adapter, and may chain a NEW load or a save task.
 */
package com.bravavex.app.ui.community;

import android.os.AsyncTask;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class LoadCommentListTask extends AsyncTask<Void, Integer, List<CommunityTopicPostComment>>{
	
	final AbstractCommunityTopicPostDetailActivity activity;
	
	private Long maxTime = 0L;
	private LoadDirection searchType;
	
	public LoadCommentListTask(AbstractCommunityTopicPostDetailActivity activity, LoadDirection searchType){
		this.activity = activity;
		this.searchType = searchType;
	}

	@Override
	protected List<CommunityTopicPostComment> doInBackground(Void... params) {
		List<CommunityTopicPostComment> list = null;
		try{
			
			if(LoadDirection.NEW.equals(searchType)){
				maxTime = activity.mCommunityTopicPostDetailAdapter.getFirstCommentId();
			}else{
				maxTime = activity.mCommunityTopicPostDetailAdapter.getLastCommentId();
			}
			
			LogUtil.errorSimple("AbstractCommunityTopicPostDetailActivity", "<<<<<　" + maxTime);
			// Only OLD loads in local mode try local storage first; every NEW load goes straight
			// to the server.
			if(activity.isDBSearch && LoadDirection.OLD.equals(searchType)){
				list = activity.getCommentList4DB(maxTime, searchType);
				if(CollectionUtils.isEmpty(list)){
					LogUtil.errorSimple("AbstractCommunityTopicPostDetailActivity", "<<<<<　bbb " + maxTime);
					list = activity.getCommentList4Server(maxTime, searchType);
				}
			}else{
				LogUtil.errorSimple("AbstractCommunityTopicPostDetailActivity", "<<<<<　aaa " + maxTime);
				list = activity.getCommentList4Server(maxTime, searchType);
			}
			
			if(!CollectionUtils.isEmpty(list)){
				// The refresh time is stored only when a page actually returned comments.
				PreferenceManager.saveRawString("_route_community_comment_refresh_time", DateUtils.nowDateTime());
			}
		}catch(Exception e){
			// Any failure yields null, which onPostExecute handles as an empty page.
			list = null;
			LogUtil.e("AbstractCommunityTopicPostDetailActivity", "", e);
		}
		return list;
	}
	
	protected void onPostExecute(List<CommunityTopicPostComment> list) {
		try{
			// Skips all UI work once the activity is destroyed.
			if(activity.isDestroy){
				return;
			}
			super.onPostExecute(list);
			
			// TOBOTTOM loads report pageSize 0 and isHaveData false; the other directions pass
			// isDBSearch and POST_LOAD_SIZE.
			if (searchType.getValue() == LoadDirection.TOBOTTOM.getValue()) {
				
				activity.stopLoading(searchType, false, list, 0);
				LogUtil.errorSimple("AbstractCommunityTopicPostDetailActivity", "<<<<<  sdfdsf  ");
			} else {
				activity.stopLoading(searchType, activity.isDBSearch, list, ConfigCons.POST_LOAD_SIZE);
			}

			activity.showLoadSize(list == null ? 0 : list.size(), activity.isDBSearch, searchType);
			// An empty or failed page still lets autoLoadNewList chain a NEW load.
			if(CollectionUtils.isEmpty(list)){
				//自动加载新纪录
				activity.autoLoadNewList();
			}else{
				if(LoadDirection.NEW.equals(searchType)){
					// A NEW page exactly POST_LOAD_SIZE long replaces the whole list; a shorter
					// one is put in front of the existing comments.
					if(list.size() == ConfigCons.POST_LOAD_SIZE){
						activity.mCommunityTopicPostDetailAdapter.setComments(list);
					}else{
						activity.mCommunityTopicPostDetailAdapter.prependComments(list);
					}
				}else{
					activity.mCommunityTopicPostDetailAdapter.appendComments(list);
				}

				if (!LoadDirection.TOBOTTOM.equals(searchType)) {
					
				} else {
					
				}
				LogUtil.errorSimple("AbstractCommunityTopicPostDetailActivity", "<<<<<<　ccccc" + activity.mCommunityTopicPostDetailAdapter.getCount());
				activity.mCommunityTopicPostDetailAdapter.notifyDataSetChanged();
				
				//自动加载新纪录
				activity.autoLoadNewList();
				
				// Only pages that came from the server are handed to SaveReport2DBTask.
				if(!activity.isDBSearch){
		        	new SaveReport2DBTask(activity, list, searchType).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
				}
			}
		}catch(Exception e){
			LogUtil.e("AbstractCommunityTopicPostDetailActivity", "", e);
		}
	}
	
}
