/*
 * Fetches one page of red-packet claim records off the UI thread and merges it into the helper's
 * adapter. doInBackground uses the adapter's first sort value for a NEW load and its last for any
 * other direction, then calls the helper's server method. onPostExecute ends the list's loading
 * state, then prepends or appends the page. For a NEW load it also stores the returned record as
 * the helper's summary and refreshes the header text.
 */
package com.bravavex.app.ui.shopred.help;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

/**
 * @description 加载红包领取记录列表
 * 
 * 
 * 
 */
class LoadDataListTask extends AsyncTask<Void, Integer, RedPackDetail> {

	final MyShopRedPackDetailListHelp helper;
	private LoadDirection searchType;
	/**
	 * Set in doInBackground and read again in onPostExecute; 1 marks a NEW load and 0 any other,
	 * and the same value is sent to the server.
	 */
	private int loadStat;

	public LoadDataListTask(MyShopRedPackDetailListHelp helper, LoadDirection searchType) {
		super();
		this.helper = helper;
		this.searchType = searchType;
	}

	@SuppressWarnings("unused")
	@Override
	protected RedPackDetail doInBackground(Void... params) {
		try {
			Long sortVal = 0l;
			if (LoadDirection.NEW.getValue() == searchType.getValue()) {
				loadStat = 1;
				sortVal = helper.myShopRedDetailAdapter.getFirstSortVal();
			} else {
				loadStat = 0;
				sortVal = helper.myShopRedDetailAdapter.getLastSortVal();
			}
			return helper.getRedPackDetail4Server(sortVal, searchType, loadStat);
		} catch (Exception e) {
			LogUtil.logError("MyShopRedPackDetailListHelp", "", e);
		}
		// Any exception yields null, which onPostExecute handles as an empty result and still ends
		// the loading state.
		return null;
	}

	@Override
	protected void onPostExecute(RedPackDetail result) {
		super.onPostExecute(result);
		try {
			if (result == null) {
				helper.stopLoading(searchType, false, null, helper.pageSize);
				helper.showNoData();
			} else {
				helper.stopLoading(searchType, false, result.getDetailList(), helper.pageSize);
				if (LoadDirection.NEW.getValue() == searchType.getValue()) {
					helper.myShopRedDetailAdapter.addFirstItems(result.getDetailList());
					// The label gets the previously saved time before it is overwritten with now,
					// so it shows when the last refresh happened.
					helper.xListView.setRefreshTime(PreferenceManager
							.getRawString("_red_pack_my_shop_pack_receiver_refresh_time"));// 设置刷新时间
					PreferenceManager.saveRawString("_red_pack_my_shop_pack_receiver_refresh_time", 
							DateUtils.nowDateTime());
				} else {
					helper.myShopRedDetailAdapter.addItemLast(result.getDetailList(),100);
				}
				helper.myShopRedDetailAdapter.notifyDataSetChanged();
				helper.showNoData();
				// Only a NEW load replaces the summary, so paging in older records keeps the
				// header built from the newest data.
				if (loadStat == 1) {
					helper.redDetail  = result;
					helper.resetTag();
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MyShopRedPackDetailListHelp", "", e);
		}
	}
}
