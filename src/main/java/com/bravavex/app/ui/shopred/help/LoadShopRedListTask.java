/*
 * Loads one page of the user's shop red packets for the current city in the background and merges
 * it into the list. The sort anchor is the adapter's first sort value for an OLD load and its last
 * one otherwise. A NEW result is appended and any other result is prepended. Results that arrive
 * after the helper's onDestroy, or while the adapter is null, are dropped without touching the
 * views.
 */
package com.bravavex.app.ui.shopred.help;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

/**
 * @description: 加载口令信息
 * 
 * 
 * 
 */
class LoadShopRedListTask extends AsyncTask<Void, Integer, ResultVO<List<ShopRedDetail>>> {

	final ShopRedPackListHelp helper;
	private LoadDirection searchType;

	public LoadShopRedListTask(ShopRedPackListHelp helper, LoadDirection searchType) {
		super();
		this.helper = helper;
		this.searchType = searchType;
	}

	@Override
	protected ResultVO<List<ShopRedDetail>> doInBackground(Void... params) {
		ResultVO<List<ShopRedDetail>> result = null;
		try {
			String userId = helper.baseApplication.getUserInfo().getUserId();
			Long lastSortVal = helper.shopRedPackListAdapter.getLastSortVal();
			// For example, an OLD pull on a list whose first item has sort value 500 sends 500 as
			// the anchor.
			Long sortVal = LoadDirection.OLD.getValue()==searchType.getValue() ? helper.shopRedPackListAdapter.getFirstSortVal() : lastSortVal;
			// Stays null when no current city is set, and is then passed to the server as null.
			Long cityCode = null;
			if(helper.baseApplication.currentCity != null){
				cityCode = helper.baseApplication.currentCity.getCode();
			}
			result = helper.getShopServer().listMyShopRed(userId, searchType.getValue(), sortVal, helper.pageSize, cityCode);
		} catch (Exception e) {
			LogUtil.logError("MyNamingListHelp", "", e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultVO<List<ShopRedDetail>> result) {
		super.onPostExecute(result);
		try {
			if (helper.isDestroy || helper.shopRedPackListAdapter == null) {
				return;
			}
			helper.pullToRefreshListView.onRefreshComplete();
			// A null or empty page leaves the rows and the saved refresh time unchanged, although
			// the pull indicator was already reset above.
			if (result != null && !CollectionUtils.isEmpty(result.getResult())) {
				PreferenceManager.saveRawString("_shop_red_pack_list_refresh_time", DateUtils.nowDateTime());
				helper.pullToRefreshListView.setRefreshTime(PreferenceManager.getRawString("_shop_red_pack_list_refresh_time"));
				if(LoadDirection.NEW.getValue()==searchType.getValue()){
					helper.shopRedPackListAdapter.addLastDetails(result.getResult());
				} else {
					helper.shopRedPackListAdapter.addFirstDetails(result.getResult());
				}
				helper.shopRedPackListAdapter.notifyDataSetChanged(); // 刷新列表数据
				// Scrolls to the page length minus one; for a page of 20 that is index 19, which
				// is the last new row when the page was prepended.
				helper.listView.setSelection(result.getResult().size()-1);
				helper.showNoData();
			}
		} catch (Exception e) {
			LogUtil.logError("MyNamingListHelp", "", e);
		}
	}
}
