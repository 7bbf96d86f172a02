/*
 * Runs one list load off the UI thread and applies its result to the helper's list on the UI
 * thread. The background step takes the adapter's first or last sort value as the boundary. It
 * reads OLD pages from the cache while the helper is in cache mode, and goes to the server
 * otherwise or when the cache has nothing. The UI step stops the pull indicators, sets whether
 * more can load, updates the adapter, toggles the empty view and may request a NEW load after a
 * cache read.
 */
package com.bravavex.app.ui.invitationfriend;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.invitefriend.InviteFriendRecord;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class InviteFriendRecordTask extends AsyncTask<Void, Integer, ResultVO<List<InviteFriendRecord>>>{
	
	final InviteFriendRecordHelp helper;

	private LoadDirection searchType;
	
	public InviteFriendRecordTask(
			InviteFriendRecordHelp helper, LoadDirection searchType) {
		super();
		this.helper = helper;
		this.searchType = searchType;
	}

	@Override
	protected ResultVO<List<InviteFriendRecord>> doInBackground(Void... params) {
		ResultVO<List<InviteFriendRecord>> mResultVO = null;
		try
		{
			// NEW uses the first row's sort value to ask for newer records, and OLD uses the last
			// row's value to ask for older ones.
			long maxSortVal = 0L;
			if(LoadDirection.NEW.equals(searchType)){
				maxSortVal = helper.mAdapter.getFirstSortVal();
			}else{
				maxSortVal = helper.mAdapter.getLastSortVal();
			}
			
			String userId = helper.baseApplication.getUserInfo().getUserId();
			// Only OLD loads in cache mode read the database. A null or empty cache result falls
			// back to the server with the same boundary, and the city code passed here is always
			// 0.
			if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)){
				mResultVO = helper.getInviteList4DB(
						userId, maxSortVal, searchType);
				if(CollectionUtils.isEmpty(mResultVO == null ? null : mResultVO.getResult())){
					mResultVO = helper.getInviteList4Server(
							userId, 0L, maxSortVal, helper.pageSize, searchType);
				}
			}else{
				mResultVO = helper.getInviteList4Server(userId, 0L, maxSortVal, 
						helper.pageSize, searchType);
			}
		}
		catch(Exception e)
		{
			LogUtil.logError("InviteFriendRecordHelp", "", e);
			mResultVO = null;
		}
		return mResultVO;
	}
	
	@Override
	protected void onPostExecute(ResultVO<List<InviteFriendRecord>> result)
	{
		super.onPostExecute(result);
		try
		{
			setLoadOldStyle(result);
			//加载列表到界面
			if(result != null && !CollectionUtils.isEmpty(result.getResult())){
				// NEW replaces the adapter's rows and stores the refresh time, while OLD appends
				// to them.
				if(LoadDirection.NEW.equals(searchType)){
					String time = DateUtils.nowDateTime();
					//保存刷新时间
					PreferenceManager.saveRawString("_invite_friend_record_refresh_time", time);
					helper.xListView.setRefreshTime(time);
					
					helper.mAdapter.refreshRecords(result.getResult());
				}else{
					helper.mAdapter.addRecords(result.getResult());
				}
				helper.mAdapter.notifyDataSetChanged();
			}
			//无数据显示无数据界面
			if (helper.mAdapter.getCount() == 0) {
				helper.xListView.setVisibility(View.GONE);
				helper.noDataLayout.setVisibility(View.VISIBLE);
			} else {
				helper.noDataLayout.setVisibility(View.GONE);
				helper.xListView.setVisibility(View.VISIBLE);
			}
			autoLoadNewList();
		}
		catch(Exception e)
		{
			LogUtil.logError("InviteFriendRecordHelp", "", e);
		}
	}
	
	private void autoLoadNewList(){
		// After a cache read, while currPage is at most 1, it increments currPage and asks for a
		// NEW load. loadNewsNoticeInfo starts that load only if helper.task is not RUNNING. A
		// server fetch sets isDBSearch to false, so this stops once the server has been used.
		if(helper.isDBSearch && helper.currPage <= 1){
			LogUtil.logErrorSimple("InviteFriendRecordHelp", ">>>>>>>>>>>>>>>> 自动加载新帖子...");
			helper.currPage ++;
			helper.loadNewsNoticeInfo(LoadDirection.NEW);
		}
	}
	
	private void setLoadOldStyle(ResultVO<List<InviteFriendRecord>> mResultVO){
		//加载更多判断
		if(LoadDirection.NEW.equals(searchType)){
			helper.xListView.stopRefresh();
			helper.xListView.stopLoadMore();
		}else{
			helper.xListView.stopLoadMore();
		}
		
		// Load-more is turned off on a null or empty result, or on an OLD page shorter than
		// pageSize, such as 12 of 20. A non-empty NEW result turns it back on.
		if((mResultVO == null || CollectionUtils.isEmpty(mResultVO.getResult()))){
			helper.xListView.setPullLoadEnable(false);
		}else if(LoadDirection.OLD.equals(searchType) 
				&& mResultVO.getResult().size() < helper.pageSize){
			helper.xListView.setPullLoadEnable(false);
		}else if(LoadDirection.NEW.equals(searchType)
				&& mResultVO.getResult().size() > 0 
				){
			helper.xListView.setPullLoadEnable(true);
		}
	}
	
}
