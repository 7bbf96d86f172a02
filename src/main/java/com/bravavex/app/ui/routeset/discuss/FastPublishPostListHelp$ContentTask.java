/*
 * Loads one page of posts for the helper in the background and merges it into the list on the UI
 * thread. The anchor is the adapter's newest post id for NEW and its oldest for any other
 * direction. Only OLD loads made while the helper's isDBSearch flag is set read the local database
 * first, and they fall back to the server fetch when that returns nothing. The fetch methods reset
 * isDBSearch, so onPostExecute reads the source of the page just loaded. After merging, server
 * pages are saved to the database, and database pages get their stats refreshed.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

class FastPublishPostListHelp$ContentTask extends AsyncTask<Void, Integer, List<PostVO>> {
	private LoadDirection searchType;
	/**
	 * Anchor post id for the page query, taken from the adapter's newest or oldest post.
	 */
	private Long maxPostId = 0l;
	final FastPublishPostListHelp helper;
	
	public FastPublishPostListHelp$ContentTask(FastPublishPostListHelp helper, LoadDirection searchType) {
		this.helper = helper;
		this.searchType = searchType;
	}

	@Override
	protected List<PostVO> doInBackground(Void... params) {
		List<PostVO> lstPosts = null;
		try {
			if(LoadDirection.NEW.equals(searchType)) {
				maxPostId = helper.adapter.getNewestPostId();
			} else {
				maxPostId = helper.adapter.getOldestPostId();
			}	
			// 数据库优先
			if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)) {
				lstPosts = helper.getPostList4DB(maxPostId, searchType);
				if (EmptyUtil.isEmpty(lstPosts)) {
					lstPosts = helper.getPostList4Server(maxPostId, searchType);
				}
			} else {
				lstPosts = helper.getPostList4Server(maxPostId, searchType);
			}
			// The refresh time is stored only when at least one post came back.
			if (lstPosts != null && lstPosts.size() > 0) {
				PreferenceUtil.save("_feed_message_refresh_time", DateUtil.getCurrentTime());
			}
		} catch(Exception e) {
			// Any failure is reported as an empty result, and onPostExecute treats it like "no
			// posts".
			lstPosts = null;
			LogUtil.error("PostFastPublishShowListHelp", "", e);
		}
		return lstPosts;
	}
	
	/**
	 * 从数据库加载第一页后，自动加载新帖子
	 * 
	 */
	private void autoLoadNewList() {
		// showList sets currPage to 1, and this raises it to 2, so at most one automatic NEW load
		// follows the first database page.
		if(!helper.isDBSearch || helper.currPage != 1) {
			return;
		}
		
		LogUtil.debug("PostFastPublishShowListHelp", "自动加载新帖子...");
		helper.currPage += 1;
		helper.reloadContent(LoadDirection.NEW);
	}

	@Override
	protected void onPostExecute(List<PostVO> lstPosts) {
		super.onPostExecute(lstPosts);
		helper.stopLoading(searchType, helper.isDBSearch, lstPosts, FastPublishPostListHelp.POST_LOAD_SIZE);
		helper.savePraiseOperate();
		// 如果没有记录
		if (helper.adapter.getCount() == 0 && EmptyUtil.isEmpty(lstPosts)) {
			helper.showHideXListView(false);
		} else {
			helper.showHideXListView(true);
		}
		
		if (EmptyUtil.isEmpty(lstPosts)) {
			return;
		}
		
		helper.adapter.addPostList(lstPosts, searchType);
		
		helper.adapter.notifyDataSetChanged();
		
		autoLoadNewList();
		
		if(!helper.isDBSearch) {
			helper.savePostList2DB(searchType, lstPosts);
		}
		
		// Database rows can be stale, so their ids are sent to LoadPostStatTask, whose callback
		// drops invalid posts and refreshes counts.
		if(helper.isDBSearch) {
			List<Long> postIds = new ArrayList<Long>();
			for (PostVO item : lstPosts) {
				postIds.add(item.getPostId());
			}
			new LoadPostStatTask(helper.activity, helper.baseApplication, postIds, helper.locdStatCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

}
