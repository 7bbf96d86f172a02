/*
 * Runs a nickname search for AbstactSearchUserActivity and reads that activity's adapter, userId
 * and nickName. In the background it derives a start sequence from the adapter and queries
 * UserServer. On the UI thread it drops results from superseded searches, then updates the list,
 * the toasts and the empty-state view. Mode 1, the initial search, hides the dialog, replaces all
 * rows, reports errors by toast and disables pulling. Any other mode merges a page quietly.
 */
package com.bravavex.app.ui.friend;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 
 *
 * @Description: 搜索用户任务
 *
 */
class LoadUserTask extends AsyncTask<Void, Integer, ResultVO<List<UserMainInfoVO>>>{

	final AbstactSearchUserActivity activity;
	private LoadDirection searchType;
	private int searchModle;
	/**
	 * A copy of the activity's index at creation, compared in onPostExecute to detect a newer
	 * search.
	 */
	private int searchIndex;
	
	public LoadUserTask(AbstactSearchUserActivity activity, LoadDirection searchType, int searchModle, int searchIndex){
		this.activity = activity;
		this.searchType = searchType;
		this.searchModle = searchModle;
		this.searchIndex = searchIndex;
	}
	
	/**
	 * 服务端获取服务
	 * @param startSeq
	 * @return
	 */
	private ResultVO<List<UserMainInfoVO>> getUserList4Server(int startSeq)
	{
		// The page size is fixed by SEARCH_USER_LOAD_SIZE, and the direction's value is sent along
		// with the start sequence.
		return activity.getUserServer().getUserInfo(activity.userId, activity.nickName, startSeq, ConfigCons.SEARCH_USER_LOAD_SIZE, searchType.getValue());
	}
	
	@Override
	protected ResultVO<List<UserMainInfoVO>> doInBackground(Void... params) {
		ResultVO<List<UserMainInfoVO>> result = null;
		try{
			//1,获取编号
			int startSeq = 0;
			// NEW starts from the adapter's first sequence. When that is 1, no request is sent and
			// a success with a null list is returned.
			if(LoadDirection.NEW.equals(searchType)){
				startSeq = activity.userdAdapter.getFirstSeq();
				if(startSeq == 1){
					return new ResultVO<List<UserMainInfoVO>>(ResultCode.SUCCESS, null);
				}
			}else{
				startSeq = activity.userdAdapter.getLastSeq();
			}
			
			//2，服务端获取信息
			result = getUserList4Server(startSeq);
		}catch (Exception e){
			// Any exception is logged and leaves result null, which onPostExecute treats as a
			// server failure.
			LogUtil.logError("AbstactSearchUserActivity", "", e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ResultVO<List<UserMainInfoVO>> result) {
		super.onPostExecute(result);
		
		try{
			// Example: a search for "a" runs with index 1, then a search for "b" raises index to
			// 2. When the first task finishes, 1 != 2, so it returns without touching the dialog
			// or the list.
			if(searchIndex != activity.index){
				return;
			}
			
			if(result != null && result.isSuccess()){
				// The list's refresh time is updated only when the server reports success.
				String refreshTime = DateUtils.nowDateTime();
				activity.xListView.setRefreshTime(refreshTime);
			}
			
			if(searchModle == 1){
				activity.hideLoadingDialog();
				
				if(result == null){
					// A null result stops the loading state with no data and shows the generic
					// server error.
					activity.stopLoading(searchType ,false, null, ConfigCons.SEARCH_USER_LOAD_SIZE);
					activity.showTopToast(activity.getString(R.string.server_exception));
				}else{
					List<UserMainInfoVO> dataList = result.getResult();
					activity.stopLoading(searchType, false, dataList, ConfigCons.SEARCH_USER_LOAD_SIZE);
					
					int status = result.getStatus();
					// Each non-success status maps to its own message: network error, timeout, or
					// the generic server error for anything else.
					if(status != ResultCode.SUCCESS.getValue()){
						String msg = "";
						if(status == ResultCode.NETWORK_ERROR.getValue()){
							msg = activity.getString(R.string.weak_connect);
						}else if(status == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
							msg = activity.getString(R.string.server_timeout);
						}else{
							msg = activity.getString(R.string.server_exception);
						}
						activity.showTopToast(msg);
					}else{
						// A successful but empty search only shows a toast, and the list stays
						// empty as searchFriendOnClick left it.
						if(CollectionUtils.isEmpty(dataList)){
							activity.showTopToast(activity.getString(R.string.query_user_null));
						}else{
							activity.userdAdapter.replaceALlItem(dataList);
							activity.userdAdapter.notifyDataSetChanged();
						}
					}
				}
				// After the initial search, pull-to-refresh and load-more are both turned off and
				// the load-more text is cleared.
				activity.xListView.setPullLoadEnable(false);
				activity.xListView.setPullRefreshEnable(false);
				activity.xListView.setLoadMoreMsg("");
				
				// The empty-state view follows the adapter's count after every mode-1 result.
				if(activity.userdAdapter.getCount() == 0){
					activity.noDateLayout.setVisibility(View.VISIBLE);
				}else{
					activity.noDateLayout.setVisibility(View.GONE);
				}
			}else{
				// In other modes, failures are silent: loading stops and no toast is shown.
				if(result == null){
					activity.stopLoading(searchType,false, null, ConfigCons.SEARCH_USER_LOAD_SIZE);
				}else{
					List<UserMainInfoVO> dataList = result.getResult();
					activity.stopLoading(searchType,false, dataList, ConfigCons.SEARCH_USER_LOAD_SIZE);
					
					// An empty page leaves the rows as they are and only updates the empty-state
					// view.
					if(CollectionUtils.isEmpty(dataList)){
						if(activity.userdAdapter.getCount() == 0){
							activity.noDateLayout.setVisibility(View.VISIBLE);
						}else{
							activity.noDateLayout.setVisibility(View.GONE);
						}
					}else{
						activity.userdAdapter.addOrReplaceData(dataList, searchType);
						activity.userdAdapter.notifyDataSetChanged();
						
						if(activity.userdAdapter.getCount() == 0){
							activity.noDateLayout.setVisibility(View.VISIBLE);
						}else{
							activity.noDateLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		}catch (Exception e) {
			// Errors raised while updating the UI are logged rather than passed to the caller.
			LogUtil.logError("AbstactSearchUserActivity", "", e);
		}
	}

}
