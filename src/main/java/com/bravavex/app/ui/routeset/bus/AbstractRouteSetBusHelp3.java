/*
 * Drives a bus route list screen. It holds the full result set of the current search in
 * allRouteList, pages it into an XListView through a RouteLineListAdapter2, and coordinates
 * location lookup, nearby-station loading and a real-time bus reordering pass. Almost every
 * list-changing method takes a searchType and does nothing unless it equals nearbyHelp.searchType,
 * so results that arrive after the user has switched searches are dropped. setAllRouteList must
 * run before onLoadMore, because onLoadMore takes the next page from allRouteList, starting at the
 * adapter's current row count. AsyncTasks do the lookups and pass their results to abstract
 * callbacks implemented by subclasses, while a dialog built once in the constructor lets the user
 * move a line to the top or swap its direction in allData, the route cache and the adapter.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.RouteLineListAdapter2;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetBusHelp3InputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleRouteLineServer;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearbyHelp1;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.IdUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractRouteSetBusHelp3{
	private static final String TAG="AbstractRouteSetBusHelp2";
	/**
	 * These codes are compared against nearbyHelp.searchType throughout. location() maps each one
	 * to the type it passes on, and searchNullDataToast picks its message by them.
	 */
	public static final int REQ_CODE_NEARBY=1;//搜索附近线路参数
	public static final int REQ_CODE_OFTEN=2;//搜索常用线路参数
	public static final int REQ_CODE_HOT=3;//搜索热门线路参数
	public static final int REQ_CODE_LINE=4;//搜索公交号线路参数
	public static final int REQ_CODE_STATION=5;//搜索站点参数
    /**
     * Set when the user picks an item from the destination input adapter.
     * showHideBottomToTransLayout sets it back to null when it has a zero coordinate or the input
     * text is empty.
     */
    public BusStation bottomDesStation=null;//底部目的站点
    protected String userId;
	protected Long cityCode;
	protected String cityPinyin;
	protected String cityName;
	protected int trafficWay;
	protected Activity activity;
	protected BaseApplication baseApplication;
	protected XListView mListView;
	protected View rootView;
	protected RouteSetMainNearbyHelp1 nearbyHelp;
	protected RouteLineListAdapter2 routeSetAdapter;
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;
	protected AsyncBigImageLoader mAsyncBigImageLoader;
	/**
	 * setOftenRouteFlag reads this list to copy oftenRouteId onto matching rows. When it is null
	 * or empty, every row's id is reset to an empty string.
	 */
	protected List<RouteDetail> oftenRouteDetailCacheList;//缓存的常用线路
	protected List<OftenRoutePlan> oftenRoutePlanCacheList;//缓存的常用规划
	/**
	 * Holds the full result set of the current search. showMoreRouteList pages out of it,
	 * rtBusStatOrder copies it, and openStationListPage scans it for the opposite direction.
	 * clearListView sets it to null, and setAllRouteList recreates it or clears and refills it.
	 */
	private List<RouteDetail> allRouteList;
	public RouteSetBusHelp3InputAdapter bottomDesStationInputAdapter;
	/**
	 * When true, showMoreRouteList uses the _ALL refresh and append variants, which keep each
	 * row's vehicle dynamics.
	 */
	private boolean existStatInfo;
	private double distanceVal;
	
	/**
	 * Holds the RouteLine groups (go and back) from the last station-name search. upDialogClick
	 * and both reset methods find entries here by line name.
	 */
	protected final LinkedList<RouteLine> allData = new LinkedList<RouteLine>();
	private LoadingDialog loadingDialog;
	StationTagAdapter stationTagAdapter;
	protected BusDataSource routeBusService;
	//目前线路需要的参数
	protected TrafficTypeItem chooseTrafficTypeItem;
	protected BusStation singleDepStation=null;
	/**
	 * Index of the last tapped station tag. A tap on the same index is ignored, and because it
	 * starts at 0, tapping tag 0 first does not trigger a reload.
	 */
	int currStation=0;
	protected String failLineName;
	
	Dialog upDialog;
	private RelativeLayout closeLayout;//关闭按钮区域
	private RelativeLayout upLayout;//上行区域
	private RelativeLayout fcLayout;//反程区域
	private ImageView upIv;//上行区域勾选图标
	private ImageView fcIv;//反程区域勾选图标
	private TextView routeTxt;//顶部线路文本
	private TextView routeFxTxt;//顶部该线路方向文本
	private TextView routeUpTxt;//顶部上行文本
	private TextView routeUpNoTxt;//顶部上行方向文本
	private TextView routeFcTxt;//顶部反程文本
	private TextView routeFcFxTxt;//顶部该反程方向文本
	private RelativeLayout rootLayout;
	private UserUpDownHelp userUpDownHelp;
	private LocationHelp locationHelp;
	protected String currStationName;
	private OperateLogHelper operateLogHelp;
	private RTBusHelp rtBusHelp;
	private VehicleRouteLineServer routeLineServer;
	LoadingDialog rtbusOrderDialog;
	/**
	 * Incremented before each batch load and whenever the loading dialog is cancelled. A callback
	 * whose reqCode no longer matches is ignored, so only the newest request updates the list.
	 */
	public int rtBusOrderReqCode=1;
	/**
	 * Set when a batch load succeeds and reset to 0 when the user picks another station tag.
	 * rtBusStatOrder returns early while less than ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME
	 * seconds have passed since this time.
	 */
	long bfRTBusRefeshTime=0;//上一次实时公交刷新时间
	
	/**
	 * Reads the user id and the current city from baseApplication only here, so these fields are
	 * not refreshed later in this class. The bus data source is created for this cityCode, and the
	 * up/down dialog is built once at the end.
	 */
	public AbstractRouteSetBusHelp3(final Activity activity, final BaseApplication baseApplication,RouteSetMainNearbyHelp1 nearbyHelp,XListView mListView,View rootView){
		this.activity=activity;
		this.baseApplication=baseApplication;
		this.mListView=mListView;
		this.nearbyHelp=nearbyHelp;
		this.userId=baseApplication.getUserInfo().getUserId();
		this.cityCode=baseApplication.currentCity.getCode();
		this.cityPinyin=baseApplication.currentCity.getPinyin();
		this.cityName=baseApplication.currentCity.getCityName();
		this.trafficWay=TravelWay.BUS.getCode();
		this.mAsyncSmallImageLoader=new AsyncSmallImageLoader(baseApplication);
		this.mAsyncBigImageLoader=new AsyncBigImageLoader(baseApplication);
		this.routeBusService=RouteServiceFactory.createBusService(activity, baseApplication, cityCode);
		initDialog();
	}
	
	
	
	/**
	 * Applies real-time results to the rows already in the adapter. A null list means the load
	 * failed, so the list is only redrawn. An empty list clears every row's real-time info.
	 * Otherwise RTBusHelp.setAOrderRouteRTBusStat returns a list built from a copy of the rows,
	 * and that list replaces the adapter's rows.
	 */
	final void refreshListView_rtbusStat(int searchType,List<RTBusBaseInfo> list){
		if(!isCurrSearchType(searchType)){
			return;
		}
		if(routeSetAdapter==null){
			return;
		}
		List<RouteDetail> routeList=routeSetAdapter.getRouteDetails();
		if(CollectionUtils.isEmpty(routeList)){
			return;
		}
		// Mode 1 marks this as a real-time update. The refresh and append methods set mode 0
		// instead.
		routeSetAdapter.setMode(1);//实时信息更新模式
		List<RouteDetail> tmpList=null;
		if(list==null){
			routeSetAdapter.notifyDataSetInvalidated();
			return; 
		}else if(list.size()==0){
			for(RouteDetail routeDetail:routeList){ routeDetail.setRtbusStatInfo(null); }//重置所有实时公交信息
			routeSetAdapter.notifyDataSetInvalidated();
			return; 
		}else{
			// Copies the rows so that the helper works on a separate list, not on the adapter's
			// own.
			tmpList=new ArrayList<RouteDetail>();
			tmpList.addAll(routeList);
			tmpList=getRTBusHelp().setAOrderRouteRTBusStat(tmpList, list);
		}
		routeSetAdapter.setRouteDetails(tmpList);
		routeSetAdapter.notifyDataSetInvalidated();
	}
	
	
	/**
	 * Reorders the loaded lines by real-time bus info. It needs a departure station and a bottom
	 * destination station, a network connection, and any search type other than hot. Only the
	 * lines for which isOpenRouteRTBus returns a positive value are sent to the batch load.
	 */
	public void rtBusStatOrder(){
		LogUtil.logDebug(TAG, "===> 实时公交排序。。。。。");
		// Compares elapsed milliseconds against the constant multiplied by 1000, so the constant
		// is in seconds. A call inside that window does nothing, not even a redraw.
		if(System.currentTimeMillis()-bfRTBusRefeshTime<ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME*1000){
			return;
		}
		// The adapter cache is cleared before the station checks, so the early returns below still
		// redraw without the old cached data.
		if(routeSetAdapter!=null){ routeSetAdapter.clearCache(); }
		final BaseStation _singleDepStation=this.getCurrDepStation();
		if(_singleDepStation==null){ if(routeSetAdapter!=null){ routeSetAdapter.notifyDataSetChanged(); } return; }
		final BaseStation _singleDesStation=this.getCurrBottomDesStation();
		if(_singleDesStation==null){ if(routeSetAdapter!=null){ routeSetAdapter.notifyDataSetChanged(); } return; }
		if(!NetworkUtil.isNetworkAvailable(activity)){ showTopToast(getString(R.string.network_unconnected)); return; }
		if(nearbyHelp.searchType==REQ_CODE_HOT){ return; }
		if(routeSetAdapter==null){ return; }
		List<RouteDetail> routeList=allRouteList;
		if(CollectionUtils.isEmpty(routeList)){ return; }
			
		// Takes a snapshot of allRouteList, not only the rows paged in so far. On success the
		// callback installs this whole copy into the adapter, so the reordering covers every
		// result.
		final List<RouteDetail> tmpList4RefeshStat=new ArrayList<RouteDetail>();
		tmpList4RefeshStat.addAll(routeList);
		routeList=tmpList4RefeshStat;
		if(CollectionUtils.isEmpty(routeList)){ return; }
			
		// The dialog is created once and reused. Cancelling it bumps rtBusOrderReqCode, so the
		// pending callback is then ignored.
		if(rtbusOrderDialog==null){
			rtbusOrderDialog=new LoadingDialog(activity,true,new ActionCallback(){
				@Override
				public void onCancel() {
					rtBusOrderReqCode++;
				}

				@Override
				public void onComplete(int reqCode, Object obj) {
				}
			});
		}
		rtbusOrderDialog.showDialog(activity.getString(R.string.rt_bus_time_info_load_hint));
			
		List<RouteDetail> _pramsList=new ArrayList<RouteDetail>();
		for(RouteDetail routeDetail:routeList){ 
			int canAAA=getRTBusHelp().isOpenRouteRTBus(routeDetail);
			if(canAAA<=0){ continue; }
			_pramsList.add(routeDetail);
		}
		rtBusOrderReqCode++;
		// The search type is captured now, so that refreshListView_rtbusStat discards the result
		// if the user has switched searches by the time it arrives.
		final int searchType=nearbyHelp.searchType;
		getRTBusHelp().batchLoadRTBusStatInfo(rtBusOrderReqCode, 0,_pramsList, new ResultListener<List<RTBusBaseInfo>>(){
			@Override
			public void onResult(int reqCode, int resultCode, List<RTBusBaseInfo> rtBusInfos) {
				LogUtil.logDebug(TAG,"排序统计返回："+reqCode+"   "+resultCode+"  "+(rtBusInfos==null?-1:rtBusInfos.size()));
				if(rtBusOrderReqCode!=reqCode){ return; }
				if(rtbusOrderDialog!=null){ rtbusOrderDialog.dismissWithMessage(""); }
				// A resultCode of 0 is treated as failure: the list is only redrawn and
				// bfRTBusRefeshTime is left unchanged, so the next call is not throttled.
				if(resultCode==0){
					refreshListView_rtbusStat(searchType,null);
				}else{
					bfRTBusRefeshTime=System.currentTimeMillis();
					if(CollectionUtils.isEmpty(rtBusInfos)){
						refreshListView_rtbusStat(searchType,new ArrayList<RTBusBaseInfo>());
					}else{
						// Replaces the paged rows with the full snapshot before the results are
						// applied. After this call the adapter holds every route, not just the
						// loaded pages.
						if(routeSetAdapter!=null){ routeSetAdapter.setRouteDetails(tmpList4RefeshStat); }
						refreshListView_rtbusStat(searchType,rtBusInfos);
					}
				}
			}
		});
	}
	
	
	/**
	 * Makes a blocking server call, which is why it is only called from doInBackground here. It
	 * returns null when the server gives no ResultVO or the call throws, and the exception is
	 * logged.
	 */
	final List<RouteLine> getReportList4Server(String keyWord){
		List<RouteLine> list=null;
		try{
			ResultVO<List<RouteLine>> resultVO=getVehicleStatServer().queryRouteLines(userId, cityCode, keyWord);
			list=resultVO==null?null:resultVO.getResult();
		}catch(Exception e){
			LogUtil.logError(TAG,"",e);
		}
		return list;
	}
	
	
	/**
	 * 弹出框
	 */
	private void initDialog(){
		upDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		int styleType=DataCacheUtil.getTitleStyle(activity);
		if(styleType>1){
			setTranslucentStatus(upDialog); //适配android4.4透明状态栏和黑色导航栏
		}
		upDialog.setContentView(R.layout.view_updown);
		rootLayout=(RelativeLayout)upDialog.findViewById(R.id.ud_root);
		closeLayout=(RelativeLayout)upDialog.findViewById(R.id.ud_close);
		fcLayout=(RelativeLayout)upDialog.findViewById(R.id.ud_fc);
		upLayout=(RelativeLayout)upDialog.findViewById(R.id.ud_up);
		routeTxt=(TextView)upDialog.findViewById(R.id.ud_route);
		routeFxTxt=(TextView)upDialog.findViewById(R.id.ud_route_fx);
		routeFcFxTxt=(TextView)upDialog.findViewById(R.id.ud_fc_fx);
		routeFcTxt=(TextView)upDialog.findViewById(R.id.ud_fc_tip);
		routeUpTxt=(TextView)upDialog.findViewById(R.id.ud_up_tip);
		routeUpNoTxt=(TextView)upDialog.findViewById(R.id.ud_up_notip);
		fcIv=(ImageView)upDialog.findViewById(R.id.ud_fc_img);
		upIv=(ImageView)upDialog.findViewById(R.id.ud_up_img);
		// Makes the dialog window resize when the soft keyboard appears, instead of being covered
		// by it.
		upDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		closeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				upDialog.dismiss();
			}
		});
		setTextSize();
	}
	
	private void setTextSize(){
		// Text size type 1 selects the larger set of dimensions; any other value selects the
		// smaller set.
		int textSizeType=DataCacheUtil.getTxtShowType(activity);
		if(textSizeType==1){
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeTxt,R.dimen.txt_size_large);//线路号
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFxTxt,R.dimen.txt_size_middle);//开往
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFcTxt,R.dimen.txt_size_milx);//反程或者上行
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFcFxTxt,R.dimen.txt_size_mic);//开往
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeUpTxt,R.dimen.txt_size_milx);//上行标识
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeUpNoTxt,R.dimen.txt_size_mic);//上行站名称
		}else{
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeTxt,R.dimen.txt_size_lx);//公交号
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFxTxt,R.dimen.txt_size_mil);//开往XXX
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFcTxt,R.dimen.txt_size_mi);//反程或者上行
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeFcFxTxt,R.dimen.txt_size_smallx);//反程到达XXX
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeUpTxt,R.dimen.txt_size_mi);//上行
			StringUtils.setTextSizeFromDimen(this.activity.getResources(),routeUpNoTxt,R.dimen.txt_size_smallx);//上行_站点名称
		}
    }
	
    protected void bindSearchTxtListener(){
    	// Uses watcher type 5, the only type whose afterTextChanged does anything.
    	nearbyHelp.bottomDesAutoTxt.addTextChangedListener(new MyTextWatcher(this,5));
    	nearbyHelp.bottomDesAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the field stops being focusable and the keyboard is hidden, so the tap
				// opens the destination activity instead of editing in place.
				if(hasFocus){
					nearbyHelp.bottomDesAutoTxt.setFocusable(false);
					nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
					nearbyHelp.startRouteSetBusDestinationActivity();
					nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
					nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
				}else{
					nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
					nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
				}
			}
    	});
    	
    	nearbyHelp.bottomDesAutoTxt.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				try{
					LogUtil.logDebug(TAG,"底部目站点查询："+nearbyHelp.bottomDesAutoTxt.getText().toString());
					// Takes the station at the tapped position from the input adapter. A missing
					// adapter, a null station or a blank name ends the handler before any search
					// starts, and any exception is logged.
					if(bottomDesStationInputAdapter==null){return;}
					bottomDesStation=bottomDesStationInputAdapter.getStation(position);
					if(bottomDesStation==null){return;}
					if(StringUtils.isBlank(bottomDesStation.getName())){ return; }
					searchPassDesLine(bottomDesStation.getName());
					nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
				}catch(Exception e){
					LogUtil.logError(TAG,"",e);
				}
			}
    	});
    }
    
	
	protected void saveOperateHis_SingleStationSearch(String searchCondition){
		getOperateLogHelp().logStartStation(searchCondition);
	}
	
	
	/**
	 * mListView.startLoad is shown before the next page is sliced and added by showMoreRouteList.
	 */
	public void onLoadMore(int searchType){
		if(!isCurrSearchType(searchType)){
			return;
		}
		mListView.startLoad();
		showMoreRouteList(searchType);
	}
	
	
	
	/**
	 * 打开站点
	 * @param routeDetail
	 */
	public void openStationListPage(RouteDetail routeDetail,int searchType){
		try{
			List<RouteDetail> routeDetails=new ArrayList<RouteDetail>();
			routeDetails.add(routeDetail);
			for(RouteDetail rd:allRouteList){
				if(rd.getCode().equals(routeDetail.getCode())&&rd.getGoBackType()!=routeDetail.getGoBackType()){
					routeDetails.add(rd);
				}
			}
			nearbyHelp.chooseRouteOnClick1(routeDetails);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void drawBottomDesAutoTxtLeft(boolean isSearchStyle){
		nearbyHelp.bottomDesAutoTxt.setCompoundDrawables(null,null,null,null);
	}
	
	/**
	 * Runs only for REQ_CODE_OFTEN. A row takes the oftenRouteId of the cached entry with the same
	 * code and the same goBackType. For example, if the cache holds code 12 with direction 1, the
	 * row for code 12 direction 1 gets that entry's id, and the row for code 12 direction 2 gets
	 * an empty string.
	 */
	private void setOftenRouteFlag(List<RouteDetail> routeDetails,int searchType){
		if(!(searchType==REQ_CODE_OFTEN)){return;}
		if(CollectionUtils.isEmpty(routeDetails)){return;}
		if(CollectionUtils.isEmpty(this.oftenRouteDetailCacheList)){
			LogUtil.logInfo(TAG,"重新设置常用路线ID  无常路线");
			for(RouteDetail routeDetail:routeDetails){
				routeDetail.setOftenRouteId("");
			}
		}else{
			LogUtil.logInfo(TAG,"重新设置常用路线ID");
			for(RouteDetail routeDetail:routeDetails){
				boolean isExist=false;
				for(RouteDetail rd:this.oftenRouteDetailCacheList){
					if(routeDetail.getCode().equals(rd.getCode())){
						// Same code but other direction: the scan keeps going so that an entry for
						// the matching direction can still be found.
						if(routeDetail.getGoBackType()!=rd.getGoBackType()){ continue; }
						routeDetail.setOftenRouteId(rd.getOftenRouteId());
						isExist=true;
						LogUtil.logInfo(TAG,"重新设置常用路线ID  存在："+routeDetail.getName());
						break;
					}
				}
				if(!isExist){
					LogUtil.logInfo(TAG,"重新设置常用路线ID  不存在："+routeDetail.getName());
					routeDetail.setOftenRouteId("");
				}
			}
		}
	}
	
	/**
	 * 追加数据到尾部
	 * @param searchType
	 * @param routeDetails
	 */
	protected void add2ListViewLast(int searchType,List<RouteDetail> routeDetails){
		// Appends a page to the existing adapter. Each appended row's vehicle dynamics list is
		// cleared first, then the often-route flags are set, with mode 0 and a notify.
		if(!isCurrSearchType(searchType)){
			return;
		}
		List<RouteDetail> tmpRouteList=routeDetails;
		if(tmpRouteList==null){ tmpRouteList=new ArrayList<RouteDetail>();}
		mListView.stopLoad();
		for(RouteDetail routeDetail:tmpRouteList){
			if(!CollectionUtils.isEmpty(routeDetail.getVehicleDynamics())){
				routeDetail.getVehicleDynamics().clear();
			}
		}
		setOftenRouteFlag(tmpRouteList,searchType);
		routeSetAdapter.setMode(0);
		routeSetAdapter.addRouteDetails(tmpRouteList);
		routeSetAdapter.notifyDataSetChanged();
		loadRouteStat(searchType,tmpRouteList);
		loadVehicleDyna(searchType,tmpRouteList);
	}
	
	/**
	 * 追加数据到尾部
	 * @param searchType
	 * @param routeDetails
	 */
	protected void add2ListViewLast_ALL(int searchType,List<RouteDetail> routeDetails){
		// Same as add2ListViewLast, except that the rows' vehicle dynamics are kept.
		if(!isCurrSearchType(searchType)){
			return;
		}
		List<RouteDetail> tmpRouteList=routeDetails;
		if(tmpRouteList==null){ tmpRouteList=new ArrayList<RouteDetail>();}
		setOftenRouteFlag(tmpRouteList,searchType);
		mListView.stopLoad();
		routeSetAdapter.setMode(0);
		routeSetAdapter.addRouteDetails(tmpRouteList);
		routeSetAdapter.notifyDataSetChanged();
		loadRouteStat(searchType,tmpRouteList);
		loadVehicleDyna(searchType,tmpRouteList);
	}
	
	/**
	 * 刷新列表
	 * @param searchType
	 * @param routeDetails
	 */
	protected void refreshListView(int searchType,List<RouteDetail> routeDetails,double distance){
		// Replaces the list with a new page. An empty page only shows the empty-result message and
		// leaves the current adapter in place. A non-empty page saves the refresh time and
		// installs a new adapter. This resets what getLoadedRouteSize counts, so paging starts
		// again from these rows.
		if(!isCurrSearchType(searchType)){
			return;
		}
		List<RouteDetail> tmpRouteList=routeDetails;
		if(tmpRouteList==null){ tmpRouteList=new ArrayList<RouteDetail>();}
		mListView.stopLoad();
		if(CollectionUtils.isEmpty(tmpRouteList)){ 
			searchNullDataToast();
		}else{
			PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtils.nowDateTime());
			setOftenRouteFlag(tmpRouteList,searchType);
			routeSetAdapter=null;
			// A new adapter is built on every refresh rather than reusing the old one, so any mode
			// or cache on the old adapter is dropped.
			routeSetAdapter=new RouteLineListAdapter2(activity,baseApplication,this,this.mListView,null,null);
			routeSetAdapter.setMode(0);
			routeSetAdapter.setRouteDetails(tmpRouteList);
			mListView.setAdapter(routeSetAdapter);
			loadRouteStat(searchType,tmpRouteList);
			loadVehicleDyna(searchType,tmpRouteList);
		}
	}
	
	/**
	 * Same as refreshListView. It is chosen by showMoreRouteList when existStatInfo is true.
	 */
	protected void refreshListView_All(int searchType,List<RouteDetail> routeDetails,double distance){
		if(!isCurrSearchType(searchType)){
			return;
		}
		List<RouteDetail> tmpRouteList=routeDetails;
		if(tmpRouteList==null){ tmpRouteList=new ArrayList<RouteDetail>();}
		mListView.stopLoad();
		if(CollectionUtils.isEmpty(tmpRouteList)){ 
			searchNullDataToast();
		}else{
			PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtils.nowDateTime());
			setOftenRouteFlag(tmpRouteList,searchType);
			routeSetAdapter=null;
			routeSetAdapter=new RouteLineListAdapter2(activity,baseApplication,this,this.mListView,null,null);
			routeSetAdapter.setMode(0);
			routeSetAdapter.setRouteDetails(tmpRouteList);
			mListView.setAdapter(routeSetAdapter);
			loadRouteStat(searchType,tmpRouteList);
			loadVehicleDyna(searchType,tmpRouteList);
		}
	}
	
	private void setTranslucentStatus(Dialog dialog) { 
		// The translucent status flag exists only from API 19 on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = dialog.getWindow(); 
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
	}
	
	private void loadRouteStat(int searchType,List<RouteDetail> routeDetails){}
	
	private void loadVehicleDyna(int searchType,List<RouteDetail> routeDetails){}
	
	
	protected String getString(int resId){
		return this.activity.getString(resId);
	}
	
	
	/**
	 * Returns the number of rows the adapter holds, or 0 without one. showMoreRouteList uses this
	 * as the offset of the next page.
	 */
	public int getLoadedRouteSize(){
		int size=0;
		if(routeSetAdapter!=null){
			size=routeSetAdapter.getCount();
		}
		return size;
	}
	
	/**
	 * 搜索空数据时的提示
	 */
	private void searchNullDataToast(){
		int searchType=nearbyHelp.searchType;
		if(searchType==REQ_CODE_LINE){
			showTopToast(getString(R.string.search_bus_result_null));
		}else if(searchType==REQ_CODE_STATION){
			showTopToast(getString(R.string.bus_station_search_result_none_hint));
		}else if(searchType==REQ_CODE_HOT){
			showTopToast(getString(R.string.hot_route_search_null_1));
		}else if(searchType==REQ_CODE_OFTEN){
		}else if(searchType==REQ_CODE_NEARBY){
			String desText=nearbyHelp.bottomDesAutoTxt.getText().toString();
			if(StringUtils.isBlank(desText)){
				showTopToast(getString(R.string.search_null_nearby_bus));//附近公交为空
				nearbyHelp.showHideNotDataHint(7, true);
			}else{
				nearbyHelp.showHideNotDataHint(3, true);
			}
		}
	}
	
	protected boolean isCurrSearchType(int searchType){
		return nearbyHelp.searchType==searchType;
	}
	
	/**
	 * 获得当前选择的站点
	 * @return
	 */
	public BaseStation getCurrCheckStation(){
		if(nearbyHelp.searchType==REQ_CODE_NEARBY){
			if(stationTagAdapter!=null){
				return stationTagAdapter.getSelectedStation();
			}
		}else if(nearbyHelp.searchType==RouteSetMainNearbyHelp1.SEARCH_TYPE_SINGLE_STATION){
			if(routeSetAdapter!=null){
				RouteDetail rd=routeSetAdapter.getRouteDetail(0);
				if(rd!=null){
					return rd.getCurrStation();
				}
			}
		}
		return null;
	}
	
	/**
	 * 获得当前选择的出发站点
	 * @return
	 */
	public BaseStation getCurrDepStation(){
		if(nearbyHelp.searchType==REQ_CODE_NEARBY){
			if(stationTagAdapter!=null){
				return stationTagAdapter.getSelectedStation();
			}
		}else if(nearbyHelp.searchType==RouteSetMainNearbyHelp1.SEARCH_TYPE_SINGLE_STATION){
			return this.singleDepStation;
		}
		return null;
	}
	
	
	public BaseStation getCurrBottomDesStation(){
		return this.bottomDesStation;
	}
	
	/**
	 * 显示顶部提示
	 * @param tips
	 */
    public void showTopToast(String tips){
    	ToastUtil.showToast(this.activity,tips);
    }
	
	protected void closeLoadDialog(String tips){
		if(loadingDialog!=null){
			loadingDialog.dismissWithMessage(tips);
		}
	}

	protected void showHideView(View view, boolean isShow) {
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Rebuilds the list from the adapter's own rows with distance 0. Because refreshListView
	 * creates a new adapter, the mode goes back to 0 and any real-time ordering is kept only
	 * through the order of the rows.
	 */
	public void refreshData(){
		if(routeSetAdapter!=null){
			List<RouteDetail> routes=routeSetAdapter.getRouteDetails();
			refreshListView(nearbyHelp.searchType,routes,0);
		}
	}
	
	/**
	 * Resets the paging state (allRouteList, distance, stat flag). Setting a null adapter empties
	 * the list view, so getLoadedRouteSize returns 0 afterwards.
	 */
	public void clearListView(int searchType){
		if(!isCurrSearchType(searchType)){
			return;
		}
		mListView.reset();
		mListView.setLoadMoreMsg("");
		allRouteList=null;
		distanceVal=0;
		existStatInfo=false;
		routeSetAdapter=null;
		mListView.setAdapter(routeSetAdapter);
	}
	
	public void delBottomDesNameOnClick(){}
	
	public List<RouteDetail> getOftenRouteDetailList(){
		return oftenRouteDetailCacheList;
	}
	
	/**
	 * 根据线路列表生成常用路线规划
	 */
	protected OftenRoutePlan getOftenRouteDetailVO(boolean isDefault,String userId,Long cityCode,int travelWay,TrafficTypeItem trafficTypeItem,
			List<RouteDetail> routeList,Long depCityCode,Long desCityCode,String depCityName,String desCityName,Long lineCode,String lineName,String depName,String desName){
		OftenRoutePlan plan=new OftenRoutePlan();
		plan.setId(IdUtil.createId());
		plan.setUserId(userId);
		plan.setCityCode(cityCode);
		plan.setTravelWay(travelWay);
		plan.setDepCityCode(depCityCode);
		plan.setDesCityCode(desCityCode);
		plan.setLineCode(lineCode);
		plan.setDeparture(routeList.get(0).getDeparture());
		plan.setDestination(routeList.get(routeList.size()-1).getDestination());
		if(isDefault){
			plan.setDefaultFlag(BoolFlag.YES.getCode());
			plan.setTrafficType(trafficTypeItem.getId());
			plan.setTrafficTypeName(trafficTypeItem.getName());
		}else{
			plan.setDefaultFlag(BoolFlag.NO.getCode());
		}
		long time=DateUtils.currentDate().getTime();
		for(RouteDetail routeDetail:routeList){
			routeDetail.setOftenDetailId(IdUtil.createDetailId());
			routeDetail.setOftenRouteId(plan.getId());
			routeDetail.setCreateTime(time);
			routeDetail.setUpdateTime(time);
			routeDetail.setSourceDeparture(routeDetail.getDeparture());
			routeDetail.setSourceDestination(routeDetail.getDestination());
		}
		plan.setStatus(1);
		plan.setCreateTime(time);
		plan.setUpdateTime(time);
		plan.setRouteList(routeList);
		// The code is computed last, after every field and the route list are set on the plan that
		// createCode receives.
		plan.setCode(IdUtil.createCode(plan));
		return plan;
	}
	
	/**
	 * Only type 5 reacts to text changes; the other type values do nothing.
	 */
	class MyTextWatcher implements TextWatcher {
		private int type;
		final AbstractRouteSetBusHelp3 help;
		
		
		public MyTextWatcher(AbstractRouteSetBusHelp3 help,int type){
			this.help=help;
			this.type=type;
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			if(type==1){
			}else if(type==2){
			}else if(type==3){
			}else if(type==4){
			}else if(type==5){
				// Non-empty text shows the option layout and the search-button style. Empty text
				// also re-checks the transfer layout, which then clears bottomDesStation.
				String desTxt=this.help.nearbyHelp.bottomDesAutoTxt.getText().toString();
				this.help.nearbyHelp.showHindBottomDesOptLayout(desTxt.length()>0);
				this.help.showHideBottomDesSearchBtnStyle(desTxt.length()>0);
				if(desTxt.length()==0){
					this.help.showHideBottomToTransLayout();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}
	
	/**
	 * 获得当前数据列表大小
	 */
	public int getDataListSize(){
		return routeSetAdapter==null?0:routeSetAdapter.getCount();
	}
	
	public int getNearbyStationCount(){
		return stationTagAdapter==null?0:stationTagAdapter.getCount();
	}
	
	/**
	 * A non-empty list installs a new tag adapter and click handler. An empty list only switches
	 * the tag style off and keeps the previous stationTagAdapter.
	 */
	public void setStationTagList(int searchType,List<BaseStation> list){
		if(!isCurrSearchType(searchType)){
			return;
		}
		if(!CollectionUtils.isEmpty(list)){
			nearbyHelp.setNearbyStationTagStyle(true);
			stationTagAdapter=new StationTagAdapter(activity,baseApplication,list);
			nearbyHelp.nearbyStationTagListView.setAdapter(stationTagAdapter);
			nearbyHelp.nearbyStationTagListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// A new index resets bfRTBusRefeshTime, so the next rtBusStatOrder for the new
					// station is not throttled.
					if(currStation!=position){
						currStation=position;
						bfRTBusRefeshTime=0;
						BaseStation currstation=stationTagAdapter.getStation(position);
						stationTagAdapter.setSelectedIndex(position);
						stationTagAdapter.notifyDataSetChanged();
						mListView.startLoad();
						stationTagOnClick(currstation);
					}
				}
			});
		}else{
			nearbyHelp.setNearbyStationTagStyle(false);
		}
	}
	
	public void stopLoading(List<?> list){
		nearbyHelp.stopLoading(LoadDirection.OLD,false,list,ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	/**
	 * 根据当前切换是否显示站点“到”
	 * @param isSearchStyle
	 */
	public void showHideBottomDesImgStyle(boolean isSearchStyle){
		if(isSearchStyle){
			nearbyHelp.bottomDesImg.setVisibility(View.VISIBLE);
		}else{
			nearbyHelp.bottomDesImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据当前切换是否显示底部的搜索按钮
	 * @param isSearchStyle
	 */
	public void showHideBottomDesSearchBtnStyle(boolean isSearchStyle){
		showHideBottomDesImgStyle(isSearchStyle);
		if(!isSearchStyle){
			nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
			drawBottomDesAutoTxtLeft(true);
		}else{
			int searchMode=DataCacheUtil.getRouteMode(this.baseApplication, this.cityCode, this.trafficWay);
			if(searchMode==AppConfig.ROUTE_MODE_WITH_SEARCH_BTN){
				nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.VISIBLE);
				nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
				drawBottomDesAutoTxtLeft(false);
			}else{
				nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
				drawBottomDesAutoTxtLeft(true);
			}
		}
	}
	
	protected void stopSearchBottomDesStation(){
		if(nearbyHelp.bottomDesNameframeAnimation!=null&&nearbyHelp.bottomDesNameframeAnimation.isRunning()){
			nearbyHelp.bottomDesNameframeAnimation.stop();
		}
		// The button area stays visible only while the trimmed input has text.
		if(StringUtils.isBlank(nearbyHelp.bottomDesAutoTxt.getText().toString().trim())){
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
		}else{
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
		}
	    nearbyHelp.bottomDesNameLoadingRefreshLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The nearby-station cache is valid only if the last location is still within the cache time,
	 * the cache was filled at that exact location time, and it holds at least one station list.
	 */
	public boolean validateNearcyStationCacheIsValid(){
		int locationCacheTime=getLocationCacheTime();
		if(!getLocationHelp().checkBfLocationValid(locationCacheTime)){ return false; }
		UserLocation userLocation=baseApplication.userLocation;
		NearbyStationCache nearbyStationCache=baseApplication.nearbyStationCache;
		return (userLocation.getCurrLocTime()==nearbyStationCache.locTime&&(!CollectionUtils.isEmpty(nearbyStationCache.stationMap)));
	}	
	
	
	
	/*************************底部临时搜索相关*********************/
	public void showHideBottomToTransLayout(){
		if(bottomDesStation==null
				||bottomDesStation.getLongitude()==0.0||bottomDesStation.getLatitude()==0.0
				||nearbyHelp.bottomDesAutoTxt.getText().toString().length()==0){
			nearbyHelp.showBottomToTransLayout(false);
			bottomDesStation=null;
		}else if(nearbyHelp.searchType==REQ_CODE_NEARBY){
			boolean canShowTransTips=false;
			BaseStation currSelectStation=null;
			if(stationTagAdapter!=null){ currSelectStation=stationTagAdapter.getSelectedStation(); }
			if(currSelectStation==null||currSelectStation.getLongitude()==0.0||currSelectStation.getLatitude()==0.0){
				canShowTransTips=false;
			}else{
				canShowTransTips=true;
			}
			nearbyHelp.showBottomToTransLayout(canShowTransTips);
		}
	}
	
	/**
	 * 底部站点搜索按钮
	 */
	public abstract void bottomDesSearchBtnOnClick();
	
	/**************************以上为底部临时搜索相关*********************/
	
	
	
	
	/********************************公交线路相关**********************/
	
	public void setStationTagSearchType(boolean isTrafficway){
	}
	
	
	protected void searchNearbyRouteByNearbyStation(BaseStation baseStation){
		showLoadDialog(activity.getString(R.string.search_nearby_single_station_route));
		new SearchNearbyRouteTask(this,baseStation).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	
	//START+++++++++++++++++++++++++++++++++++++++搜索附近“单”站点及站点上线路列表+++++++++++++++++++++++++++START
	public class SearchCurrStationByLineLocTask extends AsyncTask<Void, Integer, BaseStation>{
		private ResultListener<BaseStation> backListener;
		private RouteDetail routeDetail;
		final AbstractRouteSetBusHelp3 help;
		
		public SearchCurrStationByLineLocTask(AbstractRouteSetBusHelp3 help,RouteDetail routeDetail,ResultListener<BaseStation> backListener){
			this.help=help;
			this.routeDetail=routeDetail;
			this.backListener=backListener;
		}
		
		@Override
		protected BaseStation doInBackground(Void... params) {
			BaseStation baseStation=null;
			try{
				UserLocation userLocation=help.baseApplication.userLocation;
				if(userLocation==null||userLocation.getCurrLng()==0||userLocation.getCurrLat()==0){ return baseStation; }
				baseStation=help.routeBusService.getStationNear(userLocation.getCurrLng(),userLocation.getCurrLat(),this.routeDetail);
			}catch(Exception e){
				LogUtil.logError(TAG,"",e);
			}
			return baseStation;
		}

		@Override
		protected void onPostExecute(BaseStation station) {
			super.onPostExecute(station);
			if(backListener!=null){ backListener.onResult(0, 0, station); }
		}
	}
	
	/**
	 * 按线路搜索
	 * @param routeDetail
	 */
	public void searchLineByRoute(RouteDetail routeDetail){
		// A null route only starts the loading indicator. Otherwise the route is tagged with this
		// city, the bus traffic way, the line search type and a nonstop transfer flag, stored as a
		// one-item allRouteList, and the first page is loaded. setAllRouteList and onLoadMore act
		// only if nearbyHelp.searchType is already REQ_CODE_LINE.
		if(routeDetail==null){ 
			mListView.startLoad();
			return; 
		}
		failLineName="";
		clearListView(REQ_CODE_LINE);
		routeDetail.setCityCode(this.cityCode);
		routeDetail.setTrafficWay(this.trafficWay);
		routeDetail.setSearchType(REQ_CODE_LINE);
		routeDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
		failLineName=routeDetail.getName();
		
		List<RouteDetail> routeList=new ArrayList<RouteDetail>();
		routeList.add(routeDetail);
		this.setAllRouteList(REQ_CODE_LINE,routeList,0,false);
		onLoadMore(REQ_CODE_LINE);
	}
	
	public abstract void searchPassDesLine(String desationName);
	
	public abstract void searchSingleStation(String stationName);
	
	protected abstract void searchRouteBySingleStationNameBack(List<RouteDetail> routeDetailList);

	/**
	 * Looks up lines through the station's name on the server. Non-empty results are cached under
	 * the key from getNearbyRouteCacheKey. An exception makes the result null, which onPostExecute
	 * turns into an empty list.
	 */
	class SearchNearbyRouteTask extends AsyncTask<Void, Integer, List<RouteLine>>{
		final AbstractRouteSetBusHelp3 help;
		private BaseStation station;
		
		public SearchNearbyRouteTask(AbstractRouteSetBusHelp3 help,BaseStation station){
			this.help=help;
			this.station=station;
		}
		
		@Override
		protected List<RouteLine> doInBackground(Void... params) {
			List<RouteLine> routeLines=new ArrayList<RouteLine>();
			try{
				if(CollectionUtils.isEmpty(station)){return routeLines;}
				String stationName=station.getName();
				routeLines=getReportList4Server(stationName);
			}catch(Exception e){
				routeLines=null;
				LogUtil.logError(TAG,"",e);
			}
			return routeLines;	
		}

		@Override
		protected void onPostExecute(List<RouteLine> routeLines) {
			super.onPostExecute(routeLines);
			if(routeLines==null){ routeLines=new ArrayList<RouteLine>(); }
			if(!CollectionUtils.isEmpty(routeLines)){ 
				String cacheKey=getNearbyRouteCacheKey(this.station);
				help.baseApplication.routeLinesByKey.put(cacheKey,routeLines);
			}
			closeLoadDialog("");
			searchNearbyRouteBack(routeLines);
		}
	}
	
	/**
	 * Like SearchNearbyRouteTask, but the cache key is cityCode_trafficWay_stationName, the same
	 * format that resetRouteLineList reads using currStationName. It also replaces allData with
	 * the result, so the RouteLine objects are shared between allData and the cache.
	 */
	public class SearchRouteBySingleStationNameTask extends AsyncTask<Void, Integer, List<RouteLine>>{
		private String stationName;
		final AbstractRouteSetBusHelp3 help;
		
		
		public SearchRouteBySingleStationNameTask(AbstractRouteSetBusHelp3 help,String stationName){
			this.help=help;
			this.stationName=stationName;
		}
		
		@Override
		protected List<RouteLine> doInBackground(Void... params) {
			List<RouteLine> routeLines=new ArrayList<RouteLine>();
			try{
				if(CollectionUtils.isEmpty(new Object[]{this.stationName})){return routeLines;}
				routeLines=getReportList4Server(this.stationName);
			}catch(Exception e){
				routeLines=null;
				LogUtil.logError(TAG,"",e);
			}
			return routeLines;	
		}

		@Override
		protected void onPostExecute(List<RouteLine> routeLines) {
			super.onPostExecute(routeLines);
			if(routeLines==null){ routeLines=new ArrayList<RouteLine>(); }
			if(!CollectionUtils.isEmpty(routeLines)){ 
				String cacheKey=help.cityCode+"_"+help.trafficWay+"_"+this.stationName;
				help.baseApplication.routeLinesByKey.put(cacheKey,routeLines);
			}
			List<RouteDetail> routeDetailList=new ArrayList<RouteDetail>();
			help.allData.clear();
			help.allData.addAll(routeLines);
			if(!CollectionUtils.isEmpty(routeLines)){
				for(RouteLine routeLine:routeLines){
					// Each line adds one row: its go direction, or its back direction when go is
					// null.
					if(routeLine.getGo()!=null){
						routeDetailList.add(routeLine.getGo());
					}else{
						routeDetailList.add(routeLine.getBack());
					}
				}
			}
			closeLoadDialog("");
			help.searchRouteBySingleStationNameBack(routeDetailList);
		}
	}

	
	protected abstract void searchNearbyRouteBack(List<RouteLine> reportList);
	//END+++++++++++++++++++++++++++++++++++++++搜索附近“单”站点及站点上线路列表+++++++++++++++++++++++++++END
	
	
	
	
	
	
	protected void showLoadDialog(String name){
		// The cached route mode ROUTE_MODE_WITHOUT_LOADING suppresses the dialog. Otherwise one
		// LoadingDialog is created once and reused.
		if(DataCacheUtil.getRouteMode(this.baseApplication, this.cityCode, this.trafficWay)==AppConfig.ROUTE_MODE_WITHOUT_LOADING){
			return;
		}
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(activity,true);
		}
		loadingDialog.showDialog(name);
	}
	
	
	/*******************附近站点相关*************************/
	class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>>{	
		private double lng;
		private double lat;
		private int reqCode;
		final AbstractRouteSetBusHelp3 help;
		
		public SearchNearbyStationTask(AbstractRouteSetBusHelp3 help,int reqCode,UserLocation userLocation){
			this.help=help;
			this.lng=userLocation.getCurrLng();
			this.lat=userLocation.getCurrLat();
			this.reqCode=reqCode;
		}
		
		@Override
		protected List<BaseStation> doInBackground(Void... params) {
			List<BaseStation> stationList=null;
			try{
				stationList=help.routeBusService.getStationsNear(lng, lat);
				if(!CollectionUtils.isEmpty(stationList)){
					LocationUtil.sortByDistance(lng,lat,stationList);
				}
			}catch(Exception e){
				stationList=null;
				LogUtil.logError(TAG,"",e);
			}
			return stationList;	
		}

		@Override
		protected void onPostExecute(List<BaseStation> stationList) {
			super.onPostExecute(stationList);
			closeLoadDialog("");
			searchNearbyStationBack(reqCode,stationList);
		}
	}
	
	public abstract void searchNearbyStationBack(int reqCode,List<BaseStation> stationList);

	/**
	 * 获得附近站点缓存key
	 * @return
	 */
	public String getNearbyStationCacheKey(){
		return NearbyStationCache.getNearbyStationCacheKey(this.cityCode, this.trafficWay);
	}
	
	/**
	 * stationFrom 0 always queries from the current location. stationFrom 2 reuses the cached list
	 * when it exists and is still valid, and queries otherwise. Any other value only stops the
	 * list loading. Before each query the cache records the location used, which
	 * validateNearcyStationCacheIsValid compares later.
	 */
	public void searchNearbyStation(int reqCode,int stationFrom){
		NearbyStationCache nearbyStationCache=baseApplication.nearbyStationCache;
		UserLocation userLocation=baseApplication.userLocation;
		if(stationFrom==0){//从定位搜索
			nearbyStationCache.lat=userLocation.getCurrLat();
			nearbyStationCache.lng=userLocation.getCurrLng();
			nearbyStationCache.locTime=userLocation.getCurrLocTime();
			showLoadDialog(activity.getString(R.string.search_nearby_station));
			new SearchNearbyStationTask(this,reqCode,userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else if(stationFrom==2){//从缓存中搜索
			Map<String,List<BaseStation>> stationMap=nearbyStationCache.stationMap;
			List<BaseStation> stationList=null;
			if(stationMap!=null){ stationList=stationMap.get(getNearbyStationCacheKey()); }
			if(CollectionUtils.isEmpty(stationList)){//缓存为空直接从定位中搜索
				nearbyStationCache.lat=userLocation.getCurrLat();
				nearbyStationCache.lng=userLocation.getCurrLng();
				nearbyStationCache.locTime=userLocation.getCurrLocTime();
				// Only the empty-cache branch clears the per-station route cache before querying
				// again.
				baseApplication.routeLinesByKey.clear();
				showLoadDialog(activity.getString(R.string.search_nearby_station));
				new SearchNearbyStationTask(this,reqCode,userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{//查看缓存是否有效
				if(this.validateNearcyStationCacheIsValid()){
					searchNearbyStationBack(reqCode,stationList);
				}else{
					nearbyStationCache.lat=userLocation.getCurrLat();
					nearbyStationCache.lng=userLocation.getCurrLng();
					nearbyStationCache.locTime=userLocation.getCurrLocTime();
					showLoadDialog(activity.getString(R.string.search_nearby_station));
					new SearchNearbyStationTask(this,reqCode,userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}else{
			mListView.stopLoad();
		}
	}
	
	public OperateLogHelper getOperateLogHelp(){
		if(operateLogHelp==null){
			operateLogHelp=new OperateLogHelper(this.activity,this.baseApplication);
		}
		return operateLogHelp;
	}
	
	private VehicleRouteLineServer getVehicleStatServer(){
		if(routeLineServer==null){
			routeLineServer=new VehicleRouteLineServer(activity);
		}
		return routeLineServer;
	}
	
	public int getRouteCount(){
		return allRouteList==null?0:allRouteList.size();
	}
	/**
	 * Moves the line the user stored as up/down to the front before keeping the list. For example,
	 * with [A,B,C] and a match on C at index 2, add(0,C) gives [C,A,B,C] and remove(3) gives
	 * [C,A,B]. A match at index 0 or no match leaves the order as it is.
	 */
	public void setAllRouteList(int searchType,List<RouteDetail> list,double distance,boolean isHaveStat){
		if(!isCurrSearchType(searchType)){
			return;
		}
		UserUpDownVO userUpDownVO=DataCacheUtil.getUserUpDown(this.baseApplication);
		if(userUpDownVO!=null&&!CollectionUtils.isEmpty(list)){
			int _trafficWay=userUpDownVO.getTravelWay();
			Long _routeCode=userUpDownVO.getRouteCode();
			int _goBackType=userUpDownVO.getGoBackType();
			int index=-1;
			int currIndex=-1;
			for(RouteDetail routeDetail:list){
				currIndex++;
				if(routeDetail.getTrafficWay()!=_trafficWay){ continue; }
				// Calls equals on the stored route code, so the stored record needs a non-null
				// route code to reach this check.
				if(!_routeCode.equals(routeDetail.getCode())){ continue; }
				if(_goBackType!=routeDetail.getGoBackType()){ continue; }
				index=currIndex;
				break;
			}
			if(index>0){
				list.add(0,list.get(index));
				list.remove(index+1);
			}
		}
		
		if(this.allRouteList==null){
			this.allRouteList=new ArrayList<RouteDetail>();
		}else{
			this.allRouteList.clear();
		}
		if(!CollectionUtils.isEmpty(list)){
			this.allRouteList.addAll(list);
			if(allRouteList.size()>1){
				// More than one result clears nearbyHelp.isBoomSerch.
				if(nearbyHelp.isBoomSerch){
					nearbyHelp.isBoomSerch=false;
		    	}   
			}
			mListView.setLoadMoreMsg("查看更多");
		}else{
			mListView.setLoadMoreMsg("");
		}
		this.distanceVal=distance;
		this.existStatInfo=isHaveStat;
	}
	
	public int getLocationCacheTime(){
		UserUpDownVO userUpDownVO=getUserUpDownHelp().getUserUpInfo();
		// When there is no user up/down record the shorter out-of-vehicle cache time is used
		// instead of the in-vehicle one.
		int condTime=ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN;
		if(userUpDownVO==null){
			condTime=ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT;
		}
		return condTime;
	}
	
	/**
	 * Takes the next slice of allRouteList, starting at the adapter's row count. For example, with
	 * a page size of 10, 25 routes and 10 rows already loaded, rows 10 to 19 are appended, and the
	 * next call adds rows 20 to 24. The first page goes through a refresh method and later pages
	 * through an append method, picked by existStatInfo.
	 */
	private void showMoreRouteList(int searchType){
		if(!isCurrSearchType(searchType)){
			return;
		}
		// With no routes, the size info is set to 0 and an empty refresh shows the empty-result
		// message.
		if(CollectionUtils.isEmpty(allRouteList)){
			nearbyHelp.showDataSizeInfo(0);
			stopLoading(null);
			refreshListView(searchType,null,this.distanceVal);
		}else{
			int dataLoadedSize=getLoadedRouteSize();
			if(dataLoadedSize==0){
				nearbyHelp.showDataSizeInfo(allRouteList.size());
			}
			int curSize=dataLoadedSize+ConfigCons.ROUTESET_ROUTE_LOAD_SIZE;//加载数量
			if(curSize>allRouteList.size()){
				curSize=allRouteList.size();
			}
			List<RouteDetail> routes=new ArrayList<RouteDetail>();
			for(int i=dataLoadedSize;i<curSize;i++){
				routes.add(allRouteList.get(i));
			}
			if(this.existStatInfo){
				if(dataLoadedSize==0){
					refreshListView_All(searchType, routes, this.distanceVal);
				}else{
					add2ListViewLast_ALL(searchType, routes);
				}
			}else{
				if(dataLoadedSize==0){
					refreshListView(searchType, routes, this.distanceVal);
				}else{
					add2ListViewLast(searchType, routes);
				}
			}
			this.mListView.setPullLoadEnable(true);
			stopLoading(routes);
		}
	}
	
	protected void saveOperateHis_LocBack(){
		this.getOperateLogHelp().start();
	}
	
	/*******************附近站点相关*************************/
	
	
	
	/*******************选择站点相关*************************/
	public abstract void stationTagOnClick(BaseStation busStationBaseInfo);
	/*******************选择站点相关*************************/
	
	/**
	 * 从定位中获得线路列表
	 */
	public abstract void searchByNearby();
	
	public abstract void init();
	
	private LocationHelp getLocationHelp(){
		if(locationHelp==null){
			locationHelp=new LocationHelp(activity,this.baseApplication);
		}
		return locationHelp;
	}
	
	protected abstract void locationCallBack(int reqCode,int resultCode);
	
	/**
	 * Maps the current search type to the type passed to location(). Often, hot, line and unknown
	 * types also clear the list data, and the bottom station data is always cleared.
	 */
	public void location(){
		int type=1;
		boolean isClearListData=false;
		boolean isClearBottomStationData=true;
		final int _searchType=nearbyHelp.searchType;
		if(_searchType==REQ_CODE_NEARBY){
			type=1;
		}else if(_searchType==REQ_CODE_OFTEN){
			type=2;
			isClearListData=true;
		}else if(_searchType==REQ_CODE_HOT){
			type=3;
			isClearListData=true;
		}else if(_searchType==REQ_CODE_LINE){
			type=4;
			isClearListData=true;
		}else if(_searchType==REQ_CODE_STATION){
			type=5;
		}else{
			type=1;
			isClearListData=true;
		}
		location(type, isClearListData, isClearBottomStationData);
	}
	
	/**
	 * Without a network, locationCallBack receives RESULT_NETWORK_ERROR and no location starts. In
	 * the listener, the failure codes only stop loading and, in the nearby search, show a hint.
	 * Every other code counts as success: it starts the list load for the nearby and hot searches,
	 * logs the operation, and forwards to locationCallBack.
	 */
	protected void location(final int _searchType,boolean isClearListData,boolean isClearBottomStationData){
		if(!NetworkUtil.isNetworkAvailable(this.activity)){
			locationCallBack(_searchType,LocationHelp.RESULT_NETWORK_ERROR);
			return;
		}
		
		
		ResultListener<Object> locationBackListener=new ResultListener<Object>(){
			@Override
			public void onResult(int reqCode, int resultCode, Object obj) {
				LogUtil.logInfo(TAG, "定位返回：reqCode:"+reqCode+", resultCode:"+resultCode);
				if(resultCode==LocationHelp.RESULT_CITYERROR){//定位失败
					showTopToast(getString(R.string.location_err));
					stopLoading(null);
					if(nearbyHelp.searchType==REQ_CODE_NEARBY){
						nearbyHelp.showHideNotDataHint(5, true);
					}
				}else if(resultCode==LocationHelp.RESULT_FAIL){//定位未开启
					showTopToast(getString(R.string.location_non_open));
					if(nearbyHelp.searchType==REQ_CODE_NEARBY){
						nearbyHelp.showHideNotDataHint(1, true);
					}
					stopLoading(null);
				}else if(resultCode==LocationHelp.RESULT_NETWORK_ERROR){//定位失败
					stopLoading(null);
					if(nearbyHelp.searchType==REQ_CODE_NEARBY){
						nearbyHelp.showHideNotDataHint(5, true);
					}
				}else if(resultCode==LocationHelp.RESULT_CANCEL){
					stopLoading(null);
				}else{
					if(nearbyHelp.searchType==REQ_CODE_NEARBY||nearbyHelp.searchType==REQ_CODE_HOT){
						mListView.startLoad();
					}
					saveOperateHis_LocBack();
					locationCallBack(reqCode,resultCode);
				}
			}
		};
		
		int cache_time=getLocationCacheTime();
		getLocationHelp().location(ActionType.ROUTE_SET, _searchType, cache_time, isClearListData,getString(R.string.step_title),isClearBottomStationData, locationBackListener);
		LogUtil.logInfo(TAG,"开始定位："+_searchType+"  "+isClearListData+"  "+isClearBottomStationData);
	}

	public void onDestroy(){}

	
	public void lineDirectionChange(){
		
	}
	
	public void searchTypeChange(){
		
	}
	
	protected UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp==null){
			userUpDownHelp=new UserUpDownHelp(this.activity,this.baseApplication);
		}
		return userUpDownHelp;
	}
	
	private RTBusHelp getRTBusHelp(){
		if(rtBusHelp==null){
			rtBusHelp=new RTBusHelp(activity,baseApplication);
		}
		return rtBusHelp;
	}
	
	private String getNearbyStationFromatStr(BaseStation baseStation){
		// An empty station gives an empty key, so all such stations share one cache entry.
		return CollectionUtils.isEmpty(baseStation)?"":(this.cityCode+"_"+this.trafficWay+"_"+baseStation.getName());
	}
	
	public String getNearbyRouteCacheKey(BaseStation baseStation){
		return getNearbyStationFromatStr(baseStation);
	}
	
	 /**
	  * Fills the dialog header from the route. At position 0 the up entry is disabled, since the
	  * row is already first. The return-trip entry is enabled when the matching allData entry has
	  * both directions, or when no entry matches; otherwise it is shown as one-way with no click
	  * handler.
	  */
	 public void upDialogClick(final RouteDetail routeDetail,final int position){
	    	if(routeDetail!=null){
		    	routeTxt.setText(SdCardUtils.formatRoadName(routeDetail.getName()));
		    	routeFxTxt.setText("(开往 "+routeDetail.getEndStation()+")");
		    	routeFcFxTxt.setText("(开往 "+routeDetail.getStartStation()+")");
		    	if(position==0){//第一位不显示上行
		    		routeUpTxt.setTextColor(ContextCompat.getColor(activity,R.color.route_updown_normal));
		    		upLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_rebind));
		    		routeUpNoTxt.setVisibility(View.VISIBLE);
		    		upLayout.setOnClickListener(null);
		    	}else{//非第一位均需要显示上行按钮
					routeUpNoTxt.setVisibility(View.GONE);
					upLayout.setBackgroundResource(R.drawable.selector_updown_bg);
					routeUpTxt.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
					upLayout.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							upDialog.dismiss();
							resetRouteLineList(routeDetail,position);
						}
					});
		    	}
		    	//是否需要显示返程按钮
		    	boolean isShowFC=false;
		    	int index=-1;
				for(int i=0;i<allData.size();i++){//正向
					if(routeDetail.getName().equals(allData.get(i).getName())){
						index=i;
						break;
					}
				}
				if(index!=-1 && allData.get(index).getGo()!=null && allData.get(index).getBack()!=null){
					isShowFC=true;
				}else if(index==-1){
					isShowFC=true;
				}
				if(isShowFC){
					routeFcTxt.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
					fcLayout.setBackgroundResource(R.drawable.selector_updown_bg);
					routeFcTxt.setText("返程");
					fcLayout.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							upDialog.dismiss();
							resetFcRouteLineList(routeDetail,position);
						}
					});
		    	}else{
		    		fcLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_rebind));
		    		routeFcTxt.setTextColor(ContextCompat.getColor(activity, R.color.route_updown_normal));
		    		routeFcFxTxt.setText("");
		    		routeFcTxt.setText("单程");
		    		fcLayout.setOnClickListener(null);
		    	}
		    	
				upDialog.show();
				
				if(rootLayout!=null){
					// Grows the height from half to full, anchored at the bottom-right corner, and
					// fades in at the same time, both over 300 ms.
					ScaleAnimation sa = new ScaleAnimation(1f,1f, 0.5f,1f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);                    
			        sa.setDuration(300);   
			        AlphaAnimation aa=new AlphaAnimation(0f, 1f);
			        aa.setDuration(300);
			        AnimationSet aniSet = new AnimationSet(true);
			        aniSet.addAnimation(sa);
			        aniSet.addAnimation(aa);
			        rootLayout.startAnimation(aniSet);
				}
	    	}
	  }
	    
	    /**
	     * Moves the named line to the front of allData, of the cached list for currStationName,
	     * and of the adapter rows at position. Lines are matched by name, and an index left at 0
	     * when nothing matches means that list is not reordered.
	     */
	    public void resetRouteLineList(RouteDetail routeDetail,int position){
	    	if(CollectionUtils.isEmpty(allData) || routeDetail==null){
				return;
			}
	    	
			int index=0;
			for(int i=0;i<allData.size();i++){
				if(routeDetail.getName().equals(allData.get(i).getName())){
					index=i;
					break;
				}
			}
			if(index>0){
				RouteLine line=allData.get(index);
				allData.remove(index);
				allData.add(0,line);
			}
			String cacheKey=cityCode+"_"+trafficWay+"_"+currStationName;
	    	List<RouteLine> routeLines=baseApplication.routeLinesByKey.get(cacheKey);
	    	if(!CollectionUtils.isEmpty(routeLines)){
	    		index=0;
	    		for(int i=0;i<routeLines.size();i++){
	        		if(routeDetail.getName().equals(routeLines.get(i).getName())){
	        			index=i;
	        			break;
	        		}
	        	}
				if(index>0){
					RouteLine line=routeLines.get(index);
					routeLines.remove(index);
					routeLines.add(0,line);
				}
	    	}
			
			// Position 0 is already first, so the adapter is only changed for later rows.
			if(position>0){
				List<RouteDetail> routeDetails=routeSetAdapter.getRouteDetails();
				RouteDetail tempDetail=routeDetails.get(position);
				routeDetails.remove(position);
				routeDetails.add(0,tempDetail);
				routeSetAdapter.setRouteDetails(routeDetails);
				routeSetAdapter.notifyDataSetChanged();
			}
		}
	    
	    
	    
	    /**
	     * Swaps go and back in the matching allData entry, which also changes the cached RouteLine
	     * shared with it, and puts the former back detail into the adapter at the same position.
	     * Nothing changes when no entry matches the name.
	     */
	    public void resetFcRouteLineList(RouteDetail routeDetail,int position){
	    	if(CollectionUtils.isEmpty(allData) || routeDetail==null){
				return;
			}
			int index=-1;
			for(int i=0;i<allData.size();i++){//正向
				if(routeDetail.getName().equals(allData.get(i).getName())){
					index=i;
					break;
				}
			}
			if(index>-1){
				RouteLine line=allData.get(index);
				RouteDetail backDetail=line.getBack();
				RouteDetail goDetail=line.getGo();
				line.setGo(backDetail);
				line.setBack(goDetail);
				List<RouteDetail> routeDetails=routeSetAdapter.getRouteDetails();
				routeDetails.remove(position);
				routeDetails.add(position,backDetail);
				routeSetAdapter.setRouteDetails(routeDetails);
				routeSetAdapter.notifyDataSetChanged();
	    	}
		}
}
