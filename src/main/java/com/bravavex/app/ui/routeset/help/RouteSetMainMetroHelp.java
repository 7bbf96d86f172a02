/*
 * Drives the metro tab of the route screen: it shows either a metro line map in a WebView or a
 * pull-to-refresh list of nearby stations, and switches between the two. The constructor only
 * looks up views, sizes their text and sets up the collapsed ticket button. The first showList()
 * call runs init() and setListener(). When a current city is set, init() creates the
 * RouteSetMainMetroHisHelp that owns the list data and receives this helper. Tab switches go
 * through setLayoutStyle. Its first-load flags make the map page load once and the nearby search
 * run once, while searchType and currPage record what is shown.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.ui.routeset.metro.MetroPriceKnowActivity;
import com.bravavex.app.ui.routeset.metro.MetroStationListActivity;
import com.bravavex.app.ui.routeset.metro.RouteSetMainMetroHisHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

public class RouteSetMainMetroHelp implements View.OnClickListener,
		XListViewListener {

	
	private static final String TAG = "RouteSetMainNearStationHelp";

	/**
	 * Values for searchType and for the hint type passed to showHideNotDataHint; that method also
	 * accepts 7 and 8, which have no named constant here.
	 */
	public static final int SEARCH_TYPE_NEARBY = 1;
	
	public static final int SEARCH_TYPE_OFTEN = 2;
	
	public static final int SEARCH_TYPE_HOT = 3;
	
	public static final int SEARCH_TYPE_LINE = 4;
	
	public static final int SEARCH_TYPE_STATION = 5;
	
	public static final int SEARCH_TYPE_ADDRESS = 6;
	
	/**
	 * The activity and application are used for resources, dialogs, intents and the shared current
	 * city and route detail.
	 */
	private final Activity activity;
	private final BaseApplication baseApplication;
	private final MainFragment mainFragment;
	/**
	 * Stays null until setInitVal runs, and setInitVal only runs when a current city exists.
	 * MyTask treats null as "not initialised yet".
	 */
	private RouteSetMainMetroHisHelp routeSetHelp;
	
	//地铁线路图webView
	WebView wv;
	
	//页面标识
	boolean isFirstLoadLine=true;//地铁线路(true:尚未加载)
	/**
	 * Cleared just before the first nearby search, so later switches to the search page keep the
	 * existing list.
	 */
	private boolean isFirstLoadRoute=true;

	private final View rootView;
	public RelativeLayout listViewMainLayout;
	private RelativeLayout rootLayout;
	public HorizontalListView nearbyStationTagListView;
	public TextView notDataHitTxt;
	public LinearLayout nearbyStationTagMainLayout;
	private RelativeLayout  networkErrorLayout;
	XListView xListView;
	public RelativeLayout notDataMainLayout,notDataLayout1;
	public TextView   notDataTxt1;
	public ImageView  notDataImageView1;
	private GaodeNavigatorHelp gaodeNavigatorHelp;
	/**搜索类型：1附近，2常用，3热门，4线路，5站台，6地址*/
	public int searchType = SEARCH_TYPE_NEARBY;
	
	/**
	 * Pixel sizes computed from density. dp45 and dp103 depend on the text-size mode chosen in
	 * setTextSize, which must run before they are read.
	 */
	private int dp35,dp45,dp103;
	
	private LoadingDialog dialog;
	//底部导航提示
	private RelativeLayout navigatorLayout2;
	private TextView navigatorContentTxt2;
	/**
	 * Only the value 2 is checked: it keeps the list header's default style, and any other value
	 * makes it transparent.
	 */
	private final int showBgType;
	private RelativeLayout metroPriceKnowLayout;//票务
	private ImageView priceBfIcon, priceIcon;//图标
	private TextView priceTxt;
	private RelativeLayout priceLayout;
	private RelativeLayout metroRouteLayout;//搜索
	private TextView metroRouteTxt;//搜索
	RelativeLayout webEorrLayout;
	private RelativeLayout webReLoadLayout;
	private RelativeLayout metroLineLayout;//线路图
	private TextView metroLineTxt;//线路图
	private View lineImg;
	private TextView webEorrTxt;
	/**
	 * True while the ticket button is expanded. setPriceKnowLayout(boolean) changes views only
	 * when this flag actually changes.
	 */
	private boolean priceKnowShow;
	/**按钮缩放动画*/
	private ScaleAnimation priceScaleAnimation;
	private int trafficWay=TravelWay.SUBWAY.getCode();
	/**
	 * Time of the last accepted pull-to-refresh in milliseconds, used to throttle repeated
	 * refreshes.
	 */
	long bfRefeshTime = 0;
	/**
	 * Set by setLayoutStyle; resetBottomInfoLayout reads it to decide whether the fragment's
	 * bottom info should show.
	 */
	private int currPage;// 0 线路图  1站点搜索
	/**
	 * Null when the application had no current city at construction; it is passed that way to
	 * MetroUtil.
	 */
	private Long cityCode;

	public RouteSetMainMetroHelp(MainFragment _mainFragment, Activity activity,
			BaseApplication baseApplication, GaodeNavigatorHelp gaodeNavigatorHelp,
			View rootView, int _showBgType) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.mainFragment = _mainFragment;
		this.gaodeNavigatorHelp=gaodeNavigatorHelp;
		this.rootView = rootView;
		this.showBgType = _showBgType;
		// Only view lookup happens here. WebView settings, listeners and data loading are deferred
		// until the first showList().
		findView();
	}
	/**
	 * Nothing runs in the background. The task only queues loadOffRoutes onto
	 * TaskExecutors.EXECUTOR, and onPostExecute then runs it on the main thread, after init()
	 * and setListener() on the first show (as the other pages' helpers do).
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// A null routeSetHelp means init has not created it yet. With no current city init
			// runs again on every call, because routeSetHelp stays null.
			if(routeSetHelp==null){
				init();
				setListener();
			}
			// Checked again because init only creates routeSetHelp when a current city exists.
			if(routeSetHelp!=null){
				routeSetHelp.loadOffRoutes(searchType);
			}
		}
	}

	/**
	 * Each call builds a new task, because an AsyncTask instance can only be executed once.
	 */
	public void showList() {
		MyTask task=new MyTask();
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	
	private void findView() {
		rootLayout=(RelativeLayout)rootView.findViewById(R.id.rootLayout);
		listViewMainLayout=(RelativeLayout)rootView.findViewById(R.id.listViewMainLayout);
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		nearbyStationTagMainLayout=(LinearLayout)rootView.findViewById(R.id.nearbyStationTagMainLayout);
		nearbyStationTagListView=(HorizontalListView)rootView.findViewById(R.id.nearbyStationTagListView);
		notDataHitTxt=(TextView)rootView.findViewById(R.id.notDataHitTxt);
		networkErrorLayout=(RelativeLayout)rootView.findViewById(R.id.networkErrorLayout);
		
		//没有内容提示
		notDataMainLayout=(RelativeLayout)rootView.findViewById(R.id.notDataMainLayout);
		notDataLayout1=(RelativeLayout)rootView.findViewById(R.id.notDataLayout1);
		notDataImageView1=(ImageView)rootView.findViewById(R.id.notDataImageView1);
		notDataTxt1=(TextView)rootView.findViewById(R.id.notDataTxt1);
		//webView加载异常
		webEorrLayout=(RelativeLayout)rootView.findViewById(R.id.webEorrLayout);
		webReLoadLayout=(RelativeLayout)rootView.findViewById(R.id.webReLoadLayout);
		webEorrTxt=(TextView)rootView.findViewById(R.id.webEorrTxt);
		//导航
		navigatorLayout2=(RelativeLayout)rootView.findViewById(R.id.navigatorLayout2);
		navigatorContentTxt2=(TextView)rootView.findViewById(R.id.navigatorContentTxt2);
		//票务
		metroPriceKnowLayout=(RelativeLayout)rootView.findViewById(R.id.metroPriceKnowLayout);
		priceBfIcon=(ImageView)rootView.findViewById(R.id.priceBfIcon);
		priceTxt=(TextView)rootView.findViewById(R.id.priceTxt);
		priceIcon=(ImageView)rootView.findViewById(R.id.priceIcon);
		priceLayout=(RelativeLayout)rootView.findViewById(R.id.priceLayout);
		// Fixed at 35dp whatever the text mode; it becomes the bottom margin of the price layout
		// when the fragment's bottom info is visible.
		dp35=DensityUtil.dpToPx(activity,35);
		//搜索
		metroRouteLayout=(RelativeLayout)rootView.findViewById(R.id.metroRouteLayout);
		metroRouteTxt=(TextView)rootView.findViewById(R.id.metroRouteTxt);
		//线路
		metroLineLayout=(RelativeLayout)rootView.findViewById(R.id.metroLineLayout);
		metroLineTxt=(TextView)rootView.findViewById(R.id.metroLineTxt);
		lineImg=rootView.findViewById(R.id.lineImg);
		//webview
		wv=(WebView)rootView.findViewById(R.id.wv);
		// setTextSize must come before initPriceKnowLayout because it assigns dp45. Otherwise the
		// collapsed button width would still be 0.
		setTextSize();
		setXListViewTitleColor();
		initPriceKnowLayout();
		
		// cityCode stays null without a current city, and the availability check below still runs
		// with that null.
		if(baseApplication.currentCity != null) {
			this.cityCode = baseApplication.currentCity.getCode();
		}
		// When the line map is not available for this city, the middle layout is hidden; judging
		// by its lookup here and the tab handlers, it holds the map and search tabs.
		if(!MetroUtil.isLineAvailable(baseApplication, cityCode)) {
			((LinearLayout)rootView.findViewById(R.id.middleLayout)).setVisibility(View.GONE);
		}
	}
	final void init() {
		// JavaScript is enabled for the map page. Wide viewport plus overview mode fit the page to
		// the screen width, and built-in zoom lets the user pinch the map.
		WebSettings webSettings=wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		//底部导航
		navigatorContentTxt2.setText(activity.getString(R.string.route_metro_near_station_navigator_txt));
		// Everything below reads currentCity.getCode(), so without a city the list helper is never
		// created.
		if(baseApplication.currentCity != null){
			setPriceKnowLayout(1);	
			//初始数据
			setInitVal();
		}
	}

	final void setListener() {
		navigatorLayout2.setOnClickListener(this);
		notDataHitTxt.setOnClickListener(this);
		metroPriceKnowLayout.setOnClickListener(this);
		metroRouteTxt.setOnClickListener(this);
		metroLineTxt.setOnClickListener(this);
		webReLoadLayout.setOnClickListener(this);
		wv.setWebViewClient(new WebViewClientDemo());
		// Any touch on the map collapses the ticket button. Returning false still lets the WebView
		// handle the touch for scrolling and zoom.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearBmNaviTransLayoutStyle();
				return false;
			}
		});
	}
	
	/**
	 * 初始化票务layout属性
	 */
	private void initPriceKnowLayout() {
		// Starts the button in its collapsed form: icons hidden, short label, dp45 wide. This
		// matches priceKnowShow's initial false, so the first expand is not skipped.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) metroPriceKnowLayout.getLayoutParams();
		priceBfIcon.setVisibility(View.GONE);
		priceIcon.setVisibility(View.GONE);
		priceTxt.setText("票务");
		params.width=dp45;
		metroPriceKnowLayout.setLayoutParams(params);
	}
	/**
	 * Called from setInitVal before routeSetHelp is created, so the list already has its listener
	 * and refresh time when the helper starts loading.
	 */
	private void initXListView() {
		xListView.setXListViewListener(this);
		// 设置上拉、下拉都可用
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// Shows the last refresh time saved under the same preference key that refeshDataOnClick
		// writes.
		xListView.setRefreshTime(PreferenceUtil.getRawString("_route_set_data_refresh_time"));
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	

	/**
	 * 请求地铁地图
	 */
	private void reLoadMetroWeb() {
		// The dialog opened here is closed by WebViewClientDemo when the page finishes without
		// error or when loading fails.
		showHideLoadingDialog(true);
		// Hides an earlier error first, so onPageFinished can close the dialog after a successful
		// retry.
		webEorrLayout.setVisibility(View.GONE);
		// Uses the 16 characters at indexes 13 to 28 of the app secret as the DES key; the secret
		// must be at least 29 characters long or substring throws.
		String k = AppConfig.appSecret.substring(13,29);
		// Needs a current city, since getCode() is called on it directly.
		String cityId=baseApplication.currentCity.getCode().toString();
		//k:加密后的当前cityCode
		k=DesUtil.encrypt(cityId, k);
		String urlStr=AppConfig.downHtmlSite+"/html/map/metro.html?k="+k;
		LogUtil.logErrorSimple(TAG, urlStr);
        wv.loadUrl(urlStr);
        // Marked as loaded as soon as the request is sent, so switching back to the map tab does
        // not reload even if this load fails; the reload button calls this method again.
        isFirstLoadLine=false;
	}

	/**
	 * XListView callbacks arrive here: OLD (pull up) asks the list helper for the next page, and
	 * anything else is treated as a pull-down refresh.
	 */
	protected void addItemToContainer(LoadDirection loadDirection) {
		if (loadDirection.equals(LoadDirection.OLD)) {
			routeSetHelp.onLoadMore(searchType);
		} else {
			refeshDataOnClick();
		}
	}

	/**
	 * 下拉刷新事件
	 */
	private void refeshDataOnClick() {
		long nowTime=System.currentTimeMillis();
		// Drops a refresh that comes too soon after the last accepted one. The window is
		// RT_BUS_INFO_REFRESH_CACHE_TIME seconds; if it were 30, a pull 20 000 ms after the last
		// refresh would just close the header.
		if(nowTime!=0&&(nowTime-bfRefeshTime <=ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME*1000)){
			xListView.stopRefresh();
			return;
		}
		// An empty list is not refreshed, and bfRefeshTime is left unchanged, so the next pull is
		// not throttled.
		if(routeSetHelp.getDataListSize()<1){
			xListView.stopRefresh();
			return;
		}
		bfRefeshTime=nowTime;
		routeSetHelp.refreshData();
		String nowTimeStr=DateUtil.nowDateTime();
		xListView.setRefreshTime(nowTimeStr);
		PreferenceUtil.saveRawString("_route_set_data_refresh_time", nowTimeStr);
		// The header is closed three seconds later by the thread below, not when the refresh data
		// arrives.
		new RefreshListThread().start();
	}
	/**
	 * Sleeps off the main thread, then posts to stopRefreshHandler, because XListView must be
	 * touched on the UI thread.
	 */
	class RefreshListThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopRefreshHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates this helper. The helper must be created on the main thread.
	 */
	public Handler stopRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			xListView.stopRefresh();
		}
	};

	/**
	 * Closes the header or footer for the given direction. After a page of older items, when not
	 * everything is loaded and the list holds fewer than dataSize items (say 15 of 20), pull-up is
	 * disabled. A non-empty refresh enables it again.
	 */
	public void stopLoading(LoadDirection loadDirection, boolean isLoadAll,
			List<?> dataList, int dataSize) {
		if (xListView != null) {
			if (LoadDirection.NEW.equals(loadDirection)) {
				xListView.stopRefresh();
			} else {
				xListView.stopLoadMore();
			}
			// 数据集合不为空
			if (dataList != null) {
				if (LoadDirection.OLD.equals(loadDirection) && !isLoadAll
						&& dataList.size() < dataSize) {
					xListView.setPullLoadEnable(false);
				} else if (LoadDirection.NEW.equals(loadDirection)
						&& dataList.size() > 0) {
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}

	/**
	 * Closes both the header and footer and disables pull-up until a later refresh enables it.
	 */
	public void stopLoading() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setPullLoadEnable(false);
	}
	
	public void notifyDataSetChanged() {
		if (routeSetHelp != null) {
			routeSetHelp.notifyDataSetChanged();
		}
	}
	
	public void showDataSizeInfo(int stationnum) {

	}

	/**
	 * 收起票务须知按钮
	 */
	public void clearBmNaviTransLayoutStyle() {
		setPriceKnowLayout(false);
	}
	
	
	/**
	 * 设置初始值
	 */
	private void setInitVal(){
		// Replaces the application's current route detail with a subway one for the current city
		// and clears the cached lists before the new list helper starts.
		RouteDetail currRouteDetail = new RouteDetail();
		currRouteDetail.setTrafficWay(TravelWay.SUBWAY.getCode());
		currRouteDetail.setCityCode(baseApplication.currentCity.getCode());
		baseApplication.currentRouteDetail = currRouteDetail;
		DataCacheUtil.clearAndReleaseList(baseApplication);
		// Read back from the route detail just set, so trafficWay is always the subway code after
		// init.
		trafficWay=baseApplication.currentRouteDetail.getTrafficWay();	
		
		initXListView();
		showHideNetErrorStyle();
		routeSetHelp = new RouteSetMainMetroHisHelp(activity, baseApplication,
				xListView, this);
		// The map page (type 1) is shown first; the nearby search waits until the user opens the
		// search page.
		searchType = SEARCH_TYPE_NEARBY;
		setLayoutStyle(1);
	}
	
	/**
	 * For subway routes in a city with station codes, the metro station list is opened through the
	 * fragment with request code 101, so the result goes to the fragment. Otherwise the list
	 * helper opens its own page.
	 */
	public void openStationListPage(RouteDetail ro, int searchType) {
		if(trafficWay==TravelWay.SUBWAY.getCode() && MetroUtil.hasStationCode(baseApplication, cityCode)) {
			Intent intent = new Intent(activity, MetroStationListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("route", ro);
			intent.putExtras(bundle);
			mainFragment.startActivityForResult(intent, 101);
		} else {
			routeSetHelp.openStationListPage(ro, searchType);
		}
	}
	/** 重新设置导航综合layout为原本样式 */
	public void reSetBmNaviTransLayout() {
		// The bottom margin follows the fragment's bottom info: dp35 when it is visible, 0 when
		// hidden.
		if (priceLayout != null && mainFragment!=null) {
			boolean bottomInfoIsVisible=mainFragment.getBottomInfoIsVisible();
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) priceLayout
					.getLayoutParams();
			// 重置下边距
			if (bottomInfoIsVisible) {
				params.setMargins(0, 0, 0, dp35);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			priceLayout.setLayoutParams(params);
		}
	}
	/**
	 * 重置底部底部信息(true可见 false不可见)
	 */
	public void resetBottomInfoLayout() {
		if(mainFragment!=null){
			// Only the search page (currPage 1) can show the navigation hint. There the fragment's
			// bottom info is hidden while the hint is visible; on the map page it is always shown.
			if(currPage==1){
				if(navigatorLayout2.getVisibility()==View.VISIBLE){
					mainFragment.resetBottomInfoLayout(false);
				}else{
					mainFragment.resetBottomInfoLayout(true);
				}
			}else{
				mainFragment.resetBottomInfoLayout(true);
			}
		}
	}
	
	
	/**
	 * 显示/隐藏底部的导航提示
	 */
	private void showHideNavigatorLayout(){
		//底部导航提示
		if(nearbyStationTagMainLayout.getVisibility()==View.VISIBLE){
			//显示
			navigatorLayout2.setVisibility(View.VISIBLE);
			// 显示底部信息，以重置大地图的下边距
			resetBottomInfoLayout();
			// 设置大图下边距
			reSetBmNaviTransLayout();
		}else{
			//隐藏
			navigatorLayout2.setVisibility(View.GONE);
			// 显示底部信息，以重置大地图的下边距
			resetBottomInfoLayout();
			// 设置大图下边距
			reSetBmNaviTransLayout();
		}
	}
	
	/**
	 * 根据网络状态显示/隐藏网络异常提示
	 */
	public void showHideNetErrorStyle(){
		// Also updates the application-wide static network flag as a side effect.
		BaseApplication.isNetworkAvailable=NetworkUtil.isNetworkAvailable(activity);
		if(networkErrorLayout!=null){
			if(BaseApplication.isNetworkAvailable){
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				// When offline, the navigation hint and margins are synced before the error layout
				// is shown.
				showHideNavigatorLayout();
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}	
	/**
	 * 显示隐藏站点标签区域
	 */
	public void setStationTagStyle(boolean isShow){
		if(isShow){
			nearbyStationTagMainLayout.setVisibility(View.VISIBLE);//显示
			//底部导航提示
			showHideNavigatorLayout();
		}else{
			nearbyStationTagMainLayout.setVisibility(View.GONE);
			//底部导航提示
			showHideNavigatorLayout();
		}
		
	}
	/**
	 * 显示/隐藏没有信息提示
	 * @param notDataHintSearchType 提示类型
	 * @param isShowNotDataLayout true 显示
	 */
	public void showHideNotDataHint(int notDataHintSearchType,boolean isShowNotDataLayout){
		if(isShowNotDataLayout==false){
			notDataMainLayout.setVisibility(View.GONE);
		}else{
			notDataMainLayout.setVisibility(View.VISIBLE);
			// Nearby (1) shows the tappable text hint. Station (5), address (6), 7 and 8 show the
			// image-and-text layout with a fixed message, and 6, 7 and 8 also toast it. Any other
			// type hides the whole hint area again.
			if(notDataHintSearchType==SEARCH_TYPE_NEARBY){
				notDataLayout1.setVisibility(View.GONE);
				notDataHitTxt.setVisibility(View.VISIBLE);
				notDataHitTxt.setText(Html.fromHtml(activity.getString(R.string.route_metro_near_not_data_txt)));
			}else if(notDataHintSearchType==SEARCH_TYPE_STATION){
				notDataHitTxt.setVisibility(View.GONE);
				notDataLayout1.setVisibility(View.VISIBLE);
				notDataTxt1.setText("城市不一致,无法定位到附近站台");
			}else if(notDataHintSearchType==SEARCH_TYPE_ADDRESS){
				notDataHitTxt.setVisibility(View.GONE);
				notDataLayout1.setVisibility(View.VISIBLE);
				notDataTxt1.setText("未搜索到附近站台");
				ToastUtil.showToast(activity, "未搜索到附近站台");
			}else if(notDataHintSearchType==7){
				notDataHitTxt.setVisibility(View.GONE);
				notDataLayout1.setVisibility(View.VISIBLE);
				notDataTxt1.setText("未搜索经过该站台的线路");
				ToastUtil.showToast(activity, "未搜索经过该站台的线路");
			}else if(notDataHintSearchType==8){
				notDataHitTxt.setVisibility(View.GONE);
				notDataLayout1.setVisibility(View.VISIBLE);
				notDataTxt1.setText("未加载到地铁线路");
				ToastUtil.showToast(activity, "未加载到地铁线路");
			}else{
				notDataMainLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 点击无数据提示
	 */
	public void notDataHintOnClick() {
		//定位
		String notDataHintTxt=notDataHitTxt.getText().toString();
		// Relocates only when the hint text contains this phrase after its first character;
		// indexOf returns 0 for a match at the very start, which does not pass this check.
		if(notDataHintTxt.indexOf("重新定位")>0){
			routeSetHelp.location();
		}
	}
	/**
	 * 票务须知按钮点击
	 */
	protected void metroPriceKnow(){
		// First tap expands the button to its full label; a tap while it is expanded opens the
		// ticket notice page.
		if(priceKnowShow==false){
			setPriceKnowLayout(true);	
		}else{
			activity.startActivity(new Intent(activity, MetroPriceKnowActivity.class));
			activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit_bottom2top_close);
		}
	}
	/**
	 * 根据应用模式设置头顶title本身颜色
	 */
	public void setXListViewTitleColor() {
		if(this.showBgType==2){//白色背景
			
		}else{//透明
			if(xListView != null) {
				xListView.setHeaderTransparentStyle();
			}
		}
	}
	private void setTextSize() {
		// Text-size mode 1 uses one step larger text but narrower buttons: 40dp collapsed and
		// 103dp expanded, against 45dp and 110dp in the other mode.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtil.setTextSizeFromDimen(activity.getResources(), metroLineTxt,R.dimen.txt_size_4_bold);
			StringUtil.setTextSizeFromDimen(activity.getResources(), metroRouteTxt,R.dimen.txt_size_4_bold);
			StringUtil.setTextSizeFromDimen(activity.getResources(), priceTxt,R.dimen.txt_size_9_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), notDataHitTxt,R.dimen.txt_size_13_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), notDataTxt1,R.dimen.txt_size_11_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), webEorrTxt,R.dimen.txt_size_11_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), navigatorContentTxt2,R.dimen.txt_size_4_lite);
			dp45=DensityUtil.dpToPx(activity,40);
			dp103=DensityUtil.dpToPx(activity, 103);
			
		}else {
			StringUtil.setTextSizeFromDimen(activity.getResources(), metroLineTxt,R.dimen.txt_size_3_bold);
			StringUtil.setTextSizeFromDimen(activity.getResources(), metroRouteTxt,R.dimen.txt_size_3_bold);
			StringUtil.setTextSizeFromDimen(activity.getResources(), priceTxt,R.dimen.txt_size_8_lite);
			
			StringUtil.setTextSizeFromDimen(activity.getResources(), notDataHitTxt,R.dimen.txt_size_12_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), notDataTxt1,R.dimen.txt_size_10_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), webEorrTxt,R.dimen.txt_size_10_lite);
			StringUtil.setTextSizeFromDimen(activity.getResources(), navigatorContentTxt2,R.dimen.txt_size_3_lite);
			dp45=DensityUtil.dpToPx(activity,45);
			dp103=DensityUtil.dpToPx(activity, 110);
		}
	}
	/**
	 * 仅在支持票务须知的城市显示票务按钮
	 */
	private void setPriceKnowLayout(int type) {
		// The int parameter is not read. Only a current city whose code equals 1602L shows the
		// ticket button, and currentCity must be non-null here.
		if (baseApplication.currentCity.getCode().equals(1602L)) {
			metroPriceKnowLayout.setVisibility(View.VISIBLE);
		} else {
			metroPriceKnowLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置票务须知按钮
	 * @param priceKnowShow 是否展开票务须知
	 */
	public void setPriceKnowLayout(boolean priceKnowShow) {
		// Repeated calls with the same state do nothing, so collapsing on every WebView touch
		// costs nothing once the button is already collapsed.
		if (this.priceKnowShow != priceKnowShow) {
			this.priceKnowShow = priceKnowShow;
			AnimationSet animationSet=new AnimationSet(true);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) metroPriceKnowLayout
					.getLayoutParams();
			if (priceKnowShow) {
				priceBfIcon.setVisibility(View.VISIBLE);
				priceIcon.setVisibility(View.VISIBLE);
				priceTxt.setText("票务须知");
				params.width=dp103;
				if(priceScaleAnimation==null){
					// Scales only the width, from 40% to full size over 300 ms, pivoting on the
					// left edge, so the button appears to grow to the right. The animation is
					// created once and reused.
					priceScaleAnimation=new ScaleAnimation(0.4F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F);
					priceScaleAnimation.setDuration(300);
				}
				animationSet.addAnimation(priceScaleAnimation);
				metroPriceKnowLayout.setLayoutParams(params);
				metroPriceKnowLayout.startAnimation(animationSet);
			} else {
				priceBfIcon.setVisibility(View.GONE);
				priceIcon.setVisibility(View.GONE);
				priceTxt.setText("票务");
				// Collapsing restores the short width at once, with no animation.
				params.width=dp45;
				metroPriceKnowLayout.setLayoutParams(params);
			}
		}
	}
	
	
	/**
	 * 设置搜索类型
	 * @param type=1线路，type=2搜索
	 */
	private void setLayoutStyle(int type) {
		// Every tab switch collapses the ticket button first.
		clearBmNaviTransLayoutStyle();
		if(type==1){
			currPage = 0;
			metroRouteLayout.setVisibility(View.GONE);
			metroLineLayout.setVisibility(View.VISIBLE);
			lineImg.setVisibility(View.VISIBLE);
			metroLineTxt.setTextColor(ContextCompat.getColor(activity, R.color.route_set_metro_style_select_txt_color));
			metroRouteTxt.setTextColor(ContextCompat.getColor(activity, R.color.route_set_metro_style_unselect_txt_color));
			// The map URL is requested only on the first visit to the map tab.
			if(isFirstLoadLine) {
				reLoadMetroWeb();
			}
			resetBottomInfoLayout();
		}else{
			currPage=1;
			metroRouteLayout.setVisibility(View.VISIBLE);
			metroLineLayout.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			metroRouteTxt.setTextColor(ContextCompat.getColor(activity, R.color.route_set_metro_style_select_txt_color));
			metroLineTxt.setTextColor(ContextCompat.getColor(activity, R.color.route_set_metro_style_unselect_txt_color));
			// Only the first visit to the search tab starts a nearby search; later visits keep the
			// current list.
			if(isFirstLoadRoute) {
				isFirstLoadRoute = false;
				searchByNearby();
			}
			resetBottomInfoLayout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigatorLayout2://导航
			startNavigator();
			break;
		case R.id.notDataHitTxt://点击无信息提示
			notDataHintOnClick();
			break;
		case R.id.metroPriceKnowLayout://票务
			metroPriceKnow();
			break;
		case R.id.metroLineTxt://线路图
			setLayoutStyle(1);
			break;
		case R.id.metroRouteTxt://搜索
			setLayoutStyle(2);
			break;
		case R.id.webReLoadLayout://web重新加载
			reLoadMetroWeb();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 启动GPS进入导航页面
	 */
	private void startNavigator() {
		clearBmNaviTransLayoutStyle();
		// Navigation needs a selected station from the list helper; without one, only the ticket
		// button collapses.
		BaseStation startStation =routeSetHelp.getCurrCheckStation();
		LogUtil.logErrorSimple(TAG,"进行导航..... "+(startStation==null));
		if (startStation != null) {
			// The start location stays null when the application has no user location yet.
			Location startLocation=null;
			UserLocation userLocation=baseApplication.userLocation;
			if (userLocation != null) {
				startLocation=new Location(userLocation.getCurrLng(),
						userLocation.getCurrLat(), userLocation.getCurrAddress());				
			}
			//只定位到站点
			Location endLocation=new Location(startStation.getLongitude(),
					startStation.getLatitude(),StringUtil.appendIfMissing(startStation.getName(), "站", "站台"));
			endLocation.setTravelWay(TravelWay.SUBWAY.getCode());
			endLocation.setStationName(startStation.getName());
			// A new navigator is created for each request and replaces the field; onResume of this
			// helper pauses, destroys and drops it when the user returns.
			gaodeNavigatorHelp =new GaodeNavigatorHelp(activity, baseApplication);
			gaodeNavigatorHelp.onResume();
			gaodeNavigatorHelp.startNavigator(startLocation,endLocation,true,true);
		}
	}
	
	private void searchByNearby() {	
		setPriceKnowLayout(1);
		searchType=SEARCH_TYPE_NEARBY;
		// Pull-up is enabled again, the list and hint are cleared and the station tags hidden
		// before the nearby search starts, so old results do not show while it runs.
		xListView.setPullLoadEnable(true);
		routeSetHelp.clearListView(SEARCH_TYPE_NEARBY);
		showHideNotDataHint(0, false);
		setStationTagStyle(false);
		routeSetHelp.searchByNearby();
	}

	@Override
	public void onLoadMore() {
		addItemToContainer(LoadDirection.OLD);			
	}

	@Override
	public void onRefresh() {
		addItemToContainer(LoadDirection.NEW);				
	}

	public void onResume(){
		// Runs when the screen resumes, which is after any navigation session this helper started.
		if(gaodeNavigatorHelp!=null){
			gaodeNavigatorHelp.onPause();
			gaodeNavigatorHelp.onDestroy();
			gaodeNavigatorHelp=null;
		}
	}
	
	
	public void onDestroy() {

	}

	public void onPause() {
		
	}

	
	
	class WebViewClientDemo extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			LogUtil.logErrorSimple(TAG, "onReceivedError = ");
			showHideLoadingDialog(false);
			webEorrLayout.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.logErrorSimple(TAG, "onPageFinished = ");
			// After an error the dialog is already closed and the error layout is showing, so it
			// is left alone. Otherwise the finished page closes the loading dialog.
			if(webEorrLayout.getVisibility()==View.GONE){
				showHideLoadingDialog(false);
			}
			super.onPageFinished(view, url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.logErrorSimple(TAG, "url = "+url);
			// Loads every link inside the same WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		// 载入网页开始  
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			 LogUtil.logErrorSimple(TAG, "onPageStarted = ");
		        super.onPageStarted(view, url, favicon);  
		}  
		
	}
	
	/**
	 * 显示/隐藏加载对话框
	 * @param isShow
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		if (isShow){
			// The dialog is created lazily and reused for every later load; hiding before it
			// exists does nothing.
			if(dialog==null){
				dialog = new LoadingDialog(activity,true);
			}
			dialog.showDialog(activity.getString(R.string.loading_footer_hint_txt));
		}
		else {
			if(dialog!=null){
				dialog.dismissWithMessage("");
			}
		}
	}
}
