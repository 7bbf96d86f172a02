/*
 * Runs the nearby-bus-station part of the main screen. It finds its views in a supplied root view,
 * sizes text and button widths from the cached text-size setting, and handles the pull-to-refresh
 * list, the bottom destination input and two expandable buttons: navigate and transfer. The list
 * data and the searches are handled by a RouteSetBusHelp3 that receives this object. The order of
 * setup matters: the constructor only binds views, and showList waits about 400 ms before it calls
 * init and then setListener, so click handlers exist only once that helper is built. The screen
 * talks back to the owning MainFragment when one is given, and to the hosting Activity otherwise.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDestinationActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusHelp3;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.AllAutoCompleteTextView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 近距离查询辅助
 */
public class RouteSetMainNearbyHelp1 implements View.OnClickListener,XListViewListener{

	/**
	 * The log tag used by every log call in this class.
	 */
	private static final String TAG = "RouteSetMainRouteHelp";
	
	/**
	 * Request code for the destination-station page. The same number is passed as the literal 1003
	 * when that page is started, and onActivityResult only acts on results that carry it.
	 */
	public static final int REQUEST_RESULT_CODE=1003;
	
	/**搜索类型=附近查询*/
	public static final int SEARCH_TYPE_NEARBY=1;
	/**搜索类型=常用路线*/
	public static final int SEARCH_TYPE_OFTEN=2;
	
	/**搜索类型=热点查询*/
	public static final int SEARCH_TYPE_HOT=3;
	/**搜索类型=线路查询*/
	public static final int SEARCH_TYPE_LINE=4;
	/**搜索类型=站点查询*/
	public static final int SEARCH_TYPE_STATION=5;
	/**搜索类型=地址查询*/
	public static final int SEARCH_TYPE_ADDRESS=6;
	/**搜索类型=单一站点查询*/
	public static final int SEARCH_TYPE_SINGLE_STATION=7;
	
	/**
	 * The container that every view in findView is looked up from.
	 */
	private View rootView;
	private LinearLayout nearbyStationTagMainLayout;
	private BaseApplication baseApplication;
	/**
	 * Horizontal list of station tags. It is shown or hidden together with the bottom destination
	 * bar.
	 */
	public HorizontalListView nearbyStationTagListView;
	/**列表数据加载状态提示_文本*/
	public TextView notDataTxt1;
	/**列表数据加载状态提示_图片*/
	public ImageView notDataImageView1;
	/**列表数据加载状态提示_布局*/
	public RelativeLayout notDataLayout1;
	
	/**
	 * Container around the pull-to-refresh list.
	 */
	public RelativeLayout listViewMainLayout;
	/**
	 * The list that RouteSetBusHelp3 fills. This class sets its pull-to-refresh and load-more
	 * switches and handles its scroll events.
	 */
	public XListView xListView;
	/**列表数据提示_布局*/
	private RelativeLayout notDataHitLayout;
	/**列表数据提示_文本*/
	private TextView notDataHitTxt;
	
	/**底部目的站点输入布局*/
	private RelativeLayout bottomDesMainLayout;
	/**底部目的站点图标*/
	public ImageView bottomDesImg;
	/**
	 * Destination-station text box. Tapping it opens the destination picker, and the IME Done
	 * action runs the destination search.
	 */
	public AllAutoCompleteTextView bottomDesAutoTxt;
	/**底部目的站点输入框_布局*/
	public RelativeLayout bottomDesNameSearchMainLayout;
	/**底部目的站点输入框_左侧空白文本*/
	public TextView bottomDesBlankLeftTxt;
	/**底部目的站点输入框_右侧空白文本*/
	public TextView bottomDesBlankRightTxt;
	/**底部目的站点输入框后面选项布局*/
	private RelativeLayout bottomDesOptLayout;
	/**底部目的站点名称搜索按钮_布局*/
	public RelativeLayout bottomDesNameSearchBtnLayout;
	
	//底部刷新布局
	public RelativeLayout bottomDesNameLoadingRefreshLayout;
	public ImageView bottomDesNameLoadingRefreshImage;
	/**
	 * Frame animation taken from the refresh image's background in init. That background must be
	 * an AnimationDrawable or the cast fails.
	 */
	public AnimationDrawable bottomDesNameframeAnimation;
	
	/**
	 * Banner that showHideNetErrorStyle shows when no network is available.
	 */
	private RelativeLayout networkErrorLayout;
	private Activity activity;
	
	/**
	 * The current search mode, one of the SEARCH_TYPE constants. Load-more passes it to the helper
	 * so that more rows are fetched for the same kind of search.
	 */
	public int searchType=SEARCH_TYPE_NEARBY;
	
	/**
	 * City code of the current city, read once in init.
	 */
	private Long cityCode;
	
	/**
	 * Set to true when a destination picked on the destination page starts a search for lines
	 * passing through that stop.
	 */
	public boolean isBoomSerch = false;
	
	/**
	 * Input method manager, fetched once on first use by either hideSoftInputFromWindow overload.
	 */
	private InputMethodManager inputmanger;
	
	/**
	 * Helper that does the searching and fills the list. It is null until init runs, so any method
	 * that delegates to it needs init to have run first.
	 */
	private RouteSetBusHelp3 routeSetHelp;
	
