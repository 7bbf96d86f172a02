/*
 * Loads one page of naming details on a background thread and merges it into the list that
 * MyNamingListHelp owns. doInBackground takes a sort-value anchor from the adapter based on the
 * load direction and asks the server for pageSize items for the current user and city.
 * onPostExecute runs on the UI thread: it stops the list indicators, then puts the results at the
 * head for NEW or the tail for OLD. Any exception in either step is logged and swallowed, so a
 * failed request reaches onPostExecute as a null result.
 */
package com.bravavex.app.ui.naming.help;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.naming.NamingDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class LoadNamingListTask extends AsyncTask<Void, Integer, ResultVO<List<NamingDetail>>>{

	//查询数据方向
	LoadDirection searchType;
	/**
	 * The task reads the helper's application, adapter, list view and pageSize directly, and calls
	 * back into its stopLoading and showNoData.
	 */
	final MyNamingListHelp helper;
	
	
	public LoadNamingListTask(MyNamingListHelp h, LoadDirection d){
		super();
		this.helper = h;
		this.searchType = d;
	}
	
	@Override
	protected ResultVO<List<NamingDetail>> doInBackground(Void... arg0){
		ResultVO<List<NamingDetail>> vo = null;
		try {
			String userId = helper.baseApplication.getUserInfo().getUserId();
			// NEW passes the adapter's first sort value and OLD its last, so each request is
			// anchored at the end of the list being extended.
			Long sortVal = helper.myNamingListAdapter.getFirstSortVal();
			if(LoadDirection.OLD.getValue() == searchType.getValue()){
				sortVal = helper.myNamingListAdapter.getLastSortVal();
			}
			// Stays null when no current city is set, and that null is passed to the server
			// unchanged.
			Long cityCode = null;
			if(helper.baseApplication.currentCity != null){
				cityCode = helper.baseApplication.currentCity.getCode();
			}
			// Any exception here, including a missing user info, is caught below and leaves vo
			// null.
			vo = helper.getNamingServer().getSponsorshipList(userId, searchType.getValue(), sortVal, helper.pageSize, cityCode);
		} catch (Exception e) {
			LogUtil.logError("MyNamingListHelp", "", e);
		}
		return vo;
	}
	
	@Override
	protected void onPostExecute(ResultVO<List<NamingDetail>> vo){
		super.onPostExecute(vo);
		try {
			// Results that arrive after onDestroy are dropped without touching any view.
			if(helper.isDestroy || helper.myNamingListAdapter == null)	return;
			//刷新
			if(LoadDirection.NEW.getValue() == searchType.getValue()){
				// The refresh time is stamped on every NEW load, even a failed one, then read back
				// from preferences so the label matches the stored value.
				PreferenceManager.saveRawString("_naming_list_refresh_time", DateUtils.nowDateTime());
				helper.xListView.setRefreshTime(PreferenceManager.getRawString("_naming_list_refresh_time"));
			}
			
			if(vo != null && !CollectionUtils.isEmpty(vo.getResult())){
				// stopLoading runs before the adapter update; for OLD, a page of 7 when pageSize
				// is 20 turns load-more off.
				helper.stopLoading(searchType, false, vo.getResult(), helper.pageSize);
				//刷新
				if(LoadDirection.NEW.getValue() == searchType.getValue()){
					helper.myNamingListAdapter.addFirstDetails(vo.getResult());
				}else{
					helper.myNamingListAdapter.appendDetails(vo.getResult());
				}
				helper.myNamingListAdapter.notifyDataSetChanged();
				helper.showNoData();
			}else{
				List<NamingDetail> details = null;
				if(vo != null){
					details = vo.getResult();
				}
				// A null result only stops the indicators, but an empty OLD page (size 0 <
				// pageSize) also turns load-more off.
				helper.stopLoading(searchType, false, details, helper.pageSize);
				helper.showNoData();
			}
		} catch (Exception e) {
			LogUtil.logError("MyNamingListHelp", "", e);
		}
	}
	
}
