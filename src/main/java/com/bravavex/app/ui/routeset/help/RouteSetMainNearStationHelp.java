/*
 * Wires a nearby-station screen's views, found under one root view, to user actions:
 * single-station search, a bottom destination search and a transfer button. Searching, list
 * filling and paging are passed on to a RouteSetMainNearStationBusHelp. The constructor only looks
 * up views and sizes text. init and setListener run later, when showList's MyTask finishes a 400
 * ms background delay, so routeSetHelp, bsHelp and the frame animations stay null until then. List
 * pull, scroll and refresh callbacks all go through addItemToContainer. The chosen destination
 * comes back through onActivityResult under REQUEST_RESULT_CODE.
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
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDestinationActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetMainNearStationBusHelp;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the views registered in setListener, dispatching on view id, and
 * as the XListView listener for pull-to-refresh and load-more.
 */
public class RouteSetMainNearStationHelp implements View.OnClickListener, XListViewListener {
	
	private static final String TAG = "RouteSetMainNearStationHelp";
	
	/** 请求返回结果Code **/
	public static final int REQUEST_RESULT_CODE = 1004;
	
	/** 单站搜索 **/
	public static final int SEARCH_TYPE_SINGLE_STATION = 7;

	/** 主界面listview **/
	public XListView xListView;
	
	/** 主界面容纳ListView布局 **/
	public RelativeLayout listViewMainLayout;
	
	/** 输入搜索布局 列表头部 **/
	private LinearLayout mSearchMainLayout;
	
	/** 单个站点编辑框 **/
	public AllAutoCompleteTextView singleStationAutoTxt;
	
	/** 删除键 **/
	public RelativeLayout singleStationOptLayout;

	public RelativeLayout singleStationSearchBtnLayout;
	public RelativeLayout singleStationSearchMainLayout;
	
	/**搜索控件**/  
	public RelativeLayout mLoadingRefreshLayout;
	public ImageView mLoadingRefreshImage;
	/**搜索动画**/
	public AnimationDrawable frameAnimation;
	
	/**搜索栏背景**/
	public LinearLayout rlSearchLayout;
	public RelativeLayout rlSearchBackgroundLine;
	
	/**未搜索到数据时提示信息*/
    public TextView tvNoContentOne;
    public TextView tvNoContentTwo;
	
    /**搜索历史布局*/
	public RelativeLayout searchHisLayout;
	private TextView delTxt;
	private TextView hisTxt;

	
	/** 没有搜索到数据提示 **/
	private RelativeLayout notDataHitLayout;
	private TextView notDataHitTxt;
	public RelativeLayout notDataLayout1;
	public ImageView notDataImageView1;
	public TextView notDataTxt1;
	
	/** 底部得到站点布局 **/
	private RelativeLayout bottomDesMainLayout;
	
	public ImageView bottomDesImg;
	public AllAutoCompleteTextView bottomDesAutoTxt;
	private RelativeLayout bottomDesOptLayout;
	public TextView bottomDesBlankLeftTxt;
	public TextView bottomDesBlankRightTxt;
	
	public RelativeLayout bottomDesNameSearchBtnLayout;
	public RelativeLayout bottomDesNameSearchMainLayout;
	
	/**搜索控件**/  
	public RelativeLayout bottomDesNameLoadingRefreshLayout;
	public ImageView bottomDesNameLoadingRefreshImage;
	
	/**搜索动画**/
	public AnimationDrawable bottomDesNameframeAnimation;
	
	/**底部出行方案布局**/
	public RelativeLayout bottomToTransLayout;
	private ImageView transBfIcon;
	private TextView transTxt;
	private ImageView transIcon;
	
	/**底部出行方案布局动画**/
	private ScaleAnimation scaleAnimation;
	
	private Activity activity;
	
	private RouteSetMainNearStationHisHelp bsHelp;
	
	private BaseApplication baseApplication;
	
	private Long cityCode;
	
	protected RouteSetBusMapHelp routeSetMapHelp;
	
	/**
	 * Pixel widths of the transfer button in its compact and expanded states, set in setTextSize:
	 * 40dp and 145dp with big text, 45dp and 160dp otherwise. They must be set before
	 * initBmNaviTransLayout reads dp45.
	 */
	private int dp45;
	private int dp145;
	/**
	 * Bottom margin that reSetBmNaviTransLayout applies while the fragment's bottom info bar is
	 * visible.
	 */
	private int dp35;
		
	/**
	 * Passed to routeSetHelp.onLoadMore so paging continues the current kind of search.
	 */
	public int searchType = SEARCH_TYPE_SINGLE_STATION;
	
	/**是否已进行底部目的站搜索*/
	public boolean isBoomSerch=false;
	
