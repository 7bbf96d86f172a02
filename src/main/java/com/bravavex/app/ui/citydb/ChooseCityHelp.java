/*
 * Shows a full-screen dialog for picking a bus or metro city, filling it in the background and
 * reporting the choice to a caller's listener. The constructor builds the dialog and finds its
 * views. show() stores the travel mode and listener, animates the dialog in and, about 400 ms
 * later, runs init() and setListener() on the UI thread. init() builds the list adapter and starts
 * two background loads: the city list and the download version list. Clicks and database downloads
 * come back through the listener fields and downBack(), which share downCityCode and downCityList,
 * and backResult() closes the dialog and hands one RouteCity, or null, to the caller.
 */
package com.bravavex.app.ui.citydb;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.citylist.BaseCityAdapter;
import com.bravavex.app.adapter.citylist.CityListAdapter2;
import com.bravavex.app.adapter.citylist.RouteCityAdapter;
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
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.SaveChooseCityListTask;
import com.bravavex.app.database.upgrade.DbDownloadHelper;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance can be shown again and again; each show() runs init() again, which rebuilds the
 * adapter and clears the download record from the previous showing.
 */
public class ChooseCityHelp {
	
	private static final String TAG = "ChooseCityHelp";

	private Activity activity;
	
	BaseApplication baseApplication;
	
	private Dialog dialog;
	
	private ListView cityListView;
	
	RelativeLayout titleLayout,searchLayout,delNameLayout,titleLayout2,searchLayout2,delNameLayout2;
	
	private RelativeLayout rootLayout,backLayout,searchBtnLayout;
	
	private RelativeLayout backLayout1,backLayout2,backLayout12,searchBtnLayout2;
	
	AutoCompleteTextView searchAutoTxt,searchAutoTxt2;
	
	BaseCityAdapter chooseCityAdapter;
	
	String userId;
	
	private SuggestAdapter inputAdapter;
	
	private CityDataDAO routeDataDAO;
	
	/**
	 * Compared against TravelWay.SUBWAY and TravelWay.BUS codes; set by show() before init() reads
	 * it.
	 */
	private int trafficWay;

	private RelativeLayout chooseGuideLayout,imgGuideLock;
	
	private ImageView imgGuideLock1,imgGuideLock2;
	
	private ImageView imgGuideKnow;
	
	/**
	 * Set only by showGuideHintLayout when the guide overlay is shown, so closeGuideHintLayout
	 * knows whether to store the hint as seen.
	 */
	protected UiEvent currGuideCode;

	private ResultListener<RouteCity> backListener;

	/**
	 * Result codes passed to downBack: SUCCESS 1, ONLINE 2, FALIL 3, CANCEL 4, each one more than
	 * the last.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ONLINE = RESULT_SUCCESS + 1;
	public static final int RESULT_FALIL = RESULT_ONLINE + 1;
	public static final int RESULT_CANCEL = RESULT_FALIL + 1;

    private LoadingDialog loadDialog;

	private SystemDao systemDAO;
	
	private SystemServer systemServer;
	
	/**
	 * Codes of cities whose database finished downloading during the current showing; null until
	 * the first success, and reset by init().
	 */
	private List<Long> downCityList = null;

	private DbDownloadHelper mDBDownLoadService; // 数据库下载Service
	
	/**
	 * Code of the city whose download was started most recently; downBack credits a success to
	 * this code, so only one download is tracked at a time.
	 */
	private Long downCityCode = 0l;
	
	/**
	 * Chosen in init() from the travel mode (metro or bus database type) and passed to every
	 * download start.
	 */
	private int versionType;
	
