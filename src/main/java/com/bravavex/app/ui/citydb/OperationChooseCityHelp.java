/*
 * Shows a full-screen, translucent dialog that lists route cities, lets the user search, pick or
 * lock a city, and start a per-city database download whose progress feeds back into the list.
 * show() records the traffic way and result listener. It creates and binds the dialog once, then
 * runs init() and setListener() on every call. init() sets up the header, builds the list adapter
 * and starts two background loads: the city list task and the version-list task. Their results,
 * and the download callbacks, are all pushed into the shared chooseCityAdapter. A chosen city is
 * saved to history, the dialog is dismissed, and the city is handed to the caller's listener.
 */
package com.bravavex.app.ui.citydb;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.citylist.CityListAdapter3;
import com.bravavex.app.adapter.citylist.OperationBaseAdapter;
import com.bravavex.app.adapter.citylist.SuggestAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.database.upgrade.DbDownloadHelper;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.SaveChooseCityListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns its dialog, so one instance can be shown repeatedly; fields bound in findViewById() stay
 * valid across later show() calls.
 */
public class OperationChooseCityHelp {

	private static final String TAG = "ChooseCityHelp";
	
	/**
	 * Result codes passed to downBack(); downloadDBBackListener derives them from the download
	 * helper's status codes.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ONLINE = 2;
	public static final int RESULT_FALIL = 3;
	public static final int RESULT_CANCEL = 4;

	/**
	 * Values 1 and 2 pick the header title in init(); any other value leaves the title as laid
	 * out. It is also passed to the list adapter.
	 */
	public int fromType;
	private BaseActivity activity;
	BaseApplication baseApplication;
	
	RelativeLayout titleLayout;
	private TextView titleName;
	private RelativeLayout backLayout;
	private RelativeLayout searchBtnLayout;
	RelativeLayout searchLayout;
	private RelativeLayout backLayout1;
	AutoCompleteTextView searchAutoTxt;
	RelativeLayout delNameLayout;
	private ListView cityListView;
	Dialog dialog;
	private ResultListener<RouteCity> backListener;
	private int trafficWay;
	/**
	 * Code of the city whose download was started last. downBack() uses it to tell which adapter
	 * row gets its status updated.
	 */
	private Long downCityCode = 0l;
	
	/**
	 * A second header set mirrors the first. Both receive the same text, visibility and listeners,
	 * and only this set is restyled when the title style is above 1.
	 */
	RelativeLayout titleLayout2;
	private TextView titleName2;
	private RelativeLayout backLayout2;
	private RelativeLayout searchBtnLayout2;
	RelativeLayout searchLayout2;
	private RelativeLayout backLayout12;
	AutoCompleteTextView searchAutoTxt2;
	RelativeLayout delNameLayout2;
	
	OperationBaseAdapter chooseCityAdapter;
	private SuggestAdapter inputAdapter;
	private SystemDao systemDAO;
	private CityDataDAO routeDataDAO;
	/**
	 * Set in init() from the traffic way: METRO_DB for subway, BUS_DB otherwise. It is passed to
	 * every download start.
	 */
	private int versionType;
	private RelativeLayout chooseGuideLayout;
	private ImageView imgGuideKnow;
	private RelativeLayout imgGuideLock;
	protected UiEvent currGuideCode;
	
	LoadingDialog loadDialog;
	private DbDownloadHelper mDBDownLoadService;
	private SystemServer systemServer;
	
	String userId;

	public OperationChooseCityHelp(BaseActivity activity, BaseApplication baseApplication, int fromType) {
		this.fromType = fromType;
		this.activity = activity;
		this.baseApplication = baseApplication;
	}

	/**
	 * Runs when LoadAllVersionListTask finishes. The loading dialog is dismissed first, so it
	 * closes even when the list is null or empty; in those cases the adapter keeps its previous
	 * version data.
	 */
	private ResultListener<List<VersionInfo>> loadVerBackListener = new ResultListener<List<VersionInfo>>() {

		@Override
		public void onResult(int requestCode, int resultCode, List<VersionInfo> versionInfos) {
			try {
				LogUtil.logDebug(TAG, "查询版本信息返回：" + (versionInfos == null ? -1 : versionInfos.size()));
				if(loadDialog != null){
					loadDialog.dismissWithMessage("");
				}
				if(CollectionUtils.isEmpty(versionInfos)){
					return;
				}
				if(chooseCityAdapter != null){
					chooseCityAdapter.setVersionInfos(versionInfos);
					chooseCityAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "下载DB加载所有版本信息.", e);
			}
		}
	};
	
