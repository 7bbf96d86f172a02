/*
 * Shows one city's collected bus lines and recently searched lines for one travel way in a
 * ListView on the route setting screen. Loading runs as a chain. loadLineSearchHisList calls
 * loadLineCollect, which reads collected lines from LineSearchHisStore, or from the database
 * through GetCollectRouteTask when the store has none. loadLineHistory then reads the search
 * history from the store, or through LoadLineSearchHisListTask. combineData merges both lists into
 * allList and refreshes the adapter. Saving a search and deleting an item both write through
 * background tasks and reload the chain, and cityCode and travelWay, read once at construction,
 * key every store, task and service call.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.his.LineSearchHisAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.collect.CancelCollectRouteTask;
import com.bravavex.app.route.task.CancelCollectRouteAndHisTask;
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.ui.routeset.RouteSetMainActivity;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.UserUtil;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMainLineSearchHisHelp1 {
	private static final String TAG = "RouteSetMainLineSearchHisHelp";
	RouteSetMainActivity activity;
	BaseApplication baseApplication;
	
	/**
	 * cityCode stays null and travelWay stays 0 when the application has no current city or route
	 * detail at construction time.
	 */
	Long cityCode;
	int travelWay;
	private SearchRouteHisService hisService;
	/**
	 * allList is what the adapter shows, with collected lines first and then the history entries
	 * that are not already collected; click positions index into it.
	 */
	List<LineSearchHis> allList;
	List<LineSearchHis> collectList;
	List<LineSearchHis> hisList;
	private LineSearchHisAdapter hisAdapter;
	private ListView listView;
	private RelativeLayout notHisDataLayout;
	private ImageView notHisDataImg;
	private RelativeLayout delLayout;
	private LineCollectDAO collectDao;
	private boolean isLoadList = false;
	
	public RouteSetMainLineSearchHisHelp1(RouteSetMainActivity activity,BaseApplication baseApplication,ListView listView) {
		this.activity = activity;
		this.baseApplication=baseApplication;
		this.listView = listView;
		if(baseApplication.currentCity!=null){
			cityCode = baseApplication.currentCity.getCode();
		}
		if(baseApplication.currentRouteDetail!=null){
			travelWay = baseApplication.currentRouteDetail.getTrafficWay();
		}
		// init runs last because it needs activity and listView already assigned.
		init();
	}

	private void init(){
		hisAdapter = new LineSearchHisAdapter(activity);
		listView.setAdapter(hisAdapter);
		notHisDataLayout = (RelativeLayout)activity.findViewById(R.id.route_search_not_his_data_layout);
		notHisDataImg = (ImageView)activity.findViewById(R.id.route_search_not_his_data_img);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// The item is taken from the adapter attached to the clicked view, and any
					// failure is only logged.
					LineSearchHis his = ((LineSearchHisAdapter)parent.getAdapter()).getHis(position);
					activity.lineSearchHisItemOnClick(his);
				}catch(Exception e){
					LogUtil.error(TAG,"",e);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// The delete dialog opens only when position falls inside allList; returning
					// true consumes the long press so no normal item click follows.
					if(!CollectionUtil.isEmpty(allList)){
						if (position >= 0 && position < allList.size()) {
							listItemLongClick(position);
						}
						
					}
				}catch(Exception e){
					LogUtil.error(TAG,"",e);
				}
				return true;
			}
		});
	}
	
	/**
	 * @description 是否显示无搜索记录页面
	 * @param isShow
	 * void
	 */
	private void showHideNotDataLayout(boolean isShow){
		if(isShow){
			// The night or day empty-state image is chosen each time the empty layout is shown.
			if (DateUtil.isNight()) {
				notHisDataImg.setImageResource(R.drawable.comm_icon_data_nofound2_night);
			} else {
				notHisDataImg.setImageResource(R.drawable.comm_icon_data_nofound2);
			}
			notHisDataLayout.setVisibility(View.VISIBLE);
		}else{
			notHisDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * @description 清空搜索记录缓存
	 * @param isShowTip
	 * void
	 */
	final void deleteAll(boolean isShowTip){
		getSearchHisService();
		// Clears the service-backed history and the store copy for this city and travel way, then
		// reloads, so only collected lines remain or the empty layout appears.
		getSearchHisService().clearLineHis(cityCode, travelWay);
		LineSearchHisStore.clearHisList(baseApplication, cityCode, travelWay);
		loadLineSearchHisList();
		if(isShowTip){
			activity.showTopToast("清除成功!");
		}
	}
	
	/**
	 * @description 显示搜索路线历史缓存
	 * void
	 */
	private void showLineSearchHis(){
		LogUtil.debug(TAG,"66666    刷新页面");
		// With no adapter the empty layout is shown whatever the data.
		if(hisAdapter == null){
			showHideNotDataLayout(true);
		}else{
			showHideNotDataLayout(CollectionUtil.isEmpty(allList));
			hisAdapter.setList(allList);
			hisAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @description 合并历史数据和收藏数据，去掉重复记录
	 * void
	 */
	protected void combineData(){
		// chongList gathers history entries whose route code and go/back type match a collected
		// line, and they are removed from hisList itself; for example collected [12/0] with
		// history [12/0, 12/1, 30/0] gives allList [12/0, 12/1, 30/0] with 12/0 listed once.
		List<LineSearchHis> chongList = new ArrayList<LineSearchHis>();
		if(allList == null){
			allList = new ArrayList<LineSearchHis>();
		}else{
			allList.clear();
		}
		if(!CollectionUtil.isEmpty(collectList)){
			allList.addAll(collectList);
		}
		// With no collected lines the history is appended unfiltered.
		if(allList.size() >  0 && hisList != null){
			for(LineSearchHis bean:hisList){
				for(LineSearchHis allBean:allList){
					// Route codes are compared as long values, so two separate Long objects
					// holding the same number still match.
					if(allBean.getRouteCode().longValue() == bean.getRouteCode().longValue() && allBean.getGoBackType() == bean.getGoBackType()){
						chongList.add(bean);
					}
				}
			}
			hisList.removeAll(chongList);
			allList.addAll(hisList);
		}else if(hisList != null){
			allList.addAll(hisList);
		}
		showLineSearchHis();
	}
	/**
	 * @description 加载收藏线路数据
	 * void
	 */
	final void loadLineCollect(){
		// An empty collect list in the store counts as missing and triggers a database query;
		// otherwise the chain goes straight to the history.
		collectList = LineSearchHisStore.getCollectList(baseApplication, cityCode, travelWay);
		LogUtil.debug(TAG,"##########>>>> loadLineCollect   "+(collectList == null ? 0 : collectList.size()));
		if(CollectionUtil.isEmpty(collectList)){
			new GetCollectRouteTask().executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			loadLineHistory();
		}
	}
	
	/**
	 * @description 加载搜索线路历史缓存
	 * void
	 */
	final void loadLineHistory(){
		// Same pattern as the collect list: the store first, otherwise a task whose callback sets
		// hisList before merging.
		hisList = LineSearchHisStore.getHisList(baseApplication, cityCode, travelWay);
		if(CollectionUtil.isEmpty(hisList)){
			new LoadLineSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new ResultCallback<List<LineSearchHis>>() {
				@Override
				public void onResult(int requesetCode, int resultCode,List<LineSearchHis> list) {
					hisList = list;
					combineData();
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			combineData();
		}
	}


	/**
	 * Created on first use and reused afterwards.
	 */
	final SearchRouteHisService getSearchHisService() {
		if(hisService == null){
			hisService = new SearchRouteHisService(activity,baseApplication);
		}
		return hisService;
	}
	
	final void cancelCollectOnClick(int position){
		LogUtil.debug(TAG,"##########>>>>AA "+position+"   "+(allList == null ? 0 : allList.size())+"   "+(collectList == null ? 0 : collectList.size())+"   "+(hisList == null ? 0 : hisList.size()));
		// position indexes allList, which mixes collected and history entries, and the same bean
		// feeds both cancel tasks below.
		final LineSearchHis bean = allList.get(position);
		LogUtil.debug(TAG,"##########>>>>BB "+position+"   "+bean.getRouteName()+"   "+bean.getRouteCode()+"  "+ bean.getGoBackType());
		ResultCallback<Object> callBack = new ResultCallback<Object>() {
			@Override
			public void onResult(int requesetCode, int resultCode, Object c) {
				// After a cancel, the history is reread from the store; if none is left everything
				// is cleared, otherwise the remaining list is saved and saveHisBack reloads.
				hisList = LineSearchHisStore.getHisList(baseApplication, cityCode, travelWay);
				if (hisList == null || hisList.size() == 0) {
					deleteAll(false);
				} else {
					new SaveLineSearchHisTask(baseApplication, cityCode,
							travelWay, hisList, getSearchHisService(),
							saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		};
		LogUtil.error(TAG,"lin>>>>>>>>>   cancelCollect  111111111cancelCollectOnClick");
		// A null station code is passed as 0, and both cancel tasks share the same callback.
		new CancelCollectRouteTask(baseApplication, bean.getRouteCode(), bean.getGoBackType(), (bean.getStationCode() == null ? 0 : bean.getStationCode()), bean.getStationSeq(), bean.getTravelType(), callBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		new CancelCollectRouteAndHisTask(activity, baseApplication, bean.getRouteCode(), bean.getGoBackType(), (bean.getStationCode() == null ? 0 : bean.getStationCode()), callBack).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * @description 保存历史搜索路线结果
	 * void
	 */
	public void saveLineSearchHis(RouteDetail routeDetail){
		if(routeDetail != null){
			LineSearchHis bean = new LineSearchHis();
			bean.setCityCode(cityCode);
			bean.setTravelWay(travelWay);
			bean.setRouteCode(routeDetail.getCode());
			bean.setRouteName(routeDetail.getName());
			bean.setGoBackType(routeDetail.getGoBackType());
			bean.setStartStation(routeDetail.getStartStation());
			bean.setEndStation(routeDetail.getEndStation());

			// index finds an existing entry with the same route code and go/back type, so
			// repeating a search moves it to the top instead of duplicating it: history [5, 8, 3]
			// plus a search for 8 becomes [8, 5, 3].
			int index = -1;
			if(!CollectionUtil.isEmpty(hisList)){
				int i = 0;
				for(LineSearchHis lineSearchHis  : hisList){
					if(lineSearchHis.getRouteCode().equals(bean.getRouteCode()) && lineSearchHis.getGoBackType() == bean.getGoBackType()){
						index = i;
						break;
					}
					i++;
				}
			}else{
				hisList = new ArrayList<LineSearchHis>();
			}
			if(index >= 0){
				hisList.remove(index);
			}
			hisList.add(0, bean);
			
			// New entries go in at index 0, so trimming from the end removes the oldest entries
			// once the list exceeds ConfigCons.SEARCH_LINE_HIS_SIZE.
			if(hisList.size() >  ConfigCons.SEARCH_LINE_HIS_SIZE){
				for(int i = 0; i < hisList.size() -  ConfigCons.SEARCH_LINE_HIS_SIZE; i++){
					hisList.remove(hisList.size() - 1);
				}
			}
			
			new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList,getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * @description 保存历史数据返回函数
	 * void
	 */
	ResultCallback<Boolean> saveHisBack = new ResultCallback<Boolean>() {
		@Override
		public void onResult(int requestCode, int resultCode, Boolean result) {
			// The list reloads only when the save reports success.
			if(result){
				loadLineCollect();
			}
		}
	};
	
	/**
	 * @description 加载搜索路线历史数据
	 * void
	 */
	public void loadLineSearchHisList(){
		loadLineCollect();
	}
	
	/**
	 * @description 历史记录item长按响应事件
	 * void
	 */
	public void listItemLongClick(final int position){
		View.OnClickListener dialogConfirmClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The dialog is dismissed before the cancel tasks start.
					if(delDialogUtil != null){
						delDialogUtil.dismiss();
					}
					cancelCollectOnClick(position);
				}catch(Exception e){
					LogUtil.error(TAG,"",e);
				}
			}
		};
		View.OnClickListener dialogCancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil != null){
					delDialogUtil.dismiss();
				}
			}
		};
		// The dialog is kept in a field so both listeners can dismiss it; each long press replaces
		// the reference with a new dialog.
		delDialogUtil = new ConfirmDialog(activity,"确认", "你确定要删除此条历史记录吗?",null,null, "取消", dialogCancelClick,"确定",dialogConfirmClick);
		delDialogUtil.show();
	}
	ConfirmDialog delDialogUtil;
	/**
	 * @description 查询我的收藏线路线程类
	 * 
	 */
	class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {
		@Override
		protected List<LineSearchHis> doInBackground(Void... params) {
			// Runs on a background thread; collected lines are queried per user and city.
			String userid = baseApplication.getCurrentUser().getUserId();
			// guests query with the default user id
			if(UserUtil.isGuest(baseApplication.getCurrentUser())){
				userid = "0000000000000000000000000000000";
			}
			// A null city skips the query, and the empty result is still cached, which
			// loadLineCollect treats as missing, so the query repeats on the next load.
			List<LineSearchHis> queryList = cityCode == null ? null : getOftenRouteDAO().getCollects(userid, cityCode);
			if(queryList == null){
				queryList = new ArrayList<LineSearchHis>();
			}
			LineSearchHisStore.saveCollectList(baseApplication, cityCode, travelWay, queryList);
			return queryList;
		}
		
		@Override
		protected void onPostExecute(List<LineSearchHis> collectList) {
			super.onPostExecute(collectList);
			LogUtil.debug("","66666    GetCollectRouteTask"+collectList.size());
			if(!CollectionUtil.isEmpty(collectList)){
				// Results are appended to the existing field on the main thread rather than
				// replacing it.
				if(RouteSetMainLineSearchHisHelp1.this.collectList == null){
					RouteSetMainLineSearchHisHelp1.this.collectList = new ArrayList<LineSearchHis>();
				}
				RouteSetMainLineSearchHisHelp1.this.collectList.addAll(collectList);
			}
			// The chain continues to the history whether or not any collected line was found.
			loadLineHistory();
		}
	}

	/**
	 * The DAO is built on first use over the activity's database helper instance and reused
	 * afterwards.
	 */
	protected LineCollectDAO getOftenRouteDAO() {
		if(collectDao == null){
			collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}
		return collectDao;
	}
}