	RTBusHelp rtBusHelp;
	/**
	 * Navigator created on demand in startNavigator and released in onResume.
	 */
	private GaodeNavigatorHelp gaodeNavigatorHelp;//高德导航
	protected RouteSetBusMapHelp routeSetMapHelp;
	
	/**
	 * The hint type last passed to showHideNotDataHint. notDataHintOnClick uses it to pick a retry
	 * action.
	 */
	int currShowNotDataType=0;
	
	private RouteService routeService;
	
	private MainFragment mainFragment;
	
	/**
	 * Bottom row that holds the navigate and transfer buttons. reSetBmNaviTransLayout sets its
	 * bottom margin.
	 */
	private RelativeLayout bmNaviTransLayout;//底部导航换乘布局
	private RelativeLayout navigatorLayout2;
	private ImageView navigatorIcon;
	private TextView navigatorTxt;
	/**
	 * Whether the navigate button is expanded. The first tap expands it and the next tap starts
	 * navigation.
	 */
	private boolean navigatorShow;
	private RelativeLayout bottomToTransLayout;//底部我要换乘布局
	private ImageView transBfIcon;
	private ImageView transIcon;
	private TextView transTxt;
	/**
	 * Whether the transfer button is expanded. The first tap expands it and the next tap opens the
	 * route plan list.
	 */
	private boolean toTransShow;
	private ScaleAnimation transScaleAnim;//宽度值动画
	private ScaleAnimation navigatorScaleAnim;//宽度值动画
	/**
	 * Pixel sizes: collapsed button width, expanded navigate width, expanded transfer width, and
	 * the row's bottom margin. setTextSize sets the first three from the text-size setting, and
	 * findView sets the last one.
	 */
	private int dp45,dp122,dp145,dp35;//按钮宽度，底部边距
	
	/**背景显示类型*/
	private final int showBgType;
	
	/**
	 * Stores its dependencies and binds the views. No data is loaded and no listener is set here;
	 * showList does that later.
	 */
	public RouteSetMainNearbyHelp1(MainFragment mainFragment,Activity activity,BaseApplication baseApplication,
			GaodeNavigatorHelp gaodeNavigatorHelp,View rootView,RouteService routeService,
			final RouteSetBusMapHelp routeSetMapHelp,int showBgType){
		this.baseApplication=baseApplication;
		this.activity=activity;
		this.mainFragment=mainFragment;
		this.gaodeNavigatorHelp=gaodeNavigatorHelp;
		this.routeService=routeService;
		this.routeSetMapHelp=routeSetMapHelp;
		this.rootView=rootView;
		this.showBgType=showBgType;
		// Must run last, because findView needs rootView and activity already assigned.
		findView();
	}
	
	/**
	 * 查询view控件
	 */
	private void findView(){
		//查询站点标签
		nearbyStationTagMainLayout=(LinearLayout)rootView.findViewById(R.id.nearby_station_tag_main_layout);
		// Every lookup below casts to a fixed widget type, so the layout must contain each id with
		// that type.
		nearbyStationTagListView=(HorizontalListView)rootView.findViewById(R.id.nearby_station_tag_listview);
		listViewMainLayout=(RelativeLayout)rootView.findViewById(R.id.dm_listview_container_layout);
		xListView=(XListView)rootView.findViewById(R.id.xlistview);
		notDataHitLayout=(RelativeLayout)rootView.findViewById(R.id.not_data_hit_layout);
		notDataHitTxt=(TextView)rootView.findViewById(R.id.not_data_hit_txt);
		networkErrorLayout=(RelativeLayout) rootView.findViewById(R.id.network_error_layout);
		notDataLayout1=(RelativeLayout)rootView.findViewById(R.id.not_data_layout1);
		notDataImageView1=(ImageView)rootView.findViewById(R.id.not_data_image1);
		notDataTxt1=(TextView)rootView.findViewById(R.id.not_data_txt1);
		//底部
		bottomDesMainLayout=(RelativeLayout)rootView.findViewById(R.id.map_rt_bottom_des_search_main_layout);
		bottomDesImg=(ImageView)rootView.findViewById(R.id.map_rt_bottom_des_search_img);
		bottomDesAutoTxt=(AllAutoCompleteTextView)rootView.findViewById(R.id.map_rt_bottom_des_search_auto_txt);
		bottomDesOptLayout=(RelativeLayout)rootView.findViewById(R.id.map_rt_bottom_des_search_opt_layout);
		bottomDesNameSearchBtnLayout=(RelativeLayout)rootView.findViewById(R.id.map_rt_bottom_des_search_btn_layout);
		bottomDesNameSearchMainLayout=(RelativeLayout)rootView.findViewById(R.id.map_rt_bottom_des_search_main_middle_layout);
		bottomDesNameLoadingRefreshLayout=(RelativeLayout)rootView.findViewById(R.id.map_rt_bottom_des_search_loading_refresh_layout);
		bottomDesNameLoadingRefreshImage=(ImageView)rootView.findViewById(R.id.map_rt_bottom_des_search_loading_refresh_img);
		bottomDesBlankLeftTxt=(TextView)rootView.findViewById(R.id.map_rt_bottom_des_search_blank_left_txt);
		bottomDesBlankRightTxt=(TextView)rootView.findViewById(R.id.map_rt_bottom_des_search_blank_right_txt);

		// Views for the bottom navigate and transfer buttons. initBmNaviTransLayoutStyle and the
		// two set-layout methods resize them.
		bmNaviTransLayout=(RelativeLayout)rootView.findViewById(R.id.map_navi_trans_layout);
		navigatorLayout2=(RelativeLayout)rootView.findViewById(R.id.map_navi_trans_to_navigator_layout2);
		navigatorTxt=(TextView)rootView.findViewById(R.id.map_navi_trans_txt);
		navigatorIcon=(ImageView)rootView.findViewById(R.id.map_navi_trans_to_navigator_icon);
		bottomToTransLayout=(RelativeLayout)rootView.findViewById(R.id.map_navi_trans_to_trans_layout);
		transBfIcon=(ImageView)rootView.findViewById(R.id.map_navi_trans_to_trans_beforeicon);
		transTxt=(TextView)rootView.findViewById(R.id.map_navi_trans_to_trans_txt);
		transIcon=(ImageView)rootView.findViewById(R.id.map_navi_trans_to_trans_icon);
		// Set here because setTextSize does not compute it. reSetBmNaviTransLayout uses it as the
		// bottom margin.
		dp35=DensityUtil.dip2px(activity, 35f);
		
		// The order matters: setTextSize sets dp45, which initBmNaviTransLayoutStyle then uses as
		// the collapsed width of both buttons.
		setTextSize();
		setXListViewTitleColor();
		initBmNaviTransLayoutStyle();
	}
	
