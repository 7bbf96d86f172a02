/*
 * Drives the route evaluation screen: a pull-to-refresh XListView holding vehicle evaluation posts
 * and release orders, plus, when type is 2, a detail panel with company, phone, remark and an
 * uploadable vehicle photo. Loading is split across ContentTask, LoadOrderContentTask,
 * BusDetailTask and BusDetailImageTask. These tasks read and write this helper's package-private
 * fields (isDBSearch, currPage, isLoadRelease, isLoadReport, busDetail, currStation and the photo
 * fields) from both background and UI threads. setCurrRoute has to run before showList or any
 * reload, because trafficWay, routeCode and goBackType come only from it. Praise toggles are
 * buffered in praiseOptMap and sent as one batch on page loads, onPause and onDestroy.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.EvaluateListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.report.ReportAllShowListDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.VehicleEvaluatePraiseTask;
import com.bravavex.app.report.task.LoadVehicleAllStatusTask;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateListHelp2 extends AbstactXListViewUIHelp{
	
	private static final String TAG = "EvaluateListHelp2";
	
	/**
	 * These request codes are handled in onActivityResult: a camera result leads to the prettify
	 * screen, which is launched with REQUEST_CODE_CAMERA_PRETTIFY.
	 */
	public static final int REQUEST_CODE_CAMERA = 186;
	public static final int REQUEST_CODE_PRETTIFY = 187;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 188;
	private static final String PACKAGE_URL_SCHEME = "package:";
	
	/**
	 * ContentTask passes this to stopLoading as the row count below which an older server page
	 * means there is nothing more to load.
	 */
	public static int POST_LOAD_SIZE = 10;
	/**
	 * Static so that setSourcePhotoBitmap can set it from outside and BusDetailImageTask can read
	 * it in the background; onDestroy recycles and clears it.
	 */
	static Bitmap sourcePhotoBitmap;
	
	private RelativeLayout notDataLayout;
	private TextView nodatTxt;
	
	/**
	 * Both task references are kept so that addItemToContainer can refuse a new load while either
	 * one is still running.
	 */
	private ContentTask task;
	private LoadOrderContentTask orderTask;
	public EvaluateListAdapter adapter;
	/** 上报列表类型 */
	private ContentType pageCode = ContentType.REPORT_LIST_ALL;
	/**
	 * Starts true so that the first older page after showList is read from the local cache.
	 */
	boolean isDBSearch = true;
	/** 当前页 */
	int currPage = 0;	//当前页为0
	
