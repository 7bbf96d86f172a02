/*
 * Shows the real-time buses passing stations near the user, in a pull-to-refresh list with station
 * tags, ordering, navigation and a network-error bar. onCreate binds the views, then init either
 * hands a station list passed in the intent to the help object or starts a nearby search, and
 * finally wires the click listeners. List loading, ordering and refreshing are delegated to
 * routeSetHelp, which calls back into the public show/hide methods. A connectivity receiver
 * registered in init and removed in onDestroy keeps the network bar and the shared
 * BaseApplication.isNetworkAvailable flag current.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.HintMessageHelper;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 实时公交-附近车辆
 */
public class RouteSetBusNearbyVehicleActivity extends AbstactXListViewBaseActivity implements View.OnClickListener  { 
    //日志
    private static final String TAG = "RouteSetBusNearbyVehicleActivity";
	//站点车辆信息--按照距离查询
	public static final int SEARCH_TYPE_NEARBY=1;
	//站点车辆信息--常用
	public static final int SEARCH_TYPE_OFTEN=2;	
	
	//返回按钮
	private LinearLayout backBtnLayout;
	//没有数据
	public TextView notDataHitTxt;
	//网络信息
	private RelativeLayout networkErrorLayout;
	//站点tag
	public LinearLayout stationTagLayout;
	//站点tag --listview
	public HorizontalListView stationTagListView;
	//导航
	private RelativeLayout navigatorLayout;
	//导航
	private RelativeLayout navigatorLayout2;
	//导航 --文字
	private TextView navigatorContentTxt2;
	//列表项目样式
	public RelativeLayout listitemLayout;
	//排序
	private RelativeLayout orderLayout;
	//操作提示信息
	private RelativeLayout msgOptHintLayout;
	
	/**
	 * Text view inside msgOptHintLayout; both are handed to the lazily built HintMessageHelper.
	 */
	private TextView msgOptHintTxt;
	
	private HintMessageHelper optHintMsgUtil;
	
	/**
	 * Built in init as a RouteSetBusNearbyVehicleHelp bound to xListView; every list operation
	 * goes through it, so it must exist before any load, refresh or order call.
	 */
	private AbstractRouteSetBusNearbyVehicleHelp  routeSetHelp;
	//实时公交帮助类
	RTBusHelp rtBusHelp;
	
    //网络状态更改监听器
    protected NetworkChangeReceiver networkChangeReceiver;
    
	//查询状态	
	public int  searchType=SEARCH_TYPE_NEARBY;
	
	//标题
	private TextView  titleNameTxt;
	
	/**
	 * Station last chosen through stationTagOnClick; navigator does nothing while it is null.
	 */
	private BaseStation  checkStation;
	
    /**
     * 高德导航
     */
    private GaodeNavigatorHelp  gaodeNavigatorHelp;  
    
    //前次刷新时间
    long  bfRefeshTime=0;
	
    //停止刷新
	public Handler stopRefreshHandler  = new Handler()  {
    	// Runs on the thread that created the handler, the UI thread that initialises the
    	// activity's fields, so RefreshListThread can end the pull-refresh animation from a
    	// background thread.
    	public void handleMessage(Message msg) 
	    {
    		try
    		{
    			xListView.stopRefresh();
    		}
    		catch(Exception e)
    		{
    			LogUtil.logError(TAG, "", e);
    		}
	    }
	};
	
	//附近站点
	private List<BaseStation> nsList;
	