	/**
	 * 初始化XListView
	 */
	private void initXListView(){
		// Sends pull-to-refresh and load-more events to onRefresh and onLoadMore in this class.
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// Shows the last refresh time, stored as a raw preference string under the route-set
		// refresh key.
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_set_data_refresh_time"));
		xListView.setOnScrollListener(new WaterfallScrollListener() {
			// Scroll position saved by onScroll, so that onScrollStateChanged can tell whether the
			// last row is on screen.
			private int firstIndex;
			private int visibleCount;
			private int allCount;
			@Override
			public void onScrollStateChanged(WF_AbsListView view,int scrollState) {
				switch(scrollState){
					case SCROLL_STATE_IDLE://停止
						// True only when the last row is visible. For example, first 10, visible 5
						// and total 15 gives 10 + 5 == 15, so more rows are loaded. With total 16
						// nothing happens.
						if(firstIndex + visibleCount == allCount){
							// stopLoading turns pull-load off once a page comes back short, which
							// stops the list from asking for more again.
							if(xListView.getEnablePullLoad()){
								xListView.startLoadMore();
								addItemToContainer(LoadDirection.OLD);
							}
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL://拖拽
						// Any drag or fling collapses both bottom buttons back to their narrow
						// form.
						clearBmNaviTransLayoutStyle();
						break;
					case SCROLL_STATE_FLING://惯性滚动
						clearBmNaviTransLayoutStyle();
						break;
				}
			}
			
			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				this.firstIndex = firstVisibleItem;
				this.visibleCount = visibleItemCount;
				this.allCount = totalItemCount;
			}
		});
	}
	
	/**
	 * Sends list events on by direction. OLD asks the helper for the next page of the current
	 * searchType. Any other direction re-runs the helper's station ordering and then ends the
	 * refresh animation right away, without waiting for a result.
	 */
	protected void addItemToContainer(LoadDirection direction) {
		if(direction.equals(LoadDirection.OLD)){
			routeSetHelp.onLoadMore(searchType);
		}else{
			rtbusStatOrderOnClick();
			xListView.stopRefresh();
		}
	}

	/**
	 * 通过附近站查询
	 */
	private void searchByNearby(){
		// Resets the screen for a nearby search: it sets the mode, allows paging again, hides any
		// hint, clears the destination text and hides the tag and destination bars. Only after
		// that does it clear the nearby list and start the search.
		searchType=SEARCH_TYPE_NEARBY;
		xListView.setPullLoadEnable(true);
		showHideNotDataHint(0, false);
		setSearchBtnLayoutStyle();
		setNearbyStationTagStyle(false);
		routeSetHelp.clearListView(SEARCH_TYPE_NEARBY);
		routeSetHelp.searchByNearby();
	}
	
	/**
	 * 清空底部目的站点输入框
	 */
	private void setSearchBtnLayoutStyle(){
		// Clears only the destination text. The chosen destination station held by the helper is
		// not changed here.
		bottomDesAutoTxt.setText("");
	}
	
	/**
	 * 设置搜索标签样式
	 */
	public void setNearbyStationTagStyle(boolean shows){
		// The tag list, the destination bar and the navigate button are shown or hidden together.
		// Both branches then tell the fragment, because that depends on the new visibility.
		if(shows){
			nearbyStationTagMainLayout.setVisibility(View.VISIBLE);
			bottomDesMainLayout.setVisibility(View.VISIBLE);
			navigatorLayout2.setVisibility(View.VISIBLE);
			resetBottomInfoLayout();
		}else{
			bottomDesMainLayout.setVisibility(View.GONE);
			nearbyStationTagMainLayout.setVisibility(View.GONE);
			navigatorLayout2.setVisibility(View.GONE);
			resetBottomInfoLayout();
		}
	}
	