	/**
	 * Maps download status codes to result constants. Codes 1 and 2 become RESULT_ONLINE, 11
	 * becomes SUCCESS, and 23 becomes CANCEL. Unlisted codes do nothing. The code must not be
	 * null, since each comparison unboxes it.
	 */
	private ResultListener<Integer> downloadDBBackListener = new ResultListener<Integer>() {
        @Override
        public void onResult(int requestCode, int resultCode, Integer code) {
            if (code == 1 || code == 2) {
            	downBack(OperationChooseCityHelp.RESULT_ONLINE);
            } else if (code == 11) {
            	downBack(OperationChooseCityHelp.RESULT_SUCCESS);
            } else if (code == 15 || code == 16 || code == 14 || code == 12) {
            	downBack(OperationChooseCityHelp.RESULT_FALIL);
            } else if (code == 21 || code == 26 || code == 24 || code == 12) {
            	downBack(OperationChooseCityHelp.RESULT_SUCCESS);
            } else if (code == 23) {
            	downBack(OperationChooseCityHelp.RESULT_CANCEL);
            } else if (code == 25) {
            	downBack(OperationChooseCityHelp.RESULT_FALIL);
            }
        }
	};

	/**
	 * Only RESULT_SUCCESS changes the list: the row for downCityCode gets status 1. That is the
	 * same status downDBOnClick treats as already downloaded, so a finished city is not downloaded
	 * again. Other results are only logged.
	 */
	final void downBack(int result){
		try{
			LogUtil.logDebug(TAG, "下载DB返回=> "+result);
			if(result == OperationChooseCityHelp.RESULT_SUCCESS){
				if(chooseCityAdapter != null){
					chooseCityAdapter.setVersionStatus(downCityCode, 1);
					chooseCityAdapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "下载DB返回", e);
		}
	}

	/**
	 * Relies on init() having created chooseCityAdapter; it is reached from the search suggestion
	 * handlers.
	 */
	final void searchCityInfoBack(RouteCity routeCity){
		chooseCityAdapter.onCityChosen(routeCity);
	}
	
	/**
	 * A null city is ignored. Otherwise the choice is saved to the user's history on the shared
	 * executor, without waiting, and the city is returned through backResult().
	 */
	public void chooseCityOnClick(RouteCity routeCity) {
		if(routeCity != null){
			new SaveChooseCityListTask(baseApplication, userId, routeCity.getCode(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
			
			backResult(routeCity);
		} 
	}
	
	/**
	 * Status 1 returns at once. A network type of 0 shows a toast and starts nothing. Otherwise
	 * the download type comes from status and network: status 0 gives type 1, and any other status
	 * gives 2 when the network type is 1, else 3. For example, status 2 on network type 4 starts
	 * type 3.
	 */
	public void downDBOnClick(RouteCity fromRouteCity, int downubgVSType){
		// 状态为1(已下载)时不处理
		if(downubgVSType == 1) return;
		
		int ncode = NetworkUtil.getNetworkType(activity);
	    if(ncode == 0){               			  
	    	showTopToast(getString(R.string.network_no));
	    	return;
	    }
	    
	    downCityCode = fromRouteCity.getCode();
	    // 状态为0时用方式1, 否则按网络类型选择
	    int downType = downubgVSType == 0 ? 1 : (ncode == 1 ? 2 : 3);
	    getDBDownLoadService().start(fromRouteCity.getCode(), fromRouteCity.getName(), fromRouteCity.getPinyin(),
	    		versionType, downType, 0);
	}
	
	/**
	 * Must run after setContentView(), since every lookup goes through the dialog.
	 */
	protected void findViewById() {
		cityListView = (ListView)dialog.findViewById(R.id.city_list);
		titleName = (TextView)dialog.findViewById(R.id.titleName);
		titleLayout = (RelativeLayout)dialog.findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout)dialog.findViewById(R.id.backLayout);
		searchBtnLayout = (RelativeLayout)dialog.findViewById(R.id.searchBtnLayout);
		searchLayout = (RelativeLayout)dialog.findViewById(R.id.searchLayout);
		searchAutoTxt = (AutoCompleteTextView)dialog.findViewById(R.id.search_autotxt);
		delNameLayout = (RelativeLayout)dialog.findViewById(R.id.titleDelLayout);
		backLayout1 = (RelativeLayout)dialog.findViewById(R.id.backLayout1);
		
		titleName2 = (TextView)dialog.findViewById(R.id.titleName2);
		titleLayout2 = (RelativeLayout)dialog.findViewById(R.id.titleLayout2);
		backLayout2 = (RelativeLayout)dialog.findViewById(R.id.backLayout2);
		searchBtnLayout2 = (RelativeLayout)dialog.findViewById(R.id.searchBtnLayout2);
		searchLayout2 = (RelativeLayout)dialog.findViewById(R.id.searchLayout2);
		searchAutoTxt2 = (AutoCompleteTextView)dialog.findViewById(R.id.search_autotxt2);
		delNameLayout2 = (RelativeLayout)dialog.findViewById(R.id.titleDelLayout2);
		backLayout12 = (RelativeLayout)dialog.findViewById(R.id.backLayout12);
		
		View view_status_bar = dialog.findViewById(R.id.view_status_bar);
		View view_navigation_bar = dialog.findViewById(R.id.view_navigation_bar);
		// The same title-style test in show() makes the status bar translucent. Here the
		// status-bar spacer is hidden, and the navigation-bar view and second-header buttons take
		// the cached colour and icon.
		if(DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			view_status_bar.setVisibility(View.GONE);
			view_navigation_bar.setVisibility(View.VISIBLE);
			view_navigation_bar.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			searchBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			backLayout12.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		
		chooseGuideLayout = (RelativeLayout)dialog.findViewById(R.id.chooseGuideLayout);
		imgGuideLock = (RelativeLayout)dialog.findViewById(R.id.img_guide_lock);
		imgGuideKnow = (ImageView)dialog.findViewById(R.id.img_guide_know);
		
		// Text-size type 1 selects the big dimensions; every other value selects the small ones,
		// for both header sets.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(),titleName,R.dimen.big_small_title_name);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),titleName2,R.dimen.big_small_title_name);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),searchAutoTxt,R.dimen.big_small_txt);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),searchAutoTxt2,R.dimen.big_small_txt);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(),titleName,R.dimen.small_small_title_name);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),titleName2,R.dimen.small_small_title_name);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),searchAutoTxt,R.dimen.small_small_txt);
	        StringUtils.setTextSizeFromDimen(activity.getResources(),searchAutoTxt2,R.dimen.small_small_txt);
		}
	}

	/**
	 * Created on first use and reused, backed by CommonDBHelper. The suggestion adapter uses it.
	 */
	protected CityDataDAO getRouteDataDAO() {
		if (routeDataDAO == null) {
			routeDataDAO = new CityDataDAO(CommonDBHelper.getInstance(activity));
		}
		return routeDataDAO;
	}
	
	/**
	 * Created on first use and reused, backed by AppDatabaseHelper. It is shared by the
	 * version-list task and the download helper.
	 */
	private SystemDao getSystemDAO() {
		if (systemDAO == null) {
			systemDAO = new SystemDao(AppDatabaseHelper.getInstance(activity));
		}
		return systemDAO;
	}
	
	/**
	 * If the application holds no route cities, they are loaded synchronously through
	 * CommonDataService before choosing. Subway uses the selected subset and every other way the
	 * full list. It is called from the background task and from suggestion clicks on the UI
	 * thread.
	 */
	final List<RouteCity> getRouteCityList(){
		if(CollectionUtils.isEmpty(baseApplication.getAllRouteCities())){
			CommonDataService commService = new CommonDataService(activity);
			commService.loadAll(baseApplication);
		}
		
		return (trafficWay == TravelWay.SUBWAY.getCode() ? baseApplication.getSelectedRouteCities() : baseApplication.getAllRouteCities());
	}
	
	/**
	 * Runs on every show(), so trafficWay must already be set and the views bound.
	 */
	protected void init() {
		if (fromType == 1) {
			titleName.setText("锁定城市");
			titleName2.setText("锁定城市");
		} else if (fromType == 2){
			titleName.setText("离线数据");
			titleName2.setText("离线数据");
		}
		try{
			if(baseApplication.getUserInfo() != null) userId = baseApplication.getUserInfo().getUserId();
			
			// Subway hides the search button and creates no suggestion adapter. The bus branch
			// shows the search button, and both search fields share one suggestion adapter.
			if(trafficWay==TravelWay.SUBWAY.getCode()){
				versionType = DownloadType.METRO_DB.getValue();
				
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout2.setVisibility(View.VISIBLE);
				searchBtnLayout.setVisibility(View.GONE);
				searchBtnLayout2.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.GONE);
			} else {
				versionType = DownloadType.BUS_DB.getValue();
				
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout2.setVisibility(View.VISIBLE);
				searchBtnLayout.setVisibility(View.VISIBLE);
				searchBtnLayout2.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.GONE);
				
				inputAdapter = new SuggestAdapter(activity, getRouteDataDAO(), activity);
		        searchAutoTxt.setAdapter(inputAdapter);
		        searchAutoTxt2.setAdapter(inputAdapter);
			}
			
			// 适配器
			chooseCityAdapter = getAbstractChooseCityAdapter();
			// getAbstractChooseCityAdapter() returns null unless the traffic way is BUS, so later
			// adapter updates are wrapped in null checks.
			cityListView.setAdapter(chooseCityAdapter);
			
			// Both loads run asynchronously and independently; each writes into the adapter when
			// it finishes, in whatever order they complete.
			loadCityDataList();
			loadAllVersionList();
			
			if(!NetworkUtil.isNetworkAvailable(activity)){
				showTopToast(getString(R.string.network_no));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "选择城市页面初始化", e);
		}
	}
	
