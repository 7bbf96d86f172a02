/*
 * Loads the followed list or the fans list in the background for ChooseFriendAttentionHelp1. It
 * takes a time boundary from the helper's adapter, calls the follow or fans request according to
 * friendType, and stores a refresh timestamp in preferences whenever data arrives. On the UI
 * thread it ends the list's loading state and merges or replaces the rows.
 */
package com.bravavex.app.ui.friend;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.PreferenceManager;

import java.util.Date;
import java.util.List;

/**
 * 
 *
 * @Description: 加载好友信息
 *
 */
class LoadFriendInfoTask extends AsyncTask<Void, Integer, List<UserMainInfoVO>>{
	
	final ChooseFriendAttentionHelp1 helper;
	private LoadDirection searchType;
	
	public LoadFriendInfoTask(ChooseFriendAttentionHelp1 help, LoadDirection searchType){
		this.helper = help;
		this.searchType = searchType;
	}
	
	/** 从服务端获取粉丝列表 */
	private List<UserMainInfoVO> getFansList(Date earlyTime){
		// Only the fans request is paged: it takes the boundary time and the direction value.
		List<UserMainInfoVO> dataList = helper.getUserRelationServer().getFansList(helper.userId, earlyTime, searchType.getValue());
		if(!CollectionUtils.isEmpty(dataList)){
			PreferenceManager.saveRawString("_myself_fans_refresh_time", DateUtils.nowDateTime());
		}
		return dataList;
	}
	
	/** 从服务端获取关注列表 */
	private List<UserMainInfoVO> getFollowList(Date earlyTime){
		// The follow request takes only the user id, so it returns the whole list each time.
		List<UserMainInfoVO> dataList = helper.getUserRelationServer().getFollowList(helper.userId);
		if(!CollectionUtils.isEmpty(dataList)){
			PreferenceManager.saveRawString("_myself_follow_refresh_time", DateUtils.nowDateTime());
		}
		return dataList;
	}
	
	@Override
	protected List<UserMainInfoVO> doInBackground(Void... params) {
		Date earlyTime = null;
		// OLD pages backwards from the adapter's last item time, and any other direction starts
		// from its first item time.
		if(searchType.equals(LoadDirection.OLD)){
			earlyTime = helper.attentionAdapter.getLastTime();
		}else{
			earlyTime = helper.attentionAdapter.getFirstTime();
		}
		
		// This stays null when friendType is neither 2 nor 3.
		List<UserMainInfoVO> dataList = null;
		if(helper.friendType == 2){ //关注
			dataList = getFollowList(earlyTime);
		}else if(helper.friendType == 3){ //粉丝
			dataList = getFansList(earlyTime);
		}
		
		return dataList;
	}
	
	@Override
	protected void onPostExecute(List<UserMainInfoVO> result) {
		super.onPostExecute(result);
		
		if(helper.friendType == 2){ //关注
			// The loading state is ended before the result is checked, so a null or empty result
			// still stops the spinner.
			helper.stopLoading(searchType, false, result, ConfigCons.FOLLOW_LOAD_SIZE);
		}else if(helper.friendType == 3){ //粉丝
			helper.stopLoading(searchType, false, result, ConfigCons.FOLLOW_LOAD_SIZE);
		}
		
		// A null or empty result leaves the current rows untouched.
		if(!CollectionUtils.isEmpty(result)){
			if(helper.friendType == 2){ //关注
				// The follow list arrives complete, so the old rows are cleared and load-more is
				// turned off because there are no further pages.
				helper.attentionAdapter.replaceALlItem(null);
				helper.xListView.setPullLoadEnable(false);
			}
			helper.attentionAdapter.addOrReplaceData(result, searchType);
			helper.attentionAdapter.notifyDataSetChanged();
		}
	}
}