	/**
	 * 重置底部显示信息布局
	 */
	public void resetBottomInfoLayout(){
		// Passes the inverse of the destination bar's visibility to the fragment: false when the
		// bar is visible, true when it is hidden. Without a fragment it does nothing.
		if(mainFragment!=null){
			if(bottomDesMainLayout.getVisibility()==View.VISIBLE)
				mainFragment.resetBottomInfoLayout(false);
			else
				mainFragment.resetBottomInfoLayout(true);
		}
	}
	
	/**
	 * Second-stage setup, run from MyTask after its delay. routeSetHelp must be created and
	 * initialised before searchByNearby, because that method delegates to it.
	 */
	final void init(){
		bottomDesNameframeAnimation=(AnimationDrawable) bottomDesNameLoadingRefreshImage.getBackground();//底部目的站点刷新动画
		
		// Needs currentCity to be set on the application, or this throws.
		cityCode=baseApplication.currentCity.getCode();
		//初始化view样式
		showHideNetErrorStyle();
		//初始化xlistview
		initXListView();
		//初始化帮助类
		routeSetHelp=new RouteSetBusHelp3(activity,baseApplication,RouteSetMainNearbyHelp1.this,xListView,rootView);
		// The helper gets this object, the list and the root view, so it can call back into
		// methods such as showHideNotDataHint and stopLoading.
		routeSetHelp.init();
		//查询附近站点
		searchByNearby();
	}
	
