/*
 * Screen where the user picks a bus destination, either from the search history list or from
 * suggestions in the bottom auto-complete field, and returns it with result code 2 and a
 * serializable "BusStation" extra. onCreate runs findViewById, init and setListener in that order,
 * because each step uses fields the one before sets. Search progress goes through
 * searchBottomDesStationNameMsgHandler, so callbacks reach the views on the main thread. The
 * city's route mode decides whether the search button or a left drop-down icon is shown.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.BusStationHisAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetBusDestinationInputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.BusDesSearchHisDAO;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearbyHelp1;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 乘坐公交时   设置目的地页面
 */
public class RouteSetBusDestinationActivity extends BaseActivity implements View.OnClickListener {

	/** 日志标签 */
	private static final String TAG = "RouteSetBusDestinationActivity";
	
	/**
	 * Set when a suggestion is chosen and cleared by delete; GetBusDesStationTask appends it to
	 * the history list when it is missing.
	 */
	protected BusStation bottomDesStation = null;						// 当前底部目的地车站对象

	AllAutoCompleteTextView bottomDesAutoTxt;					// 底部目的车站AutoTextVIew
	RouteSetBusDestinationInputAdapter bottomDesStationInputAdapter;									// 底部目的地车站名称输入适配器
	RelativeLayout bottomDesNameSearchBtnLayout;				// 底部线路名称搜索按钮
	RelativeLayout bottomDesNameLoadingRefreshLayout;			// 底部起点加载刷新图标
	public TextView bottomDesBlankLeftTxt;						// 底部线路名称左侧空白View
	public TextView bottomDesBlankRightTxt;						// 底部线路名称右侧空白View
	public RelativeLayout bottomDesOptLayout;						// 底部线路名称全部清除等操作
	public RelativeLayout bottomDesMainLayout;						// 底部布局主布局
	public AnimationDrawable bottomDesNameframeAnimation;	// 底部帧动画	
	private ImageView bottomDesNameLoadingRefreshImage;			// 底部目标车站搜索加载图标
	private RelativeLayout bottomDesNameSearchMainLayout;						// 底部点搜索按钮总布局
	
	public RelativeLayout searchHisLayout;		// 搜索历史总布局
	private TextView titleTxt;
	private RelativeLayout backLayout;
	private TextView titleTxt2;
	private RelativeLayout backLayout2;
	
	BusStationHisAdapter hisAdapter;
	private ListView hisListview;
	
	private BusDesSearchHisDAO busDAO ;
	/**
	 * Replaced as a whole by GetBusDesStationTask's result, which is then passed to hisAdapter.
	 */
	List<BusStation> dataList;
	private BusDataSource routeBusService;
	
	private InputMethodManager inputmanger;		// 输入键盘
	
	/*	查询结果处理 */
	public static final int SEARCH_TYPE_SINGLE_STATION = 7;								// 根据车站名称搜索车站列表
	public int searchType = SEARCH_TYPE_SINGLE_STATION;	// 当前是根据什么条件搜索
	/**
	 * Set in init only when a current city and route detail exist; used with trafficWay to look up
	 * the route mode.
	 */
	private Long cityCode;
	private int trafficWay;
	
	
	/**
	 * Lets onWindowFocusChanged open the keyboard only on the first time the window gains focus.
	 */
	private boolean isFirstShow = true;
	/**
	 * Read from the launching intent; when true, the back buttons return result 2 with a null
	 * station instead of just closing.
	 */
	boolean busStationIsNull = false; //判断是否是不能选择定位的位置
	
