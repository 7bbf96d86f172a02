/*
 * Builds and shows one list of favourite lines and recent line searches for the current city and
 * travel way. Loading runs as a chain: loadLineCollect takes favourites from the cache or, failing
 * that, from the database task; loadLineHistory then takes the history from the cache or the
 * history task; combineData merges the two and refreshes the adapter. The fields collectList,
 * hisList and allList are shared across these steps and the callbacks. Saving, cancelling a
 * favourite and clearing all persist the history first and then run the same loading chain again.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.LineSearchHistoryAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.route.task.CancelCollectRouteAndHisTask;
import com.bravavex.app.route.task.CancelCollectRouteTask;
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.release.ReleaseHelpSearchLineActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReleaseSearchHisHelp {
	
	private static final String TAG = "RouteSetMainLineSearchHisHelp";
	
	private LineCollectDAO collectDao;

	List<LineSearchHis> collectList;    //数据库中获取收藏的列表
	List<LineSearchHis> hisList;        //数据库中获取历史的列表
	
	private SearchRouteHisService hisService;
	MessageDialog delDialogUtil;

	ReleaseHelpSearchLineActivity activity;
	BaseApplication baseApplication;

	/**
	 * Stays null when no current city is set; together with travelWay it is the key for every
	 * cache, store and task call below.
	 */
	Long cityCode;
	/**
	 * Defaults to 2 unless the current route detail supplies its own traffic way.
	 */
	int travelWay = 2;
	private ListView listView;
	
	public static final int ROUTE_SET_COLLECT = 0;
	public static final int ROUTE_SET_COLLECT_DETAIL = 1;
	
	private LineSearchHistoryAdapter hisAdapter;
	private RelativeLayout notHisDataLayout;
	private ImageView notHisDataImg;
	
	/**
	 * The merged list handed to the adapter, so list positions from clicks index into it.
	 */
	private List<LineSearchHis> allList = new ArrayList<LineSearchHis>();
	
	public ReleaseSearchHisHelp(ReleaseHelpSearchLineActivity activity, final BaseApplication baseApplication, ListView listView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.listView = listView;

		if (baseApplication.currentCity != null) {
			cityCode = baseApplication.currentCity.getCode();
		}
		
		if (baseApplication.currentRouteDetail != null) {
			travelWay = baseApplication.currentRouteDetail.getTrafficWay();
		}
		
		init();
	}

	/**
	 * 将此项从线路收藏中删除.
	 *
	 */
	final void cancelCollectOnClick(int position) {
		// The position is only valid while the adapter still shows this same allList.
		final LineSearchHis his = allList.get(position);
		
		ResultListener<Object> callback = new ResultListener<Object>() {
			@Override
			public void onResult(int arg0, int arg1, Object object) {
				if (cityCode != null && cityCode.equals(baseApplication.currentCity.getCode())) {   //有可能存在执行过程中用户切换了城市。为此进行判断
					// Re-reads the cached history; if nothing is left the store is cleared and the
					// list reloaded, otherwise the history is saved again and saveHisBack reloads
					// the list on success.
					hisList = DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
					if (hisList == null || hisList.size() == 0) {
						deleteAll(false);
					}else {
						new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			}
		};
		
		// Both tasks get the same callback, so it can run once for each task that reports back; a
		// null station code is passed as 0.
		new CancelCollectRouteTask(activity, baseApplication, his.getRouteCode(), his.getGoBackType(), his.getStationCode()==null?0:his.getStationCode(), his.getStationSeq(), his.getTravelType(), callback).executeOnExecutor(TaskExecutors.EXECUTOR);
		new CancelCollectRouteAndHisTask(activity, baseApplication, his.getRouteCode(), his.getGoBackType(), his.getStationCode()==null?0:his.getStationCode(), callback).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 清空所有
	 */
	final void deleteAll(boolean showToast) {
		// Clears the stored history and the cache entry for this city and travel way, then
		// reloads, so the list shows only what the loading chain still finds.
		getSearchHisService().clearLineHis(cityCode, travelWay);
		DataCacheUtil.removeLineSearchHis(baseApplication, cityCode, travelWay);
		
		loadLineSearchHisList();
		
		if(showToast) {
			activity.showTopToast("清除成功!");
		}
	}

	final SearchRouteHisService getSearchHisService() {
		if(hisService == null) {
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}
	
	private void init() {
		hisAdapter = new LineSearchHistoryAdapter(activity,baseApplication);
		
		this.listView.setAdapter(hisAdapter);
		
		notHisDataLayout = (RelativeLayout)activity.findViewById(R.id.content_not_data_layout);
		notHisDataImg = (ImageView)activity.findViewById(R.id.content_not_data_iv);
		
		// Reads the entry through the parent's adapter at the clicked position; any exception is
		// logged so a bad position does not crash the screen.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LineSearchHistoryAdapter hisAdapter =(LineSearchHistoryAdapter)parent.getAdapter();
					final LineSearchHis his = hisAdapter.getHistory(position);
					
					activity.lineSearchHisItemOnClick(his);
				} catch(Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Favourites come first, ordered by orderCollectListResultList, followed by history entries
	 * that do not repeat a favourite. For example, favourites [route 5 direction 1] and history
	 * [5/1, 7/0] give allList [favourite 5/1, history 7/0].
	 */
	protected void combineData(){
		List<LineSearchHis> hisListTemp = new ArrayList<LineSearchHis>();
		allList.clear();
		LogUtil.logDebug(TAG,"#### combineData "+(collectList==null?0:collectList.size())+"   "+(hisList==null ? 0: hisList.size()));
		if(!CollectionUtils.isEmpty(collectList)){
			orderCollectListResultList(collectList);
			allList.addAll(collectList);
		}
		// A history entry is dropped when both its route code and its go/back type match an entry
		// already in allList.
		if(allList.size() >0 && hisList != null){    // hisList 可能为null
			for(LineSearchHis his : hisList){
				for(LineSearchHis allHis : allList){
					if(allHis.getRouteCode().longValue() == his.getRouteCode().longValue()
							&& allHis.getGoBackType() == his.getGoBackType()){
						hisListTemp.add(his);
					}
				}
			}
			// Removes the duplicates from hisList itself, so a later save of hisList no longer
			// holds routes that are favourites.
			hisList.removeAll(hisListTemp);   //删除与收藏重复的线路
			allList.addAll(hisList);
		}else{
			if(hisList != null)
				allList.addAll(hisList);
		}
		LogUtil.logDebug(TAG, "alllist size  =  "+allList.size());
		showLineSearchHis();
	}
	
	/**
	 * Start of the loading chain; the favourites cache is checked before the database.
	 */
	final void loadLineCollect() {
		collectList = DataCacheUtil.getLineSearchHis(baseApplication, cityCode, travelWay);
		LogUtil.logDebug(TAG, "##########>>>> loadLineCollect   "+(collectList==null?0:collectList.size()));
		if(CollectionUtils.isEmpty(collectList)) {
			// The task caches what it reads and calls loadLineHistory when it finishes, so the
			// chain goes on in both branches.
			new GetCollectRouteTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			loadLineHistory();
		}
	}
	
	/**
	 * 将线路收藏排序，按当前时间是否在时间段之内设置排序值
	 * 
	 * @param resultList
	 */
	private void orderCollectListResultList(List<LineSearchHis> resultList) {
		// nowTime counts seconds since midnight: 08:30 gives 3600*8 + 60*30 = 30600. Each
		// favourite whose start and end times enclose nowTime gets order 1, and every other
		// favourite gets order 2.
		int nowTime = 0;
		if (!CollectionUtils.isEmpty(resultList)) {
			for (LineSearchHis collect : resultList) {
				nowTime = 3600 * DateUtils.getCurrentHour() + 60 * DateUtils.getCurrentMinute();
				for (LineSearchHis collect1 : resultList) {
					if (nowTime >= collect1.getStartTime()
							&& nowTime <= collect1.getEndTime()) {
						collect1.setOrder(1);
						continue;
					}

					collect1.setOrder(2);
				}
			}
			// Sorting uses the element type's own compareTo on the list passed in, which is
			// collectList itself.
			Collections.sort(resultList);
		}
	}
	
	/**
	 * 显示或隐藏 没有历史数据的提示
	 * 
	 */
	private void showHideNotDataLayout(boolean noCollect) {
		// When there is nothing to show, the empty-state image is chosen by the night-time check
		// before the layout is made visible.
		if (noCollect) {
			if(DateUtils.isNightTime()){
				notHisDataImg.setImageResource(R.drawable.line_setting_img_n);
			}else{
				notHisDataImg.setImageResource(R.drawable.line_setting_img);
			}
			notHisDataLayout.setVisibility(View.VISIBLE);
		} else {
			notHisDataLayout.setVisibility(View.GONE);
			hisAdapter.notifyDataSetChanged();
		}
	}
	
	private void showLineSearchHis(){
		if(hisAdapter == null){
			// The adapter is null only if init has not run, and then the empty state is shown.
			showHideNotDataLayout(true);
		}else{
			showHideNotDataLayout(CollectionUtils.isEmpty(allList));
			hisAdapter.setHistory(allList);
			hisAdapter.notifyDataSetChanged();
		}
		
	}

	final void loadLineHistory() {
		// When the cache has nothing, the history task fills hisList and merges on its callback;
		// otherwise the merge runs at once.
		hisList = DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
		
		if(CollectionUtils.isEmpty(hisList)) {
			new LoadLineSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new ResultListener<List<LineSearchHis>> () {
				@Override
				public void onResult(int arg0, int arg1, List<LineSearchHis> list) {
					hisList = list;
					
					combineData();
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			combineData();
		}
	}

	/**
	 * 获取数据库中收藏的线路，并缓存
	 *
	 */
	static class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {
		
		private final ReleaseSearchHisHelp help;
		
		GetCollectRouteTask(ReleaseSearchHisHelp help) {
			this.help = help;
		}

		@Override
		protected List<LineSearchHis> doInBackground(Void... params) {
			// Default users query with a fixed id string instead of their own user id.
			String userId = help.baseApplication.getUserInfo().getUserId();
			String uId = SdCardUtils.isDefaultUser(help.baseApplication.getUserInfo()) ? "0000000000000000000000000000000" : userId;
			List<LineSearchHis> collects = help.getOftenRouteDAO().getCollects(uId,
					help.cityCode);
			
			// A null result becomes an empty list, so the cache save and onPostExecute always
			// receive a list.
			collects = collects == null ? new ArrayList<LineSearchHis>() : collects;
			DataCacheUtil.saveLineSearchHisList(help.baseApplication, help.cityCode, help.travelWay, collects);
			
			return collects;
		}

		@Override
		protected void onPostExecute(List<LineSearchHis> collects) {
			super.onPostExecute(collects);
			
			if(!CollectionUtils.isEmpty(collects)) { 
				if(help.collectList == null) {
					help.collectList = new ArrayList<LineSearchHis>();
				}
				
				// Appends to any existing collectList, creating it when it is null.
				help.collectList.addAll(collects);
			}
			
			// The chain goes on to the history whether or not any favourites were found.
			help.loadLineHistory();
		}
	};

	protected LineCollectDAO getOftenRouteDAO() {
		if (collectDao == null) {
			collectDao = new LineCollectDAO(
					AppDatabaseHelper.getInstance(activity));
		}
		return collectDao;
	}
	
	/**
	 * 列表条目长按事件
	 */
	public void listItemLongClick(final int position) {
		// Long press opens a confirm dialog; only the confirm button goes on to
		// cancelCollectOnClick, and any failure is logged.
		delDialogUtil = new MessageDialog(activity, "确认",
				"你确定要删除此条历史记录吗?", null, null, "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(null != delDialogUtil) {
							delDialogUtil.dismiss();
						}
					}
				}, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(null != delDialogUtil) {
								delDialogUtil.dismiss();
							}
							cancelCollectOnClick(position);
						} catch(Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}, null);
		delDialogUtil.show();
	}
	
	/**
	 * 加载最新的线路收藏及历史列表
	 * 
	 */
	public void loadLineSearchHisList() {
		this.loadLineCollect();
	}
	
	/**
	 * 线路历史使用后，保存此线路信息
	 *
	 */
	public void saveLineSearchHis (RouteDetail routeDetail) {
		// A null routeDetail is ignored; otherwise a history entry is built from the route for the
		// current city and travel way.
		if(routeDetail != null) {
			LineSearchHis his = new LineSearchHis();
			his.setCityCode(cityCode);
			his.setTravelWay(travelWay);
			his.setRouteCode(routeDetail.getCode());
			his.setRouteName(routeDetail.getName());
			his.setGoBackType(routeDetail.getGoBackType());
			his.setStartStation(routeDetail.getStartStation());
			his.setEndStation(routeDetail.getEndStation());
			his.setStartServiceTime(routeDetail.getStartTime());
			his.setEndServiceTime(routeDetail.getEndTime());
			his.setIsOpen(routeDetail.getIsOpen());
			
			// An existing entry with the same route code and go/back type is removed first, so the
			// route appears only once and moves to the front.
			if(!CollectionUtils.isEmpty(hisList)) {
				int removeIndex = -1, index = 0;
				
				for(LineSearchHis lineSearchHis : hisList) {
					if(lineSearchHis.getRouteCode().equals(his.getRouteCode()) && lineSearchHis.getGoBackType() == his.getGoBackType()) {
						removeIndex = index;
						break;
					}
					
					index++;
				}
				
				if(removeIndex > -1) {
					hisList.remove(removeIndex);
				}
			} else {
				hisList = new ArrayList<LineSearchHis>();
			}
			
			// The newest search is always placed at index 0.
			hisList.add(0, his);
			
			// Entries are removed from the tail when the list is longer than
			// ConfigCons.SEARCH_LINE_HIS_SIZE.
			if(hisList.size() > ConfigCons.SEARCH_LINE_HIS_SIZE) {
				for(int i=0; i < hisList.size() - ConfigCons.SEARCH_LINE_HIS_SIZE; i++) {
					hisList.remove(hisList.size() - 1);
				}
			}
			
			new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * Shared save callback: on success it runs the whole loading chain again so the screen matches
	 * what was stored.
	 */
	ResultListener<Boolean> saveHisBack = new ResultListener<Boolean>() {
		@Override
		public void onResult(int arg0, int arg1, Boolean success) {
			if(success) {
				loadLineCollect();
			}
		}
	};
	
}