//	定义参数变量
	String userId;
	/**
	 * routeCode, trafficWay and goBackType are filled by setCurrRoute; userId and cityCode are
	 * captured once in the constructor.
	 */
	Long routeCode;
	Long cityCode;
	private int trafficWay; 
	int goBackType ;
	
	//评价内容控件
	private TextView tvTxt;
	private TextView tvCompanyName;
	private TextView tvCompany;
	private TextView tvTelName;
	private TextView tvTel;
	private RelativeLayout commentUpHint;
	private TextView tvRemarkName;
	private TextView tvRemark;
	private LinearLayout CommentDes;
	private ImageView imgRidingUp;
	private ImageView imgRidingOne;
	private ImageView imgRidingTwo;
	private ImageView imgRidingThree;
	private ImageView imgRidingFour;
	private ImageView imgRidingFive;
	private TextView tvTotalCount;
	private ImageView imgCallTel;
	
	//上传照片控件
	private ImageView imgBus;
	private ImageView imgBusBus;
	private ImageView imgBusAdd;
	private RelativeLayout imgBusAddClick;
	private TextView imgBusText;
	private TextView imgBusCover;
	private TextView imgBusCoverText;
	private AsyncSmallImageLoader asyncSmallImageLoader;	   //显示小图Loader
	private AsyncBigImageLoader   asyncBigImageLoader;		   //加载大图Loader
	
	/**
	 * Used by BusDetailImageTask for both the upload and the tag save.
	 */
	ImageService fileServer;
	private BusDetailImageTask busDetailImageTask;
	/**
	 * Set from the prettify result and reset to empty strings on a retake or a cancelled prettify;
	 * BusDetailImageTask returns ERROR when the path is blank.
	 */
	String photoLocationPath;
	String photoTagsData;
	
	/** 显示类型：2 时显示车辆详情 */
	private int type;
	/**
	 * Tracks whether the detail panel is expanded; only commentOnClick flips it.
	 */
	private boolean isShow = false;
	private BusDetailTask busDetailTask;
	private LoadingDialog sendDialog;
	
	
	private ReportAllShowListDao reportDAO;
	
	/** 车辆评价OPERATE */
	private VehicleEvaluateServer vehicleEvaluateServer;
	
	/**
	 * Written by BusDetailTask and updated by BusDetailImageTask after an upload; photoOnClick
	 * uses it to choose between taking a photo and previewing the existing one.
	 */
	BusDetail busDetail;
	
	private ReleaseOrderServer releaseOrderServer;  
	
	/**
	 * Keyed by comment id; each entry holds "oldType", the state before the first toggle, and
	 * "optType", the latest state.
	 */
	protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();
	/**
	 * Filled on the UI thread by showList and resetLineList, and read in the background by
	 * LoadOrderContentTask to find the nearest station.
	 */
	public final List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	
	public BaseStation currStation;
	/**
	 * isLoadRelease and isLoadReport mark whether the order list and the post list have finished
	 * loading since the last resetList; together they decide when the empty-state detail panel
	 * opens.
	 */
	boolean isLoadRelease;
	boolean isLoadReport;
	
	private RouteDetail currRoute;
	
	private ResultListener<Object> backListener;
	BaseActivity baseActivity;
	MessageDialog mAlertDialog;
	MessageDialog mAlertDialogUtil;
	
	/**
	 * userId and cityCode are read once here, so the application needs user info and a current
	 * city at construction; findView must come before initXListView and setListeners, which use
	 * the views it finds.
	 */
	public EvaluateListHelp2(BaseActivity activity, BaseApplication baseApplication, View view, int type, ResultListener<Object> backListener){
		super(activity.getApplicationContext(), activity, baseApplication, null);
		
		this.baseActivity = activity;
		this.type = type;
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		reportDAO = new ReportAllShowListDao(AppDatabaseHelper.getInstance(activity));
		this.backListener = backListener;
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		fileServer = new ImageService(baseActivity);
		
		findView(view);
		initXListView();
		setListeners();
	}

	@Override
	public void addItemToContainer(LoadDirection searchType) {
		// A request is dropped while either list task is running, so a scroll to the bottom during
		// a refresh does not start a second, overlapping page load.
		if (isLoading(task)) {
			LogUtil.logErrorSimple(TAG, "### 正在加载中，请稍后 ...");
			return ;
		}
		if (isLoading(orderTask)) {
			LogUtil.logErrorSimple(TAG, "### 正在加载中，请稍后 ...");
			return ;
		}
		
		reloadContent(searchType);
		
		// Only NEW requests refresh the status of rows already shown; updatePostStat returns at
		// once for OLD.
		updatePostStat(searchType);
	}

	private void setListeners(){
		// Only the type 2 layout has a detail panel, so the phone, photo and expand clicks are
		// wired for that type alone.
		if(type == 2){
			imgCallTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCallTel();
				}
			});
			
			imgBusAddClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoOnClick();
				}
			});
			commentUpHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentOnClick();
				}
			});
		}
	}
	
	private void findView(View view){
		xListView = (XListView) view.findViewById(R.id.xListView);
		notDataLayout = (RelativeLayout) view.findViewById(R.id.noDataLayout11);
		nodatTxt = (TextView) view.findViewById(R.id.txt_content);
		
		tvTxt = (TextView) view.findViewById(R.id.tv_content);									
		tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
		tvCompany = (TextView) view.findViewById(R.id.tv_company);
		tvTelName = (TextView) view.findViewById(R.id.tv_telphone_name);	
		tvTel = (TextView) view.findViewById(R.id.tv_telphone);
		tvRemarkName = (TextView) view.findViewById(R.id.tv_remark_name);
		tvRemark = (TextView) view.findViewById(R.id.tv_remark);
		imgBus = (ImageView) view.findViewById(R.id.imageView_upload);
		imgBusBus = (ImageView) view.findViewById(R.id.iv_bus_bus);
		imgBusAdd = (ImageView) view.findViewById(R.id.iv_propagate_add);
		imgBusAddClick = (RelativeLayout) view.findViewById(R.id.rl_propagate_add_click);
		imgBusText = (TextView) view.findViewById(R.id.tv_propagate_add);
		imgBusCover = (TextView) view.findViewById(R.id.tv_cover);
		imgBusCoverText = (TextView) view.findViewById(R.id.tv_cover_text);
		imgCallTel = (ImageView) view.findViewById(R.id.iv_call_tel);
		commentUpHint = (RelativeLayout) view.findViewById(R.id.rl_riding_comment_up);
		CommentDes = (LinearLayout) view.findViewById(R.id.ll_de_comment);
		imgRidingUp =(ImageView) view.findViewById(R.id.iv_riding_accuracy_up);
		imgRidingOne =(ImageView) view.findViewById(R.id.iv_riding_accuracy_one);
		imgRidingTwo =(ImageView) view.findViewById(R.id.iv_riding_accuracy_two);
		imgRidingThree = (ImageView) view.findViewById(R.id.iv_riding_accuracy_three);
		imgRidingFour=(ImageView) view.findViewById(R.id.iv_riding_accuracy_four);
		imgRidingFive = (ImageView) view.findViewById(R.id.iv_riding_accuracy_five);
		tvTotalCount=(TextView) view.findViewById(R.id.tv_riding_comment_count);
		
		// Text sizes are applied here because they need the views just found.
		setTextSize();
	}

	@Override
	public void initXListView() {
		// Type 1 has no expandable detail panel, so its toggle arrow is hidden.
		if (type == 1) {
			imgRidingUp.setVisibility(View.GONE);
		}
		adapter = new EvaluateListAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader, asyncBigImageLoader);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setAdapter(adapter);
		// onScroll only records positions, and the bottom check runs when scrolling stops. For
		// example, first 10 plus visible 5 equals total 15, which starts an OLD load if pull-load
		// is still enabled. Fling and touch scrolling collapse the detail panel.
		xListView.setOnScrollListener(new WaterfallScrollListener() {
				private int  firstIndex;
				private int  visibleCount;
				private int  allCount;
				@Override
				public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					firstIndex = firstVisibleItem;
					visibleCount = visibleItemCount;
					allCount = totalItemCount;
				}
				@Override
				public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
					switch (scrollState) {
						case SCROLL_STATE_FLING:
						{		
							showBusDetailMessage(false);
							break;
						}
						case SCROLL_STATE_IDLE:
						{
							if (((firstIndex + visibleCount) == allCount) && (xListView.getEnablePullLoad() == true)) {// 是否到了最后一行
								xListView.startLoadMore();
								addItemToContainer(LoadDirection.OLD);
							}
							break;
						}
						case SCROLL_STATE_TOUCH_SCROLL:
						{
							showBusDetailMessage(false);
							break;
						}
					}
				}
		});
		// ContentTask writes this preference after a NEW load returns rows.
		xListView.setRefreshTime(PreferenceManager.getRawString("vehicle_report_list_all_refresh_time"));
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 将 activity 返回结果转交给适配器
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void qiangDangOnActivityResult(int requestCode, int resultCode, Intent data){
		if(adapter != null){
			adapter.forwardActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBack() {
		
	}

	/**
	 * Praise is flushed first because savePraiseOperate needs baseActivity and userId, and
	 * baseActivity is set to null a few steps later.
	 */
	@Override
	public void onDestroy() {
		//保存点赞数据
		savePraiseOperate();
		super.onDestroy();
		try {
			baseActivity = null;
			if(adapter!=null){
				adapter.onDestroy();
				adapter = null;
			}
			
			if(asyncSmallImageLoader!=null){
				asyncSmallImageLoader.detach();
				asyncSmallImageLoader = null;
			}
			if (sourcePhotoBitmap != null) {
				sourcePhotoBitmap.recycle();
				sourcePhotoBitmap = null;
			}
			asyncBigImageLoader = null;
			photoLocationPath = null;
			photoTagsData = null;
			backListener = null;
			
			clearImageViewDrawable(imgBus);
			clearImageViewDrawable(imgBusAdd);
			clearImageViewDrawable(imgBusBus);
			clearImageViewDrawable(imgRidingOne);
			clearImageViewDrawable(imgRidingTwo);
			clearImageViewDrawable(imgRidingThree);
			clearImageViewDrawable(imgRidingFive);
			clearImageViewDrawable(imgRidingUp);
			clearImageViewDrawable(imgCallTel);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}	
	

	/**
	 * activity onPause 
	 */	
	public void onPause(){
		// Buffered praise toggles are sent when the screen pauses, so they are not held only in
		// memory.
		savePraiseOperate();
	}
	
	/**
	 * 加载内容
	 * @param searchType
	 */
	private void reloadContent(LoadDirection searchType){
		LogUtil.logInfo(TAG, "刷新 ...");
		// The post and order tasks run at the same time on the shared executor; the order list is
		// reloaded as NEW whatever the requested direction.
		task = new ContentTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		
		orderTask = new LoadOrderContentTask(this, LoadDirection.NEW);
		orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Reloads posts only; autoLoadNewList uses it so that the order list is not fetched a second
	 * time.
	 */
	final void reloadVehicContent(LoadDirection searchType){
		LogUtil.logInfo(TAG, "刷新 ...");
		task = new ContentTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	public void hintNotData(){
		notDataLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The load flags are reset here so that the empty-state panel logic in both list tasks can
	 * fire again for the next load.
	 */
	public void resetList(){
		if (adapter != null) {
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
		
		showBusDetailMessage(false);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		isLoadRelease = false;
		isLoadReport = false;
	}
	
	public void resetOrderList(){
		orderTask = new LoadOrderContentTask(this, LoadDirection.NEW);
		orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	public void setCurrStation(BaseStation currStation){
		this.currStation = currStation;
	}
	
	/***
	 * 设置当前路线 
	 * @param currRoute
	 */
	public void setCurrRoute(RouteDetail currRoute) {
		this.currRoute = currRoute;
		
		// These three values feed every post, order and detail request, which is why this must run
		// before showList.
		this.trafficWay = currRoute.getTrafficWay();
		this.routeCode = currRoute.getCode();
		this.goBackType = currRoute.getGoBackType();
		adapter.setRouteDetail(currRoute);
	}
	
	public void resetLineList(){
		lineStationList.clear();
		List<BaseStation> stationList = DataCacheUtil.getRouteStations(baseApplication, currRoute);
		lineStationList.addAll(stationList);
	}
	
	/**
	 * 显示列表数据
	 */
	public void showList(){
		// The station list is rebuilt from the route cache on every call. currPage is set to 1,
		// which allows one automatic NEW reload, and the first page is loaded as OLD so it can
		// come from the cache while isDBSearch is true.
		lineStationList.clear();
		if(lineStationList.size()==0){
			List<BaseStation> stationList = DataCacheUtil.getRouteStations(baseApplication, currRoute);
			lineStationList.addAll(stationList);
		}
		xListView.startLoadMore();
		currPage = 1;
		task = new ContentTask(this, LoadDirection.OLD);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		
		// Only type 2 shows the detail panel, so only then is the detail fetched.
		if (type == 2) {
			busDetailTask = new BusDetailTask(this);
			busDetailTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		
		orderTask = new LoadOrderContentTask(this, LoadDirection.NEW);
		orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 车辆评价状态加载回调
	 */
	ResultListener<List<VehicleAll>> locdStatCallBackListener = new ResultListener<List<VehicleAll>>(){
		@Override
		public void onResult(int statusCode, int resultCode, List<VehicleAll> result) {
			try {
				// Returns when either the adapter or the result is empty according to
				// CollectionUtils.isAnyEmpty, for example after onDestroy has set the adapter to
				// null.
				if(CollectionUtils.isAnyEmpty(adapter, result))return;
				
				//移除无效数据
				List<Long> validIds = new ArrayList<Long>();
				for (VehicleAll vehicleAll : result) {
					// Posts reported with status 0 are collected and removed from the adapter; the
					// remaining rows keep their place and get fresh praise info.
					if (vehicleAll.getStatus() == 0) {
						validIds.add(vehicleAll.getId());
					}
				}
				if (!CollectionUtils.isEmpty(validIds)) {
					adapter.removeDataByIds(validIds);
				}
				adapter.updatePraiseInfo(result);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}; 
	
	private void updatePostStat(LoadDirection searchType){
		// Status refresh runs only on NEW loads, which re-check everything already shown; rows
		// with a null id are skipped.
		if(!LoadDirection.NEW.equals(searchType))return;
		if(adapter==null)return;
		List<VehicleAll> vehicleAllList = adapter.getDataList();
		if(CollectionUtils.isEmpty(vehicleAllList))return;
		List<Long> ids = new ArrayList<Long>();
		for(VehicleAll vehicleAll : vehicleAllList){
			if(vehicleAll==null || vehicleAll.getId()==null)continue;
			ids.add(vehicleAll.getId());
		}
		LoadVehicleAllStatusTask statTask = new LoadVehicleAllStatusTask(baseActivity, baseApplication, getVehicleEvaluateServer(), ids, locdStatCallBackListener);
		statTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 加载列表返回 
	 * 
	 * */
	final ResultVO<List<VehicleAll>> getEvaluateList4Server(Long maxPostId, LoadDirection searchType){
		try {
			
			// The flag is cleared before the call, so an attempted server fetch switches later
			// older-page loads to the server even if it fails.
			isDBSearch = false;
			
			ResultVO<List<VehicleAll>> resultVO = getVehicleEvaluateServer().getAllEvaluates(
					userId, cityCode, trafficWay, routeCode, goBackType, maxPostId, pageSize, searchType);
			List<VehicleAll> vehicleAllList = null;
			if(resultVO!=null){
				vehicleAllList =  resultVO.getResult();
			}
			LogUtil.logErrorSimple(TAG, ">>>>>>>>>>>>>>>>> 加载帖子列表 - server " + (vehicleAllList == null ? 0 : vehicleAllList.size()));
			// Non-empty server pages are written to the cache under the page type, user, city,
			// trafficWay, route and direction, which are the same keys getReportList4DB queries.
			if (!CollectionUtils.isEmpty(vehicleAllList)) {
				//存表
				saveVehicleAllList2DB(searchType, vehicleAllList);
			}
			return resultVO;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
	
	/**
	 * Created lazily on first use and shared by all tasks, which call it from background threads
	 * as well.
	 */
	final VehicleEvaluateServer getVehicleEvaluateServer(){
		if (vehicleEvaluateServer == null) {
			vehicleEvaluateServer = new VehicleEvaluateServer(activity);
		}
		return vehicleEvaluateServer;
	}
	
	final List<ReleaseOrder> getOrderList4Server(Long maxPostId, LoadDirection searchType){
		try {
			ReleaseOrder releseOrder = new ReleaseOrder();
			releseOrder.setDataType(1);
			releseOrder.setUserId(userId);
			releseOrder.setCityCode(cityCode);
			releseOrder.setTravelWay(trafficWay);
			releseOrder.setRouteCode(routeCode);
			releseOrder.setGoBackType(goBackType);
			// currStation must be set beforehand, which LoadOrderContentTask does; if it is null
			// the exception is logged and null is returned.
			releseOrder.setStationCode(currStation.getCode());
			releseOrder.setMaxValue(maxPostId);
			releseOrder.setPageSize(pageSize);
			releseOrder.setSearchType(searchType.getValue());
			ResultVO<List<ReleaseOrder>> result = getReleaseOrderServer().listValidOrders(releseOrder, maxPostId, ConfigCons.POST_LOAD_SIZE, searchType.getValue());
			List<ReleaseOrder> orderList = null;
			if(result!=null){
				orderList =  result.getResult();
				LogUtil.logErrorSimple(TAG, "====> 加载列表 - server " + (orderList == null ? 0 : orderList.size()));
			}
			return orderList;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
	
	private ReleaseOrderServer getReleaseOrderServer(){
		if(releaseOrderServer==null){
			releaseOrderServer = new ReleaseOrderServer(activity);
		}
		return releaseOrderServer;
	}
	
	/**
	 * 数据缓存DB返回
	 * */
	final ResultVO<List<VehicleAll>> getReportList4DB(Long maxPostId, LoadDirection searchType){
		ResultVO<List<VehicleAll>> vo = null;
		try {
			// Marks cache mode so that ContentTask skips the server summary and sends the cached
			// ids for a status check.
			isDBSearch = true;
			LogUtil.logDebug(TAG, "从缓存中获取数据...");
			List<VehicleAll> vehicleAllList = reportDAO.queryPosts(
					pageCode, userId, cityCode, trafficWay, routeCode, goBackType, maxPostId, searchType);
			// If the query throws, vo stays null and ContentTask falls back to the server.
			LogUtil.logDebug(TAG, "从缓存中获取数据的大小: " + vehicleAllList.size());
			vo = new ResultVO<List<VehicleAll>>();
			vo.setResult(vehicleAllList);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return vo;
	}
	

	/**
	 * save vehicle List to database
	 * @param searchType 列表刷新操作类型
	 * @param result 需要缓存的数据
	 */
	private void saveVehicleAllList2DB(LoadDirection searchType, List<VehicleAll> result){
		try {
			if(!CollectionUtils.isEmpty(result)){
				reportDAO.savePosts(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, searchType, result);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Number of posts asked for per server request; stopLoading compares against POST_LOAD_SIZE,
	 * not this value.
	 */
	private int pageSize = 20;

	/**
	 * 停止刷新或加载
	 * @param searchType 刷新动作
	 * @param cacheSearch  是否为缓存检索数据调用
	 * @param objList 服务器端检索结果集合
	 * @param realSize XLISTVIEW 显示出来的数据
	 */
	@Override
	public void stopLoading(LoadDirection searchType, boolean cacheSearch, List<?> objList, int realSize){
		//xlistview 停止刷新或加载
		if(xListView!=null){
			// Both indicators are stopped in either direction, so a refresh and a load-more that
			// overlap both end here.
			if(LoadDirection.NEW.equals(searchType)){
				xListView.stopRefresh();
				xListView.stopLoadMore();
				LogUtil.logErrorSimple(TAG, "#####   stopRefresh ");
			}else{//LoadDirection.OLD
				xListView.stopRefresh();
				xListView.stopLoadMore();
				LogUtil.logErrorSimple(TAG, "#####   stopLoadMore ");
			}
			//加载的不是缓存且 数量小于显示的 则表示已无新数据
			if(objList==null){
				// A null list, which the tasks return after a failure, disables pull-to-load.
				xListView.setPullLoadEnable(false);
			}else if(LoadDirection.OLD.equals(searchType) && !cacheSearch && objList.size()<realSize){
				// Only server pages can end paging. An older page of 7 rows against realSize 10
				// disables load-more, while a short cached page leaves it enabled because the
				// server may still hold more.
				xListView.setPullLoadEnable(false);
			}else if(LoadDirection.NEW.equals(searchType) && objList.size()>0){//加载新的不需要删除已经显示的
				// A NEW load that returned rows enables load-more again; an empty NEW load or a
				// full OLD page leaves the setting as it was.
				xListView.setPullLoadEnable(true);
			}
		}
	}
	
	public void postCommentBack(int type2, long fingerprint, int result) {
	}
	
	/**
	 * 添加一条赞的操作到缓存中
	 * @param commentId 评论ID
	 * @param oldType 点赞之前状态
	 * @param type 点赞当前状态
	 */
	public boolean addPraiseOperate2Cache(Long commentId, int oldType, int type){
		// A default user is sent to login and nothing is buffered; the false return tells the
		// caller the toggle was not recorded.
		if(baseActivity.isDefaultUser()){
			baseActivity.startLoginForResult(2003);
			return false;
		}
		// Only the first toggle records oldType, and later toggles overwrite optType alone. For
		// example, NO, then praise, then unpraise, then praise ends as oldType NO and optType
		// PRAISE.
		if(!praiseOptMap.containsKey(commentId)){
			Map<String, Integer> operateMap = new HashMap<String, Integer>();
			operateMap.put("oldType", oldType);
			operateMap.put("optType", type);
			praiseOptMap.put(commentId, operateMap);
			return true;
		}
		
		Map<String, Integer> operateMap = praiseOptMap.get(commentId);
		operateMap.put("optType", type);
		return true;
	}
	
	protected void savePraiseOperate(){
		// With nothing buffered there is nothing to send and no task is started.
		if(praiseOptMap== null || praiseOptMap.size()==0)return;
		Map<Long, Integer> savePraiseMap = new HashMap<Long, Integer>();
		for (Long fingerprint : praiseOptMap.keySet()) {
			Map<String, Integer> operateMap = praiseOptMap.get(fingerprint);
			int oldType  = operateMap.get("oldType");
			int optType = operateMap.get("optType");
			// Only net changes are sent: not praised to PRAISE, or GOOD to 0. A toggle that
			// returns to the original state sends nothing.
			if (oldType == Evaluation.NO.getValue() && optType == PraiseAction.PRAISE.getValue()) {
				savePraiseMap.put(fingerprint, optType);
			} else if(oldType == Evaluation.GOOD.getValue() && optType == 0){
				savePraiseMap.put(fingerprint, optType);
			}
		}
		if (savePraiseMap.size() > 0) {
			VehicleEvaluatePraiseTask vehicleEvaluatePraiseTask = new VehicleEvaluatePraiseTask(baseActivity, baseApplication,userId, savePraiseMap); 
			vehicleEvaluatePraiseTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		// The buffer is cleared after every flush, whether or not a task was started.
		praiseOptMap.clear();
	}
	
	public void headImageOnClick(String userid) {
		// A default user is sent to login instead of a profile page.
		if(baseActivity.isDefaultUser()){
			baseActivity.startLoginForResult(2004);
			return ;
		}
		
		//跳转至个人动态
		String uid = baseApplication.getUserInfo().getUserId();
		// The user's own id opens their own main page; any other id opens the friend page with
		// that id as an extra.
		if (uid.equals(userid)) {
			Intent intent = new Intent(baseActivity, UserMainActivity1.class);
			baseActivity.startActivityForResult(intent, 2005);
		} else {
			Intent intent = new Intent(baseActivity, FriendInfoActivity1.class);
			intent.putExtra("userId", userid);
			baseActivity.startActivityForResult(intent, 2006);
		}
	}
	public Long getMaxOrderId(){
		// Newest order id held by the adapter; this fails if onDestroy has already cleared the
		// adapter.
		return adapter.getFirstOrderId();
	}

	final void showHideXListView(boolean isShow){
		if(!isShow){
			// INVISIBLE hides the list but keeps its layout space, and the total count is hidden
			// in both branches.
			notDataLayout.setVisibility(View.VISIBLE);
			tvTotalCount.setVisibility(View.GONE);
			xListView.setVisibility(View.INVISIBLE);
		}else{
			xListView.setVisibility(View.VISIBLE);
			notDataLayout.setVisibility(View.GONE);
			tvTotalCount.setVisibility(View.GONE);
		}
	}
	
	private void setTextSize(){
		// A text display type of 1 switches every label to the big sizes; any other value uses the
		// common sizes.
		boolean b = DataCacheUtil.getTxtShowType(activity)==1;
		if (b) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTxt, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCompanyName, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCompany, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTelName, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTel, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvRemarkName, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvRemark, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), imgBusCoverText, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTotalCount, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), nodatTxt, R.dimen.txt_size_common_nine);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTxt, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCompanyName, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCompany, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTelName, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTel, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvRemarkName, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvRemark, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), imgBusCoverText, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTotalCount, R.dimen.txt_size_common_four);
			StringUtils.setTextSizeFromDimen(activity.getResources(), nodatTxt, R.dimen.txt_size_common_eight);
		}
	}
	
	public void setBusDetail(BusDetail busDetail){
		// A null detail is ignored, so the panel keeps whatever it showed before.
		if(busDetail != null){
			try {
					if (!TextUtils.isEmpty(busDetail.getCompany())) {
					     tvCompany.setText(busDetail.getCompany());
					} else {
						 tvCompany.setText("");
					}
					if (!TextUtils.isEmpty(busDetail.getTel())) {
						tvTel.setText(busDetail.getTel());
						imgCallTel.setVisibility(View.VISIBLE);
					} else {
						tvTel.setText("");
						imgCallTel.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(busDetail.getRemark())){
						tvRemark.setText(busDetail.getRemark());
					}else{
						tvRemark.setText("");
					}
					// Status 1 loads the server thumbnail and removes the cover. An image already
					// in the view returns early, which keeps a photo set locally from being
					// replaced.
					if(busDetail.getImageStatus() == 1){	
						if (imgBus.getDrawable() != null) {
							return;
						} else {
							if(!StringUtils.isBlank(busDetail.getImageId())){
								showCover("正在加载中...");
								LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>>  busDetail.getImageStatus()    "+busDetail.getImageStatus()+
										" busDetail.getImageId() =  "+busDetail.getImageId());
								
								asyncSmallImageLoader.loadBitmap(baseActivity, 0, imgBus, busDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new ImageLoadCallback() {
									@Override
									public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int tag) {
										if (imageView != null) {
											imageView.setImageBitmap(bitmap);
											hideCover();
											imageView.setPadding(0, 0, 0, 0);
											hideBus();
										}
									}
								},true);
							}
						}
					}
					// Status 5, which BusDetailImageTask sets after an upload, loads the thumbnail
					// but keeps the reviewing cover over it.
					if (busDetail.getImageStatus() == 5) {
						if (imgBus.getDrawable() != null) {
							return;
						}else{
							if(!StringUtils.isBlank(busDetail.getImageId())){
								showCover("正在加载中...");
								LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>>  busDetail.getImageStatus()    "+busDetail.getImageStatus()+
										" busDetail.getImageId() =  "+busDetail.getImageId());
								asyncSmallImageLoader.loadBitmap(baseActivity, 0, imgBus, busDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new ImageLoadCallback() {
									@Override
									public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int tag) {
										if (imageView != null) {
											hideBus();
											imageView.setImageBitmap(bitmap);
											imageView.setPadding(0, 0, 0, 0);
											showCover("正在审核中...");
										}
									}
								},true);
							}
						}
					}
					LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>>><<<<<<<  setBusDetail   ");
				} catch (Exception e) {
					LogUtil.logError("lin", "", e);
				}
		}
	}
	
//点击事件处理
	
	final void photoOnClick() {
		LogUtil.logErrorSimple(TAG, ">>>>>>>>>>>>>>>>>>  photoOnClick");
		// With no detail, status 0 or no image id, a dialog offers to take a photo; otherwise the
		// existing server image opens in the full-size viewer.
		if (busDetail == null || busDetail.getImageStatus() == 0 || StringUtils.isBlank(busDetail.getImageId())) {
			final Dialog dialog = new Dialog(baseActivity,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.activity_new_folder);
			RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.rl_popMenu_folder_bg);
			RelativeLayout relativeLayout2 = (RelativeLayout) dialog.findViewById(R.id.img_alert_user_photo);
			TextView tv = (TextView) dialog.findViewById(R.id.tv_addPhotoFlag);
			final int w = CommonUtil.getScreenWidth(activity);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
			layout.width = w - DensityUtil.dip2px(activity, 40.0F);
			// The box is the screen width minus 40dp, and the height keeps a 534:531 ratio; for
			// example, a width of 1040px gives a height of 1040*534/531 = 1045 with integer
			// division.
			layout.height = layout.width * 534 / 531;
			relativeLayout2.setLayoutParams(layout);
			relativeLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(activity,CameraActivity.class);
					// The camera is told which screen it came from, and its result comes back
					// through onActivityResult with REQUEST_CODE_CAMERA.
					intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_BUS_DETAIL2);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			});
			dialog.show();
		} else {
			viewServerPhotoPreview(busDetail.getImageId(), 0,	ResourceType.IMAGE_BUS, SizeType.BIG);
		}
	}
	
	/**
	 * Hides the add-photo placeholder and stretches the photo to fill the frame once a real image
	 * is shown.
	 */
	final void hideBus(){
		imgBusAdd.setVisibility(View.GONE);
		imgBusText.setVisibility(View.GONE);
		imgBusBus.setVisibility(View.GONE);
		imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	final void hideCover(){
		imgBusCover.setVisibility(View.GONE);
		imgBusCoverText.setVisibility(View.GONE);
	}
	
	final void showCover(String str){
		imgBusCover.setVisibility(View.VISIBLE);
		imgBusCoverText.setVisibility(View.VISIBLE);
		imgBusCoverText.setText(str);
	}
	
	private void showSendDialog(){
		// The dialog is created on first use and reused, so hideSendDialog has nothing to close if
		// it was never shown.
		if (sendDialog == null) {
			sendDialog = new LoadingDialog(activity, true);
		}
		String reportMsg  = activity.getString(R.string.publishing_evaluation);
		LogUtil.logErrorSimple(TAG, "==== 上报评价消息："+reportMsg);
		sendDialog.showDialog(reportMsg);
	}
	
	final void hideSendDialog() {
		if (sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_CAMERA) {
					// The camera result hands the static bitmap to the prettify screen before
					// launching it with the prettify request code.
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity,PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_BUS_DETAIL);
					intent.putExtra("fromType", 1);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					// Status 1 from prettify discards the photo state and reopens the camera; any
					// other status accepts the photo and starts the upload.
					int status = data.getIntExtra("status", 0);
					if (status == 1) {
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;

						Intent intent = new Intent(activity, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_BUS_DETAIL2);
						activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);

					} else {
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						// The bitmap is reloaded from the returned path, so the prettified file is
						// what is shown and uploaded.
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						imgBus.setImageBitmap(sourcePhotoBitmap);//设定图片设置
						imgBus.setPadding(0, 0, 0, 0);
						
						showCover("正在审核中...");
						hideBus();
						
						// All photo fields are set before the task starts, because its
						// doInBackground reads them and returns ERROR if the bitmap or path is
						// missing.
						showSendDialog();
						busDetailImageTask = new BusDetailImageTask(this);
						busDetailImageTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			} else {
				// Only a cancelled prettify clears the photo state; a cancelled camera leaves it
				// as it was.
				if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		EvaluateListHelp2.sourcePhotoBitmap = sourcePhotoBitmap;
	}
	
	public void clearImageViewDrawable(ImageView imageView){
		if (imageView != null) {
			try {
				Drawable drawable = imageView.getDrawable();
				Drawable backDrawable = imageView.getBackground();
				Bitmap drawingCache = imageView.getDrawingCache();
				// The drawing cache is recycled only when it is present and not already recycled.
				if(drawingCache!=null && !drawingCache.isRecycled()){
					drawingCache.recycle();
				}
				if(drawable!=null){
					// Callbacks are cleared so that the drawables no longer point back at the view
					// before both the image and the background are removed.
					drawable.setCallback(null);
				}
				if(backDrawable!=null){
					backDrawable.setCallback(null);
				}
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
//	服务器获取图片
	public void viewServerPhotoPreview(String imgId, int initPosition, ResourceType resourceType, SizeType imageType){

		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imgId);
		// initPosition is passed under the key "count", together with the image id and both enum
		// types.
		bundle.putInt("count", initPosition);
		bundle.putSerializable("fileTypeEnum", resourceType);
		bundle.putSerializable("imageTypeEnum", imageType);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}

	final void showBusDetailMessage(boolean isShow){
		// Type 1 has no panel. In other types the toggle is called only when the visibility
		// differs from the request, so repeated calls with the same flag change nothing.
		if(type != 1){
			if (isShow) {
				if (CommentDes.getVisibility() == CommentDes.GONE) {
					commentOnClick();
				}
			} else {
				if (CommentDes.getVisibility() == CommentDes.VISIBLE) {
					commentOnClick();
				} 
			}
		}
	}
	
	final void commentOnClick(){
		// Collapsing sets the company and remark texts back to single lines; expanding lets them
		// wrap.
		if (isShow) {
			 CommentDes.setVisibility(View.GONE);
			 tvCompany.setSingleLine(true);//多行设置为false
			 tvRemark.setSingleLine(true);
			 imgRidingUp.setImageResource(R.drawable.icon_comment_up2);
			 isShow = false;
		} else {
			CommentDes.setVisibility(View.VISIBLE);
			tvCompany.setSingleLine(false);//多行
			tvRemark.setSingleLine(false);
			imgRidingUp.setImageResource(R.drawable.icon_comment_up3);
			isShow = true;
		}
	}
	
	public void showTotalEvaluate(int totalCounts, int score){
		if(totalCounts > 0){
			// The count text is set only when it is above zero, and the score always updates the
			// five star views through the adapter.
			tvTotalCount.setText("评价" + "(" + totalCounts + ")");
			tvTotalCount.setVisibility(View.GONE);
		}
		adapter.setScoreStarsFromValue(score, imgRidingOne, imgRidingTwo, imgRidingThree, imgRidingFour, imgRidingFive);
	}
	
	protected void showCompleteDialog(String message, final String phone) {
		//弹出对话框
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly, which is why startCallTel checks CALL_PHONE before
				// this dialog can appear.
				Intent  intent =new Intent( "android.intent.action.CALL", Uri.parse("tel:"+ phone));  
				baseActivity.startActivity(intent);
				mAlertDialogUtil.dismiss();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialogUtil.dismiss();
			}
		};
		mAlertDialogUtil = new MessageDialog(activity, "提示", message, "确定", okListener, "取消", cancelListener);
		mAlertDialogUtil.show();
	}
	
	protected void startCallTel() {
		// Without CALL_PHONE permission a dialog points to the app settings instead of calling.
		if (ContextCompat.checkSelfPermission(baseActivity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			startPermissionsDialog();
			return;
		}
		
		String Tel =tvTel.getText().toString();
		Tel = Tel.trim();
		// An empty number after trimming leaves the method without showing a dialog.
		if(CollectionUtils.isAnyEmpty(new Object[]{Tel}))return ;
		// Only the part before the first "/" is kept, and dashes are stripped; for example,
		// "010-8888/010-9999" becomes "0108888".
		String tels[] = Tel.split("/");
		Tel = tels[0];
		if(Tel.contains("-")){
			String teles[] =Tel.split("-");
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < teles.length; i++) {      //去掉号码中的 "-"
				sb.append(teles[i]);
			}
			Tel=sb.toString();
		}
		showCompleteDialog(baseActivity.getResources().getString(R.string.txt_carrier), Tel);
	}

	private void startPermissionsDialog() {
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialog!=null){
					mAlertDialog.dismiss();
				}
				startAppSettings();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialog!=null){
					mAlertDialog.dismiss();
				}
			}
		};
		// The confirm button opens this app's settings page through startAppSettings.
		mAlertDialog = new MessageDialog(baseActivity, "提示", "当前应用缺少 拨打电话 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", okListener, "取消", cancelListener);
		mAlertDialog.show();
	}
	
	final void startAppSettings(){
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The package URI makes the settings screen open on this app's own details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + baseActivity.getPackageName()));
		baseActivity.startActivity(intent);
	}
	
	
	
}
