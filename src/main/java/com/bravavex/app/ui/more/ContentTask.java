/*
 * Loads one page of posts off the main thread, from the local PostDAO or from PostServer, and
 * applies it to the helper's adapter. doInBackground picks the source from helper.isDBSearch and
 * the direction. When a local OLD page is empty, it falls back to a server NEW fetch.
 * onPostExecute merges the page into the adapter. It then either saves a server page through
 * SavePost2DBTask or asks for fresh stats on a local page. Both steps read and write the helper's
 * isDBSearch, currPage and mAdapter.
 */
package com.bravavex.app.ui.more;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载帖子列表任务（本地或服务器）
 */
class ContentTask extends AsyncTask<Void,Integer,List<PostVO>> {
	final ReportPoliceHelp helper;

	/**
	 * Anchor post id for the query, taken in doInBackground from the first post in the adapter for
	 * NEW and from the last post for OLD.
	 */
	private Long maxPostId = 0l;
	
	/**
	 * doInBackground may switch this from OLD to NEW, and onPostExecute reads the switched value,
	 * so such a result is merged as a NEW page.
	 */
	private LoadDirection searchType;
	
	public ContentTask(ReportPoliceHelp help, LoadDirection searchType) {
		this.helper=help;
		this.searchType=searchType;
	}
	
	/**
	 * 自动加载新数据
	 */
	private void autoLoadNewList(){
		// Fires only right after the first load of a list, because this increment and the one in
		// reloadContent both push currPage past 1. After initXListView, a nonempty local page
		// therefore leads to one server NEW fetch for fresher posts.
		if(helper.isDBSearch && helper.currPage == 1){
			LogUtil.logInfo("NewSharesHelp", "自动加载新帖子...");
			helper.currPage += 1;
			helper.reloadContent(LoadDirection.NEW);
		}
	}
	
	private List<PostVO> getPostList4DB(){
		long startTime = System.currentTimeMillis();
		// Set before the query so that onPostExecute knows the page came from the database.
		helper.isDBSearch = true;
		List<PostVO> data = helper.postDAO.getPostList(helper.pageCode.getCode(), helper.userId, maxPostId, searchType);
		long endTime = System.currentTimeMillis() - startTime;
		
		int dSize = 0;
		if(data != null){
			dSize = data.size();
		}
		
		LogUtil.logInfo("NewSharesHelp", "getPostList4DB: " + endTime + "  count:" + dSize);
		return data;
	}
	
	private List<PostVO> getPostList4Server(Long targetPostId){
		long startTime = System.currentTimeMillis();
		// Set here, on the background thread, and read later by onPostExecute and by the next
		// load.
		helper.isDBSearch = false;
		
		List<PostVO> data = helper.getPostServer().listPosts(helper.userId, helper.cityCode, helper.trafficWay, helper.routeCode, helper.goBackType, helper.postContentType, targetPostId, ConfigCons.POST_LOAD_SIZE, searchType);
		
		// Only a fetch from the top of the list (NEW, or OLD with a null or 0 anchor) removes the
		// POST_REPORT_POLICE entry from the application's statusCodeMap; paging further down
		// leaves it.
		if(LoadDirection.NEW.equals(searchType) || (LoadDirection.OLD.equals(searchType) && (targetPostId == null || targetPostId.equals(0l)))){
    		helper.baseApplication.statusCodeMap.remove(Integer.valueOf(MessageCode.POST_REPORT_POLICE.getCode()));
    	}
		
		long endTime = System.currentTimeMillis() - startTime;
		int dSize = 0;
		if(data != null){
			dSize = data.size();
		}

		LogUtil.logInfo("NewSharesHelp", "getPostList4Server: " + endTime + "  count:" + dSize);
		return data;
	}

	@Override
	protected List<PostVO> doInBackground(Void... arg0) {
		List<PostVO> postList;
		try {
			if(LoadDirection.NEW.equals(searchType)){
				maxPostId = helper.mAdapter.getFirstPostId();
			}else{
				maxPostId = helper.mAdapter.getLastPostId();
			}
			// Local data is used only for paging down. If the database has nothing older, the task
			// switches to NEW and asks the server from the same anchor.
			if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)){
				postList = getPostList4DB();
				if(ListUtil.isEmpty(postList)){
					searchType = LoadDirection.NEW;
					postList = getPostList4Server(maxPostId);
				}
			}else{
				postList = getPostList4Server(maxPostId);
			}
			
			
			// The refresh time is stored only when something was loaded; initXListView shows it on
			// the list.
			if(!ListUtil.isEmpty(postList)){
				PreferenceUtil.saveRawString("_post_report_police_share_refresh_time", DateUtil.nowDateTime());
			}
		} catch (Exception e) {
			LogUtil.logError("NewSharesHelp", "", e);
			// An empty list sends onPostExecute down the no-data path, which may start the
			// automatic NEW load.
			postList = new ArrayList<PostVO>();
		}
		return postList;
	}

	@Override
	protected void onPostExecute(List<PostVO> data) {
		super.onPostExecute(data);
		// savePraiseOperate flushes cached praise taps after every finished load, whether or not
		// data came back.
		helper.stopLoading(searchType,helper.isDBSearch,data, ConfigCons.POST_LOAD_SIZE);
		helper.policeActivity.showLoadSize(data == null ? 0 : data.size(), helper.isDBSearch, searchType);
		helper.savePraiseOperate();
		
		if(ListUtil.isEmpty(data)){
			autoLoadNewList(); //如果无数据，则自动刷新最新数据
		} else {
			if(LoadDirection.NEW.equals(searchType)){
				// A full page replaces the list; a shorter one goes through prependPosts.
				if(data.size() >= ConfigCons.POST_LOAD_SIZE){
					helper.mAdapter.replacePosts(data);
				}else{
					helper.mAdapter.prependPosts(data);
				}
			}else{
				boolean showNewIcon = false;
				// The new-item icon is shown only for the first page, and only when that page came
				// from the server.
				if(helper.currPage == 1 && !helper.isDBSearch){
					showNewIcon = true;
				}
				helper.mAdapter.addPosts(data, showNewIcon);
			}
			helper.mAdapter.notifyDataSetChanged();
			autoLoadNewList();
			
			// Server pages are cached locally so that later loads can page from the database.
			// Local pages instead get fresh counts and validity from LoadPostStatTask, handled by
			// locdStatCallBackListener.
			if(!helper.isDBSearch){
				SavePost2DBTask task = new SavePost2DBTask(helper, data, searchType);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			if(helper.isDBSearch){
				List<Long> pids = new ArrayList<Long>();
				for(PostVO pst : data){
					pids.add(pst.getPostId());
				}
				LoadPostStatTask laodTask = new LoadPostStatTask(helper.context, helper.baseApplication, pids, helper.locdStatCallBackListener);
				laodTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}
}