	final void setListener(){
		// Every click listener here is this object's onClick, which switches on the view id.
		// Registering them after init means routeSetHelp already exists when a click arrives.
		navigatorLayout2.setOnClickListener(this);
		notDataHitTxt.setOnClickListener(RouteSetMainNearbyHelp1.this);
		bottomDesNameSearchBtnLayout.setOnClickListener(this);
		bottomDesOptLayout.setOnClickListener(this);
		bottomToTransLayout.setOnClickListener(this);
		bottomDesAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			   @Override
			   public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				   // Only the Done action is consumed. Any other action returns false, so the
				   // default handling still runs.
				   boolean returns = false;
				   if(actionId==EditorInfo.IME_ACTION_DONE){
					   hideSoftInputFromWindow(bottomDesAutoTxt);
					  //底部目的站点名称查询
					   bottomDesSearchBtnOnClick();
					   returns = true;
				   }
				   return returns;
			   } 
		});
		// Tapping the destination box opens the picker page instead of plain typing.
		bottomDesAutoTxt.setOnClickListener(this);
	}
	
	/**
	 * 设置xlistview标题颜色
	 */
	public void setXListViewTitleColor(){
		// Background type 2 keeps the list header's default style. Any other value switches the
		// header to its transparent style.
		if(showBgType==2){
			return ;
		}else{ 
			if(xListView!=null){
				xListView.setHeaderTransparentStyle();
			}
		}
	}

	/**
	 * 设置字体大小
	 */
	private void setTextSize(){
		// Text-size setting 1 uses one set of dimension resources and narrower buttons (40, 122
		// and 145 dp). Any other value uses the other set and 45, 135 and 160 dp. dp45 therefore
		// holds 40 dp in the first case, despite its name.
		int txtSizeType=DataCacheUtil.getTxtShowType(activity);
		if(txtSizeType==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataHitTxt, R.dimen.not_data_hit_txt_0158);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTxt1, R.dimen.not_data_txt1_0156);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomDesAutoTxt, R.dimen.bottom_des_auto_txt_0463);
					//////////////底部导航按钮////////////////
			StringUtils.setTextSizeFromDimen(activity.getResources(), navigatorTxt, R.dimen.navigator_txt_0154);
			StringUtils.setTextSizeFromDimen(activity.getResources(), transTxt, R.dimen.navigator_txt_0154);
			dp45=DensityUtil.dip2px(activity, 40f);
			dp122=DensityUtil.dip2px(activity, 122f);
			dp145=DensityUtil.dip2px(activity, 145f);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataHitTxt, R.dimen.not_data_hit_txt_0157);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTxt1, R.dimen.not_data_txt1_0155);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomDesAutoTxt, R.dimen.bottom_des_auto_txt_0462);
			//////////////底部导航按钮////////////////
			StringUtils.setTextSizeFromDimen(activity.getResources(), navigatorTxt, R.dimen.navigator_txt_0153);
			StringUtils.setTextSizeFromDimen(activity.getResources(), transTxt, R.dimen.navigator_txt_0153);
			dp45=DensityUtil.dip2px(activity, 45f);
			dp122=DensityUtil.dip2px(activity, 135f);
			dp145=DensityUtil.dip2px(activity, 160f);
		}
	}
	
	/**
	 * 刷新列表数据
	 */
	public void notifyDataSetChanged(){
		// Safe to call before init: it does nothing until the helper exists.
		if(routeSetHelp!=null){
			routeSetHelp.notifyDataSetChanged();
		}
	}

	/**
	 * True only while the task is RUNNING. Null, pending and finished tasks all return false, so a
	 * new refresh may start.
	 */
	public boolean isLoading(AsyncTask task){
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			LogUtil.logInfo(TAG,"刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			return true;
		}
		return false;
	}
	
	/**
	 * 公交换乘线路点击事件
	 * 
	 * @param routeDetailList
	 */
	public void chooseRouteOnClick1(List<RouteDetail> routeDetailList){
		//清除缓存与释放
		DataCacheUtil.clearAndReleaseList(baseApplication);
		// The shared detail list on the application is replaced only when the given list has
		// items. The detail page reads it from there, and fromType 2 marks the caller.
		if(!CollectionUtils.isEmpty(routeDetailList)){
			baseApplication.routeDetailList=new ArrayList<RouteDetail>();
			baseApplication.routeDetailList.addAll(routeDetailList);
		}
		Intent intent = new Intent(activity,
				RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType",2);
		activity.startActivity(intent);
	}
	
	/**
	 * 显示列表数据提示
	 */
	public void showHideNotDataHint(int type,boolean show){
		// A failure while filling the hint is logged, and then the hint is hidden, so a half-built
		// message is never left on screen.
		try{
			// Stored even when hiding, so notDataHintOnClick always sees the type of the last
			// call.
			currShowNotDataType=type;
			if(show==false){
				notDataHitLayout.setVisibility(View.GONE);
				notDataHitTxt.setVisibility(View.GONE);
			}else{
				notDataHitLayout.setVisibility(View.VISIBLE);
				notDataHitTxt.setVisibility(View.VISIBLE);
				// Types 1 to 4 use the text hint. Types 5 to 8 hide the text and show the
				// image-and-text layout. Any other type hides everything.
				if(type==1){
					notDataLayout1.setVisibility(View.GONE);
					// The resource string is parsed as HTML, so markup in it is rendered in the
					// hint.
					notDataHitTxt.setText(Html.fromHtml(activity.getString(R.string.from_html_02d3)));
				//还没有常用路线
				}else if(type==2){
					notDataLayout1.setVisibility(View.GONE);
					notDataHitTxt.setText("你还没有设置常用路线!");
				}else if(type==3){//经过站点,无线路
					notDataLayout1.setVisibility(View.GONE);
					// With a station selected, the message fills MessageFormat placeholders {0}
					// and {1} with that station's name and the trimmed destination text. With no
					// station selected, a fixed no-direct-bus message is shown.
					BaseStation checkStation=routeSetHelp.getCurrCheckStation();
					if(checkStation==null){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String checkStationName=checkStation.getName();
						String searchStationName=bottomDesAutoTxt.getText().toString().trim();
						String msg=activity.getString(R.string.msg_02d7);
						notDataHitTxt.setText(Html.fromHtml(MessageFormat.format(msg, checkStationName,searchStationName)));
					}
				}else if(type==4){//经过站点,无站点
					notDataLayout1.setVisibility(View.GONE);
					String stationName="";
					if(StringUtils.isBlank(stationName)){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String searchStationName=bottomDesAutoTxt.getText().toString().trim();
						String msg=activity.getString(R.string.msg_02d6);
						notDataHitTxt.setText(Html.fromHtml(MessageFormat.format(msg, stationName,searchStationName)));
					}
				}else if(type==5){//城市不一致
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_data_image_view1_01d6);
					notDataTxt1.setText("城市不一致,无法定位到附近站台");
				}else if(type==6){//附近无站台
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_data_image_view1_01d6);
					notDataTxt1.setText("未搜索到附近站台");
				}else if(type==7){
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_data_image_view1_01d5);
					notDataTxt1.setText("未搜索经过该站台的线路");
				}else if(type==8){
					notDataHitTxt.setVisibility(View.GONE);
					notDataLayout1.setVisibility(View.VISIBLE);
					notDataImageView1.setBackgroundResource(R.drawable.not_data_image_view1_01d5);
					notDataTxt1.setText("未搜索经过该站台的线路");
				}else{
					notDataLayout1.setVisibility(View.GONE);
					notDataHitLayout.setVisibility(View.GONE);
					notDataHitTxt.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "",e);
			notDataHitLayout.setVisibility(View.GONE);
			notDataHitTxt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputFromWindow(AutoCompleteTextView autoTxt){
		// The input method manager is looked up once and then reused. Flag 0 hides the keyboard
		// with no extra hide conditions.
		if(inputmanger==null){
			inputmanger=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(autoTxt.getWindowToken(), 0);
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh uses the NEW path in addItemToContainer.
		addItemToContainer(LoadDirection.NEW);
	}

	@Override
	public void onLoadMore() {
		// Load-more from the list uses the same OLD path as the scroll-to-bottom check.
		addItemToContainer(LoadDirection.OLD);
	}
	
	/**
	 * 启动目的站点选择页面
	 */
	public void startRouteSetBusDestinationActivity(){
		Intent intent=new Intent(activity,RouteSetBusDestinationActivity.class);
		// Tells the picker whether the helper has a destination station yet, using
		// CollectionUtils.isNull.
		intent.putExtra("busStationIsNull",CollectionUtils.isNull(routeSetHelp.bottomDesStation));
		// Without a fragment, the activity starts the page, so the result reaches the activity.
		// With a fragment, it reaches the fragment, which must pass it on to onActivityResult
		// here.
		if(mainFragment==null){
			activity.startActivityForResult(intent,1003);
		}else{
			mainFragment.startActivityForResult(intent,1003);
		}
	}
	
	public void rtbusStatOrderOnClick(){
		// Also used by pull-to-refresh, through addItemToContainer.
		routeSetHelp.rtBusStatOrder();
	}
	
	public void showList(){
		// Entry point after construction. It runs MyTask on the app's executor, which sets up the
		// screen once the delay is over.
		new MyTask().executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
	}
	
	/**
	 * Ends the animation that matches the direction. Paging is turned off when an OLD load has no
	 * more data and returns fewer rows than defaultCount, for example 8 rows with a default of 10.
	 * A NEW load with at least one row turns paging on again. A null list leaves paging unchanged.
	 */
	public void stopLoading(LoadDirection direction, boolean hasData, List<?> dataList,int defaultCount){
		if(xListView!=null){
			if(LoadDirection.NEW.equals(direction)){
				xListView.stopRefresh();
			}else{
				xListView.stopLoadMore();
			}
			if(dataList!=null){
				if(LoadDirection.OLD.equals(direction) && !hasData && dataList.size()<defaultCount){
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(direction) && dataList.size()>0){
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}

	/**
	 * Sleeps for 400 ms on a background thread, then runs init and setListener in onPostExecute,
	 * which AsyncTask calls on the main thread. An interrupt only cuts the wait short.
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer> {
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
			init();
			setListener();
		}
	}

	@Override
	public void onClick(View view) {
		// One handler for all clicks, switched on the view id. An id not listed here is ignored.
		switch (view.getId()) {
		case R.id.not_data_hit_txt:
			//无数据点击事件
			notDataHintOnClick();
			break;
		case R.id.map_rt_bottom_des_search_auto_txt:
			startRouteSetBusDestinationActivity();
			break;
		case R.id.map_rt_bottom_des_search_opt_layout:
			delBottomDesNameOnClick();
			break;
		case R.id.map_rt_bottom_des_search_btn_layout:
			bottomDesSearchBtnOnClick();
			break;
		case R.id.map_navi_trans_to_navigator_layout2:
			startNavigator();
			break;
		case R.id.map_navi_trans_to_trans_layout:
			bottomToTrandOnClick();
			break;
		}
	}
	
	/**
	 * 底部目的站点名称查询
	 */
	final void bottomDesSearchBtnOnClick(){
		// The search itself, and its check of the input, are done by the helper.
		routeSetHelp.bottomDesSearchBtnOnClick();
	}
	
	/**
	 * 删除底部目的站点名称文本
	 */
	private void delBottomDesNameOnClick(){
		routeSetHelp.delBottomDesNameOnClick();
	}
	
	/**
	 * 无数据点击事件
	 */
	public void notDataHintOnClick(){
		try{
			// If the hint text contains the relocate wording after its first character, location
			// is requested again. After that, a hint of type 1 also re-runs the nearby search.
			// Both can happen on one tap.
			if(notDataHitTxt.getText().toString().indexOf("重新定位")>0){
				routeSetHelp.location();
			}
			if(currShowNotDataType!=0){
				if(currShowNotDataType==1){
					searchByNearby();
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 打开站点列表页面
	 */
	public void openStationListPage(RouteDetail routeDetail,int clickStationIndex){
		routeSetHelp.openStationListPage(routeDetail,clickStationIndex);
	}

	/**
	 * 显示无网络样式
	 */
	protected void showHideNetErrorStyle(){
		// Stores the result in the shared static flag that other code reads, and then shows the
		// error banner only when offline.
		BaseApplication.isNetworkAvailable=NetworkUtil.isNetworkAvailable(activity);
		if(networkErrorLayout != null){
			if(BaseApplication.isNetworkAvailable){
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void onResume(){
		// Stops and drops any navigator made by startNavigator, so the next navigate tap builds a
		// new one.
		if(gaodeNavigatorHelp!=null){
			gaodeNavigatorHelp.onPause();
			gaodeNavigatorHelp.onDestroy();
			gaodeNavigatorHelp=null;
		}
	}
	
	protected void onDestroy() {
		try {
			// Errors from the helper's teardown are logged and never thrown on.
			if(routeSetHelp!=null){
				routeSetHelp.onDestroy();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logInfo(TAG, "onActivityResult："+requestCode);
		// Acts only on the destination page's request code together with result code 2. Other
		// results are only logged.
		if(requestCode==REQUEST_RESULT_CODE&&resultCode==2){
			LogUtil.logDebug(TAG, "################### onResume");
			BusStation busStation=(BusStation)data.getSerializableExtra("BusStation");
			// A station with a blank name is ignored, which leaves the text box and the search
			// unchanged.
			if(busStation!=null&&!StringUtils.isBlank(busStation.getName())){
				bottomDesAutoTxt.setText(busStation.getName());
				// Hides the placeholder layout and its blank spacer texts once a real name is
				// shown in the box.
				bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				bottomDesBlankLeftTxt.setVisibility(View.GONE);
				bottomDesBlankRightTxt.setVisibility(View.GONE);
				LogUtil.logDebug(TAG, "onResume###############  "+busStation.getName());
				try{
					LogUtil.logDebug(TAG, "底部目站点查询："+bottomDesAutoTxt.getText().toString());
					// The station is stored and searched only once the helper's input adapter
					// exists. Before that, only the text box is updated.
					if(routeSetHelp.bottomDesStationInputAdapter!=null){
						routeSetHelp.bottomDesStation=busStation;
						if(routeSetHelp.bottomDesStation!=null&&!StringUtils.isBlank(routeSetHelp.bottomDesStation.getName())){
							isBoomSerch=true;
							routeSetHelp.searchPassDesLine(routeSetHelp.bottomDesStation.getName());
							hideSoftInputFromWindow(bottomDesAutoTxt);
						}
					}
				}catch(Exception e){
					LogUtil.logError(TAG, "",e);
				}
			}
		}
	}
	
	/**
	 * 初始化导航和我要换乘按钮样式
	 */
	private void initBmNaviTransLayoutStyle(){
		//导航
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)navigatorLayout2.getLayoutParams();
		// Starting state for both buttons: no icons, short labels, and a width of dp45, which
		// setTextSize has already set.
		navigatorIcon.setVisibility(View.GONE);
		layoutParams.width=dp45;
		navigatorTxt.setText("导航");
		navigatorLayout2.setLayoutParams(layoutParams);
		//换乘
		LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)bottomToTransLayout.getLayoutParams();
		transBfIcon.setVisibility(View.GONE);
		transIcon.setVisibility(View.GONE);
		transTxt.setText("换乘");
		layoutParams2.width=dp45;
		bottomToTransLayout.setLayoutParams(layoutParams2);
	}
	
	/**
	 * 清除导航换乘布局样式
	 */
	public void clearBmNaviTransLayoutStyle(){
		// Both setters check for a change first, so calling this when both buttons are already
		// collapsed changes nothing.
		setNavigatorLayout(false);
		setTransLayout(false);
	}
	
	/**
	 * 开始导航
	 */
	private void startNavigator(){
		// The first tap expands navigate and collapses transfer. A tap while expanded starts
		// navigation to the helper's selected station, and does nothing if no station is selected.
		if(!navigatorShow){
			setTransLayout(false);
			setNavigatorLayout(true);
		}else{
			BaseStation station=routeSetHelp.getCurrCheckStation();
			LogUtil.logDebug(TAG, "进行导航..... "+(station==null));
			if(station!=null){
				UserLocation userLocation=baseApplication.userLocation;
				// The start point stays null when the user's location is unknown. It is passed on
				// as null in that case.
				Location sLocation=null;
				if(userLocation!=null){
					sLocation=new Location(userLocation.getCurrLng(),userLocation.getCurrLat(),userLocation.getCurrAddress());
				}
				// The display name for the end point goes through appendIfMissing with 站 and 站台.
				// The raw station name is kept separately in stationName.
				String toStatName = StringUtils.appendIfMissing(station.getName(), "站", "站台");
				Location eLocation = new Location(station.getLongitude(),station.getLatitude(), toStatName);
				eLocation.setTravelWay(TravelWay.BUS.getCode());
				eLocation.setStationName(station.getName());
				
				// A new navigator is made on each navigate tap and kept so that onResume can
				// release it.
				gaodeNavigatorHelp = new GaodeNavigatorHelp(activity,baseApplication);
				gaodeNavigatorHelp.onResume();
				gaodeNavigatorHelp.startNavigator(sLocation, eLocation,true, true);
			}
		}
	}
	
	/**
	 * 我要换乘布局点击
	 */
	private void bottomToTrandOnClick(){
		// Works like startNavigator: the first tap expands transfer and collapses navigate. A
		// later tap opens the route plan list from the departure station to the destination with
		// request code 110.
		if(!toTransShow){
			setTransLayout(true);
			setNavigatorLayout(false);
		}else{
			BaseStation depStation=routeSetHelp.getCurrDepStation();
			BaseStation desStation=routeSetHelp.getCurrBottomDesStation();
			if(depStation!=null && desStation!=null){
				// Nothing starts when any coordinate of either station is exactly 0.
				if(depStation.getLatitude()!=0 && depStation.getLongitude()!=0 &&
						desStation.getLongitude()!=0 && desStation.getLatitude()!=0 ){
					String DEP=depStation.getName();
					double DEP_LNG=depStation.getLongitude();
					double DEP_LAT=depStation.getLatitude();
					String DES=desStation.getName();
					double DES_LNG=desStation.getLongitude();
					double DES_LAT=desStation.getLatitude();
					LogUtil.logDebug(TAG, "##### 出发："+DEP+"  "+DEP_LNG+"  "+DEP_LAT+" 目的: "+DES+"  "+DES_LNG+"  "+DES_LAT);
					Intent intent=new Intent(activity,RoutePlanListActivity1.class);
					intent.putExtra("DEP", depStation.getName());
					intent.putExtra("DEP_LNG", DEP_LNG);
					intent.putExtra("DEP_LAT", DEP_LAT);
					intent.putExtra("DES", DES);
					intent.putExtra("DES_LNG", DES_LNG);
					intent.putExtra("DES_LAT", DES_LAT);
					// The address extras are sent as empty strings, and the entry point is marked
					// with FROM_TYPE_NEARBY.
					intent.putExtra("DEP_ADDRESS", "");
					intent.putExtra("DES_ADDRESS", "");
					intent.putExtra("FROM_TYPE",RoutePlanListActivity1.FROM_TYPE_NEARBY);
					activity.startActivityForResult(intent, 110);
				}
			}
		}
	}
	
	/**
	 * 设置导航布局样式
	 * @param flag
	 */
	public void setNavigatorLayout(boolean flag){
		// Does nothing when the state is already flag. This is what makes repeated collapses from
		// scroll events cheap.
		if(navigatorShow!=flag){
			navigatorShow=flag;
			AnimationSet animationSet = new AnimationSet(true);
			//导航
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)navigatorLayout2.getLayoutParams();
			if(flag){
				navigatorIcon.setVisibility(View.VISIBLE);
				navigatorTxt.setText("导航到附近站台");
				layoutParams.width=dp122;
				if(navigatorScaleAnim==null){
					// Scales the width from 28.5% to full size over 300 ms, with the height fixed
					// and the pivot on the left edge, so the button grows to the right. The
					// animation is made once and reused.
					navigatorScaleAnim = new ScaleAnimation(0.285f, 1f, 1, 1,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
					navigatorScaleAnim.setDuration(300);
				}
				// The final width is set before the animation starts, so the animation only plays
				// the growth towards a layout that is already final.
				navigatorLayout2.setLayoutParams(layoutParams);
				animationSet.addAnimation(navigatorScaleAnim);
				navigatorLayout2.startAnimation(animationSet);
			}else{
				// Collapsing has no animation: it hides the icon, restores the short label and
				// sets the width back to dp45.
				navigatorIcon.setVisibility(View.GONE);
				layoutParams.width=dp45;
				navigatorTxt.setText("导航");
				navigatorLayout2.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * 设置换乘布局样式
	 * @param flag
	 */
	public void setTransLayout(boolean flag){
		// Same pattern as setNavigatorLayout, but with the transfer texts, two icons and dp145 as
		// the expanded width.
		if(toTransShow!=flag){
			toTransShow=flag;
			AnimationSet animationSet = new AnimationSet(true);
			//换乘
			LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)bottomToTransLayout.getLayoutParams();
			if(flag){
				transBfIcon.setVisibility(View.VISIBLE);
				transIcon.setVisibility(View.VISIBLE);
				transTxt.setText("试一试换乘方案");
				layoutParams2.width=dp145;
				if(transScaleAnim==null){
					// Scales from 26.6% to full width over 300 ms, pivoting on the left edge. The
					// animation is created once.
					transScaleAnim = new ScaleAnimation(0.266f, 1f, 1, 1,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
					transScaleAnim.setDuration(300);
				}
				animationSet.addAnimation(transScaleAnim);
				bottomToTransLayout.setLayoutParams(layoutParams2);
				bottomToTransLayout.startAnimation(animationSet);
			}else{
				transBfIcon.setVisibility(View.GONE);
				transIcon.setVisibility(View.GONE);
				transTxt.setText("换乘");
				layoutParams2.width=dp45;
				bottomToTransLayout.setLayoutParams(layoutParams2);
			}
		}
	}
	
	public void showHindBottomDesOptLayout(boolean flag){
		// Shows or hides the area after the destination box, whose click clears the destination
		// name. A missing view is ignored.
		if(bottomDesOptLayout!=null){
			if(flag){
				bottomDesOptLayout.setVisibility(View.VISIBLE);
			}else{
				bottomDesOptLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void showDataSizeInfo(int size){
	}
	
	public void showBottomToTransLayout(boolean flag){
		// Shows or hides the transfer button only. Its expanded or collapsed state is left as it
		// was.
		if(flag){
			bottomToTransLayout.setVisibility(View.VISIBLE);
		}else{
			bottomToTransLayout.setVisibility(View.GONE);
		}
	}
	
	public RTBusHelp getRTBusHelp(){
		// Created on first request and reused after that.
		if(rtBusHelp==null){
			rtBusHelp=new RTBusHelp(activity,baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * 隐藏软键盘
	 * @param editTxt
	 */
	public void hideSoftInputFromWindow(TextView editTxt){
		// Same as the AutoCompleteTextView overload, but accepts any TextView. Both use the one
		// cached manager.
		if(inputmanger==null){
			inputmanger=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(editTxt.getWindowToken(), 0);
	}
	
	public void reSetBmNaviTransLayout(){
		// Adds a dp35 bottom margin to the button row while the fragment's bottom info is visible,
		// and none otherwise. Without a fragment it does nothing.
		if(bmNaviTransLayout!=null && mainFragment!=null){
			boolean isVisible=mainFragment.getBottomInfoIsVisible();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bmNaviTransLayout.getLayoutParams();
			if(isVisible){
				layoutParams.setMargins(0, 0, 0, dp35);
			}else{
				layoutParams.setMargins(0, 0, 0, 0);
			}
			bmNaviTransLayout.setLayoutParams(layoutParams);
		}
	}
}
