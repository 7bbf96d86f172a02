/*
 * Drives the line search-history drawer on the route map screen: favourite lines and recent line
 * searches are merged into one list, shown in a sliding drawer, opened on tap and cleared on
 * confirmation. Loading is a chain: loadLineSearchHisList calls loadLineCollect, which takes
 * cached favourites or fetches them in GetCollectRouteTask; that leads to loadLineHistory, which
 * takes cached history or loads it in a task. Every path ends in combineData, which rebuilds
 * allList and refreshes the drawer. Saving a searched route moves it to the front of hisList,
 * trims the list and persists it in the background, and a successful save reruns the whole chain.
 * collectList, hisList and allList are shared fields written by click handlers and task callbacks.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.LineSearchHisListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.MultiDirectionSlidingDrawer;
import com.bravavex.app.widget.OnDrawerClosedListener;
import com.bravavex.app.widget.OnDrawerOpenedListener;
import com.bravavex.app.widget.ScrollStateListener;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMainMapLineSearchHisHelp {

	private static final String TAG = "RouteSetMapLineSearchHisHelp";
	
	BaseApplication baseApplication;
	RouteSetMainRouteMapHelp mapHelp;
	/** 线路的搜索历史*/
	private ListView listView;
	private RelativeLayout delLayout;
	
	/**
	 * Favourite lines, from the cache or the database, placed first in the merged list.
	 */
	List<LineSearchHis> collectList;
	/**
	 * Search history; it is null until loaded and after delete, and combineData removes from it
	 * the entries already present as favourites.
	 */
	List<LineSearchHis> hisList;
	/**
	 * Merged list handed to the adapter; it is cleared and refilled in place rather than replaced.
	 */
	private List<LineSearchHis> allList;
	private LineSearchHisListAdapter hisAdapter;
	private Activity activity;
	private LineCollectDAO collectDao;
	private SearchRouteHisService hisService;
	private View rootView;
	private MultiDirectionSlidingDrawer sDrawer;
	MessageDialog delConfirmDialog;
	ImageView imageBtn;
	/**
	 * Stays null when no current city is set at construction, in which case GetCollectRouteTask
	 * skips the database and yields an empty list.
	 */
	Long cityCode;
	/**
	 * Together with cityCode, this bus code keys every cache read, cache write and service call in
	 * this class.
	 */
	int travelWay = TravelWay.BUS.getCode();
	
	/** 用于计算滑动窗口的高度*/
	private int sDrawerMaxHeight = 0;
	private int sDrawerMinHeight = 0;
	
	public RouteSetMainMapLineSearchHisHelp(Activity activity, BaseApplication baseApplication, View rootView, RouteSetMainRouteMapHelp mapHelp) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.rootView = rootView;
		this.mapHelp = mapHelp;
		if (baseApplication.currentCity != null ) {
			cityCode = baseApplication.currentCity.getCode();
		}
		// Runs last, because view lookup needs rootView and the height and adapter setup need
		// activity.
		init();
	}

	/**
	 * Reached only from the delete header and only when hisList is non-empty; confirm runs delete,
	 * while the cancel button and back both just dismiss.
	 */
	final void delConfirm() {
		delConfirmDialog = new MessageDialog(activity, "确认", "你确定要清除所有历史记录吗?", "确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delConfirmDialog.dismiss();
						delete();	
					}
				}, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delConfirmDialog.dismiss();
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						delConfirmDialog.dismiss();
					}
				});
		delConfirmDialog.show();
	}
	
	/**
	 * Clears stored and cached history for this city and travel way, then nulls hisList so
	 * combineData rebuilds from favourites alone and they stay visible.
	 */
	final void delete() {
		getSearchHisService().clearLineHis(cityCode, travelWay);
		DataCacheUtil.removeLineSearchHis(baseApplication, cityCode, travelWay);
		hisList = null;
		combineData();
		ToastUtil.showToast(activity, "清除成功!");
	}
	
	/**
	 * Lazily creates one service shared by delete, history loading and saving.
	 */
	private SearchRouteHisService getSearchHisService() {
		if (hisService == null) {
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}
	
	private void init() {
		imageBtn = (ImageView)rootView.findViewById(R.id.sliding_drawer_handle);
		sDrawer = (MultiDirectionSlidingDrawer)rootView. findViewById(R.id.line_search_his_drawer);
		listView = (ListView)rootView.findViewById(R.id.routeset_line_search_his_listview);
		delLayout = (RelativeLayout)rootView.findViewById(R.id.routeset_line_search_his_del_title_layout);
		
		// Heights must be set before any combineData call reaches setSlidingDrawerHeight.
		initSlidingDrawerHeight();

		hisAdapter = new LineSearchHisListAdapter(activity);
		listView.setAdapter(hisAdapter);
		
		sDrawer.setOnDrawerOpenListener(new OnDrawerOpenedListener() {
			@Override
			public void onDrawerOpened() {
				imageBtn.setImageResource(R.drawable.search_show_his_btn_pressed);
			}
		});
		sDrawer.setOnDrawerCloseListener(new OnDrawerClosedListener() {
			@Override
			public void onDrawerClosed() {
				imageBtn.setImageResource(R.drawable.search_show_his_btn_normal);
			}
		});
		sDrawer.setOnDrawerScrollListener(new ScrollStateListener() {
			@Override
			public void onScrollStarted() {
			}
			@Override
			public void onScrollEnded() {
			}
		});
		
		delLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks are ignored when there is no history, even if favourites are listed.
				if (!CollectionUtils.isEmpty(hisList)) {
					delConfirm();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
				// The row index is resolved through the adapter; any failure is logged and
				// swallowed so a bad row does not break the click handler.
				try {
					LineSearchHis lineHis = ((LineSearchHisListAdapter)adapterView.getAdapter()).getHistory(index);
					mapHelp.searchHisItemOnClick_line(lineHis);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	private void initSlidingDrawerHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Available height below the status bar minus a 95 dp margin; e.g. a 1920 px screen with a
		// 75 px bar and 285 px for 95 dp gives 1560 px.
		sDrawerMaxHeight = displayMetrics.heightPixels - AndroidUtil.getStatusBarHeight(activity) - DensityUtil.dpToPx(activity, 95.0F);
		sDrawerMinHeight = DensityUtil.dpToPx(activity, 62.0F);
	}
	
	private void loadLineCollect() {
		LogUtil.logDebug(TAG, "#########  loadLineCollect  111");
		// An empty or missing cached list, not just a missing one, triggers a database fetch,
		// which then continues to history loading itself.
		collectList = DataCacheUtil.getLineSearchHis(baseApplication, cityCode, travelWay);
		if (CollectionUtils.isEmpty(collectList)) {
			GetCollectRouteTask task = new GetCollectRouteTask();
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			loadLineHistory();
		}
	}
	
	/** 查询线路的搜索历史*/
	final void loadLineHistory() {
		LogUtil.logDebug(TAG, "########  loadLineHistory");
		// Same pattern as favourites: cached history goes straight to combineData, otherwise a
		// task loads it and its listener combines.
		hisList = DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
		if (CollectionUtils.isEmpty(hisList)) {
			LoadLineSearchHisListTask loadTask = new LoadLineSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new ResultListener<List<LineSearchHis>>() {
				@Override
				public void onResult(int resultCode, int messageCode,
						List<LineSearchHis> lineHisList) {
					hisList = lineHisList;
					combineData();
				}
			});
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			combineData();
		}
	}
	
	private void setSlidingDrawerHeight() {
		int size = allList == null ? 0 : allList.size();
		// Grows 35 dp per row on top of the base height; with 186 px base and 105 px per row, 5
		// rows give 711 px, while 20 rows give 2286 px and are capped at the maximum.
		int height = sDrawerMinHeight + size * DensityUtil.dpToPx(activity, 35.0F);
		height =  height > sDrawerMaxHeight ? sDrawerMaxHeight : height;
		ViewGroup.LayoutParams layoutParams = sDrawer.getLayoutParams();
		// The height is written into the drawer's existing layout params object.
		layoutParams.height = height;
	}
	
	private void showLineSearchHis() {
		if (hisAdapter != null) {
			if (CollectionUtils.isEmpty(allList)) {
				// An empty merged list hides the whole history layout owned by mapHelp; the
				// adapter is left untouched in this branch.
				if (mapHelp.lineSearchHisLayout.getVisibility() != View.GONE) {
					mapHelp.lineSearchHisLayout.setVisibility(View.GONE);
				}
			} else {
				if (mapHelp.lineSearchHisLayout.getVisibility() != View.VISIBLE) {
					mapHelp.lineSearchHisLayout.setVisibility(View.VISIBLE);
				}
				setSlidingDrawerHeight();
				hisAdapter.setHistories(allList);
				hisAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void closeHis() {
		// Does nothing when the drawer is already closed.
		if (sDrawer.isOpened()) {
			sDrawer.close();
		}
	}
	
	/** 收藏线路在前，去掉与收藏重复的历史后接上搜索历史*/
	protected void combineData() {
		LogUtil.logDebug(TAG, "#########  combineData");
		if (allList == null) {
			allList = new ArrayList<LineSearchHis>();
		} else {
			allList.clear();
		}
		if (!CollectionUtils.isEmpty(collectList)) {
			allList.addAll(collectList);
		}
		// Any history entry matching a favourite by route code and go/back type is dropped from
		// hisList itself before appending; e.g. favourites [12 go] and history [12 go, 7 back]
		// give [12 go, 7 back] with no duplicate.
		if(allList.size() > 0 && hisList!=null) {
			List<LineSearchHis> removeList = new ArrayList<LineSearchHis>();
			for (LineSearchHis lineHis : hisList) {
				for (LineSearchHis lineAll : allList) {
					if(lineAll.getRouteCode().longValue() == lineHis.getRouteCode().longValue() && lineAll.getGoBackType() == lineHis.getGoBackType()) {
						removeList.add(lineHis);
						LogUtil.logDebug(TAG, "555555    lineHis.getGoBackType()="+lineHis.getGoBackType()+"    lineAll.getGoBackType()= "+lineAll.getGoBackType());
					}
				}
			}
			hisList.removeAll(removeList);
			allList.addAll(hisList);
		} else {
			// With no favourites, history is appended unchanged.
			if (hisList!=null) {
				allList.addAll(hisList);
			}
			LogUtil.logDebug(TAG, "allListSize == 0");
		}
		LogUtil.logDebug(TAG, " ### allList: " + allList.size() );
		showLineSearchHis();
	}
	
	
	/**
	 * Reads the user's favourite lines on a background thread and caches them, then on the UI
	 * thread adds them to collectList and continues with history.
	 */
	private class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {

		@Override
		protected List<LineSearchHis> doInBackground(Void... params) {
			String userCode = baseApplication.getUserInfo().getUserId();
			// A default user is looked up under a fixed user code instead of its own id.
			if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
				userCode = "0000000000000000000000000000000";
			}
			List<LineSearchHis> lineHis = cityCode == null ? null : getOftenRouteDAO().getCollects(userCode, cityCode);
			if (lineHis == null) {
				lineHis = new ArrayList<LineSearchHis>();
			}
			// The result is cached even when empty, so later loads find a cached but empty list.
			DataCacheUtil.saveLineSearchHisList(baseApplication, cityCode, travelWay, lineHis);
			return lineHis;
		}
		
		@Override
		protected void onPostExecute(List<LineSearchHis> result) {
			super.onPostExecute(result);
			LogUtil.logDebug("", "66666    GetCollectRouteTask" + result.size());
			if(!CollectionUtils.isEmpty(result)) {
				if (collectList == null) {
					collectList = new ArrayList<LineSearchHis>();
				}
				collectList.addAll(result);
			}
			loadLineHistory();
		}
		
	}
	
	/**
	 * Lazily builds the DAO over the shared database helper instance.
	 */
	protected LineCollectDAO getOftenRouteDAO() {
		if (collectDao == null) {
			collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}
		return collectDao;
	}

	/**
	 * Sets visibility from the current merged list first so existing data shows at once, then
	 * reloads everything.
	 */
	public void loadLineSearchHisList() {
		if (CollectionUtils.isEmpty(allList)) {
			if (mapHelp.lineSearchHisLayout.getVisibility() != View.GONE) {
				mapHelp.lineSearchHisLayout.setVisibility(View.GONE);
			}
		} else {
			if (mapHelp.lineSearchHisLayout.getVisibility() != View.VISIBLE) {
				mapHelp.lineSearchHisLayout.setVisibility(View.VISIBLE);
			}
		}
		loadLineCollect();
	}
	
	/** 保存查询历史*/
	public void saveLineSearchHis(RouteDetail route) {
		// A null route is ignored and nothing is saved.
		if (route != null) {
			LineSearchHis lineQueryHis = new LineSearchHis();
			lineQueryHis.setCityCode(cityCode);
			lineQueryHis.setTravelWay(travelWay);
			lineQueryHis.setRouteCode(route.getCode());
			lineQueryHis.setRouteName(route.getName());
			lineQueryHis.setGoBackType(route.getGoBackType());
			lineQueryHis.setStartStation(route.getStartStation());
			lineQueryHis.setEndStation(route.getEndStation());
			// An existing entry for the same route code and go/back type is removed so the new one
			// appears once, at index 0.
			if (!CollectionUtils.isEmpty(hisList)) {
				int index = -1;
				for (int i=0;i<hisList.size();i++) {
					LineSearchHis his = hisList.get(i);
					if (his.getRouteCode().equals(lineQueryHis.getRouteCode()) && his.getGoBackType()==lineQueryHis.getGoBackType() ) {
						index = i;
						break;
					}
				}
				if (index > -1) {
					hisList.remove(index);
				}
			} else {
				hisList = new ArrayList<LineSearchHis>();
			}
			hisList.add(0, lineQueryHis);
			// Trims the oldest entries from the tail; e.g. with a limit of 10 and 11 entries, one
			// pass removes the last item.
			if (hisList.size() > ConfigCons.SEARCH_LINE_HIS_SIZE) {
				for (int i=0;i<hisList.size() - ConfigCons.SEARCH_LINE_HIS_SIZE;i++) {
					hisList.remove(hisList.size() -1);
				}
			}
			// The whole updated list is saved; saveHisBack reloads the drawer once the task
			// reports success.
			new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * Only a true result triggers a reload; false leaves the drawer as it is.
	 */
	private ResultListener<Boolean> saveHisBack = new ResultListener<Boolean>() {
		@Override
		public void onResult(int resultCode, int messageCode,
				Boolean hisSaveBack) {
			if (hisSaveBack) {
				loadLineSearchHisList();
			}
		}
	};
}