	/** 设置左侧下拉图标 */
	private void drawBottomDesAutoTxtLeft(boolean isDraw){
		
		if (isDraw){	// 显示左侧下拉图标
			
			 // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			 // to its minimum size first.
			 Drawable d = getResources().getDrawable(R.drawable.d_062f);
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	        bottomDesAutoTxt.setCompoundDrawables(d, null, null, null);
			
		} else {	// 不显示左侧图标
			
			bottomDesAutoTxt.setCompoundDrawables(null, null, null, null);
		}

		
	}

	
	/** 设置字体大小 */
	private void setTextSize() {
		// Type 1 selects the larger title dimensions; any other value selects the small ones.
		int textShowType = DataCacheUtil.getTxtShowType(RouteSetBusDestinationActivity.this);
		if (textShowType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.page_top_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.page_top_title);
			StringUtils.setTextSizeFromDimen(getResources(), bottomDesAutoTxt, R.dimen.target_station_title);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.page_top_title_small);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.page_top_title_small);
			StringUtils.setTextSizeFromDimen(getResources(), bottomDesAutoTxt, R.dimen.target_station_title_small);
		}
	}

	/** 显示底部目的地车站名称正在查询的loading */
	private void showBottomDesStationNameLoading(){

		// Goes through the handler so the loading views change on the thread the handler was
		// created on.
		searchBottomDesStationNameMsgHandler.sendEmptyMessage(1);
		
	}
	
	/** 显示软键盘 */
	private void showSoftInputFromWindow() {
		
		bottomDesAutoTxt.requestFocus();

		// 启动软键盘
		Timer timer = new Timer();
		// The keyboard is requested 100 ms later on the timer's thread, after requestFocus has
		// moved focus to the field.
		timer.schedule(new TimerTask() {
			
			public void run() {
				
				InputMethodManager inputManager =(InputMethodManager)bottomDesAutoTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(bottomDesAutoTxt, 0);
				
			}
			
		}, 100);
	}
	
	/** 底部软键盘处理后，执行 搜索车站 **/
	public void bottomDesSearchBtnOnClick() {
		
		// With no network, only a toast is shown and no search starts.
		if (!NetworkUtil.isNetworkAvailable(RouteSetBusDestinationActivity.this)){
			
			showTopToast(getString(R.string.network_unavailable));
			
		} else {
			
			// The adapter is null when init finished early for lack of a current city, in which
			// case the click does nothing.
			if (bottomDesStationInputAdapter != null) {
				
				bottomDesAutoTxt.requestFocus();
				bottomDesAutoTxt.findFocus();

				showBottomDesStationNameLoading();

				 // 点击搜索后先触发selected刷新适配器，然后再线程中查询返回
				String searchText = bottomDesAutoTxt.getText().toString();
				// The search state is set to 0 between two text changes. The field then sees an
				// edit and is put back to the same text, with the cursor at the end. Both changes
				// also reach MyTextWatcher.
				bottomDesAutoTxt.setText(searchText + " ");
				bottomDesStationInputAdapter.setSearchState(0);
				
				bottomDesAutoTxt.setText(searchText);
				bottomDesAutoTxt.setSelection(searchText.length());
			}
			
		}
		
	}
	
	/** 删除底部目的地车站名称 */
	public void delBottomDesNameOnClick() {
		
		try {
			
			// Clearing the station first means a later history reload will not append the removed
			// station.
			bottomDesStation = null;
			bottomDesAutoTxt.setText("");
			// 隐藏底部操作
			showHideView(bottomDesOptLayout, false);
			// 判断是否需要显示底部搜索按钮
			showHideBottomDesSearchBtnStyle(false);
			// 停止目标车站查询loading
			stopSearchBottomDesStation();
			
		} catch (Exception e) {
			
			LogUtil.logError(TAG, "", e);
			
		}
		
	}

	/** 底部搜索按钮是否显示  true ： 显示 ， false：显示左侧下拉图标 */
	public void showHideBottomDesSearchBtnStyle(boolean isShow){
		
		// false hides both search layouts and shows the left icon. true shows them only in online
		// route mode; in any other mode it falls back to the left icon.
		if (!isShow){
			
			// 不显示 底部搜索按钮
			bottomDesNameSearchMainLayout.setVisibility(View.GONE);
			bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
			// 显示左侧下拉按钮
			drawBottomDesAutoTxtLeft(true);
			
		} else {
			
			if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_ONLINE){
				
				bottomDesNameSearchMainLayout.setVisibility(View.VISIBLE);
				bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
				// 不显示左侧下拉图标
				drawBottomDesAutoTxtLeft(false);
				
			} else {
				
				bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
				// 显示左侧下拉图标
				drawBottomDesAutoTxtLeft(true);
				
			}
			
			
		}
		
	}
	
	/** 目的地车站名称 -- 最终返回处理Handler */
	public Handler searchBottomDesStationNameMsgHandler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				int action = msg.what;
				// Stopping a running animation before start makes it play again from its first
				// frame. The search button is swapped for the loading layout.
				if (action == 1) { // 加载 查询loading

					if (bottomDesNameframeAnimation != null) {

						if (bottomDesNameframeAnimation.isRunning())
							bottomDesNameframeAnimation.stop();
						
						bottomDesNameframeAnimation.start();
						// 显示目标车站加载图标
						bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
						bottomDesNameLoadingRefreshLayout.setVisibility(View.VISIBLE);
					}

				} else if (action == 2) { // 车站名恢复原始状态
					
					// 停止查询 loading
					stopSearchBottomDesStation();

					// -1 shows the network-unavailable toast and 0 shows a second message; any
					// other code only ends the loading state.
					int retultCode = msg.arg1;
					if (retultCode == -1){	// 无法访问服务器
						
						showTopToast(getString(R.string.network_unavailable));
						
					}else if (retultCode == 0) {
						
						showTopToast(getString(R.string.show_top_toast_00f9));
						
					}

				}

			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}

		}

	};

	

	/** 
	 * 停止查询目标车站
	 */
	protected void stopSearchBottomDesStation() {
		
		if ((bottomDesNameframeAnimation != null) && (bottomDesNameframeAnimation.isRunning()))
			bottomDesNameframeAnimation.stop();
		
		// After a search ends the search button stays visible only if the field holds non-blank
		// text, for example "  " hides it.
		if (StringUtils.isBlank(bottomDesAutoTxt.getText().toString().trim())){
			bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
		} else {
			bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
		}
		
		bottomDesNameLoadingRefreshLayout.setVisibility(View.GONE);
		
	}
	
	/** 是否显示 指定view  true : 可见, false:不可见   */
	protected void showHideView(View view, boolean isShow) {
		
		// INVISIBLE rather than GONE keeps the view's space in the layout, so neighbouring views
		// do not shift.
		if (isShow)
			view.setVisibility(View.VISIBLE);
		else 
			view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 公交后台搜索车站名称   返回事件处理
	 */
	public void searchBottomDesStationNameBack(int resultCode){
		
		LogUtil.logErrorSimple(TAG, "======== 查询返回......" + resultCode);
		
		// 返回的车站数据，是否映射 输入值
		if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_ONLINE){
			
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = resultCode;
			searchBottomDesStationNameMsgHandler.sendMessage(msg);
		}
		
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) this.findViewById(R.id.title_txt);
		backLayout = (RelativeLayout) this.findViewById(R.id.top_back_layout);
		
		titleTxt2 = (TextView) this.findViewById(R.id.title_txt2);
		backLayout2 = (RelativeLayout) this.findViewById(R.id.back_layout2);
		bottomDesAutoTxt = (AllAutoCompleteTextView) this.findViewById(R.id.bottom_des_name_txt);
		bottomDesNameSearchBtnLayout = (RelativeLayout) this.findViewById(R.id.bottom_des_name_search_btn_layout);
		bottomDesNameSearchMainLayout = (RelativeLayout) this.findViewById(R.id.bottom_des_name_search_main_btn_layout);
		
		bottomDesNameLoadingRefreshLayout = (RelativeLayout) this.findViewById(R.id.bottom_des_name_loading_refresh_layout);
		bottomDesNameLoadingRefreshImage = (ImageView) this.findViewById(R.id.bottom_des_name_loading_refresh_img);
		// The image's background in the layout must be an AnimationDrawable, otherwise this cast
		// throws.
		bottomDesNameframeAnimation = (AnimationDrawable) bottomDesNameLoadingRefreshImage.getBackground();
		
		bottomDesBlankLeftTxt = (TextView) this.findViewById(R.id.bottom_des_blank_left_txt);
		bottomDesBlankRightTxt = (TextView) this.findViewById(R.id.bottom_des_blank_right_txt);
		bottomDesOptLayout = (RelativeLayout) this.findViewById(R.id.bottom_des_repair_operator_layout);
		bottomDesMainLayout = (RelativeLayout) this.findViewById(R.id.bottom_panel_layout);
		
		hisListview = (ListView)this.findViewById(R.id.search_his_listview);
		/** 隐藏 左侧控制项 */
		bottomDesBlankLeftTxt.setVisibility(View.GONE);
		bottomDesBlankRightTxt.setVisibility(View.GONE);
		
		/** 沉浸式状态栏处理 */
		View v1 = findViewById(R.id.top_bar);
		View v2 = findViewById(R.id.back_layout2_layout);
		// When tintManager exists, the standard top bar is replaced by the second bar, coloured
		// and iconed from cached settings.
		if (tintManager != null) {
        	
        	//设置View 隐藏显示
        	v1.setVisibility(View.GONE);
        	v2.setVisibility(View.VISIBLE);
        	v2.setBackgroundColor(DataCacheUtil.getNavColorA(RouteSetBusDestinationActivity.this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(RouteSetBusDestinationActivity.this));
        	
        }
		
		// Runs last because it resizes the title and field views bound above.
		setTextSize();
	}

	public BusDesSearchHisDAO getBusDao(){
		// Created on first use and then shared, so GetBusDesStationTask and saveBusDesStation2DB
		// use the same DAO.
		if (busDAO == null){
			busDAO = new BusDesSearchHisDAO(AppDatabaseHelper.getInstance(this));
		}
		return busDAO;
	}
	
	public void getSearchHis4DB(){	// 从数据库获取数据
		
		LogUtil.logDebug(TAG, "从数据库获取数据 ....  " );
		GetBusDesStationTask task = new GetBusDesStationTask(RouteSetBusDestinationActivity.this);
		// Runs on the shared executor rather than the default serial one; its result arrives in
		// onPostExecute on the main thread.
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		
	}
	
	public void hideSoftInputFromWindow(AutoCompleteTextView edittext){
		// The InputMethodManager is fetched once and cached.
		if (inputmanger == null){
			inputmanger = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		
	}
	
	
	/** 
	 * 查询历史点击
	 */
	public void searchHisItemOnClick(BusStation station){
		// A null station or one with a blank name is ignored, leaving the screen open.
		if (station != null && !StringUtils.isBlank(station.getName())){
			
			hideSoftInputFromWindow(bottomDesAutoTxt);
			
			//把终点站 压回去
			Intent findIntent = new Intent(RouteSetBusDestinationActivity.this, RouteSetMainNearbyHelp1.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("BusStation",station);
			findIntent.putExtras(bundle);
			// Result code 2 with the station is what the caller receives; finish closes this
			// screen right after.
			setResult(2,findIntent);
			finish();
		}
		
	}
	
	protected void init() {
		
		// Defaults to false when the extra is absent.
		busStationIsNull = getIntent().getBooleanExtra("busStationIsNull", false);
		LogUtil.logErrorSimple("init",busStationIsNull + "");
		// Created before getSearchHis4DB so the task's onPostExecute finds an adapter to update.
		if (hisAdapter == null){
			hisAdapter = new BusStationHisAdapter(RouteSetBusDestinationActivity.this);
			hisListview.setAdapter(hisAdapter);
		}
		getSearchHis4DB();
		hisListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				try {
					BusStationHisAdapter busStationHisAdapter=(BusStationHisAdapter) arg0.getAdapter();
					BusStation station=busStationHisAdapter.getStation(arg2);
					// The picked history station is recorded in the recent cache and the database
					// before it is returned.
					DataCacheUtil.addRecentBusStation(baseApplication, station);
					saveBusDesStation2DB(baseApplication, station);
					searchHisItemOnClick(station);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}					
			}	
		});
		
		LogUtil.logErrorSimple(TAG,"############## init ");
		if ((baseApplication.currentCity != null) && (baseApplication.currentRouteDetail != null)){

			cityCode = baseApplication.currentCity.getCode();
			trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
			
			routeBusService = RouteServiceFactory.createBusService(RouteSetBusDestinationActivity.this, baseApplication, cityCode);
			// In online route mode the adapter starts with search state 1;
			// bottomDesSearchBtnOnClick later switches it to 0.
			bottomDesStationInputAdapter = new RouteSetBusDestinationInputAdapter(RouteSetBusDestinationActivity.this, 4, RouteSetBusDestinationActivity.this, routeBusService);
			
			
			/** 设置是否显示搜索图标 */
			if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_ONLINE){
				bottomDesStationInputAdapter.setSearchState(1);
			} 
			
		} else {
			
	    	 // Without a current city or route detail, the user is sent to the route search screen
	    	 // and this one closes, leaving the suggestion adapter null.
	    	 startActivity(getRouteSearchActivity());
	    	 this.finish();
	    	 
		}
		
		
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(RouteSetBusDestinationActivity.this);
		backLayout2.setOnClickListener(RouteSetBusDestinationActivity.this);
		bottomDesNameSearchBtnLayout.setOnClickListener(RouteSetBusDestinationActivity.this);
		bottomDesOptLayout.setOnClickListener(RouteSetBusDestinationActivity.this);
		
		// May receive null when init closed the screen early.
		bottomDesAutoTxt.setAdapter(bottomDesStationInputAdapter);
		bottomDesAutoTxt.addTextChangedListener(new MyTextWatcher(RouteSetBusDestinationActivity.this));
	
		/** 底部 车站选中按钮事件监听 */
		bottomDesAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				try {
					
					LogUtil.logErrorSimple(TAG, "底部目站点查询：" + bottomDesAutoTxt.getText().toString());
					if (bottomDesStationInputAdapter != null){
						
						hideSoftInputFromWindow(bottomDesAutoTxt);
						
						// The chosen suggestion becomes bottomDesStation, is saved to the recent
						// cache and database, and is returned with result code 2.
						BusStation station = bottomDesStationInputAdapter.getStation(arg2);
						bottomDesStation = station;
						DataCacheUtil.addRecentBusStation(baseApplication, station);
						saveBusDesStation2DB(baseApplication, station);
						
						Intent findIntent = new Intent(RouteSetBusDestinationActivity.this, RouteSetMainNearbyHelp1.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("BusStation",station);
						findIntent.putExtras(bundle);
						setResult(2,findIntent);
						finish();
					}
					
				} catch (Exception e) {
					
					LogUtil.logError(TAG, "", e);
					
				}
				
				
			
			}
		});
		
		
	}

	public void saveBusDesStation2DB(BaseApplication baseApplication,BusStation station) {
		
		// Delegates to the lazily created DAO, so it works even before the history task has run.
		getBusDao().save(baseApplication, station);
		
	}

	public void onClick(View v) {
		
		switch(v.getId()) {
			// Both back buttons behave the same. When busStationIsNull is set, the caller gets
			// result 2 with a null station; otherwise no result is set, so the caller sees the
			// default canceled result.
			case R.id.top_back_layout:	// 底部主面板返回
				hideSoftInputFromWindow(bottomDesAutoTxt);
				if(busStationIsNull){
					Intent findIntent = new Intent(RouteSetBusDestinationActivity.this, RouteSetMainNearbyHelp1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BusStation", null);
					findIntent.putExtras(bundle);
					setResult(2, findIntent);
					RouteSetBusDestinationActivity.this.finish();
					busStationIsNull = false;
				}
				RouteSetBusDestinationActivity.this.finish();	
				break;
			case R.id.back_layout2:	// 底部主面板返回
				hideSoftInputFromWindow(bottomDesAutoTxt);
				if(busStationIsNull){
					Intent findIntent = new Intent(RouteSetBusDestinationActivity.this, RouteSetMainNearbyHelp1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BusStation", null);
					findIntent.putExtras(bundle);
					setResult(2, findIntent);
					RouteSetBusDestinationActivity.this.finish();
					busStationIsNull = false;
				}
				RouteSetBusDestinationActivity.this.finish();	
				break;
				/**	底部搜索 */
			case R.id.bottom_des_name_search_btn_layout:	// 右侧目的地车站查询
				bottomDesSearchBtnOnClick();
				break;
				/** 删除底部车站名称 */
			case R.id.bottom_des_repair_operator_layout: //	底部车站目的地 操作按钮
				delBottomDesNameOnClick();
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeset_bus_destination_act);
		// Views must be bound before init uses hisListview and before setListener uses the adapter
		// init builds.
		findViewById();
		init();
		setListener();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// The first time the window gains focus, the keyboard is opened for the bottom field;
		// later focus changes do nothing.
		if (isFirstShow && hasFocus){
			
			isFirstShow = false;
			showSoftInputFromWindow();
			
		}
	}
}