    /**
     * Only pauses the navigation helper; onResume tears it down when the activity comes back.
     */
    protected void onPause() {
        super.onPause();
        
        if(gaodeNavigatorHelp!=null)
        {
            gaodeNavigatorHelp.onPause();
        }
    }
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.routeset_bus_nearby_vehicle_all);
		
		findViewById();
		init();
		setListener();
	}
	
	/**
	 * 返回
	 */
	private void back()
	{
        DataCacheUtil.clearAndReleaseList(baseApplication);
        
        setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Created on first use because it needs msgOptHintLayout and msgOptHintTxt, which exist only
	 * after findViewById.
	 */
	private HintMessageHelper getOptHintMsgUtil() 
	{
		if(optHintMsgUtil==null)
		{
			optHintMsgUtil=new HintMessageHelper(this,msgOptHintLayout,msgOptHintTxt,backListener);
		}

		return optHintMsgUtil;
	}
	
    /**
     * 初始化PullToRefreshView（下拉刷新，加载更多）
     */
    private void initXListView() {
        // The activity is the list listener, so pull gestures arrive in addItemToContainer.
        xListView.setXListViewListener(this);
        /*
         * 上拉加载数据、下拉刷新数据 全部为false 表示两种功能都不可用  
         */
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(CommonUtil.createListAnimation());
        xListView.setRefreshTime(PreferenceManager.getRawString(
				"_route_set_data_refresh_time"));
    }
    
	/**
	 * Needs both a user location and a selected station; otherwise the tap is ignored. The start
	 * point is the user's current position and address, the end point the station with the bus
	 * travel way. The end label is passed through appendIfMissing with the station suffixes, while
	 * setStationName keeps the raw name. A new helper is created on every tap and is destroyed
	 * again in onResume.
	 */
	private void navigator()
	{
	    if(baseApplication.userLocation!=null&&checkStation!=null)
	    {
	        UserLocation  userLocation=baseApplication.userLocation;
	        
	        Location  startLocation=new Location(userLocation.getCurrLng(),
	                userLocation.getCurrLat(),userLocation.getCurrAddress());
	        
	        String name=checkStation.getName();
	        name=StringUtils.appendIfMissing(name, "站", "站台");
	        Location  endLocation=new Location(checkStation.getLongitude(),
	                checkStation.getLatitude(),name);
	        endLocation.setTravelWay(TravelWay.BUS.getCode());
	        endLocation.setStationName(checkStation.getName());
	        
	        gaodeNavigatorHelp=new GaodeNavigatorHelp(this,baseApplication);
	        gaodeNavigatorHelp.onResume();
	        gaodeNavigatorHelp.startNavigator(startLocation, endLocation,true,true);
	    }
	}
    @Override
    protected void addItemToContainer(LoadDirection d) {
		// OLD means the user pulled up for more rows of the current search type; any other
		// direction is a pull-down, which reorders the data and ends the refresh animation at
		// once.
		if(d.equals(LoadDirection.OLD)){
			//执行添加数据
			routeSetHelp.onLoadMore(searchType);
		}else{
		    //刷新数据
	        rtbusStatOrderOnClick();
	        xListView.stopRefresh();
		}
	}

	public void rtbusStatOrderOnClick() 
	{
	    routeSetHelp.rtBusStatOrder();
	}
	
	//刷新数据
	private void refreshDataOnClick() {
	    // Skips the refresh if the previous one was within RT_BUS_INFO_REFRESH_CACHE_TIME seconds
	    // or the list is empty. For example, with a cache time of 30, a call 10 000 ms after the
	    // last accepted one only stops the animation. bfRefeshTime starts at 0, so the first call
	    // passes the time check. An empty-list return leaves bfRefeshTime unchanged.
	    long  currTime=System.currentTimeMillis();
        //缓存时间内不重复刷新
        if(currTime!=0&&(currTime-this.bfRefeshTime)<=(ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME*1000))
        {
            xListView.stopRefresh();
            return;
        }
        else if(routeSetHelp.getDataListSize()<1)
        {
            xListView.stopRefresh();
            return;
        }
        else
        {
            bfRefeshTime=currTime;
        }
	    
	    // After the data request, the time is stored for the list header and RefreshListThread
	    // ends the animation about two seconds later.
	    routeSetHelp.refreshData();
	    
	    //记录刷新时间
        PreferenceManager.saveRawString("_route_set_data_refresh_time",DateUtil.nowDateTime());
        //刷新数据
        new RefreshListThread().start();
	}

	@Override
	//查找views
	protected void findViewById() {
	    // Must run before init, which reads xListView and navigatorContentTxt2.
	    xListView=(XListView) findViewById(R.id.xListView);
		backBtnLayout=(LinearLayout) this.findViewById(R.id.back_btn_layout);
		networkErrorLayout =(RelativeLayout) this.findViewById(R.id.network_error_layout);
		notDataHitTxt =(TextView) this.findViewById(R.id.not_data_hit_txt);
		msgOptHintLayout=(RelativeLayout) this.findViewById(R.id.msg_opt_hint_layout);
		msgOptHintTxt=(TextView)this.findViewById(R.id.msg_opt_hint_txt);
    	stationTagLayout =(LinearLayout) this.findViewById(R.id.station_tag_layout);
    	stationTagListView =(HorizontalListView) this.findViewById(R.id.station_tag_listview);
    	listitemLayout=(RelativeLayout) this.findViewById(R.id.listitem_layout);
    	orderLayout=(RelativeLayout) this.findViewById(R.id.order_layout);
    	titleNameTxt=(TextView) this.findViewById(R.id.title_name_txt);
    	navigatorLayout=(RelativeLayout) this.findViewById(R.id.navigator_layout);
    	
        navigatorLayout2=(RelativeLayout) this.findViewById(R.id.navigator_layout2);
        //导航 --文字
        navigatorContentTxt2=(TextView) this.findViewById(R.id.navigator_content_txt2);
	}
	
	@Override
	//初始化操作
	protected void init() {
	    //没有当前城市时进入路线设置主页面
	    if(baseApplication.currentCity==null)
	    {
	        // Without a current city the page cannot search, so it opens the route-set main page
	        // and closes. This early return also protects showHideNaviBtn, which reads
	        // currentCity.
	        this.startActivity(RouteSetMainActivity2.class);
	        finish();
	        return;
	    }
	    
	    navigatorContentTxt2.setText(getString(R.string.route_set_persion_confirm_destination));
	    
        //公交站点车辆信息
        routeSetHelp=new RouteSetBusNearbyVehicleHelp(this,baseApplication,xListView);

	    registerMyReceiver();		
	    //显示网络错误信息
        showHideNetErrorStyle();
        showHideNaviBtn();
        
	    //初始化PullToRefreshView（下拉刷新，加载更多）
        initXListView();
        
	    // A caller may pass the nearby stations wrapped in a SerializableObj under "nsList"; a
	    // non-empty list skips the network search.
	    SerializableObj  serializableObj=(SerializableObj)this.getIntent().getSerializableExtra("nsList");
	    if(serializableObj!=null&&serializableObj.getObj()!=null)
	    {
	        nsList=(List<BaseStation>) serializableObj.getObj();
	    }
	    
        if(CollectionUtils.isEmpty(nsList))
        {
            //按照距离查询
            this.searchByNearby();
        }
        else
        {
            routeSetHelp.searchNearbyStationBack(SEARCH_TYPE_NEARBY, nsList);
        }
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        // Returning from navigation releases the helper so each navigation starts with a fresh
        // one.
        if(gaodeNavigatorHelp!=null)
        {
            gaodeNavigatorHelp.onPause();
            gaodeNavigatorHelp.onDestroy();
            gaodeNavigatorHelp =null;
        }
    }

    @Override
    protected void setListener() {
    	backBtnLayout.setOnClickListener(this);
    	orderLayout.setOnClickListener(this);
    	navigatorLayout.setOnClickListener(this);
    	navigatorLayout2.setOnClickListener(this);
    }
    
    //站点tag --监听
	public void stationTagOnClick(BaseStation station)
	{
	    // Kept even when station is null, which disables navigation until another tag is chosen.
	    checkStation=station;
	    
		String stationName="";
		if(station!=null)
		{
			stationName=station.getName();
		}
		// Names over 14 bytes are cut to 12 bytes plus "..", so the title part stays at 14 or
		// fewer.
		if(StringUtils.byteLength(stationName)>14)
		{
			stationName=StringUtils.truncateByBytes(stationName,12)+"..";
		}
		
		titleNameTxt.setText("经过 "+stationName+" 的车辆");
	}
	
	//站点tag --选中样式
	public void setStationTagStyle(boolean init)
	{	    
	}
	
	private void registerMyReceiver() {
		try {
			// The null check prevents a second registration of the same receiver.
			if (this.networkChangeReceiver == null) {
				this.networkChangeReceiver = new NetworkChangeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(this.networkChangeReceiver, filter);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void unregisterMyReceiver() {
		try {
			if (this.networkChangeReceiver != null) {
				unregisterReceiver(this.networkChangeReceiver);
			}
			// Cleared after unregistering so registerMyReceiver can register a new receiver later.
			this.networkChangeReceiver = null;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
    protected void showHideNetErrorStyle() {
        // Also updates the application-wide flag, not only this page's bar; it runs at init, on
        // each connectivity broadcast and from backListener.
        BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (networkErrorLayout != null) {
            if (BaseApplication.isNetworkAvailable) {
                networkErrorLayout.setVisibility(View.GONE);
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    //显示或者隐藏没有数据提示
    public void showHideNotDataHint(boolean isShow)
    {
    	if(!isShow)
    	{
    		notDataHitTxt.setVisibility(View.GONE);
    	}
    	else
    	{
    		notDataHitTxt.setVisibility(View.VISIBLE);
            // The hint string is parsed as HTML, so it may contain markup.
            notDataHitTxt.setText(Html.fromHtml(getString(R.string.common_not_data_hint)));
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn_layout:
				//返回
				back();
				break;
			case R.id.order_layout:
				//排序
				rtbusStatOrderOnClick();
				break;
	        case R.id.navigator_layout:
	        	//导航
	        	navigator();
	            break;
            case R.id.navigator_layout2:
                //导航
                navigator();
                break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the page through back(). Returning false does not mark the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return false;
	}
	@Override
	public void onDestroy()
	{
		// Unregistered before super.onDestroy so the receiver is not left attached to the closing
		// activity.
		unregisterMyReceiver();
		super.onDestroy();
		
        if(gaodeNavigatorHelp!=null)
        {
            gaodeNavigatorHelp.onDestroy();
        }
	}
	
	/**
	 * Passed to HintMessageHelper. When it reports back, the list area is re-laid out to fill the
	 * screen above the network-error bar, and the bar is re-evaluated.
	 */
	private  ResultListener  backListener=new ResultListener()
    {
		@Override
        public void onResult(int resultType,int status,Object obj)
        {
		    try
	        {
                if(listitemLayout!=null)
                {
                    RelativeLayout.LayoutParams listitemLayoutParams=new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    listitemLayoutParams.addRule(RelativeLayout.ABOVE, R.id.network_error_layout);
                    listitemLayout.setLayoutParams(listitemLayoutParams);
                    
                    //显示网络错误信息
                    showHideNetErrorStyle();
                }
	        }
            catch(Exception e)
            {
                LogUtil.logError(TAG, "", e);
            }
        }
    };
	
    //显示或者隐藏排序功能
    public void showHideOrderBtn(boolean isShowOrderBtn)
    {
    }
    
    /**
     * 显示top一行的信息
     * @param message 信息内容
     */
    public void showTopToastMsg(String message) {
    	showTopToast(message);
    }
    
  //显示或者隐藏导航
	private void showHideNaviBtn()
	{
	    // Hides only the first navigation button, and only when the user's city code is known,
	    // non-zero and differs from the selected city; navigatorLayout2 stays visible.
	    Long  cityCode=baseApplication.currentCity.getCode();
	    if(baseApplication.userLocation!=null)
	    {
	        Long  currCityCode=baseApplication.userLocation.getCurrCityCode();
	        if(currCityCode==null||currCityCode.equals(0L)||currCityCode.equals(cityCode))
	        {
	        }
	        else
	        {
	            navigatorLayout.setVisibility(View.GONE);
	        }
	    }
        
	}
    
    //显示隐藏站点tag --没有数据
    public void showDataSizeInfo(int notDataSize)
    {
    }
    
    //启动刷新线程
    class RefreshListThread extends Thread
    {
    	@Override  
    	public void run()
    	{
    		try
    		{
    			// The two-second pause gives the refresh animation time on screen before the
    			// handler stops it; if interrupted, the stop message is still sent.
    			sleep(2000);
    		}
    		catch(Exception e)
    		{
    			LogUtil.logError(TAG, "", e);
    		}
			
			stopRefreshHandler.sendEmptyMessage(0);
    	}
    }
    
    //网络状态更改监听
    public class NetworkChangeReceiver extends BroadcastReceiver
    {
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{
    		// Each connectivity change re-reads network state and shows or hides the error bar.
    		showHideNetErrorStyle();
    	}
    }
	
	//按照距离查询
    private void searchByNearby()
    {
    	// Clears the nearby list before searching so old rows do not remain while new results
    	// load.
    	this.setStationTagStyle(false);
    	routeSetHelp.clearListView(SEARCH_TYPE_NEARBY);
    	routeSetHelp.searchByNearby();
    }
}