	/**
	 * Only the BUS traffic way builds a CityListAdapter3, which receives this helper for
	 * callbacks; every other way yields null.
	 */
	private OperationBaseAdapter getAbstractChooseCityAdapter(){
		 OperationBaseAdapter adapter = null;
			if(trafficWay==TravelWay.BUS.getCode()){
				adapter = new CityListAdapter3(
						activity, baseApplication,this, cityListView, null, null, null, fromType);
			}
		return adapter;
	}
	
	private String getString(int resourceId) {
		return activity.getString(resourceId);
	}
	
	private void showTopToast(String str){
		activity.showTopToast(str);
	}
	
	/**
	 * Stores the way and listener before init() reads them. The dialog and its view bindings are
	 * created only on the first call; listeners are rebound on every call.
	 */
	public void show(int trafficWay, ResultListener<RouteCity> backListener){
		this.trafficWay = trafficWay;
		this.backListener = backListener;
		if(dialog == null){
        	dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        	if(DataCacheUtil.getTitleStyle(activity) > 1){
				setTranslucentStatus(dialog);
			}
			dialog.setContentView(R.layout.routecitylist);

			findViewById();
        }
		
		init();
		setListener();
		dialog.show();
	}
	
	/**
	 * The translucent-status flag exists only from KITKAT on; older versions leave the window
	 * unchanged.
	 */
	private void setTranslucentStatus(Dialog dialog) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
	}
	
	/**
	 * Both header sets get the same behaviour: clear buttons empty their own field, and back
	 * buttons close the dialog without calling the result listener.
	 */
	protected void setListener() {
		delNameLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				searchAutoTxt.setText("");
			}
		});
		
		delNameLayout2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				searchAutoTxt2.setText("");
			}
		});
		
		// Each field gets its own watcher, but every watcher toggles the clear buttons of both
		// headers.
		searchAutoTxt.addTextChangedListener(new OperationChooseCityHelp.MyTextWatcher());
		searchAutoTxt2.addTextChangedListener(new OperationChooseCityHelp.MyTextWatcher());
		searchAutoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The suggestion's text is matched against city names by exact equality. The first
				// match is passed on; with no match nothing happens.
				String selectRouteCityName = parent.getItemAtPosition(position).toString();
				for (RouteCity routeCity : getRouteCityList()) {
					if (routeCity.getName().equals(selectRouteCityName)) {
						searchCityInfoBack(routeCity);
						break;
					}
				}
			}
		});
		
		searchAutoTxt2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectRouteCityName = parent.getItemAtPosition(position).toString();
				for (RouteCity routeCity : getRouteCityList()) {
					if (routeCity.getName().equals(selectRouteCityName)) {
						searchCityInfoBack(routeCity);
						break;
					}
				}
			}
		});
		
		// Dismissing here does not notify backListener, so the caller sees no result when the user
		// backs out.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		backLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Swaps the title bar for the search bar; the back button inside the search bar closes the
		// whole dialog.
		searchBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titleLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			}
		});
		
		searchBtnLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titleLayout2.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.VISIBLE);
			}
		});
		
		backLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		backLayout12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Acknowledging the guide hides it; closeGuideHintLayout() decides whether to remember
		// that.
		imgGuideKnow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuideHintLayout();
			}
		});
		
		// 拦截引导层的点击
		chooseGuideLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * The dialog is closed before the callback, so the listener may open other UI. Request and
	 * result codes are always 0.
	 */
	private void backResult(RouteCity city){
		dialog.dismiss();
		
		if(backListener != null)
			backListener.onResult(0, 0, city);
	}
	
	private void loadCityDataList(){
		new LoadCityListTask().executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * The loading dialog is created once and shown before the task starts; loadVerBackListener
	 * dismisses it when results arrive.
	 */
	private void loadAllVersionList(){
		if(loadDialog == null){
			loadDialog = new LoadingDialog(activity, true);
        }
        loadDialog.showDialog(getString(R.string.query_datainfo_ing));
        
		new LoadAllVersionListTask(activity, baseApplication, getSystemDAO(), getSystemServer(),
				false, loadVerBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Created on first use and reused for the version-list task.
	 */
	private SystemServer getSystemServer() {
    	if(systemServer == null)
    		systemServer = new SystemServer(activity);
    	return systemServer;
    }
	
	/**
	 * Created on first use and bound to downloadDBBackListener, so every download reports through
	 * that listener to downBack().
	 */
	private DbDownloadHelper getDBDownLoadService(){
		if(mDBDownLoadService == null)
			mDBDownLoadService = new DbDownloadHelper(baseApplication, activity, getSystemDAO(), downloadDBBackListener);
		return mDBDownLoadService;
	}
	
	/**
	 * doInBackground() works out the located, locked and selected cities plus the hot city codes;
	 * onPostExecute() pushes them into the adapter on the UI thread. The integer result (1 when
	 * complete, 0 when empty or failed) is not checked there, so unset fields reach the adapter as
	 * null.
	 */
	class LoadCityListTask extends AsyncTask<Void, Integer, Integer> {
		
		private List<Long> hotCityCodeList;
		private RouteCity currLocCity;
		private RouteCity currLockCity;
		private RouteCity currSelectCity;
		private List<RouteCity> cityList;
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				UserLocation userLocation = baseApplication.userLocation;
				
				PreferenceManager.init(baseApplication);
				cityList = getRouteCityList();
				if(CollectionUtils.isEmpty(cityList)){
					return 0;
				}
				
				if(userLocation != null){
					// The located city name is stripped by removeRegionSuffix before the exact
					// name match; a name that still differs leaves currLocCity null.
					String currLocCityName = StringUtils.removeRegionSuffix(userLocation.getCurrCityName());
					for(RouteCity city : cityList){
						if(city.getName().equals(currLocCityName)){
							currLocCity = city;
							break;
						}
					}
				}
				
				// The locked city is matched by code with Long.equals. A new RouteCity is filled
				// from the match, and the selected city below is built the same way.
				Long currLockCityCode = DataCacheUtil.getLockCity(baseApplication);
				if(currLockCityCode != null){
					LogUtil.logDebug(TAG, "#####  当前缩定城市    " + currLockCityCode);
					for(RouteCity city : cityList){
						if(city.getCode().equals(currLockCityCode)){
							currLockCity = new RouteCity();
							BeanUtil.copyProperties(city, currLockCity);
							break;
						}
					}
				}
				
				City currentCity = baseApplication.currentCity;
				if(currentCity != null){
					for(RouteCity city : cityList){
						if(city.getCode().equals(currentCity.getCode())){
							currSelectCity = new RouteCity();
							BeanUtil.copyProperties(city, currSelectCity);
							break;
						}
					}
				}
				
				// 读取用户选择过的城市, 不足时用最近站点的城市补足
				hotCityCodeList = DataCacheUtil.getChooseCityHistory(baseApplication, userId);
				if(hotCityCodeList == null) hotCityCodeList = new ArrayList<Long>();
				
				List<Long> stationCityIds = baseApplication.recentStationIds;
				if(!CollectionUtils.isEmpty(stationCityIds) && hotCityCodeList.size() < ConfigCons.CHOOSE_CITY_HIS_SIZE){
					for(Long cityId : stationCityIds){
						if(hotCityCodeList.size() >= ConfigCons.CHOOSE_CITY_HIS_SIZE) break;
						if(!hotCityCodeList.contains(cityId)){
							hotCityCodeList.add(cityId);
						}
					}
				}
				
				return 1;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try{
				if(chooseCityAdapter != null){
					// The locked city goes to setCurrentCity and the located city to
					// setOriginCity; the city list is set last, before the refresh.
					chooseCityAdapter.setSelectedCity(currSelectCity);
					chooseCityAdapter.setCurrentCity(currLockCity);
					chooseCityAdapter.setItemIds(hotCityCodeList);
					chooseCityAdapter.setOriginCity(currLocCity);
					chooseCityAdapter.setCities(cityList);
					chooseCityAdapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Shows the guide only for CHOOSE_CITY_LIST whose stored hint is still 0. Every other case,
	 * including an exception, clears currGuideCode so closing will not record the hint.
	 */
	private void showGuideHintLayout(UiEvent currGuideCode){
		if(currGuideCode == null) return;
		
		try{
			if(UiEvent.CHOOSE_CITY_LIST.equals(currGuideCode) && 
					DataCacheUtil.getGuideHint(baseApplication, UiEvent.CHOOSE_CITY_LIST) == 0){
				this.currGuideCode = currGuideCode;
				chooseGuideLayout.setVisibility(View.VISIBLE);
				imgGuideKnow.setVisibility(View.VISIBLE);
				imgGuideLock.setVisibility(View.VISIBLE);
				return;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		this.currGuideCode = null;
	}
	
	/**
	 * The overlay and acknowledge button are always hidden. The lock image is hidden, and the hint
	 * saved as 1, only when CHOOSE_CITY_LIST was being shown, which stops the guide from appearing
	 * again.
	 */
	final void closeGuideHintLayout(){
		try{
			chooseGuideLayout.setVisibility(View.GONE);
			imgGuideKnow.setVisibility(View.GONE);
			
			if(this.currGuideCode != null && UiEvent.CHOOSE_CITY_LIST.equals(this.currGuideCode)){
				imgGuideLock.setVisibility(View.GONE);
				
				DataCacheUtil.saveGuideHint(baseApplication, UiEvent.CHOOSE_CITY_LIST, 1);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 初始化用户提示
	 */
	public void initGuideHintLayout(){
		// 对选城 进行用户新手指引
		showGuideHintLayout(UiEvent.CHOOSE_CITY_LIST);
	}
	
	//保存用户选择城市
	public void saveCity(RouteCity city, boolean isMetro) {
		// A non-null city stores its code as the locked city; a null city clears the stored value.
		LogUtil.logDebug(TAG, "####### saveCity : " + isMetro + "   " + (city == null));
		if (city != null) {
			DataCacheUtil.setLockCity(baseApplication, city.getCode());
		} else if(city == null){
			DataCacheUtil.setLockCity(baseApplication, (Long)null);
		}
	}
	
	/**
	 * Shared by both search fields, so text in either one drives both clear buttons.
	 */
	class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Any non-empty text, even a single space, shows the clear buttons; empty text
				// hides them.
				String name = s.toString().toString();
				if (name.length() > 0) {
					delNameLayout.setVisibility(View.VISIBLE);
					delNameLayout2.setVisibility(View.VISIBLE);
				} else {
					delNameLayout.setVisibility(View.GONE);
					delNameLayout2.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		/**
		 * Required by TextWatcher; only afterTextChanged does work.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
}