	private RelativeLayout bmNaviTransLayout;//底部导航栏和底部方案布局
	/**
	 * False means the compact "换乘" button at dp45 width; true means the expanded button with icons
	 * at dp145. setTransLayout is the only place that changes it.
	 */
	private boolean toTransShow;
	private MainFragment mainFragment;
	/**
	 * Created on first use by getRTBusHelp and reused after that.
	 */
	RTBusHelp rtBusHelp;
	private RouteService routeService;
	private View rootView;

	/**
	 * showBgType is assigned before findView because findView calls setXListViewTitleColor, which
	 * reads it.
	 */
	public RouteSetMainNearStationHelp(MainFragment mainFragment, Activity activity, BaseApplication baseApplication,View rootView,RouteService routeService,RouteSetBusMapHelp routeSetMapHelp, int showBgType) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.mainFragment = mainFragment;
		this.routeService = routeService;
		this.routeSetMapHelp = routeSetMapHelp;
		this.rootView = rootView;
		this.showBgType = showBgType;
		findView();
	}
	
	/**
	 * 获取RTBusHelp实例
	 * */
	public RTBusHelp getRTBusHelp(){
		if(rtBusHelp==null)
		rtBusHelp=new RTBusHelp(activity,baseApplication);
		return rtBusHelp;
	}
	
	/**
	 * 发现View
	 * */
	private void findView() {
		// Every lookup goes through rootView. The order of the last calls matters: setTextSize
		// computes dp45 and dp145 before initBmNaviTransLayout uses dp45.
		rootLayout = (RelativeLayout)rootView.findViewById(R.id.rootLayout);
		listViewMainLayout = (RelativeLayout) rootView.findViewById(R.id.listViewMainLayout);
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		
		mSearchMainLayout = (LinearLayout) rootView.findViewById(R.id.search_main_layout);
		singleStationAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.single_station_txt);
		singleStationOptLayout = (RelativeLayout) rootView.findViewById(R.id.single_station_opt_layout);
		singleStationSearchBtnLayout = (RelativeLayout) rootView.findViewById(R.id.single_station_opt_btn_layout);
		singleStationSearchMainLayout = (RelativeLayout) rootView.findViewById(R.id.single_station_search_layout);
		
		//搜索栏
		mLoadingRefreshLayout = (RelativeLayout)rootView.findViewById(R.id.loading_refresh_layout);
        mLoadingRefreshImage = (ImageView) rootView.findViewById(R.id.refresh_loading_image);
        rlSearchLayout=(LinearLayout) rootView.findViewById(R.id.rl_search_layout);
        rlSearchBackgroundLine=(RelativeLayout) rootView.findViewById(R.id.rl_search_background_line);
        tvNoContentOne=(TextView) rootView.findViewById(R.id.tv_no_content_one);
        tvNoContentTwo=(TextView) rootView.findViewById(R.id.tv_no_content_two);
		
        
		notDataHitLayout = (RelativeLayout) rootView.findViewById(R.id.not_data_hit_layout);
		notDataHitTxt = (TextView) rootView.findViewById(R.id.not_data_hit_txt);
		
		notDataLayout1 = (RelativeLayout) rootView.findViewById(R.id.not_data_layout1);
		notDataImageView1 = (ImageView) rootView.findViewById(R.id.not_data_image1);
		notDataTxt1 = (TextView) rootView.findViewById(R.id.not_data_txt1);
				
		bottomDesMainLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_des_main_layout);
		
		bottomDesImg = (ImageView) rootView.findViewById(R.id.des_img);
		bottomDesAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.bottom_des_txt);
		bottomDesOptLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_des_opt_layout);
		
		bottomDesNameSearchBtnLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_des_name_btn_layout);
		bottomDesNameSearchMainLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_des_name_search_main_layout);
		bottomDesNameLoadingRefreshLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_des_name_loading_refresh_layout);
		bottomDesNameLoadingRefreshImage = (ImageView)rootView.findViewById(R.id.bottom_des_name_refresh_loading_image);

		bottomDesBlankLeftTxt = (TextView) rootView.findViewById(R.id.bottom_des_blank_left_txt);
		bottomDesBlankRightTxt = (TextView) rootView.findViewById(R.id.bottom_des_blank_right_txt);
		
		bottomToTransLayout=(RelativeLayout) rootView.findViewById(R.id.bottom_out_route_main_layout);
		searchHisLayout=(RelativeLayout) rootView.findViewById(R.id.searchhis);
		//搜索历史
		delTxt=(TextView) rootView.findViewById(R.id.del);
		hisTxt=(TextView) rootView.findViewById(R.id.his);
		
		bmNaviTransLayout=(RelativeLayout) rootView.findViewById(R.id.bm_navi_trans_layout);
		transBfIcon=(ImageView) rootView.findViewById(R.id.bm_navi_trans_bf_icon);
		transTxt=(TextView) rootView.findViewById(R.id.bm_navi_trans_txt);
		transIcon=(ImageView) rootView.findViewById(R.id.bm_navi_trans_icon);		
		// dp35 does not depend on text size, unlike the widths computed in setTextSize.
		dp35 = DensityUtil.dip2px(activity, 35);
		setTextSize();
		setXListViewTitleColor();
		initBmNaviTransLayout();
	}
	
	private void initBmNaviTransLayout(){
		// The cast assumes the button's parent is a LinearLayout; any other parent type throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomToTransLayout.getLayoutParams();
		// Puts the button in the compact state, which matches toTransShow's initial false, so the
		// first setTransLayout(true) actually expands it.
		transBfIcon.setVisibility(View.GONE);
		transIcon.setVisibility(View.GONE);
		transTxt.setText("换乘");
		params.width=dp45;
		bottomToTransLayout.setLayoutParams(params);
	}
	

	/**
	 * 初始化控件
	 * */
	final void init() {
		// Order matters here: bsHelp and routeSetHelp must exist before searchBySingleStation
		// calls them. The casts assume both loading images have AnimationDrawable backgrounds.
		searchHisLayout.setVisibility(View.GONE);
		bottomDesNameframeAnimation = (AnimationDrawable) bottomDesNameLoadingRefreshImage.getBackground();
		frameAnimation = (AnimationDrawable) mLoadingRefreshImage.getBackground();
		bsHelp=new RouteSetMainNearStationHisHelp(activity,baseApplication,this,null,rootView);
		// Requires baseApplication.currentCity to be non-null when init runs.
		cityCode = baseApplication.currentCity.getCode();
		initXListView();
		//打开界面搜一遍
		routeSetHelp = new RouteSetMainNearStationBusHelp(activity,baseApplication, this, xListView, rootView);
		routeSetHelp.init();
		//get history to search
		searchBySingleStation();
		
		initGuideHintLayout();
	}

	/**
	 * 初始化提示信息
	 * 
	 */
	private void initGuideHintLayout() {
		
	}

	/**
	 * 初始化XListView 
	 * */
	
	private void initXListView() {
		xListView.setXListViewListener(this);
		
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());

		// Shows the last refresh time kept under this preference key in the list header.
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_set_data_refresh_time"));
		
		// onScroll caches the latest positions and onScrollStateChanged acts on them once
		// scrolling stops.
		xListView.setOnScrollListener(new WaterfallScrollListener() {
			private int firstIndex;
			private int visibleCount;
			private int allCount;
			
			@Override
			public void onScrollStateChanged(WF_AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					//当不滚动时
					//判断滚动到底部  
                    if(firstIndex+visibleCount == allCount) {
                    	// Skipped once stopLoading has disabled pull-load after a short final
                    	// page.
                    	if (xListView.getEnablePullLoad()) {
                			xListView.startLoadMore();
                			// start load more ...
                			addItemToContainer(LoadDirection.OLD);
                		}
                    }
					break;
				case SCROLL_STATE_TOUCH_SCROLL://滑动事件
					//关闭底部导航栏
					clearBmNaviTransLayoutStyle();
					break;
				case SCROLL_STATE_FLING://连续滑动事件
					//关闭底部导航栏
					clearBmNaviTransLayoutStyle();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(WF_AbsListView view, int first,int count, int total) {
				firstIndex=first;
				visibleCount=count;
				allCount=total;
			}
			
		});
	}

	/**
	 * 根据输入站点搜索站点
	 * */ 
	
	private void searchBySingleStation() {
		// Resets the screen to single-station mode. It hides the no-data hint and the bottom
		// destination bar, lets the fragment re-lay its bottom info, reloads search history,
		// re-enables paging, then asks routeSetHelp to search and clears the list.
		LogUtil.logDebug(TAG, "############ AAAAAAA ");
		showHideNotDataHint(0, false);
		bottomDesMainLayout.setVisibility(View.GONE);
				
		// Called after the visibility change because resetBottomInfoLayout reads
		// bottomDesMainLayout's visibility.
		resetBottomInfoLayout();
		bsHelp.getSearchHis4DB();
		bsHelp.setSearchHisStyle();
		
		mSearchMainLayout.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(true);
		
		setSearchBtnLayoutStyle();
		routeSetHelp.searchBySingleStationOnClick();
		
		routeSetHelp.clearListView(SEARCH_TYPE_SINGLE_STATION);
	}

	/**
	 * 设置监听器 
	 * */
	
	final void setListener() {
		// Runs only after init, since the handlers use routeSetHelp, which init creates.
		notDataHitTxt.setOnClickListener(this);
		bottomDesAutoTxt.setOnClickListener(this);
		singleStationOptLayout.setOnClickListener(this);
		bottomDesNameSearchBtnLayout.setOnClickListener(this);
		bottomDesOptLayout.setOnClickListener(this);
		singleStationSearchBtnLayout.setOnClickListener(this);
		bottomToTransLayout.setOnClickListener(this);
		
		singleStationAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean reback=false;
				// Only the Done action is consumed; it hides the keyboard before searching. Other
				// actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {//完成按钮
					hideSoftInputFromWindow(singleStationAutoTxt);
					singleStationSearchBtnOnClick();
					reback=true;
				}
				return reback;
			}
		});
		
		bottomDesAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean reback=false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {//完成按钮
					hideSoftInputFromWindow(bottomDesAutoTxt);
					bottomDesSearchBtnOnClick();
					reback=true;
				}
				return reback;
			}
		});
		
	}
	
	/**
	 * 设置搜索框按钮状态
	 * **/
	private void setSearchBtnLayoutStyle() {
		// 底部站点搜索编辑框设置
		bottomDesAutoTxt.setText("");
		bottomDesMainLayout.setVisibility(View.GONE);
		resetBottomInfoLayout();
		
		mSearchMainLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 底部目的站点搜索 按扭 
	 * */

	final void bottomDesSearchBtnOnClick() {
		//清除地图navi布局
		clearBmNaviTransLayoutStyle();
		routeSetHelp.bottomDesSearchBtnOnClick();
	}
	
	
	
	/**
	 * 底部显示或者隐藏出行方案布局
	 * **/
	private void bottomToTrandOnClick(){
		// The first tap only expands the button. A tap while expanded launches the plan list, and
		// only when both the departure and destination stations exist and each has a nonzero
		// latitude and longitude; otherwise nothing happens and the button stays expanded.
		if(!toTransShow){
			//展示出行方案布局
			setTransLayout(true);
		}else{
			BaseStation fromStation=routeSetHelp.getCurrDepStation();
			BaseStation toStation=routeSetHelp.getCurrBottomDesStation();			
			if(fromStation!=null&&toStation!=null&&fromStation.getLatitude()!=0
				&&fromStation.getLongitude()!=0&&toStation.getLongitude()!=0&&toStation.getLatitude()!=0){
				String fromStationName=fromStation.getName();
				double fromStationLng=fromStation.getLongitude();
				double fromStationLat=fromStation.getLatitude();
				
				String toStationName=toStation.getName();
				double toStationLng=toStation.getLongitude();
				double toStationLat=toStation.getLatitude();
				
				LogUtil.logDebug(TAG, "##### 出发："+fromStationName+"  "+fromStationLng+"  "+fromStationLat+" 目的: "+toStationName+"  "+toStationLng+"  "+toStationLat);
				
				Intent it=new Intent(activity,RoutePlanListActivity1.class);
				it.putExtra("DEP", fromStation.getName());
				it.putExtra("DEP_LNG", fromStationLng);
				it.putExtra("DEP_LAT", fromStationLat);
				it.putExtra("DES", toStationName);
				it.putExtra("DES_LNG", toStationLng);
				it.putExtra("DES_LAT", toStationLat);
				it.putExtra("DEP_ADDRESS", "");
				it.putExtra("DES_ADDRESS", "");
				it.putExtra("FROM_TYPE", RoutePlanListActivity1.FROM_TYPE_NEARBY);
				// Request code 110 differs from REQUEST_RESULT_CODE, so this class's
				// onActivityResult does not act on that result.
				activity.startActivityForResult(it, 110);
			}
		}
	}
	
	/**
	 * 展示底部出行布局
	 * */
	public void setTransLayout(boolean toShow) {
		// Does nothing when the state is unchanged, so the repeated collapse calls from scrolling
		// and clicks cost nothing.
		if(toTransShow!=toShow){
			toTransShow=toShow;
			AnimationSet animationSet=new AnimationSet(true);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomToTransLayout.getLayoutParams();
			if(toShow){
				transBfIcon.setVisibility(View.VISIBLE);
				transIcon.setVisibility(View.VISIBLE);
				transTxt.setText("试一试换乘方案");
				params.width=dp145;
				// Built once and reused. It scales x from 0.266 to 1 with the pivot at the left
				// edge, so the button grows rightward from about its compact width: at normal text
				// size, 0.266 × 160dp ≈ 43dp, close to the 45dp compact width.
				if(scaleAnimation==null){
					//初始化
					scaleAnimation = new ScaleAnimation(0.266f, 1f, 1f, 1f, 
							Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f); 
					scaleAnimation.setDuration(300);
				}
				animationSet.addAnimation(scaleAnimation);
				// The new width is set before the animation starts, so the scale runs over the
				// final size.
				bottomToTransLayout.setLayoutParams(params);
				bottomToTransLayout.startAnimation(animationSet);
			}else{
				transBfIcon.setVisibility(View.GONE);
				transIcon.setVisibility(View.GONE);
				transTxt.setText("换乘");
				params.width=dp45;
				bottomToTransLayout.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * 底部清除按钮
	 * */
	private void delBottomDesNameOnClick() {
		//清除地图navi布局
		clearBmNaviTransLayoutStyle();
		routeSetHelp.delBottomDesNameOnClick();
	}
	

	/**
	 * 清除单个站点搜索 
	 * */
	
	private void delSingleStationOnClick() {
		//清除地图navi布局
		clearBmNaviTransLayoutStyle();
		routeSetHelp.delSingleStation();
		showHideNotDataHint(0, false);
	}


	/**
	 * 单个站点搜索 
	 * */

	final void singleStationSearchBtnOnClick() {
		//清除地图navi布局
		clearBmNaviTransLayoutStyle();
		routeSetHelp.singleStationSearchBtnOnClick();
	}
	

	/**
	 * 获取实时公交里的线路，并跳转到线路详情列表
	 * */

	public void chooseRouteOnClick1(List<RouteDetail> routeDetailList) {
		// The shared cache is always cleared first. The new list is stored in baseApplication only
		// when it is non-empty, so an empty or null input leaves whatever the clear left behind.
		DataCacheUtil.clearAndReleaseList(baseApplication);
		if (!CollectionUtils.isEmpty(routeDetailList)) {
			baseApplication.routeDetailList = new ArrayList<RouteDetail>();
			baseApplication.routeDetailList.addAll(routeDetailList);
		}
		
		Intent intent = new Intent(activity, RouteSetBusDetailActivity1.class);
		// fromType 2 tells RouteSetBusDetailActivity1 how it was opened.
		intent.putExtra("fromType", 2);
		activity.startActivity(intent);
	}
	

	/**
	 * 打开实时公交路线站点列表 
	 * */

	public void openStationListPage(RouteDetail routeDetail, int selectedIndex) {
		routeSetHelp.openStationListPage(routeDetail, selectedIndex);
	}
	

	/**
	 * 点击事件 
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.single_station_opt_layout:
			delSingleStationOnClick();
			break;
		case R.id.bottom_des_name_btn_layout:
			bottomDesSearchBtnOnClick();
			break;
		case R.id.bottom_des_opt_layout:
			delBottomDesNameOnClick();
			break;
		case R.id.single_station_opt_btn_layout:
			singleStationSearchBtnOnClick();
			break;
		case R.id.bottom_des_txt:
			startRouteSetBusDestinationActivity();
			break;
		case R.id.bottom_out_route_main_layout:
			bottomToTrandOnClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置列表标题颜色 
	 * */	
	public void setXListViewTitleColor() {
		// The header title color is applied for every background type except 2. The xListView null
		// check guards a layout that lacks the list.
		if (showBgType != 2) {
			if (xListView != null) {
				xListView.setHeaderTitleColor();
			}
		}
	}

	public void showGuideHintLayout(UiEvent uiEvent) {
		
	}

	private RelativeLayout rootLayout;

	/**
	 * Both branches call resetBottomInfoLayout after the visibility change, so the fragment sees
	 * the new state.
	 */
	public void showHideViewBottomDesMainLayout(boolean isShow) {
		if (isShow) {
			bottomDesMainLayout.setVisibility(View.VISIBLE);
			resetBottomInfoLayout();
		} else {
			bottomDesMainLayout.setVisibility(View.GONE);
			resetBottomInfoLayout();
		}
	}

	/**
	 * 显示或隐藏底部目的站清除按钮
	 * */
	public void showHideBottomDesOptLayout(boolean isShow) {
		if (isShow) {
			bottomDesOptLayout.setVisibility(View.VISIBLE);
		} else {
			bottomDesOptLayout.setVisibility(View.GONE);
		}
	}

	public void notifyDataSetChanged() {
		// routeSetHelp is null until init has run through showList.
		if (routeSetHelp != null) {
			routeSetHelp.notifyDataSetChanged();
		}
	}

	/**
	 * 延迟初始化控件并设置监听器 
	 * */
	
	public void showList() {
		// Runs MyTask on the shared TaskExecutors executor; init and setListener then run when
		// onPostExecute delivers the result, not here.
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 刷新完成 
	 * */

	public void stopLoading(LoadDirection direction, boolean canLoadMore, List<?> list, int pageSize) {
		// Stops the indicator that matches the direction. A null list leaves pull-load as it was.
		if (xListView != null) {
			if (LoadDirection.NEW.equals(direction)) {
				xListView.stopRefresh();
			} else {
				xListView.stopLoadMore();
			}
			if (list != null) {
				// Paging is disabled only after an older page with no more data is shorter than a
				// full page. For example, with pageSize 20, 7 items and canLoadMore false,
				// pull-load is turned off. Any non-empty refresh turns it back on.
				if(LoadDirection.OLD.equals(direction)&&!canLoadMore&&list.size()<pageSize) {
					xListView.setPullLoadEnable(false);
				} else if(LoadDirection.NEW.equals(direction)&&list.size()>0) {
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}

	/**
	 * 显示第几条及总数
	 * */
	public void showDataSizeInfo(int totalSize) {
		
	}

	/**
	 * 刷新 
	 * */

	@Override
	public void onRefresh() {
		addItemToContainer(LoadDirection.NEW);
	}
	

	/**
	 * 加载更多 
	 * */

	@Override
	public void onLoadMore() {
		addItemToContainer(LoadDirection.OLD);
	}
	
	/**
	 * 加载更多或刷新列表 
	 * */

	protected void addItemToContainer(LoadDirection loadDirection) {
		// OLD loads the next page for the current searchType. NEW re-sorts through
		// rtbusStatOrderOnClick and stops the refresh indicator at once, without waiting for the
		// sort to finish.
		if (loadDirection.equals(LoadDirection.OLD)) {
			routeSetHelp.onLoadMore(searchType);
		} else {
			rtbusStatOrderOnClick();
			xListView.stopRefresh();
		}
	}
	
	/**
	 * 实时公交搜索排序事件
	 * */
	public void rtbusStatOrderOnClick(){
		routeSetHelp.rtBusStatOrder();
	}
	

	/**
	 * 判断任务是否正在执行
	 * */

	public boolean isLoading(AsyncTask<?, ?, ?> execAsyncTask) {
		boolean back = false;
		// Only a RUNNING task counts as busy; PENDING and FINISHED tasks, and null, return false.
		if (execAsyncTask != null && execAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			back = true;
		}
		return back;
	}

	/**
	 * 打开公交目的地搜索页面 
	 * */
	
	public void startRouteSetBusDestinationActivity() {
		//清除地图navi布局
		clearBmNaviTransLayoutStyle();
		//进入公交目的地搜索页面
		Intent intent =new Intent(activity,RouteSetBusDestinationActivity.class);
		// Tells the destination page whether a bottom destination station is already chosen.
		intent.putExtra("busStationIsNull", CollectionUtils.isNull(routeSetHelp.bottomDesStation));
		// The result is delivered to whichever started the activity: the activity itself when
		// there is no fragment, otherwise the fragment.
		if(mainFragment==null){
			activity.startActivityForResult(intent, REQUEST_RESULT_CODE);
		}else{
			mainFragment.startActivityForResult(intent,REQUEST_RESULT_CODE);
		}
	}

	private void setTextSize(){
		// When getTxtShowType returns 1, the big dimension resources and narrower button widths
		// are used; any other value selects the normal set.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), singleStationAutoTxt,R.dimen.text_font_big2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), bottomDesAutoTxt,R.dimen.text_font_big2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataHitTxt,R.dimen.text_font_big8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTxt1,R.dimen.text_font_big6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), transTxt,R.dimen.text_font_big4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), delTxt,R.dimen.text_font_big10);
			StringUtils.setTextSizeFromDimen(activity.getResources(), hisTxt,R.dimen.text_font_big14);
			dp45= DensityUtil.dip2px(activity, 40);
			dp145=DensityUtil.dip2px(activity, 145);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), singleStationAutoTxt,R.dimen.text_font_normal2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), bottomDesAutoTxt,R.dimen.text_font_normal2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataHitTxt,R.dimen.text_font_normal8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTxt1,R.dimen.text_font_normal6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), transTxt,R.dimen.text_font_normal4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), delTxt,R.dimen.text_font_normal10);
			StringUtils.setTextSizeFromDimen(activity.getResources(),hisTxt,R.dimen.text_font_normal14);
			dp45= DensityUtil.dip2px(activity, 45);
			dp145=DensityUtil.dip2px(activity, 160);
		}
	}

	/**
	 * Records the last type requested, even when the call only hides the hint.
	 */
	int currShowNotDataType=0;
	/**
	 * 无数据提示层 
	 * */
	public void showHideNotDataHint(final int showNotDataType, final boolean isShow) {
		// Types 1–4 show a message in notDataHitTxt. Types 5–8 hide that text and show
		// notDataLayout1 with an image. Any other type with isShow true hides everything. Hiding
		// does not touch notDataLayout1. Any exception is logged and the text hint is hidden.
		try{
			currShowNotDataType=showNotDataType;
			
			if (!isShow) {
				notDataHitLayout.setVisibility(View.GONE);
				notDataHitTxt.setVisibility(View.GONE);
				
			} else {
				notDataHitLayout.setVisibility(View.VISIBLE);
				notDataHitTxt.setVisibility(View.VISIBLE);
				if(showNotDataType == 1) {
					notDataLayout1.setVisibility(View.GONE);
					notDataHitTxt.setText(Html.fromHtml(activity.getString(R.string.find_fail_hint)));
				} else if(showNotDataType == 2) {
					notDataLayout1.setVisibility(View.GONE);
					notDataHitTxt.setText("你还没有设置常用路线!");
				}else if (showNotDataType==3) {
					notDataLayout1.setVisibility(View.GONE);	
					// With a current check station, its name and the trimmed destination text are
					// the two arguments formatted into the string resource; without one, a fixed
					// message is shown.
					BaseStation dns = routeSetHelp.getCurrCheckStation();
					if(dns == null){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String tempName = dns.getName();
						String desName = bottomDesAutoTxt.getText().toString().trim();
						String tempStr=activity.getString(R.string.from_to_not_hint);
						notDataHitTxt.setText(Html.fromHtml(MessageFormat.format(tempStr, tempName,desName)));
					}
				}else if (showNotDataType==4) {
					notDataLayout1.setVisibility(View.GONE);				
					String tempName = singleStationAutoTxt.getText().toString().trim();
					// A blank single-station field falls back to the fixed message instead of
					// formatting an empty name.
					if(StringUtils.isBlank(tempName)){
						notDataHitTxt.setText("没有直达车辆!");
					}else{
						String desName = bottomDesAutoTxt.getText().toString().trim();
						notDataHitTxt.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.from_to_not_hint2), tempName,desName)));
					}
				}else if (showNotDataType==5) {
					 //城市不一致，无法定位到附近站台
		      		 notDataHitTxt.setVisibility(View.GONE);
		      		 notDataLayout1.setVisibility(View.VISIBLE);
		      		 notDataImageView1.setBackgroundResource(R.drawable.bg_nearstation_tip);
		      		 notDataTxt1.setText("城市不一致,无法定位到附近站台");
	        	}else if (showNotDataType==6) {
	        		 //未搜索到附近站台
		      		 notDataHitTxt.setVisibility(View.GONE);
		      		 notDataLayout1.setVisibility(View.VISIBLE);
		      		 notDataImageView1.setBackgroundResource(R.drawable.bg_nearstation_tip);
		      		 notDataTxt1.setText("未搜索到附近站台");
	        	}else if (showNotDataType==7) {
	        		 //未搜索到经过该站台的线路
		      		 notDataHitTxt.setVisibility(View.GONE);
		      		 notDataLayout1.setVisibility(View.VISIBLE);
		      		 notDataImageView1.setBackgroundResource(R.drawable.bg_notfound_linenum);
		      		 notDataTxt1.setText("未搜索经过该站台的线路");
	        	}else if (showNotDataType==8) {
	        		 //未搜索到经过该站台的线路
		      		 notDataHitTxt.setVisibility(View.GONE);
		      		 notDataLayout1.setVisibility(View.VISIBLE);
		      		 notDataImageView1.setBackgroundResource(R.drawable.bg_notfound_linenum);
		      		 notDataTxt1.setText("未搜索经过该站台的线路");
	        	}else {
					notDataLayout1.setVisibility(View.GONE);
					notDataHitLayout.setVisibility(View.GONE);
					notDataHitTxt.setVisibility(View.GONE);
				}
				
			}
				
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			notDataHitLayout.setVisibility(View.GONE);
			notDataHitTxt.setVisibility(View.GONE);
		}
	}
	
	private RouteSetMainNearStationBusHelp routeSetHelp;
	
	/**
	 * 单个站点历史被点击
	 * */
	public void searchHisItemOnClick(BusStation busStationHis){
		// Does nothing for a null station or a blank name. Otherwise it makes the station the
		// departure, searches it, and closes the history panel through a history helper built for
		// this station. It then saves the station to the recent cache and the database and reloads
		// the history list.
		if(busStationHis!=null&&!StringUtils.isBlank(busStationHis.getName())){
			routeSetHelp.singleDepStation=busStationHis;
			singleStationAutoTxt.setText(busStationHis.getName());
			routeSetHelp.searchSingleStation(busStationHis.getName());
			hideSoftInputFromWindow(singleStationAutoTxt);
			RouteSetMainNearStationHisHelp bsHelpLocal=new RouteSetMainNearStationHisHelp(activity,baseApplication,this,busStationHis,rootView);
			bsHelpLocal.closeHis();
			//保存到db
			DataCacheUtil.addRecentStation(baseApplication, busStationHis);
			routeSetHelp.saveBusStation2DB(baseApplication, busStationHis);
			
			bsHelpLocal.getSearchHis4DB();
		}
	}
	
	/**
	 * 得到点击目的地后进入的事件
	 * */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logInfo(TAG, "onActivityResult："+requestCode);
		// Acts only when the request code is REQUEST_RESULT_CODE and the result code is 2; in that
		// case data is assumed non-null.
		if(requestCode == REQUEST_RESULT_CODE && resultCode ==2){
			LogUtil.logDebug(TAG, "################### onResume");
			BusStation busStation = (BusStation)data.getSerializableExtra("BusStation");
			if(busStation!=null&&!StringUtils.isBlank(busStation.getName())){
				bottomDesAutoTxt.setText(busStation.getName());
				bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				bottomDesBlankLeftTxt.setVisibility(View.GONE);
				bottomDesBlankRightTxt.setVisibility(View.GONE);
				
				LogUtil.logDebug(TAG, "onResume###############  "+busStation.getName());
				
				try {
					LogUtil.logDebug(TAG, "底部目站点查询："+bottomDesAutoTxt.getText().toString());
					// If the destination input adapter has not been created, the text field is
					// still updated but no station is stored and no search runs.
					if(routeSetHelp.bottomDesStationInputAdapter!=null){
						
						routeSetHelp.bottomDesStation = busStation;
						if (routeSetHelp.bottomDesStation
								!= null && !StringUtils.isBlank(routeSetHelp.bottomDesStation.getName())) {
							isBoomSerch=true;
							//查询经过目的站的所有线路
							routeSetHelp.searchPassDesLine(routeSetHelp.bottomDesStation.getName());
							hideSoftInputFromWindow(bottomDesAutoTxt);
						} 
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}
	}
	
	/** 输入法及清除数据 */
	private InputMethodManager inputmanger;

	/**
	 * Both overloads get the InputMethodManager on first use and cache it. An AutoCompleteTextView
	 * argument selects this more specific overload.
	 */
	public void hideSoftInputFromWindow(AutoCompleteTextView et) {
		if (inputmanger == null) {
			inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public void hideSoftInputFromWindow(TextView et) {
		if (inputmanger == null) {
			inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public void clearFocus() {
		hideSoftInputFromWindow(bottomDesAutoTxt);
		// Clears the single-station text only while nothing is listed and no destination is
		// chosen, or before routeSetHelp exists. That way, leaving focus never wipes an active
		// search.
		if (routeSetHelp == null || (routeSetHelp.getItemCount() == 0 && routeSetHelp.bottomDesStation == null)) {
			LogUtil.logDebug(TAG, "清除========================");
			singleStationAutoTxt.setText("");
			singleStationAutoTxt.clearFocus();
		}
	}
	
	public void clearBmNaviTransLayoutStyle(){
		setTransLayout(false);
	}
	
	public void reSetBmNaviTransLayout(){
		// Skipped without a fragment or a nav layout. The cast assumes the nav layout's parent is
		// a RelativeLayout.
		if(bmNaviTransLayout==null||mainFragment==null){
			return;
		}else{
			boolean bottomShow=mainFragment.getBottomInfoIsVisible();
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) bmNaviTransLayout.getLayoutParams();
			if(bottomShow){
				params.setMargins(0, 0, 0, dp35);
			}else{
				params.setMargins(0, 0, 0, 0);
			}
			bmNaviTransLayout.setLayoutParams(params);
		}
	}
	
	/**页面调用，用来后续回调*/
	protected void onPause() {
		
	}
	
	/**页面调用，用来后续回调*/
	protected void onResume() {
		
	}
	
	/**页面调用，用来后续回调*/
	protected void onDestroy() {
		// Any exception from the helper's teardown is logged so the host's onDestroy can finish.
		try {
			if(routeSetHelp != null){
				routeSetHelp.onDestroy();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Tells the fragment false while the bottom destination bar is visible and true otherwise; it
	 * does nothing without a fragment.
	 */
	public void resetBottomInfoLayout(){
		if(mainFragment!=null){
			if(bottomDesMainLayout.getVisibility()==View.VISIBLE){
				mainFragment.resetBottomInfoLayout(false);
			}else{
				mainFragment.resetBottomInfoLayout(true);
			}
		}
	}
	
	/**
	 * Holds the helper passed in and re-enters it on the UI thread after the delay.
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer> {
		final RouteSetMainNearStationHelp help;
		MyTask(RouteSetMainNearStationHelp help){
			this.help=help;
		}
		@Override
		protected  Integer doInBackground(Void... params){
			try {
				// An interrupted sleep is printed and init still runs in onPostExecute.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// init comes before setListener because the listeners use objects that init creates.
			help.init();
			help.setListener();
		}
	}
	
	/**
	 * Read by setXListViewTitleColor; 2 suppresses the header title color.
	 */
	private final int showBgType;

}
