/*
 * Runs the line search history drawer on the route map screen: it gathers favourite lines and
 * searched lines for one city and travel way, merges them with favourites first, and lists them in
 * a sliding drawer whose height follows the item count. Loading runs as a chain:
 * loadLineSearchHisList calls loadLineCollect (cache or a database task), then loadLineHistory
 * (cache or a loading task), then combineData, then showLineSearchHis. hisList, collectList and
 * allList are shared fields that these steps and their callbacks rewrite in turn. Saving a
 * searched line puts it at the front of hisList, trims the list and persists it, and a successful
 * save restarts the chain.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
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
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StatusBarUtil;
import com.bravavex.app.util.UserUtil;
import com.bravavex.app.util.cache.LineCacheUtil;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.widget.MultiDirectionSlidingDrawer;
import com.bravavex.app.widget.OnDrawerCloseListener;
import com.bravavex.app.widget.OnDrawerOpenListener;
import com.bravavex.app.widget.OnDrawerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity layout must already be inflated, because init() looks up the widgets by id and uses
 * them at once.
 */
public class RouteSetMapLineSearchHisHelp{
	
	private final static String TAG = "RouteSetMapLineSearchHisHelp";
	
	RouteSetMapActivity activity;
	BaseApplication baseApplication;
	/**
	 * cityCode stays null and travelWay stays 0 when the application has no current city or route
	 * detail; both values key every cache and storage lookup below.
	 */
	Long cityCode;
	int travelWay;
	
	ImageView imageBtn;
	private MultiDirectionSlidingDrawer sDrawer;
	private ListView listView;
	private RelativeLayout delLayout;
	
	/**
	 * Both heights are pixel values computed once in initSlidingDrawerHeight;
	 * setSlidingDrawerHeight never sets a height above the maximum.
	 */
	private int sDrawerMaxHeight = 0;		//抽屉最大高度
	private int sDrawerMinHeight = 0;		//抽屉最小高度
	
	private LineSearchHisAdapter hisAdapter;
    
	/**
	 * hisList holds search history and collectList holds favourites; allList is the merged list
	 * given to the adapter, and it is cleared and refilled rather than replaced.
	 */
	List<LineSearchHis> hisList;
	List<LineSearchHis> collectList;
	private List<LineSearchHis> allList;
	
	ConfirmDialog delConfirmDialog;
	private SearchRouteHisService hisService;
	private LineCollectDAO collectDao;

	public RouteSetMapLineSearchHisHelp(RouteSetMapActivity activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		if (baseApplication.currentCity != null) {
			this.cityCode = baseApplication.currentCity.getCode();
		}
		if (baseApplication.currentRouteDetail != null) {
			this.travelWay = baseApplication.currentRouteDetail.getTrafficWay();
		}
		init();
	}
	
