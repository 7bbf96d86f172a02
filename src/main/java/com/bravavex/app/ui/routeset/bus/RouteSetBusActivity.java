/*
 * Drives the bus lookup screen, which lists routes for nearby stations or for one searched
 * station, and hands list loading, searching and station state to an AbstractRouteSetBusHelp2
 * created in init. onCreate binds views and builds the navigator and history helpers, then a
 * handler message runs init and setListener. init leaves for the route search screen unless a
 * current city and user info exist. Clicks funnel through onClick into mode switches, which set
 * searchType before restyling tags and clearing the list. A chain of one-time guide overlays,
 * keyed by UiEvent and recorded in LineSearchHisStore, advances through showGuideHintLayout and
 * closeGuideHintLayout.
 */
package com.bravavex.app.ui.routeset.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.Visibility;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.listener.SoftInputListener;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.OptHintMsgUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.ui.IndexMoreActivity2;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusStationHisHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.AllAutoCompleteTextView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：公交线路查询（附近站台、单站点）
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class RouteSetBusActivity extends AbstactXListViewBaseActivity implements OnClickListener{

	private static final String TAG = "RouteSetBusActivity";  //TAG
	// Search modes held in searchType. This class assigns only NEARBY and SINGLE_STATION, while
	// setSearchBtnLayoutStyle and showDataSizeInfo also branch on LINE, STATION, OFTEN, HOT and
	// ADDRESS.
	public static final int SEARCH_TYPE_NEARBY = 1;////搜索类型： 1、附近(里程最近  2、单向直达在使用)
	public static final int SEARCH_TYPE_OFTEN = 2; // 2、常用
	public static final int SEARCH_TYPE_HOT = 3;  // 3、最热	(保留)
	public static final int SEARCH_TYPE_LINE = 4; // 4、线路
	
	public static final int SEARCH_TYPE_STATION = 5; // 5、站台	(保留)
	public static final int SEARCH_TYPE_ADDRESS = 6; //	6、地址(保留)
	
	public static final int SEARCH_TYPE_SINGLE_STATION = 7; //	7、单站点搜索


	// Current mode; starts as NEARBY and is passed to routeSetHelp.onLoadMore on pull-up. It
	// decides which tag is highlighted and which count badge showDataSizeInfo updates, so set it
	// before calling setSearchBtnLayoutStyle, which reads it.
	public int searchType = SEARCH_TYPE_NEARBY;//1、附近(里程最近  2、单向直达在使用)
	private RouteSetBusStationHisHelp bsHelp;
	private InputMethodManager inputmanger;
	private LinearLayout mSearchMainLayout;
	private LinearLayout mDataMainLayout;
	private ImageView mBgImage;
	private LinearLayout singleStationLayout;
	private RelativeLayout networkErrorLayout;
	private LinearLayout nearbyTagLayout,singleStationTagLayout;
	private ImageView nearbyImg;
	private TextView nearbyTv;
	private LinearLayout mLayoutLineSearch,mLayoutLineTransfer,mLayoutLineMore; 
	
	public TextView tvNoContentOne, tvNoContentTwo; //提示没有搜索到内容
	
	private GaodeNavigatorHelp gaodeNavigatorHelp; //导航


	// Code of baseApplication.currentCity, copied in init; showHideNavigatorLayout compares the
	// user's located city code against it.
	private Long cityCode; //当前城市编码：判断是否在系统定义的城市范围内

	// Overwritten in init by the fromType intent extra, which is 0 when absent, and compared there
	// with 2 to pick the initial search.
	private int fromType = 3;
	RTBusHelp rtBusHelp; //实时公交工作类

	// Set true in onActivityResult when a destination picked on the destination screen starts a
	// pass-through line search.
	public boolean isBoomSerch = false; //底部查询框
	RelativeLayout rootLayout;
	
	public RelativeLayout searchHisLayout; //搜索历史布局对象
	public LinearLayout nearbyStationTagMainLayout; //附近站台布局
	private TextView nearbyTagNameTxt; //附近站点名称
	public HorizontalListView nearbyStationTagListView; //附近站点列表
	private TextView nearchTagCountTxt; //附近站点数量
	private TextView singleStationTagNameTxt;
	private TextView singleStationTagCountTxt;

	private TextView navigatorContentTxt2;
	private RelativeLayout navigatorLayout2,navigatorTopLayout;
	
	public RelativeLayout listViewMainLayout;
	
	// Non-null while registered. registerMyReceiver only registers a receiver whose field is null,
	// and unregisterMyReceiver nulls both fields so they can be registered again.
	protected RouteSetBusActivity$NetworkChangeReceiver networkChangeReceiver; //网络状态变化及时响应
	private  RouteSetBusActivity$UserDownReceiver userDownReceiver; //自动下车广播


	private RelativeLayout msgOptHintLayout;
	private TextView msgOptHintTxt;
	// Created on first use by getOptHintMsgUtil, because it needs msgOptHintLayout and
	// msgOptHintTxt, which are bound only in findViewById.
	private OptHintMsgUtil optHintMsgUtil;
	
	public ImageView bottomDesImg; //底部目的图片
	public RelativeLayout bottomDesMainLayout; //底部目的布局
	public AllAutoCompleteTextView bottomDesAutoTxt; //底部目的输入框
	public RelativeLayout bottomDesOptLayout; //底部目的删除按钮
	public ImageView bottomDesNameLoadingRefreshImage;
	public RelativeLayout bottomDesNameLoadingRefreshLayout;
	public AnimationDrawable bottomDesNameframeAnimation;
	public RelativeLayout bottomDesNameSearchBtnLayout;
	public RelativeLayout bottomDesNameSearchMainLayout;
	private RelativeLayout notDataHitLayout; //没有数据时布局
	private TextView notDataHitTxt; //没有数据提示文字
	public TextView bottomDesBlankLeftTxt; //底部目的盲区左边文字
	public TextView bottomDesBlankRightTxt; //底部目的盲区右边文字
	public RelativeLayout bottomToTransLayout; //底部转站布局

	public RelativeLayout guideLayout; //引导提示布局
	public ImageView guideSwitchStationImg; //切换站点
	public ImageView guideSearchStationImg; //快速查询
	public ImageView guideRTbusOrder; //实时公交
	public ImageView guideNearbyDesImg; //底部目的搜索
	public ImageView guideNavImg; // 导航图标
	public ImageView guideKnowBtnImg; //"知道了"按钮

	public RelativeLayout singleStationOptLayout;
	public AllAutoCompleteTextView singleStationAutoTxt; //单站点输入框
	public RelativeLayout singleStationSearchBtnLayout; //单站点查询按钮
	public RelativeLayout singleStationSearchMainLayout; //单站点查询布局
	public RelativeLayout notDataLayout1;
	public ImageView notDataImageView1;
	public TextView notDataTxt1;
	
	public ImageView mLoadingRefreshImage; //加载动画图片
	public RelativeLayout mLoadingRefreshLayout;
	
	// Created in init as a RouteSetBusHelp2 once city and user info exist; the delegating methods
	// below expect init to have run.
	private AbstractRouteSetBusHelp2 routeSetHelp;
	
	// Taken from the background of mLoadingRefreshImage in findViewById, so that background must
	// be an AnimationDrawable or the cast fails.
	public AnimationDrawable frameAnimation;
	// Guide overlay now on screen. closeGuideHintLayout reads it to mark that guide as shown and
	// pick the next one, and showGuideHintLayout resets it to null when it shows nothing.
	private UiEvent currGuideCode;
	
	// Handler() binds to the looper of the thread that creates it, here the main thread during
	// activity construction. handleMessage therefore runs init and then setListener on the UI
	// thread once the message from onCreate is dequeued.
	public Handler setInitValHandler = new Handler() { //初始化处理
		@Override
		public void handleMessage(Message msg) {
			
			init(); 		//初始化
			setListener(); 	//初始化监听事件
		}
	};
	
	// 键盘状态 START /
 	SoftInputListener myAutoTextListener = new SoftInputListener(){

  		@Override
  		public Visibility getSoftInputStatus() {
  			
  			return softInputStatus;
  		}
  		  
  	};
	// Keyboard state read through myAutoTextListener; it starts HIDDEN and is switched by the
	// height check in the global layout listener set up in setListener.
	Visibility softInputStatus = Visibility.HIDDEN;
	// 键盘状态 END /
	public boolean isCheckDefault = false;
	
	// Last type given to showHideNotDataHint, recorded even when the hint is hidden;
	// notDataHintOnClick reruns the nearby search only when it is 1.
	int currShowNotDataType = 0;

	long bfRefeshTime = 0l; //旧刷新时间
	// Stops the pull-to-refresh animation when a message arrives; any exception from the list is
	// logged instead of escaping the message loop.
	public Handler stopRefreshHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try{
				xListView.stopRefresh();
			}catch(Exception e){
				Logger.error(TAG, "", e);
			}

		};
	};
	
	// Given to OptHintMsgUtil. On its callback the list is anchored back above
	// network_error_layout, undoing showUpDownHitTxt's anchoring above msg_opt_hint_layout, and
	// the error banner is re-evaluated.
	private ResultCallback backListener = new ResultCallback(){

		@Override
		public void onResult(int type, int notOptCount, Object data) {
			try{
				if (listViewMainLayout!=null) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.network_error_layout);
					listViewMainLayout.setLayoutParams(layoutParams);
					
					showHideNetErrorStyle();
				}
			}catch(Exception e){
				Logger.error(TAG, "", e);
			}
			
		}
		
	};
	
	// Leaves for the route search screen. The route cache in LineSearchHisStore is updated first,
	// then this activity finishes with a right-slide transition.
	private void back(){
		LineSearchHisStore.updateRouteCache(baseApplication);
		startActivity(getRouteSearchActivity());
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}
	
	final void bottomDesSearchBtnOnClick(){
		routeSetHelp.bottomDesSearchBtnOnClick();
	}

	// Opens transfer planning from the current departure station to the bottom destination. It
	// returns silently when either station is missing or has a zero latitude or longitude; for
	// example, a destination at longitude 0.0 is treated as unset.
	private void bottomToTrandOnClick(){
		BaseStation depStation = routeSetHelp.getCurrDepStation();
		BaseStation desStation = routeSetHelp.getCurrBottomDesStation();
		
		if(depStation==null||desStation==null||depStation.getLatitude()==0||depStation.getLongitude()==0
				||desStation.getLongitude()==0||desStation.getLatitude()==0){
			return;
		}
		
		String dep = depStation.getName();
		double depLng = depStation.getLongitude();
		double depLat = depStation.getLatitude();
		
		String des = desStation.getName();
		double desLng = desStation.getLongitude();
		double desLat = desStation.getLatitude();
		
		Logger.debug(TAG, "##### 出发："+dep+"  "+depLng+"  "+depLat+" 目的: "+des+"  "+desLng+"  "+desLat);
		
		//调用换乘出行的四个坐标点
		Intent searchAct = new Intent(this, RoutePlanListActivity1.class);
		searchAct.putExtra("DEP", depStation.getName());
		searchAct.putExtra("DEP_LNG", depLng);
		searchAct.putExtra("DEP_LAT", depLat);
		
		searchAct.putExtra("DES", des);
		searchAct.putExtra("DES_LNG", desLng);
		searchAct.putExtra("DES_LAT", desLat);
		// Only names and coordinates are sent; both address extras are empty strings.
		searchAct.putExtra("DEP_ADDRESS", "");//出发的详细地址
		searchAct.putExtra("DES_ADDRESS", "");//目的详细地址
		searchAct.putExtra("FROM_TYPE", RoutePlanListActivity1.FROM_TYPE_NEARBY);
		// Request code 110 is not matched in onActivityResult, so its result reaches the default
		// branch and is ignored.
		startActivityForResult(searchAct, 110);
	}
	
	
	// 关闭 导航提示框 START//
	private void closeGuideHintLayout(){
		// Hides the overlay, marks the current guide as shown and asks for the next guide. The
		// order is search station, switch station, real-time bus, nearby destination, then
		// navigation. The overlay is hidden first because showGuideHintLayout returns at once
		// while guideLayout is VISIBLE.
		try{
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);
			
			if(currGuideCode!=null){
				if(UiEvent.BUS_LIST_SEARCH_STATION.equals(currGuideCode)){
					guideSearchStationImg.setVisibility(View.GONE);
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_SEARCH_STATION);
					
					//导航提示--切换站点
					showGuideHintLayout(UiEvent.BUS_LIST_SWITCH_STATION);
				}else if(UiEvent.BUS_LIST_SWITCH_STATION.equals(currGuideCode)){
					guideSwitchStationImg.setVisibility(View.GONE);
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_SWITCH_STATION);
					
					//导航提示--实时公交
					showGuideHintLayout(UiEvent.BUS_LIST_RTBUS_ORDER);
				}else if(UiEvent.BUS_LIST_RTBUS_ORDER.equals(currGuideCode)){
					guideRTbusOrder.setVisibility(View.GONE);
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_RTBUS_ORDER);
					
					showGuideHintLayout(UiEvent.BUS_LIST_NEARBY_DES);
				}else if(UiEvent.BUS_LIST_NEARBY_DES.equals(currGuideCode)){
					guideNearbyDesImg.setVisibility(View.GONE);
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_NEARBY_DES);
					
					showGuideHintLayout(UiEvent.BUS_LIST_NAV);
				}else if(UiEvent.BUS_LIST_NAV.equals(currGuideCode)){
					guideNavImg.setVisibility(View.GONE);
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_NAV);
					
					// After the navigation guide, the switch-station guide is offered again only
					// if it has still never been shown (its earlier turn can be skipped when its
					// conditions fail) and the helper has routes.
					if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_SWITCH_STATION)==0&&routeSetHelp.getRouteCount()>0){
						showGuideHintLayout(UiEvent.BUS_LIST_SWITCH_STATION);
					}
				}else if(UiEvent.BUS_LIST_DOWN_REFRE.equals(currGuideCode)){
					// The auto-down guide shares the real-time bus image and ends the chain
					// without requesting another guide.
					guideRTbusOrder.setVisibility(View.GONE);
					
					LineSearchHisStore.markGuideShown(baseApplication, UiEvent.BUS_LIST_DOWN_REFRE);
				}
			}
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	// 关闭 导航提示框 END//
	
	private void delBottomDesNameOnClick(){
		routeSetHelp.delBottomDesNameOnClick();
	}
	private void delSingleStationOnClick(){
		routeSetHelp.delSingleStation();
	}
	
	private OptHintMsgUtil getOptHintMsgUtil(){
		if(optHintMsgUtil==null){
			optHintMsgUtil = new OptHintMsgUtil(this,msgOptHintLayout,msgOptHintTxt,backListener);
		}
		return optHintMsgUtil;
	}
	
	private void initGuideHintLayout(){
		// Starts the guide chain at its first step; showGuideHintLayout falls through to later
		// guides when earlier ones were already shown.
		showGuideHintLayout(UiEvent.BUS_LIST_SEARCH_STATION);
	}
	
	private void initXListView(){
		// Registers this activity as the list's listener and enables both pull-to-refresh and
		// pull-to-load. The last refresh time shown comes from the _route_set_data_refresh_time
		// preference.
		xListView.setListViewListener(this);
		
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		xListView.setLayoutAnimation(UserUtils.getLayoutAnimation());
		xListView.setRefreshTime(PrefUtil.getString("_route_set_data_refresh_time"));
	}
	
	private void registerMyReceiver(){
		// Registers the connectivity receiver and the auto-down receiver only when their fields
		// are null, so a repeated call does not register twice; failures are logged.
		try{
			if(networkChangeReceiver==null){
				networkChangeReceiver = new RouteSetBusActivity$NetworkChangeReceiver(this);
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(networkChangeReceiver, filter);
			}
			if(userDownReceiver==null){
				userDownReceiver = new RouteSetBusActivity$UserDownReceiver(this);
				IntentFilter upFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
				registerReceiver(userDownReceiver, upFilter);
			}
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * 附近查询
	 */
	private void searchByNearby(){
		/** 初始化搜索布局 **/
		searchHisLayout.setVisibility(View.GONE);
		// Switches to nearby mode. It hides history and the single-station badge, and sets
		// searchType before setSearchBtnLayoutStyle reads it. It also hides the navigation bar,
		// the no-data hint and the nearby tag bar.
		singleStationTagCountTxt.setVisibility(View.GONE);
		searchType = SEARCH_TYPE_NEARBY;
		xListView.setPullLoadEnable(true);
		
		showHideNavigatorLayout(false);
		showHideNotDataHint(0, false);
		setSearchBtnLayoutStyle();
		setNearbyStationTagStyle(false);
		
		// The old list is cleared for this mode before the helper starts the new nearby search.
		routeSetHelp.clearListView(SEARCH_TYPE_NEARBY);
		routeSetHelp.searchByNearby();
	}
	private void searchBySingleStation(){
		// Switches to single-station mode. It loads saved station history from the database and
		// shows it with the search bar, then sets searchType before the restyle that reads it.
		Logger.debug(TAG, "############ AAAAAAA ");
		showHideNotDataHint(0, false);
		setNearbyStationTagStyle(false);

		bsHelp.getSearchHis4DB();
		bsHelp.setSearchHisStyle();
		
		mSearchMainLayout.setVisibility(View.VISIBLE);
		singleStationLayout.setVisibility(View.VISIBLE);
		
		searchType = SEARCH_TYPE_SINGLE_STATION;
		xListView.setPullLoadEnable(true);
		showHideNavigatorLayout(false);
		setSearchBtnLayoutStyle();
		// The helper prepares single-station search before the list is cleared for this mode.
		routeSetHelp.searchBySingleStationOnClick();
		
		routeSetHelp.clearListView(SEARCH_TYPE_SINGLE_STATION);
		
	}
	
	private void setBottomColor(){
		// Marks the nearby entry of the bottom bar as current with the blue icon and white text;
		// init calls this once at its end.
		nearbyImg.setBackgroundResource(R.drawable.nearby_blue);
		nearbyTv.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void setSearchBtnLayoutStyle(){
		// The helper is told of the mode change first; then the bottom destination is cleared and
		// hidden for every mode.
		routeSetHelp.searchTypeChange();
		
		bottomDesAutoTxt.setText("");
		bottomDesMainLayout.setVisibility(View.GONE);
		// ADDRESS hides the whole data area. LINE, STATION and SINGLE_STATION show the top search
		// bar, and other modes hide it but keep the data area.
		if(searchType==SEARCH_TYPE_ADDRESS){
			mDataMainLayout.setVisibility(View.GONE);
		}else{
			if(searchType==SEARCH_TYPE_LINE||searchType==SEARCH_TYPE_STATION
					||searchType==SEARCH_TYPE_SINGLE_STATION){
				mSearchMainLayout.setVisibility(View.VISIBLE); //搜索顶部
			}else{
				mSearchMainLayout.setVisibility(View.GONE);
			}
			mDataMainLayout.setVisibility(View.VISIBLE);
		}
		
		int selectedColor = getColor(R.color.touming2);
		int normalColor = getColor(R.color.white);
		
		// Both tags are reset to their normal look, then only the active mode's tag is
		// highlighted. For example, SINGLE_STATION gives the single tag the touming2 text color
		// and o_locate_tag_bg.
		nearbyTagNameTxt.setTextColor(normalColor);
		singleStationTagNameTxt.setTextColor(normalColor);

		nearbyTagLayout.setBackgroundResource(R.drawable.nearby_station_tag_bg);
		singleStationTagLayout.setBackgroundResource(R.drawable.often_station_tag_bg);

		if(searchType == SEARCH_TYPE_NEARBY){
			nearbyTagNameTxt.setTextColor(selectedColor);
			nearbyTagLayout.setBackgroundResource(R.drawable.tag_select_bg);
		}  else if(searchType==SEARCH_TYPE_LINE||searchType==SEARCH_TYPE_SINGLE_STATION){ //直达提示
			singleStationTagNameTxt.setTextColor(selectedColor);
			singleStationTagLayout.setBackgroundResource(R.drawable.o_locate_tag_bg);
		}else if(searchType==SEARCH_TYPE_OFTEN||searchType==SEARCH_TYPE_ADDRESS){
			
		}else if(searchType==SEARCH_TYPE_HOT){
			
		}else if(searchType==SEARCH_TYPE_STATION){
			
		}
	}
	
	private void showHideNavigatorLayout(boolean isShow){
		boolean isNavi = true;

		UserLocation userLocation = baseApplication.userLocation;
		if(userLocation!=null){
			Long currCityCode = userLocation.getCurrCityCode();
			if(currCityCode!=null&&!currCityCode.equals(0l)){
				if(!currCityCode.equals(cityCode)){
					isNavi = false;
				}
			}
		}
	
		// The bar is made visible before the navigation guide is requested, since
		// showGuideHintLayout shows that guide only while navigatorTopLayout is VISIBLE.
		if(isShow){
			
			navigatorTopLayout.setVisibility(View.VISIBLE);
			//导航提示--导航图标
			showGuideHintLayout(UiEvent.BUS_LIST_NAV);
		}else{
			navigatorTopLayout.setVisibility(View.GONE);
		}
	}
	
	//单站点查询 START//
	final void singleStationSearchBtnOnClick(){
		routeSetHelp.singleStationSearchBtnOnClick();
	}
	
	private void startMorePage(){
		// Opens the more page and finishes this screen.
		Intent intent = new Intent(this,IndexMoreActivity2.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 附近站点导航
	 */
	private void startNavigator(){
		// Navigates to the station the helper has selected and does nothing when none is selected.
		// The start point is the user's last location, or null when baseApplication has no
		// location.
		BaseStation bs = routeSetHelp.getCurrCheckStation();
		Logger.debug(TAG, "进行导航..... "+(bs==null));
		
		if(bs!=null){
			Location startLocation = null;
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation!=null){
				double currLng = userLocation.getCurrLng();
				double currLat = userLocation.getCurrLat();
				String currAddress = userLocation.getCurrAddress();
				
				startLocation = new Location(currLng,currLat,currAddress);
			}
			
			// The display name has StringUtil.replace applied, while the raw name is kept
			// separately as the station name.
			String stationName = StringUtil.replace(bs.getName(), "站", "站台");
			Location endLocation = new Location(bs.getLongitude(),bs.getLatitude(),stationName);
			endLocation.setTravelWay(TravelWay.BUS.getCode());
			endLocation.setStationName(bs.getName());//设置站点名称
			
			gaodeNavigatorHelp.startNavigator(startLocation,endLocation,true,true);
		}
	}
	
    private void startRouteMainActivity() {
    	Intent intent = new Intent(this, getRouteSearchActivity());
    	startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
    }
    private void startRouteMainActivityTransfer() {
    	Intent intent = new Intent(this, getRouteSearchActivity());
    	// Same as startRouteMainActivity, except the extra searchType 2 is passed to the route
    	// search screen.
    	intent.putExtra("searchType", 2);
    	startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
    }
	
	private void unregisterMyReceiver(){
		// Unregisters both receivers and nulls their fields so registerMyReceiver can register
		// again; errors are logged.
		try{
			unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;
			unregisterReceiver(userDownReceiver);
			userDownReceiver = null;
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * 加载数据
	 * @param loadMode	加载模式(OLD代表要加载以前的数据、NEW代表刷新)
	 */
	@Override
	protected void addItemToContainer(LoadDirection loadMode) {
		// OLD means pull-up, so the helper loads more for the current mode. Any other direction
		// asks the helper for the real-time bus order and stops the refresh indicator at once.
		if(loadMode.equals(LoadDirection.OLD)){
			routeSetHelp.onLoadMore(searchType);
		}else{
			rtbusStatOrderOnClick();
			xListView.stopRefresh();
		}
	}
	
	/**
	 * 选择线路处理
	 * @param allRoutes
	 */
	public void chooseRouteOnClick1(List<RouteDetail> allRoutes) {
		// The route cache is updated, and the shared routeDetailList is replaced only for a
		// non-empty list. An empty list leaves the previous one in place for the detail screen,
		// which opens with fromType 2.
		LineSearchHisStore.updateRouteCache(baseApplication);
		
		if(!ListUtil.isEmpty(allRoutes)){
			baseApplication.routeDetailList = new ArrayList<RouteDetail>();
			baseApplication.routeDetailList.addAll(allRoutes);
		}
		
		Intent intent = new Intent(this,RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 2);
		startActivity(intent);
	}

	@Override
	protected void findViewById() {
		// Binds every view field used by this activity; it must run right after setContentView,
		// before init or setListener touch these fields.
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		tvNoContentOne = (TextView) findViewById(R.id.tv_not_content_first);
		tvNoContentTwo = (TextView) findViewById(R.id.tv_not_content_second);
		listViewMainLayout  = (RelativeLayout)findViewById(R.id.listview_main_layout);
		xListView = (XListView)this.findViewById(R.id.listview);
		nearbyStationTagMainLayout = (LinearLayout)findViewById(R.id.nearby_station_tag_main_layout);
		nearbyStationTagListView = (HorizontalListView)findViewById(R.id.nearby_station_tag_listview);
		nearbyTagLayout = (LinearLayout)findViewById(R.id.station_nearby_tag_layout);
		singleStationTagLayout = (LinearLayout)findViewById(R.id.station_single_layout);
		nearbyTagNameTxt = (TextView)findViewById(R.id.station_nearby_tag_name_txt);
		singleStationTagNameTxt = (TextView)findViewById(R.id.station_single_tag_name_txt);
		nearchTagCountTxt = (TextView)findViewById(R.id.station_nearby_tag_count_txt);
		singleStationTagCountTxt = (TextView)findViewById(R.id.station_single_tag_count_txt);
		
		mSearchMainLayout = (LinearLayout)findViewById(R.id.search_main_layout);
		singleStationLayout = (LinearLayout)findViewById(R.id.single_main_layout);
		singleStationAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.single_main_auto_txt);
		singleStationOptLayout = (RelativeLayout)findViewById(R.id.single_main_opt_layout);
		singleStationSearchBtnLayout = (RelativeLayout)findViewById(R.id.single_main_search_layout);
		singleStationSearchMainLayout = (RelativeLayout)findViewById(R.id.single_main_search_main_layout);
		
		notDataHitLayout = (RelativeLayout)findViewById(R.id.not_data_hit_layout);
		notDataHitTxt = (TextView)findViewById(R.id.not_data_hit_txt);
		networkErrorLayout = (RelativeLayout)findViewById(R.id.network_error_layout);
		msgOptHintLayout = (RelativeLayout)findViewById(R.id.msg_opt_hint_layout);
		msgOptHintTxt = (TextView)findViewById(R.id.msg_opt_hint_txt);
		notDataLayout1 = (RelativeLayout)findViewById(R.id.not_data_layout1);
		notDataImageView1 = (ImageView)findViewById(R.id.not_data_image_view1);
		notDataTxt1 = (TextView)findViewById(R.id.not_data_txt1);
		mDataMainLayout = (LinearLayout)findViewById(R.id.data_main_layout);
		
		mLoadingRefreshLayout = (RelativeLayout)findViewById(R.id.loading_refresh_layout);
		mLoadingRefreshImage = (ImageView)findViewById(R.id.loading_refresh_icon);
		/** 加载动画 **/
		frameAnimation = (AnimationDrawable) mLoadingRefreshImage.getBackground();
		
		navigatorLayout2 = (RelativeLayout)findViewById(R.id.navigator_layout2);
		navigatorContentTxt2 = (TextView)findViewById(R.id.navigator_content_txt2);
		
		guideLayout = (RelativeLayout)findViewById(R.id.guide_layout);
		guideSwitchStationImg = (ImageView)findViewById(R.id.guide_switch_pic_img);
		guideKnowBtnImg = (ImageView)findViewById(R.id.guide_know_btn_img);
		guideSearchStationImg = (ImageView)findViewById(R.id.guide_search_station_img);
		guideRTbusOrder = (ImageView)findViewById(R.id.guide_rtbus_order_img);
		guideNearbyDesImg = (ImageView)findViewById(R.id.guide_nearby_des_img);
		guideNavImg = (ImageView)findViewById(R.id.guide_nav_img);
		
		navigatorTopLayout = (RelativeLayout)findViewById(R.id.navigator_top_layout);
		
		bottomDesImg = (ImageView)findViewById(R.id.bottom_des_img);
		bottomDesMainLayout = (RelativeLayout)findViewById(R.id.bottom_des_main_layout);
		bottomDesAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.bottom_des_txt);
		bottomDesOptLayout = (RelativeLayout)findViewById(R.id.bottom_des_opt_layout);
		bottomDesNameSearchBtnLayout = (RelativeLayout)findViewById(R.id.bottom_des_search_layout);
		bottomDesNameSearchMainLayout = (RelativeLayout)findViewById(R.id.bottom_des_search_main_layout);
		bottomDesNameLoadingRefreshLayout = (RelativeLayout)findViewById(R.id.bottom_des_loading_refresh_layout);
		bottomDesNameLoadingRefreshImage = (ImageView)findViewById(R.id.bottom_des_loading_refresh_icon);
		// As with frameAnimation, the destination loading icon's background must be an
		// AnimationDrawable.
		bottomDesNameframeAnimation = (AnimationDrawable) bottomDesNameLoadingRefreshImage.getBackground();
		bottomDesBlankLeftTxt = (TextView)findViewById(R.id.bottom_des_blank_left_txt);
		bottomDesBlankRightTxt = (TextView)findViewById(R.id.bottom_des_blank_right_txt);
		bottomToTransLayout = (RelativeLayout)findViewById(R.id.bottom_to_trans_layout);
		
		searchHisLayout =(RelativeLayout)findViewById(R.id.search_history_layout);
		searchHisLayout.setVisibility(View.GONE);
		
		nearbyImg = (ImageView) findViewById(R.id.nearby_img);
		nearbyTv = (TextView) findViewById(R.id.nearby_tv);
		
		mLayoutLineSearch = (LinearLayout) findViewById(R.id.llayout_line_search);
		mLayoutLineTransfer = (LinearLayout) findViewById(R.id.llayout_line_transfer);
		mLayoutLineMore = (LinearLayout) findViewById(R.id.llayout_line_more);
		
		mBgImage = (ImageView) findViewById(R.id.main_bg_img);
	}

	public List<RouteDetail> getOftenRouteDetailList() {
		return routeSetHelp.getOftenRouteDetailList();
	}
	
	public RTBusHelp getRTBusHelp(){
		// Built on first request and reused afterwards.
		if(rtBusHelp==null){
			rtBusHelp = new RTBusHelp(this,baseApplication);
		}
		return rtBusHelp;
	}

	public void hideSoftInputFromWindow(AutoCompleteTextView auto){
		// Both overloads fetch the InputMethodManager once, on first use, and hide the keyboard
		// using the given view's window token.
		if(inputmanger==null){
			inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(auto.getWindowToken(), 0);
	}
	public void hideSoftInputFromWindow(TextView auto){
		if(inputmanger==null){
			inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(auto.getWindowToken(), 0);
	}

	
	@Override
	protected void init() {
		// Runs only with a current city and user info; otherwise it opens the route search screen
		// and finishes.
		if(baseApplication.currentCity!=null && baseApplication.getUserInfo()!=null){
			cityCode = baseApplication.currentCity.getCode();
			
			// The background follows DateUtil.isNight, as in onRestart.
			if(DateUtil.isNight()){
				mBgImage.setImageResource(R.drawable.main_bg_night);
			}else{
				mBgImage.setImageResource(R.drawable.main_bg_day);
			}
			fromType = getIntent().getIntExtra("fromType", 0);
			// Local searchType read from the intent, 0 when absent. It shadows the field and only
			// steers the initial search.
			final int searchType =  getIntent().getIntExtra("searchType", 0);
			// Receivers are registered and the banner set before the list and helper exist. The
			// helper is built after initXListView because it takes xListView.
			registerMyReceiver();
			showHideNetErrorStyle();
			
			initXListView();
			
			routeSetHelp = new RouteSetBusHelp2(this,baseApplication,xListView);
			routeSetHelp.init();
			
			// Every case except fromType 2 with searchType 2 starts a nearby search. For example,
			// fromType 0 with searchType 0 runs searchByNearby, while fromType 2 with searchType 2
			// starts no search here.
			if(fromType==2 && searchType==1){
				searchByNearby();
			}else if(fromType==2&&searchType==2){
				
			}else{
				searchByNearby();
			}
			
			navigatorContentTxt2.setText(getString(R.string.navigator_txt_des1));
			
			//导航提示
			initGuideHintLayout();
			// 给底部按钮设置颜色
			setBottomColor();
		}else{
			startActivity(getRouteSearchActivity());
			finish();
		}
	}
	
	public void notDataHintOnClick(){
		try{
			// Asks the helper to relocate when the hint text contains the relocate phrase at an
			// index above 0, then reruns the nearby search if the hint shown was type 1.
			if(notDataHitTxt.getText().toString().indexOf("重新定位")>0){
				routeSetHelp.location();
			}
			
			if(currShowNotDataType!=0){
				if(currShowNotDataType==1){
					searchByNearby();
				}
			}
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info(TAG, "onActivityResult："+requestCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		int naviReqCode = GaodeNavigatorHelp.NAVI_REQ_CODE;
		
		// Only request code 1 (the destination picker) with result code 2 is handled; other
		// results are ignored.
		switch (requestCode) {
		case 1: //目的地选择
			
			switch (resultCode) {
			case 2: //目的盲区
				Logger.debug(TAG, "################### onResume");
				// The picked station is shown in the destination field and the blank-area hints
				// are hidden. The search runs only when the helper's destination adapter exists;
				// it then sets bottomDesStation and searches the lines passing it.
				BusStation searchSBus = (BusStation) data.getSerializableExtra("BusStation");
				if(searchSBus!=null&&!StringUtil.isEmpty(searchSBus.getName())){
					bottomDesAutoTxt.setText(searchSBus.getName());
					bottomDesNameSearchMainLayout.setVisibility(View.GONE);
					bottomDesBlankLeftTxt.setVisibility(View.GONE);
					bottomDesBlankRightTxt.setVisibility(View.GONE);
					
					Logger.debug(TAG, "onResume###############  "+searchSBus.getName());
					try{
						Logger.debug(TAG, "底部目站点查询："+bottomDesAutoTxt.getText().toString());
						if(routeSetHelp.bottomDesStationInputAdapter!=null){
							routeSetHelp.bottomDesStation = searchSBus;
							if(routeSetHelp.bottomDesStation!=null&&!StringUtil.isEmpty(routeSetHelp.bottomDesStation.getName())){
								isBoomSerch = true;
								routeSetHelp.searchPassDesLine(routeSetHelp.bottomDesStation.getName());
								hideSoftInputFromWindow(bottomDesAutoTxt);
							}
						}
					}catch(Exception e){
						Logger.error(TAG, "", e);
					}
				}
				
				break;
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v){
		// Dispatches clicks for the views given this listener in setListener; both navigator
		// layouts start navigation.
		switch (v.getId()) {
		case R.id.guide_know_btn_img:{
			closeGuideHintLayout();
			break;
		}
		case R.id.navigator_layout2: //导航2
			startNavigator();
			break;
		case R.id.station_nearby_tag_layout:{//附近站台
			searchByNearby();
			break;
		}
		case R.id.station_single_layout:{
			searchBySingleStation();
			break;
		}
		case R.id.bottom_des_search_layout: //底部目的搜索
			bottomDesSearchBtnOnClick();
			break;
		case R.id.bottom_des_txt:{
			// Opens the destination picker and tells it whether a destination is already set; its
			// result returns through onActivityResult with request code 1.
			Intent intent = new Intent(this, RouteSetBusDestinationActivity.class);
			intent.putExtra("busStationIsNull", ListUtil.isEmpty(routeSetHelp.bottomDesStation));
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.bottom_des_opt_layout: //删除底部目的
			delBottomDesNameOnClick();
			break;
		case R.id.bottom_to_trans_layout: //底部到换乘查询
			bottomToTrandOnClick();
			break;
		case R.id.single_main_search_layout: //单站点查询
			singleStationSearchBtnOnClick();
			break;
		case R.id.single_main_opt_layout: //删除单站点查询
			delSingleStationOnClick();
			break;
		case R.id.navigator_top_layout: //导航
			startNavigator();
			break;
		case R.id.not_data_hit_txt: //暂无数据重新定位
			notDataHintOnClick();
			break;
		case R.id.llayout_line_search: 
			startRouteMainActivity();
			break;
		case R.id.llayout_line_transfer: 
			startRouteMainActivityTransfer();
			break;
		case R.id.llayout_line_more: 
			startMorePage();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: content view, then view binding, then helpers, then init through the
		// handler message.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_route_set_bus);
		findViewById();
		
		gaodeNavigatorHelp = new GaodeNavigatorHelp(this,baseApplication);

		bsHelp = new RouteSetBusStationHisHelp(this,baseApplication,null);
		
		/** 初始化本地值 **/
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Thread.run executes the runnable on the calling thread, so the message is queued
				// at once and the handler runs init after onCreate returns.
				Message msg = new Message();
				msg.what = 0;
				setInitValHandler.sendMessage(msg);
			}
		}).run();
	}
	
	
	@Override
	protected void onDestroy() {
		// Helpers are released and receivers unregistered after super.onDestroy. Drawables are
		// then cleared from the root and image views and mBgImage is dropped; any failure is
		// logged.
		try{
			super.onDestroy();
			if(routeSetHelp!=null){
				routeSetHelp.onDestroy();
			}
			if(gaodeNavigatorHelp!=null){
				gaodeNavigatorHelp.onDestroy();
			}
			unregisterMyReceiver();
			
			clearViewBackground(rootLayout);
			clearImageViewDrawable(guideSwitchStationImg);
			clearImageViewDrawable(mBgImage);
			clearImageViewDrawable(guideKnowBtnImg);
			clearImageViewDrawable(guideSearchStationImg);
			clearImageViewDrawable(guideRTbusOrder);
			clearImageViewDrawable(guideNearbyDesImg);
			clearImageViewDrawable(guideNavImg);
			
			mBgImage = null;
		}catch(Exception e){
			Logger.error(TAG,"",e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key leaves through back(); false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){  
        	back();
        } 
        return false;
    }

	@Override
	protected void onPause(){
		super.onPause();
		
		// The navigator helper follows this activity's pause and resume.
		gaodeNavigatorHelp.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Re-picks the day or night background when returning to this screen.
		if(DateUtil.isNight()){
			mBgImage.setImageResource(R.drawable.main_bg_night);
		}else{
			mBgImage.setImageResource(R.drawable.main_bg_day);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onResume(){
		super.onResume();
		
		gaodeNavigatorHelp.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

	}

	public void openStationListPage(RouteDetail item,int buttonId) {
		routeSetHelp.openStationListPage(item, buttonId);
	}
	
	public void rtbusStatOrderOnClick() {
		routeSetHelp.rtBusStatOrder();
	}
	
	public void searchHisItemOnClick(BusStation searchBs){
		// A station without a name is ignored. Otherwise it is searched and shown in the field,
		// and the keyboard is hidden. History is closed through a helper built for this station,
		// the station is saved to LineSearchHisStore and the database, then history is reloaded.
		if(searchBs!=null && !StringUtil.isEmpty(searchBs.getName())){
			routeSetHelp.searchSingleStation(searchBs.getName());
			singleStationAutoTxt.setText(searchBs.getName());
			hideSoftInputFromWindow(singleStationAutoTxt);
			
			RouteSetBusStationHisHelp bsHelp = new RouteSetBusStationHisHelp(this,baseApplication,searchBs);
			bsHelp.closeHis();//隐藏历史搜索
			
			LineSearchHisStore.saveSearchStation(baseApplication, searchBs);
			
			routeSetHelp.saveBusStation2DB(baseApplication, searchBs);
			
			bsHelp.getSearchHis4DB();
		}
	}
	
	@Override
	protected void setListener(){
		// Keyboard detection treats the gap between the root view's height and rootLayout's height
		// as the keyboard height, updating state only when the gap changes. For example, 1920
		// minus 1100 is 820, above 100, so SHOW; a gap of 0 gives HIDDEN.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			private int preHeight=0;
			public void onGlobalLayout() {

			    int currHeight = rootLayout.getRootView().getHeight()-rootLayout.getHeight();
			    
			    if(preHeight!=currHeight){
			        preHeight = currHeight;
					
			        if(currHeight>100){
			        	softInputStatus = Visibility.SHOW;
			        }else{
			        	softInputStatus = Visibility.HIDDEN;
			        }
			    }
			}
		});
		
		navigatorLayout2.setOnClickListener(this);
		navigatorTopLayout.setOnClickListener(this);
		nearbyTagLayout.setOnClickListener(this);
		singleStationTagLayout.setOnClickListener(this);
		singleStationAutoTxt.bindSoftInputListener(this,myAutoTextListener);
		singleStationOptLayout.setOnClickListener(this);
		singleStationSearchBtnLayout.setOnClickListener(this);
		notDataHitTxt.setOnClickListener(this);
		
		bottomDesNameSearchBtnLayout.setOnClickListener(this);
		bottomDesOptLayout.setOnClickListener(this);
		bottomToTransLayout.setOnClickListener(this);
		guideKnowBtnImg.setOnClickListener(this);
		
		mLayoutLineSearch.setOnClickListener(this);
		mLayoutLineTransfer.setOnClickListener(this);
		mLayoutLineMore.setOnClickListener(this);
		
		// An empty listener makes the guide overlay clickable, so taps on it are consumed instead
		// of reaching the views beneath; the overlay closes only through guideKnowBtnImg.
		guideLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

			}
		    
		});
		singleStationAutoTxt.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action hides the keyboard and runs the single-station search, returning
				// true to consume it; other actions return false.
				boolean flag = false;
				if(actionId==EditorInfo.IME_ACTION_DONE){
					hideSoftInputFromWindow(singleStationAutoTxt);
					singleStationSearchBtnOnClick();
					flag = true;
				}
				return flag;
			}
		});
		bottomDesAutoTxt.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same handling for the bottom destination field.
				boolean flag = false;
				if(actionId==EditorInfo.IME_ACTION_DONE){
					hideSoftInputFromWindow(bottomDesAutoTxt);
					bottomDesSearchBtnOnClick();
					flag = true;
				}
				return flag;
			}
		});
		bottomDesAutoTxt.setOnClickListener(this);
	}

	public void setNearbyStationTagStyle(boolean isShow){
		// Showing the tag bar requests the switch-station guide and shows the bottom destination
		// bar; hiding removes both bars.
		if(isShow){
			nearbyStationTagMainLayout.setVisibility(View.VISIBLE);
			//导航提示--切换站点
			showGuideHintLayout(UiEvent.BUS_LIST_SWITCH_STATION);
			
			bottomDesMainLayout.setVisibility(View.VISIBLE);
		}else{
			bottomDesMainLayout.setVisibility(View.GONE);
			nearbyStationTagMainLayout.setVisibility(View.GONE);
		}
	}

	public void showDataSizeInfo(int dataSize){
		// Updates the count badge of the active tag. A size of 0 makes it INVISIBLE, which keeps
		// its space, and OFTEN or other modes change nothing. For example, nearby mode with 5
		// results shows 5.
		if(searchType==SEARCH_TYPE_NEARBY){
			if(dataSize>0){
				nearchTagCountTxt.setVisibility(View.VISIBLE);
				nearchTagCountTxt.setText(dataSize+"");
			}else{
				nearchTagCountTxt.setVisibility(View.INVISIBLE);
			}
		}else if(searchType==SEARCH_TYPE_OFTEN){
			
		}else if(searchType==SEARCH_TYPE_SINGLE_STATION){
			if(dataSize>0){
				singleStationTagCountTxt.setVisibility(View.VISIBLE);
				singleStationTagCountTxt.setText(dataSize+"");
			}else{
				singleStationTagCountTxt.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// Does nothing while another guide is visible. Each step shows its guide and returns if the
	// guide was never shown and its condition holds; otherwise it may switch guideCode to the next
	// step and fall through. For example, suppose the search-station and switch-station guides
	// were already shown, the tag bar is visible with nearby stations, routes exist and the
	// real-time bus guide was never shown: the real-time bus guide appears.
	public void showGuideHintLayout(UiEvent guideCode){
		try{
			if(guideCode==null||guideLayout.getVisibility()==View.VISIBLE){
				return;
			}
			
			//快速查询
			if(UiEvent.BUS_LIST_SEARCH_STATION.equals(guideCode)){
				if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_SEARCH_STATION)==0){
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
					guideSearchStationImg.setVisibility(View.VISIBLE);
					guideSearchStationImg.setBackgroundResource(R.drawable.guide_search_station_img);
					return;
				}else{
					// Falls through to switch-station only while the tag bar is visible and the
					// helper has nearby stations; otherwise no later step matches and nothing is
					// shown.
					if(nearbyStationTagMainLayout.getVisibility()==View.VISIBLE&&routeSetHelp.getNearbyStationCount()>0){
						guideCode = UiEvent.BUS_LIST_SWITCH_STATION;
					}
				}
			}
			
			//切换站点
			if(UiEvent.BUS_LIST_SWITCH_STATION.equals(guideCode)){
				if(nearbyStationTagMainLayout.getVisibility()==View.VISIBLE&&routeSetHelp.getNearbyStationCount()>0){
					// Also needs a non-empty data list. Otherwise, if routes are present, it moves
					// on to the real-time bus guide.
					if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_SWITCH_STATION)==0&&routeSetHelp.getDataListSize()>0){
						currGuideCode = guideCode;
						guideLayout.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
						guideSwitchStationImg.setVisibility(View.VISIBLE);
						guideSwitchStationImg.setImageResource(R.drawable.guide_switch_img);
						return;
					}else if(routeSetHelp.getRouteCount()>0){
						guideCode = UiEvent.BUS_LIST_RTBUS_ORDER;
					}
				}
			}
			
			//实时公交
			if(UiEvent.BUS_LIST_RTBUS_ORDER.equals(guideCode)){
				if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_RTBUS_ORDER)==0){
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
					
					guideRTbusOrder.setVisibility(View.VISIBLE);
					guideRTbusOrder.setImageResource(R.drawable.guide_rtbus_order_img);
					return;
				}else{
					// Moves on to the nearby-destination guide only while the bottom destination
					// bar is visible.
					if(bottomDesMainLayout.getVisibility()==View.VISIBLE){
						guideCode = UiEvent.BUS_LIST_NEARBY_DES;
					}
				}
			}
			
			//附近查询
			if(UiEvent.BUS_LIST_NEARBY_DES.equals(guideCode)){
				if(bottomDesMainLayout.getVisibility()==View.VISIBLE){
					if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_NEARBY_DES)==0){
						currGuideCode = guideCode;
						guideLayout.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
						guideNearbyDesImg.setVisibility(View.VISIBLE);
						guideNearbyDesImg.setImageResource(R.drawable.guide_nearby_des_img);
						return;
					}  
				}  
				// Moves on to the navigation guide whenever the navigation bar is visible, even if
				// the destination bar is hidden.
				if(navigatorTopLayout.getVisibility()==View.VISIBLE){
					guideCode = UiEvent.BUS_LIST_NAV; 
				} 
			} 
			
			//导航描述
			if(UiEvent.BUS_LIST_NAV.equals(guideCode)){
				if(navigatorTopLayout.getVisibility()==View.VISIBLE){
					if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_NAV)==0){
						currGuideCode = guideCode;
						guideLayout.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setVisibility(View.VISIBLE);
						guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
						guideNavImg.setVisibility(View.VISIBLE);
						guideNavImg.setImageResource(R.drawable.guide_nav_img);
						return;
					}
				}
			}
			
			//自动下车提示
			if(UiEvent.BUS_LIST_DOWN_REFRE.equals(guideCode)){
				// The auto-down guide is reached only when asked for directly, never by
				// fall-through, and reuses the real-time bus image.
				if(LineSearchHisStore.getGuideShownCount(baseApplication, UiEvent.BUS_LIST_DOWN_REFRE)==0){
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_img);
					guideRTbusOrder.setVisibility(View.VISIBLE);
					guideRTbusOrder.setImageResource(R.drawable.guide_rtbus_order_img);
					return;
				}
			}
			
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
		// Reached when no guide was shown or an exception occurred; it clears currGuideCode so
		// closing the overlay does not act on a stale guide.
		currGuideCode = null;
	}
	
	/**
	 * 显示网络异常信息TEXT
	 */
	protected void showHideNetErrorStyle() {
		// Refreshes the shared BaseApplication.isNetworkAvailable flag on every call, even when
		// the banner view is not bound, then shows the banner only when offline.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if(networkErrorLayout!=null){
			if(BaseApplication.isNetworkAvailable){
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				networkErrorLayout.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	public void showHideNotDataHint(int currShowType,boolean isShow){
		try{
			// The type is recorded before anything else, including when hiding.
			currShowNotDataType = currShowType;
			
			if(!isShow){
				notDataHitLayout.setVisibility(View.GONE);
				notDataHitTxt.setVisibility(View.GONE);
			}else{
				notDataHitLayout.setVisibility(View.VISIBLE);
				notDataHitTxt.setVisibility(View.VISIBLE);
				// Types 1 to 4 put text in notDataHitTxt; types 5 to 8 show notDataLayout1 with an
				// icon instead; any other type hides the hint.
				if(currShowType==1){
					notDataLayout1.setVisibility(View.GONE);
					notDataHitTxt.setText(Html.fromHtml(getString(R.string.route_not_list)));
				}else if(currShowType==2){
					notDataLayout1.setVisibility(View.GONE);
					notDataHitTxt.setText("你还没有设置常用路线!");
				}else if(currShowType==3){
					notDataLayout1.setVisibility(View.GONE);
					// Type 3 fills the route_not_has_single_route pattern with the selected
					// station name and the trimmed destination text. It falls back to a fixed
					// message when no station is selected.
					BaseStation sele = routeSetHelp.getCurrCheckStation();
					if(sele==null){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String msg1 = sele.getName();
						String msg2 = bottomDesAutoTxt.getText().toString().trim();
						
						String text = getString(R.string.route_not_has_single_route);
						text = MessageFormat.format(text, msg1,msg2);
						
						notDataHitTxt.setText(Html.fromHtml(text));
					}
				}else if(currShowType==4){
					notDataLayout1.setVisibility(View.GONE);
					// Type 4 does the same with the single-station field text and
					// route_not_has_single_route1.
					String singleStation = singleStationAutoTxt.getText().toString().trim();
					if(StringUtil.isEmpty(singleStation)){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String msg2 = bottomDesAutoTxt.getText().toString().trim();
						
						String text = getString(R.string.route_not_has_single_route1);
						text = MessageFormat.format(text, singleStation,msg2);
						
						notDataHitTxt.setText(Html.fromHtml(text));
					}
				}
				else if(currShowType==5){
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.warm_prompt);
					notDataTxt1.setText("城市不一致,无法定位到附近站台");
				}else if(currShowType==6){//未搜索到附近站台
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.warm_prompt);
					notDataTxt1.setText("未搜索到附近站台");
				}else if(currShowType==7){//未搜索到线路
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_list_icon);
					notDataTxt1.setText("未搜索经过该站台的线路");
				}else if(currShowType==8){///未搜索到线路
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_list_icon);
					notDataTxt1.setText("未搜索经过该站台的线路");
				}else{
					notDataLayout1.setVisibility(View.GONE);
					
					notDataHitLayout.setVisibility(View.GONE);
					notDataHitTxt.setVisibility(View.GONE);
				}
			}
			
		}catch(Exception e){
			// On failure the hint is hidden rather than left half updated.
			Logger.error(TAG, "", e);
			notDataHitLayout.setVisibility(View.GONE);
			notDataHitTxt.setVisibility(View.GONE);
		}
	}
	public void showHideOrderBtn(boolean isShow){
		showHideNavigatorLayout(isShow);
	}
	
	public void showTopToastMsg(String text){
		showTopToast(text);
	}
	
	public void showUpDownHitTxt(final int optType,int optResult){
		// Shows a result hint only when both hint views exist and optResult is neither 2 nor 0; 1
		// means success and any other value failure. The text depends on optType: up, down, or any
		// other value for the automatic case. For example, OPT_TYPE_DOWN with result 3 shows
		// point_down_fail.
		if(msgOptHintLayout!=null&&msgOptHintTxt!=null){
			if(optResult!=2){
				if(optResult!=0){
					String handHint = null;
					if(optType==UserUpDownHelp.OPT_TYPE_UP){
						if(optResult==1){
							handHint = getString(R.string.point_up_success);
						}else{
							handHint = getString(R.string.point_up_fail);
						}
					}else if(optType==UserUpDownHelp.OPT_TYPE_DOWN){
						if(optResult==1){
							handHint = getString(R.string.point_down_success);
						}else{
							handHint = getString(R.string.point_down_fail);
						}
					}else{
						if(optResult==1){
							handHint = getString(R.string.point_up_auto_success);
						}else{
							handHint = getString(R.string.point_up_auto_fail);
						}
					}
					
					/** 列表置于提示框上方 **/
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// The list is anchored above the hint bar while it shows; backListener later
					// anchors it above the network banner again.
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.msg_opt_hint_layout);
					listViewMainLayout.setLayoutParams(layoutParams);
					
					getOptHintMsgUtil().showHint(handHint);
				}
			}
		}
	}

}
