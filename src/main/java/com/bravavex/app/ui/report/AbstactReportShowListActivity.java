/*
 * Loads pages of seat reports into a list screen, first from the local database and then from the
 * server. addItemToContainer starts a LoadContentTask unless one is still running. The task picks
 * a starting id from the adapter and, for older pages, tries the database while isDBSearch holds,
 * falling back to the server, which stores what it returns in the database. onPostExecute merges
 * the rows into the adapter and may start one automatic NEW load. Status tasks then report seats
 * whose status is 0, and the shared callback removes them from the adapter.
 */
package com.bravavex.app.ui.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bravavex.app.adapter.routeline.SeatListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.report.ReportShowListDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadVehicleSeatStatusTask;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstactReportShowListActivity extends AbstactXListViewBaseActivity {

	private static final String TAG = "AbstactReportListActivity";

	protected SeatListAdapter adapter;
	protected String userId;
	protected String deviceId;
	protected Long cityCode;

	protected RouteDetail currRoute;

	protected RelativeLayout notDataLayout;

	protected int trafficWay;
	protected Long routeCode;
	protected int goBackType;

	private VehicleStatServer vehicleStatServer;

	/**
	 * Fixed page key passed to every DAO query and save, so cached rows are filed under the report
	 * list.
	 */
	private ContentType pageCode = ContentType.REPORT_LIST;

	/**
	 * Starts true and is set false by getReportList4Server. getReportList4DB is only reached while
	 * it is true, so once a server query runs it stays false and later OLD loads go straight to
	 * the server. onPostExecute reads it to choose the loading state and whether to fetch
	 * statuses.
	 */
	boolean isDBSearch = true;
	/**
	 * Counts reloadContent calls; autoLoadNewList acts only while it equals 1.
	 */
	int currPage = 0;

	//配置数据库对象
	protected ReportShowListDao reportDAO;
	private LoadContentTask task;
	
	/**
	 * The DAO is built here after super.onCreate, and every list query and save goes through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化DAO
		reportDAO = new ReportShowListDao(AppDatabaseHelper.getInstance(this));
	}

	// 从DB获取帖子并刷新列表
	final List<VehicleSeat> getReportList4DB(Long maxId, LoadDirection type){
		try{
			// Set before querying so onPostExecute treats the result as database-sourced.
			isDBSearch = true;

			//条件查询数据库中的列表
			List<VehicleSeat> list = reportDAO.queryReports(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, maxId, type);
				
			LogUtil.logErrorSimple(TAG, "====> 加载帖子列表 - DB "+ (list == null ? 0 : list.size()));
			
			return list;
		}catch(Exception e){
			// Errors are logged and null is returned, and the caller's emptiness check then
			// decides whether to ask the server.
			LogUtil.logError(TAG, "", e);
		}

		return null;
	}



	// 从服务端获取帖子并刷新列表
	final List<VehicleSeat> getReportList4Server(Long maxId, LoadDirection type){
		try{
			// Cleared before the request, so even a failed server call keeps later loads on the
			// server path.
			isDBSearch = false;

			VehicleSeat params = new VehicleSeat();
			params.setUserId(userId);
			params.setCityCode(cityCode);
			params.setTravelWay(trafficWay);
			params.setRouteCode(routeCode);
			params.setGoBackType(goBackType);
			params.setDeviceId(deviceId);

			// Asks for at most ConfigCons.POST_LOAD_SIZE rows next to maxId in the direction given
			// by type.
			ResultVO<List<VehicleSeat>> result = getVehicleStatServer().querySeatReports(params, maxId, ConfigCons.POST_LOAD_SIZE, type.getValue());

			List<VehicleSeat> list = null;

			// A null or unsuccessful result returns a null list and saves nothing.
			if(result != null && result.isSuccess()){
				list = result.getResult();

				//将服务端获取的数据保存至本地数据库
				if(!CollectionUtils.isEmpty(list)){
					// Saved under the same filter keys and direction, so later database queries
					// can return these rows.
					savePostList2DB(type, list);
				}

				LogUtil.logErrorSimple(TAG, "====> 加载列表 - server "+ (list != null ? list.size() : 0));
			}

			return list;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}

		return null;
	}

	/**
	 * Created on first use and then shared by the loaders and the status tasks.
	 */
	final VehicleStatServer getVehicleStatServer(){
		if(vehicleStatServer == null){
			vehicleStatServer = new VehicleStatServer(this);
		}

		return vehicleStatServer;
	}

	/**
	 * 加载列表内容
	 * @param searchType
	 */
	final void reloadContent(LoadDirection searchType){
		LogUtil.logInfo(TAG, "刷新 ...");
		// Counted before the task starts, so the first load sets it to 1.
		currPage++;
		// The field keeps the newest task, which addItemToContainer checks with isLoading.
		task = new LoadContentTask(searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	//保存帖子列表至数据库
	private void savePostList2DB(LoadDirection type, List<VehicleSeat> list){
		try{
			if(!CollectionUtils.isEmpty(list)){
				//将获取的数据保存至数据库
				reportDAO.saveReports(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, type, list);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	//更新帖子状态统计
	private void updatePostStat(LoadDirection type){
		// Only NEW refreshes check statuses. It runs right after reloadContent starts its
		// background task, so it reads whatever rows the adapter holds at that moment.
		if(LoadDirection.NEW.equals(type)){
			if(adapter == null){
				return;
			}

			List<VehicleSeat> newInPostList = adapter.getDataList();

			if(!CollectionUtils.isEmpty(newInPostList)){
				//获取新贴ID集
				List<Long> postIds = new ArrayList<Long>();

				for(VehicleSeat p : newInPostList){
					// Null entries and null ids are skipped so only real ids are sent.
					if(p != null
							&& p.getId() != null){
						postIds.add(p.getId());
					}
				}

				//获取贴子统计
				LoadVehicleSeatStatusTask task = new LoadVehicleSeatStatusTask(this, baseApplication, getVehicleStatServer(), postIds, locdStatCallBackListener);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}

	/**
	 * Collects every seat whose status is 0 and removes those ids from the adapter. For stats with
	 * ids 5 (status 0) and 6 (status 1), only 5 is removed. Nothing happens when the adapter or
	 * stats is null.
	 */
	ResultListener<List<VehicleSeat>> locdStatCallBackListener = new ResultListener<List<VehicleSeat>>(){
		@Override
		public void onResult(int action, int resultCode, List<VehicleSeat> stats){
			try{
				if(!CollectionUtils.isAnyNull(adapter, stats)){
					List<Long> removeList = new ArrayList<Long>();

					for(VehicleSeat s : stats){
						Long postId = s.getId();

						if(s.getStatus() == 0){
							removeList.add(postId);
						}
					}

					//移除数据列表中已删除的帖子
					if(!CollectionUtils.isEmpty(removeList)){
						adapter.removeByIds(removeList);
						adapter.notifyDataSetChanged();
					}
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};

	@Override
	protected void addItemToContainer(LoadDirection type){
		// A running task blocks both the new load and the status check.
		if(isLoading(task)){ //加载中
			LogUtil.logInfo(TAG, "正在加载中，请稍后 ...");
		}else{
			//加载贴子
			reloadContent(type);

			//更新贴子
			updatePostStat(type);
		}
	}

	class LoadContentTask extends AsyncTask<Void, Integer, List<VehicleSeat>> {
		/**
		 * Overwritten in doInBackground before any query uses it.
		 */
		private Long maxId = 0l;
		private LoadDirection searchType;

		public LoadContentTask(LoadDirection searchType){
			this.searchType = searchType;
		}

		@Override
		protected List<VehicleSeat> doInBackground(Void... params) {
			List<VehicleSeat> list = null;
			try{
				//根据加载方向(NEW/OLD)获取起始ID
				if(LoadDirection.NEW.equals(searchType)){
					// NEW loads start from the adapter's first id, OLD loads from its last id.
					maxId = adapter.getFirstId();
				}else{
					maxId = adapter.getLastId();
				}

				//使用服务端查询或数据库查询
				if(isDBSearch && LoadDirection.OLD.equals(searchType)){
					//查询本地数据库的内容
					list = getReportList4DB(maxId, searchType);
					//查询本地数据库为空时，使用服务端查询后续的内容
					if(CollectionUtils.isEmpty(list)){
						// An empty database page falls back to the server with the same maxId,
						// which also switches later loads to the server.
						list = getReportList4Server(maxId, searchType);
					}
				}else{
					//查询服务器端查询加载后续内容
					list = getReportList4Server(maxId, searchType);
				}

				//记录刷新时间
				if(list!=null&&list.size()>0){
					// The refresh time is stored only when rows came back.
					PreferenceUtil.saveRawString("_vehicle_report_refresh_time", DateUtil.nowDateTime());
				}
			}catch(Exception e){
				// Any failure yields null, which onPostExecute treats as an empty page.
				list = null;
				LogUtil.logError(TAG, "", e);
			}

			return list;
		}

		//自动加载更多新贴子方法
		private void autoLoadNewList(){
			//数据库内容查询且第一次加载时，自动加载新贴子
			if(isDBSearch
					&& currPage == 1){
				LogUtil.logErrorSimple(TAG, "自动加载新帖子...");
				// Raised here and again in reloadContent, so currPage moves from 1 to 3 and this
				// automatic NEW load can fire only once.
				currPage++;
				reloadContent(LoadDirection.NEW);
			}
		}

		@Override
		protected void onPostExecute(List<VehicleSeat> result) {
			super.onPostExecute(result);

			// Called before the merge, even for empty or null results, with the source flag and
			// page size.
			stopLoading(searchType, isDBSearch, result, ConfigCons.POST_LOAD_SIZE);

			if(!CollectionUtils.isEmpty(result)){
				// Rows are merged according to the load direction.
				adapter.addOrReplaceData(result, searchType);
				adapter.notifyDataSetChanged();

				//自动加载更多新贴
				autoLoadNewList();
				
				//获取统计
				if(isDBSearch){
					// Only database-sourced pages have their statuses fetched, so cached rows now
					// at status 0 are removed by locdStatCallBackListener.
					List<Long> positionIds = new ArrayList<Long>();
					for(VehicleSeat p : result){
						positionIds.add(p.getId());
					}

					LoadVehicleSeatStatusTask statTask = new LoadVehicleSeatStatusTask(AbstactReportShowListActivity.this, baseApplication, getVehicleStatServer(), positionIds, locdStatCallBackListener);
					statTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}
	}
}