	/**
	 * 初始化UI组件
	 */
	private void init(){
		imageBtn = (ImageView) this.activity.findViewById(R.id.iv_history);
		sDrawer = (MultiDirectionSlidingDrawer) this.activity.findViewById(R.id.drawermenu);
		listView = (ListView)this.activity.findViewById(R.id.main_list);
		delLayout = (RelativeLayout)this.activity.findViewById(R.id.rl_del_history);
		
		initSlidingDrawerHeight();
		
		hisAdapter = new LineSearchHisAdapter(activity);
		listView.setAdapter(hisAdapter);
		
		// The open drawer shows the off icon and the closed drawer shows the on icon.
		sDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				imageBtn.setImageResource(R.drawable.h_line_col_his_off);
			}
		});

		sDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imageBtn.setImageResource(R.drawable.h_line_col_his_on);
			}
		});

		sDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {}
			@Override
			public void onScrollStarted() {}
		});
		
		delLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only history counts here, so a drawer that holds only favourites never asks for
				// confirmation.
				if(!ListUtil.isEmpty(hisList)){
					delConfirm();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A bad position or an unexpected adapter type is logged and ignored, so a tap
				// cannot crash the screen.
				try {
					LineSearchHisAdapter adapter = (LineSearchHisAdapter)parent.getAdapter();
					LineSearchHis lineSearchHis = adapter.getLineSearchHis(position);
					activity.searchHisItemOnClick_line(lineSearchHis);
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * 设置搜索记录的最大显示高度和最小显示高度
	 */
	private void initSlidingDrawerHeight(){
		DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        //屏幕高度-状态栏-其他View高度
        sDrawerMaxHeight = dm.heightPixels - StatusBarUtil.getStatusBarHeight(activity) - DensityUtil.dip2px(activity, 95f);
		sDrawerMinHeight = DensityUtil.dip2px(activity, 62f);
	}
	
	/**
	 * 加载线路搜索-收藏记录
	 */
	private void loadLineCollect(){
		LogUtil.debug(TAG, "#########  loadLineCollect  111");
		// A missing or empty cache starts GetCollectRouteTask, which goes on to loadLineHistory
		// itself, so both branches end there.
		collectList = LineCacheUtil.getLineCollect(baseApplication,cityCode,travelWay);
		if(ListUtil.isEmpty(collectList)){
			new GetCollectRouteTask().executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			loadLineHistory();
		}
	}
	
	/**
	 * 加载线路搜索-历史记录
	 */
	final void loadLineHistory(){
		LogUtil.debug(TAG, "########  loadLineHistory");
		hisList = LineCacheUtil.getLineSearchHis(baseApplication,cityCode,travelWay);
		if(ListUtil.isEmpty(hisList)){	//缓存中不存在历史记录，则异步加载
			// The callback stores whatever the task returns, even null; combineData accepts a null
			// hisList.
			new LoadLineSearchHisListTask(baseApplication,cityCode,travelWay,getSearchHisService(),new ResultCallback<List<LineSearchHis>>(){
				@Override
				public void onResult(int flag, int code, List<LineSearchHis> result) {
					hisList = result;
					//组合历史和常用
					combineData();
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{	//缓存中存在历史记录，则直接获取
			//组合历史和常用
			combineData();
		}
	}
	
	/**
	 * 合并收藏和搜索记录
	 */
	protected void combineData(){
		LogUtil.debug(TAG, "#########  combineData");
		List<LineSearchHis> toRemoveList = new ArrayList<LineSearchHis>();
		if(allList == null){
			allList = new ArrayList<LineSearchHis>();
		}else{
			allList.clear();
		}
		if(!ListUtil.isEmpty(collectList)){
			allList.addAll(collectList);	//结果显示时收藏排列在前，搜索时后
		}
		// With no favourites or no history, any history is appended unchanged. Otherwise, history
		// entries that match a favourite on both route code and go/back type are dropped, so each
		// line appears once. Example: favourites {(12,0)} and history {(12,0),(12,1),(7,0)} give
		// allList {(12,0),(12,1),(7,0)}, with the favourite first.
		if(allList.size() == 0 || hisList == null){	//无收藏或无历史
			if(hisList != null){
			allList.addAll(hisList);
			}
			LogUtil.debug(TAG, "allListSize == 0" );
		}else{
			for(LineSearchHis lineHis : hisList){
				for(LineSearchHis lineAll : allList){
					if(lineAll.getRouteCode().longValue() == lineHis.getRouteCode().longValue() && lineAll.getGoBackType() == lineHis.getGoBackType()){
						toRemoveList.add(lineHis);
						LogUtil.debug(TAG, "555555" + "    lineHis.getGoBackType()=" + lineHis.getGoBackType()+ "    lineAll.getGoBackType()= "+ lineAll.getGoBackType());
					}
				}
			}
			// This removes entries from the hisList field itself, so a later saveLineSearchHis
			// works on and persists the list without those lines.
			hisList.removeAll(toRemoveList);
			allList.addAll(hisList);
		}
		LogUtil.debug(TAG, " ### allList: "+allList.size());
		//显示搜索历史记录
		showLineSearchHis();
	}
	
	/**
	 * 显示线路搜索记录
	 */
	private void showLineSearchHis() {
		if(hisAdapter!=null){
			// An empty merged list hides the whole history layout; otherwise the drawer is resized
			// before the new data reaches the adapter.
			if(ListUtil.isEmpty(allList)){		//没有数据时隐藏布局
				if(activity.lineSearchHisLayout.getVisibility()!=View.GONE){
					activity.lineSearchHisLayout.setVisibility(View.GONE);
				}
			}else{
				if(activity.lineSearchHisLayout.getVisibility()!=View.VISIBLE){
					activity.lineSearchHisLayout.setVisibility(View.VISIBLE);
				}
					setSlidingDrawerHeight();
				hisAdapter.setDataList(allList);
				hisAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 关闭history搜素布局
	 */
	public void closeHis(){
		if(sDrawer.isOpened()){
			sDrawer.close();
		}
	}
	
	/**
	 * 保存搜索线路数据
	 * @param line
	 */
	public void saveLineSearchHis(RouteDetail line) {
		if(line!=null){
			// -1 means the line is not yet in the history.
			int preLineIndex = -1;
			LineSearchHis newLineHis = new LineSearchHis();
			newLineHis.setCityCode(cityCode);
			newLineHis.setTravelWay(travelWay);
			newLineHis.setRouteCode(line.getCode());
			newLineHis.setRouteName(line.getName());
			newLineHis.setGoBackType(line.getGoBackType());
			newLineHis.setStartStation(line.getStartStation());
			newLineHis.setEndStation(line.getEndStation());
			//线路历史记录存在，则先删除
			if(!ListUtil.isEmpty(hisList)){
				int index = 0;
				for(LineSearchHis his : hisList){
					if(his.getRouteCode().equals(newLineHis.getRouteCode())
							&& his.getGoBackType() == newLineHis.getGoBackType()){
						preLineIndex = index;
						break;
					}
					index++;
				}
				if(preLineIndex >= 0){
					hisList.remove(preLineIndex);
				}
			}else{
				// A null or empty history becomes a fresh list, so the new entry is its only item.
				hisList = new ArrayList<LineSearchHis>();
			}
			hisList.add(0,newLineHis);
			
			//大于最大缓存数
			if(hisList.size() > ConfigCons.SEARCH_LINE_HIS_SIZE){
				for(int i=0; i<hisList.size()-ConfigCons.SEARCH_LINE_HIS_SIZE; i++){
					hisList.remove(hisList.size()-1);
				}
			}
			//保存线路历史记录
			new SaveLineSearchHisTask(baseApplication,cityCode,travelWay,hisList,getSearchHisService(),saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * A successful save reruns the full favourites, history and merge chain; any other result
	 * leaves the display as it was.
	 */
	private ResultCallback<Boolean> saveHisBack = new ResultCallback<Boolean>() {
		@Override
		public void onResult(int flag, int code, Boolean result) {
			if(result){	//历史记录保存成功，则重新加载历史记录
				loadLineSearchHisList();
				return;
			}
		}
	};
	
	/**
	 * 加载线路搜索记录
	 */
	public void loadLineSearchHisList(){
		// Visibility here follows the previous merged list; showLineSearchHis sets it again after
		// the new merge.
		if(ListUtil.isEmpty(allList)){
			if(activity.lineSearchHisLayout.getVisibility()!=View.GONE){
				activity.lineSearchHisLayout.setVisibility(View.GONE);
			}
		}else{
			if(activity.lineSearchHisLayout.getVisibility()!=View.VISIBLE){
				activity.lineSearchHisLayout.setVisibility(View.VISIBLE);
			}
		}
		loadLineCollect();
	}
	
	/**
	 * 设置抽屉高度
	 */
	private void setSlidingDrawerHeight(){
		int dCount = (allList == null)?0:allList.size();
		// Each item adds 35dp to the 62dp base, so 10 items give the pixel value of 412dp, capped
		// at sDrawerMaxHeight.
		int dHeight = sDrawerMinHeight + dCount*DensityUtil.dip2px(activity, 35f);
		if(dHeight > sDrawerMaxHeight){
			dHeight = sDrawerMaxHeight;
		}
		sDrawer.getLayoutParams().height = dHeight;
	}
	
	/**
	 * 获取线路查询历史服务对象
	 * @return
	 */
	private SearchRouteHisService getSearchHisService(){
		// Created lazily and shared by loading, saving and clearing history.
		if(hisService == null){
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}
	
	/**
	 * 加载收藏线路
	 */
	private class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {
	    
		@Override
		protected List<LineSearchHis> doInBackground(Void... params) {
	    	String phone = baseApplication.getCurrentUser().getUserId();
	    	// Guest users query with a fixed constant instead of their user id.
	    	if(UserUtil.isGuest(baseApplication.getCurrentUser())) {
				phone = "0000000000000000000000000000000";
			}
	    	// This local list hides the field; the field changes only in onPostExecute.
	    	List<LineSearchHis> collectList = getOftenRouteDAO().getCollects(phone,cityCode);
	    	if(collectList == null){
	    		collectList = new ArrayList<LineSearchHis>();
	    	}
	    	//把当前所有的收藏放到缓存中
	    	LineCacheUtil.putLineCollect(baseApplication,cityCode,travelWay,collectList);
			return collectList;
		}

		@Override
		protected void onPostExecute(final List<LineSearchHis> collectList) {
			super.onPostExecute(collectList);
			LogUtil.debug("", "66666    GetCollectRouteTask" + collectList.size());
			if(!ListUtil.isEmpty(collectList)){
				if(RouteSetMapLineSearchHisHelp.this.collectList == null){
					RouteSetMapLineSearchHisHelp.this.collectList = new ArrayList<LineSearchHis>();
				}
				// The loaded favourites are appended to the existing field, which is not replaced.
				RouteSetMapLineSearchHisHelp.this.collectList.addAll(collectList);
			}
			// The chain continues to history whether or not any favourites were found.
			loadLineHistory();
		}
	}
	
	protected LineCollectDAO getOftenRouteDAO() {
		if(collectDao == null) {
			collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}  
		return collectDao;
	}
	
	/**
	 * 根据当前线路id和方向查找该条线路是否收藏
	 * @param line
	 * @return
	 */
	public LineSearchHis getCurrRouteCollectInfo(RouteDetail line){
		// Looks only at cached favourites for the application's current city and the BUS travel
		// way, not this helper's cityCode and travelWay. Returns null when nothing matches on
		// route code and direction.
		List<LineSearchHis> collectList = LineCacheUtil.getLineCollect(baseApplication,baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
		LineSearchHis oftenCollect = null;
		if(!ListUtil.isEmpty(collectList)){
			for(LineSearchHis lineOftenCollect : collectList){
				if(lineOftenCollect.getRouteCode().longValue() == line.getCode().longValue() && lineOftenCollect.getGoBackType() == line.getGoBackType()){
					oftenCollect = lineOftenCollect;
					break;
				}
			}
		}
		return oftenCollect;
	}
	
	/**
	 * 弹出提示框
	 */
	final void delConfirm(){
		// The dialog is kept in a field so that each button listener can dismiss it.
		delConfirmDialog = new ConfirmDialog(activity, 
				"确认", 
				"你确定要清除所有历史记录吗?", 
				"确定", 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delConfirmDialog.dismiss();
						delete();
					}
				}, 
				"取消", 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delConfirmDialog.dismiss();
					}
				}, 
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						delConfirmDialog.dismiss();
					}
				});
		delConfirmDialog.show();
	}
	
	final void delete(){
		getSearchHisService();
		// Clears stored and cached search history for this city and travel way; favourites are
		// left alone.
		getSearchHisService().clearLineHis(cityCode, travelWay);
		LineCacheUtil.clearLineSearchHis(baseApplication,cityCode,travelWay);
		
		//删除所有历史记录
		hisList = null;
		combineData();
		activity.showTopToast("清除成功!");
	}
}
