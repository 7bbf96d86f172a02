/*
 * Drives a sliding drawer that lists bus station history from BusStationHisDAO, filtered to the
 * current city. The constructor looks up the views, fixes the drawer's height bounds, attaches the
 * adapter, starts an async load and registers the listener classes. Those listeners and
 * LoadBusStationTask hold a reference back to this object and read or write its package-private
 * fields. Clearing history runs from a delLayout tap to delConfirm's dialog and then to delete.
 * delete empties the database and cache, nulls dataList and closes the drawer.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.DialogInterface.OnCancelListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.BusStationListAdapter;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.BusStationHisDAO;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.MultiDirectionSlidingDrawer;

import java.util.List;

public class RouteSetMainNearStationHisHelp {
	
	protected static final String TAG = "RouteSetMainNearStationHisHelp";
	private Activity activity;
	BaseApplication baseApplication;
	/**
	 * Null until the first load completes and again after delete, otherwise refilled in place by
	 * LoadBusStationTask.
	 */
	List<BusStation> dataList;
	/**
	 * Station supplied by the caller, added to the loaded history when it is missing.
	 */
	BusStation bs;
	RouteSetMainNearStationHelp nearbyHelp;
	private final View rootView;
	ImageView imageBtn;
	private MultiDirectionSlidingDrawer sDrawer;
	private ListView listView;
	private RelativeLayout delLayout;
	private BusStationHisDAO busDAO;
	/**
	 * Pixel bounds that setSlidingDrawerHeight clamps to; both are set once in
	 * initSlidingDrawerHeight.
	 */
	private int sDrawerMaxHeight;
	private int sDrawerMinHeight;
	BusStationListAdapter hisAdapter;
	/** 删除确认框 */
	MessageDialog delConfirmDialog;

	public RouteSetMainNearStationHisHelp(Activity activity, BaseApplication baseApplication, RouteSetMainNearStationHelp nearbyHelp, BusStation bs, View rootView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.bs = bs;
		this.nearbyHelp = nearbyHelp;
		this.rootView = rootView;
		init();
	}
	
	/**
	 * 功能描述：初始化
	 */
	private void init() {
		imageBtn 	= (ImageView)rootView.findViewById(R.id.im_1);
		sDrawer 	= (MultiDirectionSlidingDrawer)rootView.findViewById(R.id.sdrawer);
		listView 	= (ListView)rootView.findViewById(R.id.list_station);
		delLayout 	= (RelativeLayout)rootView.findViewById(R.id.del_layout);
		
		// 初始化抽屉高度
		initSlidingDrawerHeight();
		
		// The adapter is attached before the load starts, so onPostExecute finds hisAdapter
		// non-null. The drawer bounds computed above are also ready before any height update.
		hisAdapter = new BusStationListAdapter(activity);
		listView.setAdapter(hisAdapter);
		
		// 从数据库获取历史记录数据
		getSearchHis4DB();
		
		sDrawer.setOnDrawerOpenListener(new OpenedDrawerListener(this));

		sDrawer.setOnDrawerCloseListener(new ClosedDrawerListener(this));

		sDrawer.setOnDrawerScrollListener(new ScrollListener(this));
		
		delLayout.setOnClickListener(new DelLayoutClickListener(this));
		
		listView.setOnItemClickListener(new HisItemClickListener(this));
	}
	
	/**
	 * 功能描述：初始化抽屉高度
	 */
	private void initSlidingDrawerHeight(){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 设置抽屉最大高度
		int dmHeight = dm.heightPixels - AndroidUtil.getStatusBarHeight(activity);
		// Example: a 1920px display with a 60px status bar gives 1860, and the maximum is 1860
		// minus the pixel size of 95dp.
		sDrawerMaxHeight = dmHeight - DensityUtil.dp2px(activity, 95.0F);
		
		// 设置抽屉最小高度
		sDrawerMinHeight = DensityUtil.dp2px(activity, 62.0F);
	}
	
	/**
	 * 功能描述：设置抽屉高度
	 */
	final void setSlidingDrawerHeight(){
		// The height is the minimum plus one 35dp row per station, so 3 stations give min plus
		// three row heights. An empty or null list gives exactly the minimum, and the result never
		// exceeds the maximum.
		int dataCount = (dataList == null ? 0 : dataList.size());
		
		// 每条item高度为35dp
		int newHeight = sDrawerMinHeight + (dataCount * DensityUtil.dp2px(activity, 35.0F));
		
		if(newHeight > sDrawerMaxHeight){
			newHeight = sDrawerMaxHeight;
		}
		
		sDrawer.getLayoutParams().height = newHeight;
	}
	
	/**
	 * 关闭抽屉
	 */
	public void closeHis(){
		// Does nothing when the drawer is already closed, so callers can invoke it
		// unconditionally.
		if(sDrawer.isOpened()){
			sDrawer.close();
		}
	}
	
	/**
	 * 功能描述：删除确认
	 */
	protected void delConfirm(){
		OnClickListener okBtnClick = new DelConfirmOkListener(this);
		OnClickListener cancelBtnClick = new DelConfirmCancelListener(this);
		OnCancelListener cancelListener = new DelConfirmDismissListener(this);
		
		// A new dialog replaces the field on each call, and the three listeners dismiss whichever
		// dialog the field holds at that moment.
		delConfirmDialog = new MessageDialog(activity, "确认", "你确定要清除所有历史记录吗?",
				"确定", okBtnClick, "取消", cancelBtnClick, cancelListener);
		delConfirmDialog.show();
	}
	
	/**
	 * 功能描述：删除
	 */
	protected void delete() {
		// Stored rows and the cached copy are both cleared so that the next load finds nothing in
		// either place.
		BusStationHisDAO dao = getBusDao();
		dao.clear();
        // 清空缓存数据
		DataCacheUtil.clearRecentStations(baseApplication);
		dataList = null;
		hisAdapter.setStations(dataList);
		hisAdapter.notifyDataSetChanged();
		this.closeHis();
		LogUtil.logErrorSimple(TAG, "############ bbbbbbb ");
		// Runs after dataList is nulled, so with searchType 7 it hides delLayout and the history
		// layout.
		setSearchHisStyle();
		ToastUtil.showToast(activity, "清除成功!");
	}
	
	/**
	 * 功能描述：获取busDao
	 * 
	 * @return BusStationHisDAO
	 */
	public BusStationHisDAO getBusDao() {
		// Created on the first call, whether that comes from the background load or from delete,
		// and reused after that.
		if (busDAO == null) {
			busDAO = new BusStationHisDAO(AppDatabaseHelper.getInstance(activity));
		}
		return busDAO;
	}
	
	/**
	 * @return the dataList
	 */
	public List<BusStation> getData() {
		// Returns the live list rather than a copy, and it can be null.
		return dataList;
	}

	/**
	 * 功能描述：从数据库中获取搜索历史记录
	 */
	public void getSearchHis4DB(){
		LogUtil.logDebug(TAG, "从数据库了获取数据 ....  ");
		// 获取数据
		LoadBusStationTask loadTask = new LoadBusStationTask(this);
		
		// A new task is built on every call because an AsyncTask instance can execute only once.
		// The task runs on TaskExecutors.EXECUTOR.
		loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 功能描述：重置历史记录样式
	 */
	public void setSearchHisStyle(){
		// Only when nearbyHelp.searchType is 7 do both layouts follow whether the list is empty.
		// In any other mode delLayout is simply hidden.
		if(nearbyHelp.searchType == 7){
			LogUtil.logErrorSimple(TAG, "############### 11");
			if(dataList == null || dataList.size() == 0){
				delLayout.setVisibility(View.GONE);
				LogUtil.logErrorSimple(TAG, "############### 22");
			}else{
				delLayout.setVisibility(View.VISIBLE);
				LogUtil.logErrorSimple(TAG, "############### 3");
			}
			
			if(CollectionUtils.isEmpty(dataList)){
				// Visibility is changed only when it differs from the wanted state.
				if(nearbyHelp.searchHisLayout.getVisibility() != View.GONE){
					nearbyHelp.searchHisLayout.setVisibility(View.GONE);
					LogUtil.logErrorSimple(TAG, "############### 44");
				}
			}else{
				if(nearbyHelp.searchHisLayout.getVisibility() != View.VISIBLE){
					nearbyHelp.searchHisLayout.setVisibility(View.VISIBLE);
					LogUtil.logErrorSimple(TAG, "############### 55");
				}
			}
		}else{
			// 非搜索历史记录状态下
			delLayout.setVisibility(View.GONE);
		}
	}
}
