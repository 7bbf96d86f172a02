/*
 * Loads one page of vehicle evaluation posts, either newer than the first row shown or older than
 * the last. While helper.isDBSearch is set, older pages are read from the local cache, with a
 * fallback to the server when the cache has nothing; all other loads go to the server.
 * getReportList4DB sets the flag and getEvaluateList4Server clears it, so the flag records the
 * source of the latest fetch. onPostExecute stops the list indicators, flushes buffered praise
 * changes, switches between the list and the empty view, and merges the rows into the adapter. For
 * cached rows it also starts a status check that prunes posts the server reports as status 0.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadVehicleAllStatusTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

class ContentTask extends AsyncTask<Void, Integer, ResultVO<List<VehicleAll>>> {
	
	private static final String TAG = "EvaluateListHelp2";
	final EvaluateListHelp2 helper;
	
	/**
	 * Paging cursor handed to the loaders; doInBackground replaces it with the adapter's first
	 * sort value for NEW or its last one for OLD.
	 */
	private Long maxPostId = 0L;//0较小的一个数
	private LoadDirection searchType;
	
	public ContentTask(EvaluateListHelp2 posterListHelp, LoadDirection searchType){
		this.helper = posterListHelp;
		this.searchType = searchType;
	}


	@Override
	protected ResultVO<List<VehicleAll>> doInBackground(Void... params) {
		try {
			ResultVO<List<VehicleAll>> resultVO = null;
			List<VehicleAll> vehicleAllList = null;
			if(LoadDirection.NEW.equals(searchType)){
				maxPostId = helper.adapter.getFirstSortVal();
			}else{
				maxPostId = helper.adapter.getLastSortVal();
			}
			//如果进入的是缓存检索
			if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)){
				// The cache is consulted for older pages only while isDBSearch is still true;
				// getReportList4DB sets it to true again.
				resultVO = helper.getReportList4DB(maxPostId, searchType);
				if(resultVO!=null){
					vehicleAllList = resultVO.getResult();
				}
				//缓存中没有找到数据 去读服务器 
				if(CollectionUtils.isEmpty(vehicleAllList)){
					// An empty or failed cache read falls back to the server. The server call
					// clears isDBSearch, so later older-page loads for this helper skip the cache.
					resultVO = helper.getEvaluateList4Server(maxPostId, searchType);
				}
			}else{//从服务器获取
				resultVO = helper.getEvaluateList4Server(maxPostId, searchType);
			}
			// The list is taken again from whichever ResultVO was used last, so a server fallback
			// replaces the empty cache list.
			if(resultVO!=null){
				vehicleAllList = resultVO.getResult();
			}
			if (vehicleAllList != null && vehicleAllList.size() > 0 && LoadDirection.NEW.equals(searchType)) {
				// The refresh time is stored only when a NEW load returned rows; initXListView
				// reads this same key for the list header.
				PreferenceManager.saveRawString("vehicle_report_list_all_refresh_time", DateUtil.nowDateTime());
			}
			
			return  resultVO;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		// A null result is handled by onPostExecute like an empty page; stopLoading then disables
		// load-more.
		return null;
	}
	
	/**
	 * 直接触发 新帖子刷新
	 */
	private void autoLoadNewList(){
		LogUtil.logErrorSimple(TAG, ">>>>>>>>>>>>>>>> 自动加载新帖子0000 ..." + helper.isDBSearch + "   " + helper.currPage);
		// showList sets currPage to 1, so while cache mode is on at most one automatic NEW reload
		// follows: 1 passes the check and becomes 2, and 2 fails it.
		if (helper.isDBSearch && helper.currPage <= 1) { //控制DB最多加载2次
			LogUtil.logErrorSimple(TAG, ">>>>>>>>>>>>>>>> 自动加载新帖子...");
			helper.currPage ++;
			helper.reloadVehicContent(LoadDirection.NEW);
		}
	}
	
	@Override
	protected void onPostExecute(ResultVO<List<VehicleAll>> result) {
		super.onPostExecute(result);
		
		try {
			
			VehicleEvaluate vehicleEvaluate = null;
			List<VehicleAll> vehicleAllList = null;
			if (result != null) {
				vehicleEvaluate = (VehicleEvaluate) result.getData();
				vehicleAllList = result.getResult();
			}
			
			// With realSize 10, an older server page of 7 rows disables pull-to-load, while a
			// cached page of 7 rows leaves it enabled.
			helper.stopLoading(searchType,helper.isDBSearch,vehicleAllList,EvaluateListHelp2.POST_LOAD_SIZE);
			
			helper.savePraiseOperate();
			
			if (helper.adapter != null) {
				// When nothing is shown and nothing arrived, the detail panel is expanded only if
				// the order list finished first; LoadOrderContentTask mirrors this check, so
				// whichever of the two tasks finishes second does it.
				if (helper.adapter.getCount() == 0 && CollectionUtils.isEmpty(vehicleAllList)) {
					if(helper.isLoadRelease && !helper.isLoadReport){
						helper.showBusDetailMessage(true);
					}
					helper.showHideXListView(false);
				}else{
					helper.showHideXListView(true);
				}
				// Once set, the empty-case expansion above cannot fire again until resetList
				// clears the flag.
				helper.isLoadReport = true;
				//如果从服务器获取更新评论
				if (!helper.isDBSearch && vehicleEvaluate != null) {
					// Totals are shown only for server results, where the response data carries
					// the evaluation summary.
					helper.showTotalEvaluate(vehicleEvaluate.getTotalEvaluateCount(),vehicleEvaluate.getTotalEvaluateScore());
				}
				if (!CollectionUtils.isEmpty(vehicleAllList)) {
					helper.adapter.addOrReplaceData(vehicleAllList, searchType);
					helper.adapter.notifyDataSetChanged();
					// This can start one more NEW load, so it runs after the rows are merged and
					// the adapter's first sort value has been updated.
					autoLoadNewList();
					// Cached rows may be stale, so their ids go to LoadVehicleAllStatusTask, whose
					// callback removes posts with status 0 and refreshes praise counts.
					if(helper.isDBSearch){
						List<Long> ids = new ArrayList<Long>();
						for (VehicleAll vehicleAll : vehicleAllList) {
							ids.add(vehicleAll.getId());
						}
						LoadVehicleAllStatusTask statTask = new LoadVehicleAllStatusTask(
								helper.baseActivity, helper.baseApplication, helper.getVehicleEvaluateServer(), ids,helper.locdStatCallBackListener);
						statTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