    /**
     * Receives the result of LoadAllVersionListTask; a null or empty list leaves the adapter
     * untouched, and any exception is only logged.
     */
    private ResultListener<List<VersionInfo>> loadVerBackListener = new ResultListener<List<VersionInfo>>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, List<VersionInfo> versionList) {
			try{
				// Logs -1 for a null list, so a null result can be told apart from an empty one
				// (0).
				LogUtil.logDebug(TAG, "查询版本信息返回：" + (versionList == null ? -1 : versionList.size()));
				if(!CollectionUtils.isEmpty(versionList)){
					for(VersionInfo vi:versionList){
						LogUtil.logDebug(TAG, vi.toString());
					}
					if(chooseCityAdapter != null){
						chooseCityAdapter.setVersionInfos(versionList);
						chooseCityAdapter.notifyDataSetChanged();
					}
				}
			} catch(Exception e){
				LogUtil.logError(TAG, "下载DB加载所有版本信息.", e);
			}
		}
	};
	
    /**
     * Maps raw download status numbers to the RESULT_ codes: 1 or 2 give ONLINE; 11 or 21 give
     * SUCCESS; 23 gives CANCEL; 12, 14, 15, 16, 24, 25 and 26 give FALIL. Any other status calls
     * nothing, so downBack never sees it. For example, status 21 calls downBack(1).
     */
    private ResultListener<Integer> downloadDBBackListener = new ResultListener<Integer>(){
		@Override
		public void onResult(int requestCode,int resultCode, Integer downloadStatus){
			// 按下载状态码回调下载结果
			if(downloadStatus == 1 || downloadStatus == 2){
				ChooseCityHelp.this.downBack(RESULT_ONLINE);
			} else if(downloadStatus == 11){
				ChooseCityHelp.this.downBack(RESULT_SUCCESS);
			} else if(downloadStatus == 15 || downloadStatus == 16 || downloadStatus == 14 || downloadStatus == 12){
				ChooseCityHelp.this.downBack(RESULT_FALIL);
			}else if (downloadStatus == 21){
				ChooseCityHelp.this.downBack(RESULT_SUCCESS);
			}else if(downloadStatus == 23){
				ChooseCityHelp.this.downBack(RESULT_CANCEL);
			}else if (downloadStatus == 25 || downloadStatus == 26 || downloadStatus == 24 || downloadStatus == 12){
				ChooseCityHelp.this.downBack(RESULT_FALIL);
			}
		}
    };
	
    /**
     * Builds the dialog right away so that findViewById can fill every view field before show() or
     * init() touch them.
     */
    public ChooseCityHelp(Activity activity, BaseApplication baseApplication) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
		dialog= new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		if(DataCacheUtil.getTitleStyle(activity) > 1){
			setTranslucentStatus(dialog);
		}
		dialog.setContentView(R.layout.activity_choosecity_main);
		findViewById();
	}
    
	/**
	 * The translucent status flag is only added on KitKat or later; on older systems the call does
	 * nothing.
	 */
	private void setTranslucentStatus(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Runs on the UI thread from MyTask. It needs trafficWay already set by show(), because the
	 * mode picks versionType, which title and search bars are shown, and which adapter is built.
	 */
	protected void init() {
		try {
			// Clears the previous showing's downloads so backResult only marks cities downloaded
			// in this showing.
			if (downCityList != null) {
				downCityList.clear();
				downCityList = null;
			}
			if (baseApplication.getUserInfo() != null) {
				userId = baseApplication.getUserInfo().getUserId();
			}
			// Metro mode hides both search buttons and builds no suggestion adapter; bus mode
			// shows the search buttons and shares one SuggestAdapter between both search fields.
			if (trafficWay == TravelWay.SUBWAY.getCode()) {
				versionType = DownloadType.METRO_DB.getValue();
				titleLayout.setVisibility(View.VISIBLE);
				searchBtnLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				
				titleLayout2.setVisibility(View.VISIBLE);
				searchBtnLayout2.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.GONE);
				
			} else {
				versionType = DownloadType.BUS_DB.getValue();
				titleLayout.setVisibility(View.VISIBLE);
				searchBtnLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				
				titleLayout2.setVisibility(View.VISIBLE);
				searchBtnLayout2.setVisibility(View.VISIBLE);
				searchLayout2.setVisibility(View.GONE);
				
				inputAdapter = new SuggestAdapter(activity, getRouteDataDAO(), activity);
				searchAutoTxt.setAdapter(inputAdapter);
				searchAutoTxt2.setAdapter(inputAdapter);
			}
			// 初始化选择城市Adapter
			chooseCityAdapter = getAbstractChooseCityAdapter();
			// The adapter may be null when trafficWay is neither bus nor metro; the later
			// callbacks check for null before using it.
			cityListView.setAdapter(chooseCityAdapter);
			// 加载城市列表
			loadCityDataList();
			// Both loads run on TaskExecutors.EXECUTOR and update the same adapter in whatever
			// order they finish; each one calls notifyDataSetChanged.
			loadAllVersionList();
			if(!NetworkUtil.isNetworkAvailable(activity)){
				showTopToast(getString(R.string.net_not_connect));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "选择城市页面初始化",e);
		}
	}
	
	/**
	 * Two title bars (the plain ones and the "2" ones) are wired in parallel, and both are kept in
	 * sync by init() and the listeners.
	 */
	protected void findViewById() {
		rootLayout = (RelativeLayout)dialog.findViewById(R.id.rootLayout);
		cityListView = (ListView)dialog.findViewById(R.id.cityListView);
		titleLayout = (RelativeLayout)dialog.findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout)dialog.findViewById(R.id.backLayout);
		searchBtnLayout = (RelativeLayout)dialog.findViewById(R.id.searchBtnLayout);
		searchLayout = (RelativeLayout)dialog.findViewById(R.id.searchLayout);
		searchAutoTxt = (AutoCompleteTextView)dialog.findViewById(R.id.searchAutoTxt);
		delNameLayout = (RelativeLayout)dialog.findViewById(R.id.delNameLayout);
		backLayout1 = (RelativeLayout)dialog.findViewById(R.id.backLayout1);
		
		titleLayout2 = (RelativeLayout)dialog.findViewById(R.id.titleLayout2);
		backLayout2 = (RelativeLayout)dialog.findViewById(R.id.backLayout2);
		searchBtnLayout2 = (RelativeLayout)dialog.findViewById(R.id.searchBtnLayout2);
		searchLayout2 = (RelativeLayout)dialog.findViewById(R.id.searchLayout2);
		searchAutoTxt2 = (AutoCompleteTextView)dialog.findViewById(R.id.searchAutoTxt2);
		delNameLayout2 = (RelativeLayout)dialog.findViewById(R.id.delNameLayout2);
		backLayout12 = (RelativeLayout)dialog.findViewById(R.id.backLayout12);
		
		chooseGuideLayout = (RelativeLayout)dialog.findViewById(R.id.chooseGuideLayout);
		imgGuideLock = (RelativeLayout)dialog.findViewById(R.id.imgGuideLock);
		imgGuideKnow = (ImageView)dialog.findViewById(R.id.imgGuideKnow);
		
		imgGuideLock1 = (ImageView)dialog.findViewById(R.id.imgGuideLock1);
		imgGuideLock2 = (ImageView)dialog.findViewById(R.id.imgGuideLock2);
		
		View title1StatusBar = dialog.findViewById(R.id.title1StatusBar);
		View title2StatusBar = dialog.findViewById(R.id.title2StatusBar);
		View title3StatusBar = dialog.findViewById(R.id.title3StatusBar);
		// With the title style above 1 on KitKat or later, the first status bar spacer is hidden
		// and the other two are shown and tinted, matching the translucent status bar set on the
		// dialog.
		if(DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			title1StatusBar.setVisibility(View.GONE);
			title2StatusBar.setVisibility(View.VISIBLE);
			title3StatusBar.setVisibility(View.VISIBLE);
			title2StatusBar.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			searchBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			backLayout12.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		
		TextView cityTxt = (TextView)dialog.findViewById(R.id.cityTxt);
		TextView cityTxt2 = (TextView)dialog.findViewById(R.id.cityTxt2);
		// Text show type 1 picks the normal text sizes; any other value picks the small sizes for
		// both city labels and both search fields.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), cityTxt, R.dimen.input_10_txtsize);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cityTxt2, R.dimen.input_10_txtsize);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt, R.dimen.input_5_txtsize);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt2, R.dimen.input_5_txtsize);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), cityTxt, R.dimen.input_10_txtsize_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cityTxt2, R.dimen.input_10_txtsize_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt, R.dimen.input_5_txtsize_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt2, R.dimen.input_5_txtsize_small);
		}
	}
	
    /**
     * 获取公交/地铁城市列表
     */
    final List<RouteCity> getRouteCityList() {
        // When the application has no route cities yet, they are loaded right here on the calling
        // thread before the list is read. This runs in the background from LoadCityListTask but on
        // the UI thread from the search item clicks.
        if (CollectionUtils.isEmpty(baseApplication.getAllRouteCities())) {
            // 加载所有公交/地铁城市基础数据
            new CommonDataService(this.activity).loadAll(baseApplication);
        }

        // 获取公交/地铁城市集合
        List<RouteCity> cityList = null;
        // Metro mode reads the application's selected route cities; any other mode reads all route
        // cities. Either may still be null or empty.
        if (trafficWay == TravelWay.SUBWAY.getCode()) {
            cityList = baseApplication.getSelectedRouteCities();
        } else {
            cityList = baseApplication.getAllRouteCities();
        }
        return cityList;
    }
	
	/**
	 * 加载所有版本信息
	 */
	private void loadAllVersionList(){
		// LoadAllVersionListTask gets false plus loadVerBackListener, so its result lands in the
		// adapter as version info.
		LogUtil.logDebug(TAG, "=========================加载所有版本信息");
		//启动 加载所有版本信息
		new LoadAllVersionListTask(activity, baseApplication, getSystemDAO(), getSystemServer(), false, loadVerBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 加载城市构造列表最新数据
	 */
	private void loadCityDataList() {
		// 加载城市列表Task
		new LoadCityListTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Static nested task holding an explicit reference to the helper. It collects everything the
	 * adapter needs in the background and applies it in onPostExecute on the UI thread.
	 */
	private static class LoadCityListTask extends AsyncTask<Void, Integer, Integer>{
		final ChooseCityHelp help;
        private List<RouteCity> cityList;
        private RouteCity currLocCity;
        private RouteCity currLockCity;
        private RouteCity currSelectCity;
        private List<Long> hotCityCodeList;
		LoadCityListTask(ChooseCityHelp help){
            this.help = help;
        }
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 when the city list is null or empty or an exception is thrown; 1 only after
			// all steps below succeed. onPostExecute does not read it.
			int ret = 0;
			try{
				UserLocation userLocation = help.baseApplication.userLocation;
				PreferenceManager.init(help.baseApplication);
                cityList = help.getRouteCityList();
				if(!CollectionUtils.isEmpty(cityList)){
                    // 获取当前位置城市
                    if (userLocation != null) {
                        String locCityName = userLocation.getCurrCityName();

                        // The location name has its region suffix removed before it is compared
                        // with each city name by exact equality; the first match wins.
                        locCityName = StringUtils.removeRegionSuffix(locCityName);
                        for (RouteCity tempCity : cityList) {
                            if (tempCity.getName().equals(locCityName)) {
                                currLocCity = tempCity;
                                break;
                            }
                        }
                    }

					// 当前锁定城市
					Long currLockCityCode = DataCacheUtil.getLockCity(help.baseApplication);
					// The locked and selected cities are copied into new RouteCity objects with
					// BeanUtil, so changes the adapter makes to them do not reach the shared
					// application list.
					if(currLockCityCode != null){
                        LogUtil.logDebug(TAG, "#####  当前缩定城市    "+ currLockCityCode);
						for (RouteCity tempCity : cityList) {
							if (tempCity.getCode().equals(currLockCityCode)) {
								currLockCity = new RouteCity();
								BeanUtil.copyProperties(tempCity, currLockCity);
								break;
							}
						}
					}

					// 当前选择城市
					City currentCity = help.baseApplication.currentCity;
					if (null != currentCity) {
						for (RouteCity tempCity : cityList) {
							if (tempCity.getCode().equals(currentCity.getCode())) {
								currSelectCity = new RouteCity();
								BeanUtil.copyProperties(tempCity, currSelectCity);
								break;
							}
						}
					}
					
					// 切换城市历史记录
					hotCityCodeList = DataCacheUtil.getChooseCityHistory(help.baseApplication,help.userId);
					// A null history becomes an empty list so the padding step below can add to
					// it.
					if(hotCityCodeList == null){
						hotCityCodeList = new ArrayList<Long>();
					}
					List<Long> recentStationIdList = help.baseApplication.recentStationIds;
					// Pads the history with codes from recentStationIds until it holds
					// CHOOSE_CITY_HIS_SIZE entries, skipping codes already present. For example,
					// with a limit of 6 and 4 codes in the history, at most 2 are added.
					if(!CollectionUtils.isEmpty(recentStationIdList) && hotCityCodeList.size() < ConfigCons.CHOOSE_CITY_HIS_SIZE){
						for (Long stationId : recentStationIdList) {
							if(hotCityCodeList.size() >= ConfigCons.CHOOSE_CITY_HIS_SIZE){
								break;
							}
							if(!hotCityCodeList.contains(stationId)){
								hotCityCodeList.add(stationId);
							}
						}
					}
					ret = 1;
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer flag) {
			// Pushes the collected fields even when loading failed, so a failed load sets nulls in
			// the adapter. The locked city goes to setCurrentCity, and the location city goes to
			// setOriginCity.
			super.onPostExecute(flag);
			try{
				if(help.chooseCityAdapter != null){
					help.chooseCityAdapter.setSelectedCity(currSelectCity);
					help.chooseCityAdapter.setCurrentCity(currLockCity);
					help.chooseCityAdapter.setItemIds(hotCityCodeList);
					help.chooseCityAdapter.setOriginCity(currLocCity);
					help.chooseCityAdapter.setCities(cityList);
					help.chooseCityAdapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Called once per show() from MyTask, after init(), so the search fields already have their
	 * adapters when the listeners are attached.
	 */
	protected void setListener() {
		delNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt.setText("");
			}
		});
		delNameLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt2.setText("");
			}
		});
		// One watcher class serves both search fields and toggles both clear buttons together.
		searchAutoTxt.addTextChangedListener(new MyTextWatcher(this));
		searchAutoTxt2.addTextChangedListener(new MyTextWatcher(this));
		
		searchAutoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The suggestion's toString() is matched by exact name against the current route
				// city list; if no name matches, the click does nothing.
				String cityName = parent.getItemAtPosition(position).toString();
				for(RouteCity city:getRouteCityList()){
					if(city.getName().equals(cityName)){
						searchCityInfoBack(city);
						break;
					}
				}
			}
		});
		searchAutoTxt2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				String cityName = parent.getItemAtPosition(position).toString();
				for(RouteCity city:getRouteCityList()){
					if(city.getName().equals(cityName)){
						searchCityInfoBack(city);
						break;
					}
				}
			}
		});
		
		// All four back buttons call backResult(null), which returns the adapter's selected city
		// rather than nothing.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult(null);
			}
		});
		backLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult(null);
			}
		});
		// The search buttons swap their title bar for the search bar; nothing here swaps back, and
		// a later init() resets them.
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
				backResult(null);
			}
		});
		backLayout12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult(null);
			}
		});
		imgGuideKnow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuideHintLayout();
			}
		});
		// Registering a listener makes the overlay clickable, so taps on it stop there instead of
		// reaching the list underneath.
		chooseGuideLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private SystemServer getSystemServer() {
		if (systemServer == null) {
			systemServer = new SystemServer(activity);
		}
		return systemServer;
	}
	
	/**
	 * Returns CityListAdapter2 for bus, RouteCityAdapter for metro, and null for any other code.
	 * Both adapters are given this helper.
	 */
	private BaseCityAdapter getAbstractChooseCityAdapter() {
		BaseCityAdapter adapter = null;
		if (trafficWay == TravelWay.BUS.getCode()) {
			adapter = new CityListAdapter2(activity, baseApplication, this,cityListView, null, null,null);
		} else if (trafficWay == TravelWay.SUBWAY.getCode()) {
			adapter = new RouteCityAdapter(activity, this, null,null,null);
		}
		return adapter;
	}
	
	/**
	 * Passes the city to the adapter as if it had been picked from the list.
	 */
	final void searchCityInfoBack(RouteCity city) {
		chooseCityAdapter.onCityChosen(city);
	}
	
	/**
	 * The dialog is dismissed before the listener runs, even when no listener is set.
	 */
	final void backResult(RouteCity city){
		dialog.dismiss();
		if(backListener != null){
			// With no explicit city, the adapter's current selection is used, which may itself be
			// null.
			if(city == null){
				city = chooseCityAdapter.getSelectedCity();
			}
			// downDB is set only on cities with a code, to true when that code finished
			// downloading in this showing, so a stale true is overwritten with false.
			if(city != null && city.getCode() != null){
				if(downCityList != null && downCityList.contains(city.getCode())){
					city.setDownDB(true);
				}else{
					city.setDownDB(false);
				}
			}
			// Request and result codes are always 0; the city argument may be null.
			backListener.onResult(0, 0, city);
		}
	}
	
	/**
	 * Must be called for every showing, since it sets trafficWay and backListener, which init()
	 * and backResult depend on.
	 */
	public void show(int trafficWay, ResultListener<RouteCity> backListener) {
		this.trafficWay = trafficWay;
		this.backListener = backListener;
		// Recreates the dialog and views the same way as the constructor when the field is null.
		if(dialog == null){
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			if(DataCacheUtil.getTitleStyle(activity) > 1){
				setTranslucentStatus(dialog);
			}
			dialog.setContentView(R.layout.activity_choosecity_main);
			findViewById();
		}
		dialog.show();
		// 动画
		ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		// Scales the root layout vertically from half to full height, anchored at its bottom-right
		// corner, while fading it in from transparent; both last 300 ms and share one
		// interpolator.
		scaleAnim.setDuration(300);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(alphaAnim);
		rootLayout.startAnimation(animationSet);
		
		// MyTask waits 400 ms, longer than the 300 ms animation, before running init() and
		// setListener().
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	public void chooseCityOnClick(RouteCity city) {
		if (city != null) {
			// 保存已选城市记录
			new SaveChooseCityListTask(baseApplication, userId,city.getCode(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
			// The history save runs in the background and is not awaited, so backResult may
			// deliver the city before the save finishes.
			backResult(city);
		}
	}
	
	/**
	 * flag 1 does nothing. With no network a toast is shown. Otherwise the city becomes
	 * downCityCode and a download starts with downType 1 when flag is 0; for other flags downType
	 * is 2 on network type 1 and 3 on any other.
	 */
	public void downDBOnClick(RouteCity city,int flag){
		if(flag != 1){
			int networkType = NetworkUtil.getNetworkType(this.activity);
			// 无网络
			if (networkType == 0){
				showTopToast(getString(R.string.net_not_connect));
			}else {
				this.downCityCode = city.getCode();
				int downType = 1;
				// For example, flag 2 on network type 1 gives downType 2, and the same flag on
				// network type 2 gives downType 3.
				if(flag != 0){
					if (networkType == 1) {
						downType = 2;
					} else {
						downType = 3;
					}
				}
				// The final 0 and versionType from init() go to the download helper, which reports
				// back through downloadDBBackListener.
				this.getDBDownLoadService().start(city.getCode(),city.getName(),city.getPinyin(),this.versionType,downType,0);
			}
		}
	}
	
	/**
	 * Hides the overlay in every case but marks the hint as seen only when it was shown for
	 * CHOOSE_CITY_LIST.
	 */
	final void closeGuideHintLayout(){
		try{
			chooseGuideLayout.setVisibility(View.GONE);
			imgGuideKnow.setVisibility(View.GONE);
			if(currGuideCode != null && UiEvent.CHOOSE_CITY_LIST.equals(currGuideCode)){
				imgGuideLock.setVisibility(View.GONE);
				DataCacheUtil.saveGuideHint(baseApplication, UiEvent.CHOOSE_CITY_LIST, 1);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Public entry point that asks for the city list guide; the overlay appears only if the stored
	 * hint is still 0.
	 */
	public void initGuideHintLayout(){
		showGuideHintLayout(UiEvent.CHOOSE_CITY_LIST);
	}
	
	private void showGuideHintLayout(UiEvent uiEvent){
		if(uiEvent != null){
			try{
				if(UiEvent.CHOOSE_CITY_LIST.equals(uiEvent)){
					// A stored value of 0 means the hint has not been dismissed;
					// closeGuideHintLayout stores 1.
					if(DataCacheUtil.getGuideHint(baseApplication, UiEvent.CHOOSE_CITY_LIST) == 0){
						currGuideCode = uiEvent;
						chooseGuideLayout.setVisibility(View.VISIBLE);
						imgGuideKnow.setVisibility(View.VISIBLE);
						imgGuideKnow.setImageResource(R.drawable.d_guide_know);
						imgGuideLock.setVisibility(View.VISIBLE);
						imgGuideLock1.setImageResource(R.drawable.input_guide_choose_l);
						imgGuideLock2.setImageResource(R.drawable.input_guide_choose_r);
						return;
					}
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
			// Reached when the hint was already seen, the event is another one, or an exception
			// was thrown, so closing later will not store anything.
			currGuideCode = null;
		}
	}
	
	/**
	 * Static nested watcher holding the helper. Only afterTextChanged does work; the other two
	 * methods are empty.
	 */
	private static class MyTextWatcher implements TextWatcher{
		final ChooseCityHelp help;
		MyTextWatcher(ChooseCityHelp help){
			this.help = help;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
				String txt = s.toString().toString();
				// Any non-empty text shows both clear buttons; empty text hides both, whichever
				// field changed.
				if (txt.length() > 0) {
					help.delNameLayout.setVisibility(View.VISIBLE);
					help.delNameLayout2.setVisibility(View.VISIBLE);
				} else {
					help.delNameLayout.setVisibility(View.GONE);
					help.delNameLayout2.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "",e);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	
	private String getString(int resId){
		return activity.getString(resId);
	}
	
	/**
	 * 保存城市信息
	 * @param cityInfo
	 * @param isLock 是否锁城市
	 */
	public void saveCity(RouteCity cityInfo, boolean isLock){
		LogUtil.logDebug(TAG, "####### saveCity : "+ isLock +"   "+ (cityInfo == null));
		// A null city with isLock true also clears the lock, just as isLock false does.
		if(isLock && cityInfo != null){
			DataCacheUtil.setLockCity(baseApplication, cityInfo.getCode());
		}else{
			DataCacheUtil.setLockCity(baseApplication, (Long)null);
		}
	}
	
	protected void showToast(String msg, int showTime, int gravity, int xOffset,
			int yOffset) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/**
	 * Shows a short toast centred on the screen with no offset.
	 */
	public void showTopToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Created on first use and then reused; it is backed by the shared CommonDBHelper instance.
	 */
	protected CityDataDAO getRouteDataDAO() {
		if (routeDataDAO == null) {
			routeDataDAO = new CityDataDAO(CommonDBHelper.getInstance(activity));
		}
		return routeDataDAO;
	}
	
	private SystemDao getSystemDAO() {
		if (systemDAO == null) {
			systemDAO = new SystemDao(AppDatabaseHelper.getInstance(activity));
		}
		return systemDAO;
	}
	
	/**
	 * Only RESULT_SUCCESS changes state: it records downCityCode as downloaded and sets that
	 * city's version status to 1 in the adapter. The other codes are only logged.
	 */
	final void downBack(int code) {
		try {
			LogUtil.logDebug(TAG, "下载DB返回=> " + code);
			if (code == RESULT_SUCCESS) {
				// The list is created on the first success, because init() sets it to null.
				if (downCityList == null) {
					downCityList = new ArrayList<Long>();
				}
				downCityList.add(this.downCityCode);
				if(chooseCityAdapter != null){
					chooseCityAdapter.setVersionStatus(this.downCityCode, 1);
					chooseCityAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "下载DB返回", e);
		}
	}
	
	/**
	 * Built once with downloadDBBackListener, so every download started through it reports to
	 * downBack.
	 */
	private DbDownloadHelper getDBDownLoadService(){
		if(mDBDownLoadService == null){
			mDBDownLoadService = new DbDownloadHelper(baseApplication, activity, this.getSystemDAO(), downloadDBBackListener);
		}
		return mDBDownLoadService;
	}
	
	/**
	 * Static nested task used only as a delay. Its background step sleeps 400 ms and returns null,
	 * and onPostExecute then does the setup on the UI thread.
	 */
	private static class MyTask extends AsyncTask<Void, Integer, Integer>{
		final ChooseCityHelp help;
		MyTask(ChooseCityHelp help){
			this.help = help;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// init() runs before setListener(), so the adapters and visibility are set before the
			// click and text handlers are attached.
			help.init();
			help.setListener();
		}
	}
}
