/*
 * Loads one page of consumption records for listHelp.busCard off the UI thread and merges it into
 * the helper's adapter. Older records come from the DB while isDBSearch holds, with the server as
 * fallback; newer records always come from the server, and server pages are saved to the DB. After
 * each load the task reports to stopLoading and calls autoLoadNewList.
 */
package com.bravavex.app.ui.card;

import android.os.AsyncTask;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.card.BusCardConsumption;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class LoadContentTask extends AsyncTask<Void, Integer, List<BusCardConsumption>> {
	private static final String TAG = "AbstractBusCardListActivity";
	final AbstractBusCardListHelp	listHelp;
	private LoadDirection 	searchType;
	/**
	 * Paging boundary, taken from the adapter before each query.
	 */
	private Long 			maxConsumptionTime	= 0L;

	public LoadContentTask(AbstractBusCardListHelp listHelp, LoadDirection searchType) {
		this.listHelp = listHelp;
		this.searchType = searchType;
	}

	/**
	 * 从DB中加载
	 */
	private List<BusCardConsumption> getDataList4DB() {
		listHelp.isDBSearch = true;
		List<BusCardConsumption> consumptions = null;
		try {
			// A DB error is logged and yields null.
			consumptions = listHelp.getBusCardDAO().queryConsumptions(listHelp.busCard.getCardId(), maxConsumptionTime, searchType);
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "",e);
		}
		return consumptions;
	}
	
	/**
	 * 从服务器端加载
	 */
	private List<BusCardConsumption> getDataList4Server() {
		// From here on isDBSearch stays false, so later OLD loads skip the DB until show resets
		// it.
		listHelp.isDBSearch = false;
		// Server errors are not caught here; they end in doInBackground's catch with a null
		// result.
		List<BusCardConsumption> consumptions = listHelp.getBusCardServer().getConsumptionList(listHelp.busCard, maxConsumptionTime, searchType.getValue(), ConfigCons.BUSCARD_LIST_SEARCH_SIZE);
		if (CollectionUtils.isEmpty(consumptions) == false) {
			saveList2DB(consumptions);
		}
		return consumptions;
	}

	/**
	 * 将服务器返回的记录存储到DB
	 * @param consumptions
	 */
	private void saveList2DB(List<BusCardConsumption> consumptions) {
		if (CollectionUtils.isEmpty(consumptions) == false) {
			try {
				// A failed save is only logged; the records are still returned to the list.
				listHelp.getBusCardDAO().saveConsumptions(listHelp.busCard.getCardId(), searchType, consumptions);
			} catch (Exception e) {
				LogUtil.logInfoWithThrowable(TAG, "",e);
			}
		}
	}

	@Override
	protected List<BusCardConsumption> doInBackground(Void... params) {
		List<BusCardConsumption> consumptions = null;
		try {
			// NEW uses the adapter's first record time as the query boundary, OLD its last.
			if (LoadDirection.NEW.equals(searchType)) {	// 如果为最新帖子搜索
				maxConsumptionTime = listHelp.adapter.getFirstConsumptionTime();
			} else {
				maxConsumptionTime = listHelp.adapter.getLastConsumptionTime();
			}
			// E.g. on the first show, isDBSearch is true and the direction is OLD; the DB returns
			// nothing, so the server is asked and the flag turns false.
			if (listHelp.isDBSearch && LoadDirection.OLD.equals(searchType)) {
				consumptions = getDataList4DB();
				if (CollectionUtils.isEmpty(consumptions)) {
					consumptions = getDataList4Server();
				}
			} else {
				consumptions = getDataList4Server();
			}
			// The refresh time is stored only when a load returns no records.
			if (CollectionUtils.isEmpty(consumptions)) {
				PreferenceManager.saveRawString("_buscard_list_refresh_time", DateUtils.nowDateTime());
			}
		} catch (Exception e) {
			consumptions = null;
			LogUtil.logError(TAG, "", e);
		}
		return consumptions;
	}

	@Override
	protected void onPostExecute(List<BusCardConsumption> consumptions) {
		super.onPostExecute(consumptions);
		listHelp.stopLoading(searchType, listHelp.isDBSearch, consumptions, ConfigCons.BUSCARD_LIST_SEARCH_SIZE);
		// Called after every load, so currPage counts completions.
		listHelp.autoLoadNewList();
		if (CollectionUtils.isEmpty(consumptions) == false) {
			if (LoadDirection.NEW.equals(searchType)) {
				// A full page of new records replaces the list; a shorter one is prepended, with
				// the cache size passed along. E.g. if the page size is 20, 20 records replace the
				// list and 5 are prepended.
				if(consumptions.size() >=  ConfigCons.BUSCARD_LIST_SEARCH_SIZE){
					listHelp.adapter.setConsumptions(consumptions);
				}else{
					listHelp.adapter.prependConsumptions(consumptions, ConfigCons.BUSCARD_LIST_CACHE_SIZE);
				}
			} else {
				listHelp.adapter.appendConsumptions(consumptions, ConfigCons.BUSCARD_LIST_CACHE_SIZE);
			}
			listHelp.adapter.notifyDataSetChanged();
		}
	}
}
