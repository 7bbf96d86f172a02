/*
 * Fetches one page of friend messages off the UI thread and merges it into the FriendHelp that
 * started it. doInBackground uses the adapter's first or last sort value as the cursor, depending
 * on direction, and requests pageSize items. onPostExecute records allCount and ends the loading
 * state. It refreshes the stored time for non-empty NEW loads, drops type-1 messages, and prepends
 * or appends the rest before updating the empty-state view.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.FriendMsg;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

class LoadFriendDynamicTask extends AsyncTask<Void, Integer, ResultVO<List<FriendMsg>>> {
	final FriendHelp friendHelp;
	private LoadDirection searchType;
	
	public LoadFriendDynamicTask(FriendHelp friendHelp, LoadDirection searchType){
		this.friendHelp = friendHelp;
		this.searchType = searchType;
	}

	@Override
	protected ResultVO<List<FriendMsg>> doInBackground(Void... arg) {
		try {
			Long curCityCode = friendHelp.baseApplication.currentCity.getCode();
			Long sortVal = null;
			// The cursor is the adapter's first sort value for NEW and its last for OLD, and
			// searchType's value is sent along with it.
			if(LoadDirection.NEW.equals(searchType)){
				sortVal = friendHelp.mFriendAdapter.getFirstSortVal();
			}else{
				sortVal = friendHelp.mFriendAdapter.getLastSortVal();
			}
			return friendHelp.getServer().getFriendMsgList(friendHelp.userId, sortVal, curCityCode, friendHelp.pageSize, searchType.getValue());
		} catch (Exception e) {
			LogUtil.logError("FriendHelp", "",e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(ResultVO<List<FriendMsg>> result) {
		super.onPostExecute(result);
		
		if (result == null) {
			friendHelp.stopLoading(searchType,false,null,friendHelp.pageSize);
			friendHelp.showNoData();
			return;
		}
		
		friendHelp.allCount = result.getArg1();
		// stopLoading sees the unfiltered list, so load-more decisions count type-1 messages too.
		// For example, an OLD page of 5 with 2 of type 1 counts as full even though only 3 rows
		// are added.
		friendHelp.stopLoading(searchType,false,result.getResult(),friendHelp.pageSize);
		
		if(LoadDirection.NEW.equals(searchType) && !CollectionUtils.isEmpty(result.getResult())){
			// The refresh time is saved and shown only when a NEW load actually returns messages.
			PreferenceManager.saveRawString("_msg_friend_refresh_time", DateUtils.nowDateTime());
			friendHelp.xListView.setRefreshTime(PreferenceManager.getRawString("_msg_friend_refresh_time"));
		}
		
		List<FriendMsg> resultMsg = new ArrayList<FriendMsg>();
		if(!CollectionUtils.isEmpty(result.getResult())){
			for(FriendMsg msg:result.getResult()){
				// messages of type 1 are left out of the list
				if(msg.getMsgType() != 1){
					resultMsg.add(msg);
				}
			}
			result.setResult(resultMsg);
		}
		if (searchType.equals(LoadDirection.NEW)) {
			friendHelp.mFriendAdapter.prependMsgs(result.getResult());
		} else {
			friendHelp.mFriendAdapter.appendMsgs(result.getResult());
		}
		friendHelp.mFriendAdapter.notifyDataSetChanged();
		
		friendHelp.showNoData();
	}
	
}
