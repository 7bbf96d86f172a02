/*
 * Builds the main transit screen: a swipeable tab pager whose pages (route, destination, nearby,
 * near station, metro, news) are each driven by a helper object, plus a background image, a notice
 * or advert banner and city selection. onCreate runs findViewById, init and setListener in that
 * order. init resolves the city, and setCityInfo then calls initVal, which resets the current
 * route, creates the route service and rebuilds the pager once the tab list is loaded. Switching
 * tabs goes through setTagTextColor, which loads each page lazily on first show. Three broadcast
 * receivers and two async tasks call back into the fragment to refresh notices or reinitialise it.
 */
package com.bravavex.app.ui.routeset.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.advert.Advert;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.NotifyServer;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.advert.AdvertUploadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.MainRouteDetailLoadTask;
import com.bravavex.app.task.news.LoadNewsCountTask;
import com.bravavex.app.route.task.GetNotifyInfoTask;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.userstat.UnreadCountTask;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapDBHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainDestinationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainLocationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainMetroHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearStationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearbyHelp1;
import com.bravavex.app.ui.routeset.help.RouteSetMainNewsHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainRouteHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainRouteMapHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.transit.MetroUtil;
import com.bravavex.app.view.Indicator.MyIndicator;
import com.bravavex.app.view.base.BaseFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the city name and the notice banner views registered in
 * setListener all route to onClick.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Used for every log call in this class, including those made from the nested CloseNotify
	 * task.
	 */
	private final String TAG="MainFragment";
	
	private RouteSetMainActivity2 activity;
	RouteSetMainLocationHelp routeSetMainLocationHelp;
	public RelativeLayout rootView;
	ImageView mBgImage;
	private TextView titleTxt;//标题
	private TextView cityNameTxt;//市区
	private TextView titleTxt2;//标题
	private TextView cityNameTxt2;//市区
	private LinearLayout mTagLayout;
	private MyIndicator myIndicator;
	private ImageView ivLeft;
	private ImageView ivRight;
	private ViewPager mViewPager;
	private View routeView;
	private View destinationView;
	private View nearbyView;
	private View nearStationView;
	private View metroView;
	
	private View routeMapView;
	private View newsView;//资讯
	RelativeLayout notifyAdvertPicLayout;//公告广告图片区
	ImageView notifyAdvertPicImg;//公告广告图片
	private RelativeLayout notifyAdvertPicClose;//关闭公告广告图片
	private RelativeLayout bottomInfoLayout;

	private RelativeLayout notifyAdvertLayout;//公告广告区
	private RelativeLayout notifyAdvertClose;//关闭公告广告区
	private TextView notifyAdvertTxt;//公告广告数据

	private LoadingDialog searchLineStationLoadingDialog;//搜索线路站点
	private LoadingDialog initCityDialog;//初始化城市
	
	private RouteSetMainRouteHelp routeHelp;
	private RouteSetMainDestinationHelp destinationHelp;
	private RouteSetMainNearbyHelp1 nearbyHelp;
	private RouteSetMainNearStationHelp nearStationHelp;
	RouteSetMainMetroHelp metroHelp;
	private RouteSetMainNewsHelp newsHelp;
	private RouteSetMainRouteMapHelp routeMapHelp;
	protected RouteSetBusMapHelp routeSetMapHelp;
	/**
	 * 35dp converted to pixels in init; resetBottomInfoLayout uses it as the bottom margin of the
	 * bottom info area when it is not in full-height mode.
	 */
	private int dp35;
	/**
	 * Time in ms of the last nearby list load; setTagTextColor reloads the list when more than
	 * 120000 ms (2 minutes) have passed since then.
	 */
	private long nearbyTime;
	/**
	 * Time in ms of the last metro list load, checked against the same 2 minute limit as
	 * nearbyTime.
	 */
	private long metroTime;
	
	/**
	 * Read from BaseApplication.sessionToken in setActivityBackground and compared against fixed
	 * ids to pick the background source.
	 */
	private String showBgImgId;
	/**
	 * Value 2 means a chosen background image; it is also passed to the page helpers and checked
	 * by setXListViewTitleColor.
	 */
	private int showBgWay;
	
	/**
	 * Starts as the bus code; initVal overwrites it from the current route detail, which
	 * setCurrRouteVal keeps at bus.
	 */
	protected int trafficWay=TravelWay.BUS.getCode();
	protected Long cityCode;
	protected RouteSetBusMapDBHelp routeSetBusMapDBHelp;//数据库服务
	private NotifyServer notifyServer;
	protected RouteService routeService;//离线服务
	private NetworkChangeReceiver networkChangeReceiver;
    private UserDownReceiver userDownReceiver;
    private AnnouncementMainReceiver announcementMainReceiver;
	
	/**
	 * Pre-inflated page views served by MyPagerAdapter, built in initViewPager in the same order
	 * as tempRouteList so that one pager position indexes both lists.
	 */
	final List<View> viewList = new ArrayList<View>();
	
	/**
	 * Index of the selected tab, or -1 for none. setTagTextColor skips work when asked for the
	 * index already selected, so callers reset this to -1 to force page 0 to be shown again.
	 */
	private int currPager=-1;
	private int routeSearchType=0;
	/**
	 * First-show flags: each is cleared when its page is first selected so its list loads once;
	 * initViewPager sets them all back to true because it builds new helpers.
	 */
	private boolean isFirstRoute=true;
	private boolean isFirstMap=true;
	private boolean isFirstDestination=true;
	private boolean isFirstNearby=true;
	private boolean isFirstNearStation=true;
	private boolean isFirstMetro=true;
	private boolean isFirstNews=true;
	/**
	 * Makes the advert impression in setNotifyInfo be recorded once per fragment instance; unlike
	 * the page flags above, initViewPager does not reset it.
	 */
	private boolean isFirstShowNamingAdvert=true;
	
	/**
	 * Tab list as loaded; tempRouteList is the copy actually displayed, with the metro tab removed
	 * for cities without metro.
	 */
	final List<RoutePagerDetail> routeList = new ArrayList<RoutePagerDetail>();
	final List<RoutePagerDetail> tempRouteList = new ArrayList<RoutePagerDetail>();
	
	/**
	 * Host callback; it receives (3,3,3) after a city change and (4,4,4) or (4,5,5) from
	 * resetBottomInfoLayout. It is null when the fragment was built through the no-argument
	 * constructor.
	 */
	ResultListener<Integer> backListener;
	
	/**
	 * 路线页签列表加载回调
	 */
	private ResultListener<List<RoutePagerDetail>> callBackListener=new ResultListener<List<RoutePagerDetail>>(){
		@Override
		public void onResult(int flg, int pageFlg, List<RoutePagerDetail> result) {
			try{
				// An empty or null result leaves the current tab list untouched.
				if(CollectionUtils.isEmpty(result)){
					return;
				}
				routeList.clear();
				routeList.addAll(result);
				// Marks the list ready, so an initVal that runs later builds the pager itself.
				isLoadRouteSet=true;
				// If initVal has already run, the pager is rebuilt here and the first tab
				// selected; currPager is reset so that setTagTextColor(0) is not skipped.
				if(isInitVal){
					initViewPager();
					currPager=-1;
					mViewPager.setCurrentItem(0);
					setTagTextColor(0);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * 选择城市回调
	 */
	ResultListener<City> chooseCityBackListener=new ResultListener<City>(){
		@Override
		public void onResult(int flg, int pageFlg, City result) {
			try{
				// Type 2 marks a manual choice; setCityInfo registers the push tag only for type
				// 1.
				setCityInfo(result,2);
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * Set at the end of initVal. callBackListener, onResume and NetworkChangeReceiver check it so
	 * that nothing touches the pager or the helpers before the first city is applied.
	 */
	boolean isInitVal=false;
	/**
	 * Computed in initVal before initViewPager runs, which drops the metro tab when this is false.
	 */
	private boolean isOpenMetroCity=false;
	/**
	 * True once routeList holds the tab list, either from the application cache in setRouteList or
	 * from callBackListener.
	 */
	boolean isLoadRouteSet;
	
	/**
	 * Lets the host pass a listener. Android recreates fragments through the no-argument
	 * constructor, which leaves backListener null.
	 */
	@SuppressLint("ValidFragment")
    public MainFragment(ResultListener<Integer> backListener){
		this.backListener=backListener;
	}
	
	public MainFragment(){}
	
	/**
	 * Resumes only the route, nearby, metro and destination helpers, each only if it has been
	 * created.
	 */
	private void allHelpResume(){
		if(routeHelp!=null){
			routeHelp.onResume();
		}
		
		if(nearbyHelp!=null){
			nearbyHelp.onResume();
		}
		
		if(metroHelp!=null){
			metroHelp.onResume();
		}
		
		if(destinationHelp!=null){
			destinationHelp.onResume();
		}
	}
	
	/**
	 * 检查数据库版本
	 */
	private void checkCurrCityDBStatus(){
		try{
			LogUtil.logErrorSimple(TAG, "检查DB版本 。。。。。。。。。。。。。。");
			// Reads baseApplication.currentCity, so a city must already be set; initVal calls this
			// only after the city has been applied.
			getRouteSetBusMapDBHelp().checkCurrCityDBStatus(baseApplication.currentCity.getCode(), baseApplication.currentCity.getPinyin(), 
								      trafficWay, new ResultListener<List<Object>>(){
				@Override
				public void onResult(int flg, int pageFlg, List<Object> result) {
					try{
						//需要更新时下载城市DB: RouteSetBusMapDBHelp downloads it itself; result is [version status, old mode, new mode]
						LogUtil.logErrorSimple(TAG, "DB版本检查 "+pageFlg+" "+result);
					}catch(Exception e){
						LogUtil.logError(TAG, "", e);
					}
				}
			});
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Clears the transient state of the page at currPager, the page being left, which is why
	 * setTagTextColor calls this before changing currPager. Does nothing when currPager is -1 or
	 * outside tempRouteList. Type 1, used from onResume, also resumes the map route helper.
	 */
	private void clearFocus(int type){
		if(currPager>=tempRouteList.size()){
			return;
		}

		if(currPager<0){
			return;
		}
		
		RoutePagerDetail rp=tempRouteList.get(currPager);
		
		if(rp==null){
			return;
		}
		
		// Tab types follow initViewPager: 1 uses routeMapHelp or routeHelp, 2 destinationHelp, 3
		// nearbyHelp, 4 nearStationHelp and 5 metroHelp; any other type has nothing to clear.
		int k=rp.getType();
		if(k==1){
			if(DataCacheUtil.getRouteSearchType(baseApplication)==2){
				if(routeMapHelp!=null){
					routeMapHelp.clearFocus();
					if(type==1){
						routeMapHelp.onResume();
					}
				}
			}else{
				if(routeHelp!=null){
					routeHelp.clearFocus();
				}
			}
		}else if(k==2){
			if(destinationHelp!=null){
				destinationHelp.clearFocus();
			}
		}else if(k==3){
			if(nearbyHelp!=null){
				nearbyHelp.clearBmNaviTransLayoutStyle();
			}
		}else if(k==4){
			if(nearStationHelp!=null){
				nearStationHelp.clearFocus();
				nearStationHelp.clearBmNaviTransLayoutStyle();
			}
		}else if(k==5){
			if(metroHelp!=null){
				metroHelp.clearBmNaviTransLayoutStyle();
			}
		}
	}
	
	/**
	 * 关闭公告
	 */
	private void closeNotify(){
		// Requires a network because type 1 and 2 notices are cancelled on the server; offline it
		// only shows an error, and onClick has already hidden the banner by then.
		if(!NetworkUtil.isNetworkAvailable(activity)){
			showTopToast(getString(R.string.connect_error));
		}else{
			NotifyInfo ni=BaseApplication.pendingNotify;
			if(ni!=null){
				int type=ni.getType();
				// Notices and posts are cancelled on the server by CloseNotify off the main
				// thread; a type 11 advert only reports a close event through saveAdvertTime(0,1).
				if(type==1 || type==2){
					CloseNotify closeNotify=new CloseNotify(this);
					//多线程
					closeNotify.executeOnExecutor(TaskExecutors.EXECUTOR);
				}else if(type==11){//动态广告
					saveAdvertTime(0,1,ni);
				}
			}
		}
	}
	
	/**
	 * 获取通知公告信息
	 */
	private void getNotifyInfo(){
		// Stores whatever the task returns, including null, as the shared pending notice, then
		// redraws the banner from it through setNotifyInfo.
		ResultListener<NotifyInfo> backListener=new ResultListener<NotifyInfo>(){
			@Override
			public void onResult(int flg, int pageFlg, NotifyInfo result) {
				try{
					BaseApplication.pendingNotify=result;
					setNotifyInfo();
				}catch (Exception e) {
					LogUtil.logError(TAG,"", e);
				}
			}
		};
		GetNotifyInfoTask getNotifyInfoTask=new GetNotifyInfoTask(activity,baseApplication,backListener);
		//多线程
		getNotifyInfoTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Created lazily and then reused; CloseNotify calls this from its background thread.
	 */
	final NotifyServer getNotifyServer(){
		if(notifyServer==null){
			notifyServer=new NotifyServer(activity);
		}
		return notifyServer;
	}
	
	/**
	 * 初始化城市信息
	 */
	private void initCityInfo(){
		// Shows the blocking city dialog while RouteSetMainLocationHelp resolves the city. A
		// located city is applied as type 1, and a failed lookup opens the city chooser, whose
		// pick arrives through chooseCityBackListener. On an exception, setCityInfo(null,1)
		// changes nothing because it ignores null.
		LogUtil.logErrorSimple(TAG, "==> initCityInfo ... ");
		showHideInitCityDialog(true);
		routeSetMainLocationHelp.getCityInfo(new ResultListener<City>(){
			@Override
			public void onResult(int flg, int pageFlg, City result) {
				try{
					showHideInitCityDialog(false);
					//设置城市值
					if(result!=null){
						setCityInfo(result,1);
					}else{
						routeSetMainLocationHelp.openChooseCityDialog("定位失败", "请选择当前城市!", chooseCityBackListener);
					}
				}catch(Exception e){
					setCityInfo(null,1);
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Rebuilds every page from routeList: all helpers and views are dropped and recreated, so
	 * per-page state and first-show flags start fresh. Callers must first set routeService,
	 * routeSetMapHelp and isOpenMetroCity for the current city, as initVal does.
	 */
	final void initViewPager(){
		tempRouteList.clear();
		tempRouteList.addAll(routeList);
		
		isFirstRoute=true;
		isFirstMap=true;
		isFirstDestination=true;
		isFirstNearby=true;
		isFirstNearStation=true;
		isFirstMetro=true;
		isFirstNews=true;
		routeHelp=null;
		routeMapHelp=null;
		destinationHelp=null;
		nearbyHelp=null;
		nearStationHelp=null;
		metroHelp=null;
		newsHelp=null;
		routeView=null;
		routeMapView=null;
		destinationView=null;
		nearbyView=null;
		nearStationView=null;
		metroView=null;
		newsView=null;
		
		// The old adapter is detached before viewList is cleared and refilled, and a new adapter
		// is set after the loop.
		mViewPager.setAdapter(null);
		viewList.clear();
		//未开通地铁的城市需移除的地铁页签
		RoutePagerDetail rp=null;
		// The route tab picks the map or list layout by the default-map setting; value 2 selects
		// the map helper.
		for(RoutePagerDetail rd:tempRouteList){
			if(rd.getType()==1){
				if(DataCacheUtil.getDefaultMap(activity)==2){
					routeMapView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_route_fragment_map, null);
					routeMapHelp = new RouteSetMainRouteMapHelp(this, activity, baseApplication, routeMapView, 
							routeService,routeSetMapHelp);
					viewList.add(routeMapView);
				}else{
					routeView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_route_fragment, null);
					routeHelp = new RouteSetMainRouteHelp(this, activity, baseApplication, routeView, routeService,
							routeSetMapHelp, showBgWay);
					viewList.add(routeView);
				}
			}else if(rd.getType()==2){
				destinationView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_destination_fragment, null);
				destinationHelp = new RouteSetMainDestinationHelp(this, activity, baseApplication, destinationView, showBgWay);
				viewList.add(destinationView);
			}else if(rd.getType()==3){
				nearbyView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_nearby_fragment, null);
				nearbyHelp = new RouteSetMainNearbyHelp1(this, activity, baseApplication, null, nearbyView,
						routeService, routeSetMapHelp, showBgWay);
				viewList.add(nearbyView);
			}else if(rd.getType()==4){
				nearStationView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_near_station_fragment, null);
				nearStationHelp = new RouteSetMainNearStationHelp(this, activity, baseApplication, nearStationView, 
							routeService,routeSetMapHelp, showBgWay);
				
				viewList.add(nearStationView);
			}else if(rd.getType()==5){
				if(isOpenMetroCity){
					 metroView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_metro_fragment, null);
					 metroHelp = new RouteSetMainMetroHelp(this, activity, baseApplication, null, metroView, showBgWay);
					
					 viewList.add(metroView);	
				}else{
					// Remembered and removed after the loop, because removing from tempRouteList
					// while iterating over it would throw ConcurrentModificationException. The
					// removal keeps tempRouteList aligned with viewList.
					rp=rd;
				}
			}else if(rd.getType()==6){
				newsView=LayoutInflater.from(activity).inflate(R.layout.routeset_main_news_fragment, null);
				newsHelp = new RouteSetMainNewsHelp(activity, baseApplication, newsView);
				
				viewList.add(newsView);
			}
		}
		
		if(rp!=null){
			tempRouteList.remove(rp);
		}
		
		// With one tab or none, the tab bar is hidden.
		if(tempRouteList.size()<=1){
			mTagLayout.setVisibility(View.GONE);
		}else{
			mTagLayout.setVisibility(View.VISIBLE);
		}
		
		//对2个指示切换按钮做响应
		mViewPager.setAdapter(new MyPagerAdapter());
		myIndicator.bindViewPager(activity,mViewPager,ivLeft,ivRight);
		
		// The arrows appear only for more than five tabs, the left one starting invisible while
		// the first tab is shown; for example, six tabs show just the right arrow.
		int size=tempRouteList.size();
		if(size>5){
			ivLeft.setVisibility(View.INVISIBLE);
			ivRight.setVisibility(View.VISIBLE);
			if(activity.getSystemStatusManager()!=null){
				ivLeft.setBackgroundResource(R.drawable.selector_page_left);
				ivRight.setBackgroundResource(R.drawable.selector_page_right);
			}
		}else{
			ivLeft.setVisibility(View.GONE);
			ivRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载所有未读数
	 */
	private void loadAllUnReadCount(){
		// Skipped until a city is set. Because routeSetMapHelp exists only after initVal, neither
		// count loads before then.
		try{
			if(baseApplication.currentCity==null){
				return;
			}
			
			if(routeSetMapHelp!=null){
				routeSetMapHelp.loadUserUnreadCount(new ResultListener<Integer>(){
					@Override
					public void onResult(int flg, int pageFlg, Integer result) {
						try{
							//刷新页面
							RouteSetMainRouteHelp.changeUpSumInfo(activity,null, baseApplication);
						}catch(Exception e){
							LogUtil.logError(TAG, "", e);
						}
					}
				});
				
				new UnreadCountTask(activity,baseApplication,backListener).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Opens the target of the pending notice: an announcement for type 1 and a community post for
	 * type 2, both by parsing getSourceId as a long id; for type 11, the advert page, which needs
	 * a non-blank URL. Announcements and posts then hide the banner without setting the closed
	 * flag, while adverts report a click.
	 */
	private void notifyInfoOnClick(){
		NotifyInfo ni=BaseApplication.pendingNotify;
		if(ni!=null){
			int pType=ni.getType();
			if(pType==1){//公告
				Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
				intent.putExtra("fromCode", 1);
				intent.putExtra("annId", Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
				startActivity(intent);
				setNotifyInfoStyle(1);
			}else if(pType==2){//帖子
				Intent intent = new Intent(activity, CommunityTopicPostDetailActivity.class);
				intent.putExtra("postId",Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
				intent.putExtra("FROM_CODE", 3);
				startActivity(intent);
				setNotifyInfoStyle(1);
			}else if(pType==11){//动态广告
				if(StringUtils.isBlank(ni.getUrl())){
					return;
				}
				
				//跳转
				Intent intent = new Intent(activity, AdvertShowActivity.class);
				intent.putExtra("fromType", 2);
				intent.putExtra("web", ni.getUrl());
				intent.putExtra("webTitle", ni.getWebTitle());
				intent.putExtra("dataType", ni.getDataType());
				intent.putExtra("id", ni.getId());
				startActivity(intent);
				saveAdvertTime(1,0,ni);
			}
		}
	}
	
	/**
	 * Asks the current page's helper to re-lay out its bottom info area after the banner shows or
	 * hides. Types 6 and 7 have no helper for this and use this fragment's
	 * resetBottomInfoLayout(true). Returns early when no page is selected.
	 */
	private void resetUpInfoLayout(){
        //1.获取当前的fragment
		if(currPager>=tempRouteList.size()){
			return;
		}
		
        if(currPager<0){
			return;
		}
		
		RoutePagerDetail rp=tempRouteList.get(currPager);
		
		if(rp==null){
			return;
		}
		
		int k=rp.getType();
		if(k==1){
			if(DataCacheUtil.getRouteSearchType(baseApplication)==2){
				if(routeMapHelp!=null){
					routeMapHelp.resetBottomInfoLayout();
				}
			}else{
				if(routeHelp!=null){
					routeHelp.resetBottomInfoLayout();
				}
			}
		}else if(k==2){
			if(destinationHelp!=null){
				destinationHelp.resetBottomInfoLayout();
			}
		}else if(k==3){
			if(nearbyHelp!=null){
				nearbyHelp.resetBottomInfoLayout();
				nearbyHelp.reSetBmNaviTransLayout();
			}
		}else if(k==4){
			if(nearStationHelp!=null){
				nearStationHelp.resetBottomInfoLayout();
				nearStationHelp.reSetBmNaviTransLayout();
			}
		}else if(k==5){
			if(metroHelp!=null){
				metroHelp.resetBottomInfoLayout();
				metroHelp.reSetBmNaviTransLayout();
			}
		}else if(k==6){
			resetBottomInfoLayout(true);
		}else if(k==7){
			resetBottomInfoLayout(true);
		}
	}
	
	/**
	 * 重新设置up 信息
	 */
	private void resetUpInfoVal(){
		//获取通知公告
		setUpInfoVal();
		
		//发送消息
		if(BaseApplication.unreadMessageCount<1){
			// unreadMessageCount acts as a once-only gate here: the up notification is sent while
			// it is below 1, and the value is then set to 1 so later resumes skip it.
			UserUpDownHelp userUpDownHelp=new UserUpDownHelp(activity,baseApplication);
			userUpDownHelp.sendUserUpNotification();
			
			BaseApplication.unreadMessageCount=1;
		}
		
		loadAllUnReadCount();
	}
	
	/**
	 * 保存广告状态
	 * @param isClick
	 * @param isClose
	 * @param ni
	 */
	private void saveAdvertTime(int isClick, int isClose, NotifyInfo ni){
		// Builds an advert event for the pending type 11 notice and uploads it off the main
		// thread; a null notice sends nothing. isClick and isClose are 0 or 1: for example, (0,0)
		// is an impression from setNotifyInfo, (1,0) a click and (0,1) a close.
		if(ni!=null){
			Advert a=new Advert();
			a.setType(3);
			a.setId(ni.getId());
			a.setShowType(2);//动态广告
			a.setContentType(ni.getContentType());
			a.setShowStatus(1);
			a.setClick(isClick);
			// The click tag depends on the content type: text adverts (content type 1) use 1, and
			// all others use the value of RouteType.MAIN_BOTTOM.
			if(isClick==1){
				if(ni.getContentType()==1){
					a.setClickTag(1);
				}else{
					a.setClickTag(RouteType.MAIN_BOTTOM.getValue());
				}
			}
			a.setClose(isClose);
			AdvertUploadTask task=new AdvertUploadTask(activity,baseApplication,0L,a);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * Receives the result of searchUpRoute, whether it came from the cache or the server, and
	 * hides the search dialog first on every path. Errors are shown as toasts only in online mode.
	 */
	final void searchUpRoute_routeDetailListBack(RouteDetail parentRouteDetail,List<RouteDetail> routeDetailList){
		try{
			showHideSerachLineStationLoadingDialog(false);
			if(isOnlineSearch()){
				if(null==routeDetailList){
					showTopToast(getString(R.string.connect_error));
				}else if(routeDetailList.size()==0){
					showTopToast(getString(R.string.routeset_details_nodata_alert));
				}
			}
			
			//查询选中的路线站点
			if(!CollectionUtils.isEmpty(routeDetailList)){
				RouteDetail pRD=null;
				RouteDetail cRD=null;
				// Each detail is tagged with this city, the parent's traffic way and fixed search
				// values. The detail matching the parent's direction (getGoBackType) goes first
				// and one of another direction second; when several share a direction, the last
				// one wins. For example, parent direction 1 and a list [dir 0, dir 1] become [dir
				// 1, dir 0].
				for(RouteDetail rd:routeDetailList){
					rd.setCityCode(cityCode);
					rd.setTrafficWay(parentRouteDetail.getTrafficWay());
					rd.setSearchType(4);
					rd.setTransferFlag(TransferCount.NONSTOP.getCode());
					
					if(rd.getGoBackType()==parentRouteDetail.getGoBackType()){
						pRD=rd;
					}else{
						cRD=rd;
					}	
				}

				// Without a detail in the parent's direction, the list is left as it is and no
				// page opens.
				if(pRD!=null){
					routeDetailList.clear();
					routeDetailList.add(pRD);
					if(cRD!=null){
						routeDetailList.add(cRD);
					}
					 
					//保存全局数据
					DataCacheUtil.clearAndReleaseList(baseApplication);
					// The previous global route list is released before this list replaces it.
					baseApplication.routeDetailList=routeDetailList;
					
					//跳转上车
					startBusUpCarPage();
				}
			}
			
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 发送城通卡余额提醒
	 */
	final void sendBusCardBalanceNotice(){
		try{
			routeSetMapHelp.sendBusCardBalanceNotice();
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Chooses the background. With a chosen image (way 2), three fixed ids use the built-in day or
	 * night picture, one id shows no background and any other id is loaded as a remote image;
	 * otherwise the built-in day or night picture is used. Decoded bitmaps are kept in
	 * application-wide soft references, so later calls reuse them until memory pressure clears
	 * them.
	 */
	private void setActivityBackground(){
		try{
			showBgWay=DataCacheUtil.getBgType(baseApplication);//背景图类型
			showBgImgId=BaseApplication.sessionToken;//背景图id
			if(showBgWay == 2 && !StringUtils.isBlank(showBgImgId)){
				if("bg000000001".equals(showBgImgId)||
					"bg000000002".equals(showBgImgId) ||
					"bg000000003".equals(showBgImgId)){
					//特殊处理
					if(DateUtils.isNightTime()){//晚上，显示深色
						// A soft reference can be cleared at any time, so both the reference and
						// its value are checked before reuse; otherwise the resource is decoded
						// again.
						if(BaseApplication.cachedBitmapAlt!=null && BaseApplication.cachedBitmapAlt.get()!=null){
							mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
						}else{
							Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.activity_default_bg_alt);
							BaseApplication.cachedBitmapAlt=new SoftReference<Bitmap>(bitmap);
				
							mBgImage.setScaleType(ScaleType.FIT_XY);//填充
							mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
						}
					}else{//白天显示亮色
						if(BaseApplication.cachedBitmap!=null && BaseApplication.cachedBitmap.get()!=null){
							mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
						}else{
							Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.activity_default_bg);
							BaseApplication.cachedBitmap=new SoftReference<Bitmap>(bitmap);
				
							mBgImage.setScaleType(ScaleType.FIT_XY);//填充
							mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
						}
					}
				}else if("bg000000000".equals(showBgImgId)){
					mBgImage.setImageBitmap(null);
				}else{
					if(BaseApplication.cachedBitmap!=null && BaseApplication.cachedBitmap.get()!=null){
						mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
					}else{
						// loadBitmap may return a bitmap at once or deliver it later through the
						// callback; both paths cache it and pass it to setBg, which picks the
						// scale type.
						AsyncSmallImageLoader smallImageLoader=new AsyncSmallImageLoader(baseApplication);
						
						Bitmap bitmap=smallImageLoader.loadBitmap(baseApplication,0,mBgImage,showBgImgId,ResourceType.IMAGE_BG,SizeType.BIG,new ImageLoadCallback(){
							@Override
							public void imageLoad(ImageView imageView, Bitmap result, String key, int position) {
								//设置背景自适应
								if(null!=result){
									BaseApplication.cachedBitmap=new SoftReference<Bitmap>(result);
									setBg(mBgImage, BaseApplication.cachedBitmap.get());
								}
							}
						},true);
						
						if(bitmap!=null){
							BaseApplication.cachedBitmap=new SoftReference<Bitmap>(bitmap);
							setBg(mBgImage, BaseApplication.cachedBitmap.get());	
						}
					}
				}
			}else{
				//晚上显示深色
				if(DateUtils.isNightTime()){
					if(BaseApplication.cachedBitmapAlt!=null && BaseApplication.cachedBitmapAlt.get()!=null){
						mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
					}else{
						Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.activity_default_bg_alt);
						BaseApplication.cachedBitmapAlt=new SoftReference<Bitmap>(bitmap);
						
						mBgImage.setScaleType(ScaleType.FIT_XY);//填充
						mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
					}
				}else{//白天显示亮色
					if(BaseApplication.cachedBitmap!=null && BaseApplication.cachedBitmap.get()!=null){
						mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
					}else{
						Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.activity_default_bg);
						BaseApplication.cachedBitmap=new SoftReference<Bitmap>(bitmap);
						
						mBgImage.setScaleType(ScaleType.FIT_XY);//填充
						mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
					}
				}
			}
		}catch(OutOfMemoryError e){
			LogUtil.logError(TAG, "背景内存溢出", e);
			System.gc();
			mBgImage.setImageBitmap(null);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Scales a background to the image view. If the view is not laid out yet (zero size), it uses
	 * the screen width and the screen height less 157dp. A bitmap relatively taller than the view
	 * is stretched (FIT_XY) unless that would widen it by more than 20%, in which case it is
	 * centred; a relatively wider bitmap is anchored to the bottom (FIT_END).
	 */
	final void setBg(ImageView image,Bitmap bitmap){
		if(image==null || bitmap==null){
			return;
		}
		
		try{
			int imageW= image.getWidth();
			int imageH= image.getHeight();
			if(imageW==0 || imageH==0){
				imageW=activity.getWindowManager().getDefaultDisplay().getWidth();
				imageH=activity.getWindowManager().getDefaultDisplay().getHeight()-DensityUtil.dp2px(activity, 157f);
			}
			int w=bitmap.getWidth();
			int h=bitmap.getHeight();
			
			float hRatioIV=(float)imageH/imageW;
			float hRatioBit=(float)h/w;
			if(hRatioBit>hRatioIV){//图片自适应
				// irh is the width the bitmap would need to match the view's shape at its own
				// height. For a 1080x1600 view and a 1000x2000 bitmap, irh is 1350, and
				// 1350-1000=350 exceeds 270, so FIT_CENTER is used; a 1200x2000 bitmap gives 150,
				// so FIT_XY is used.
				float irh=(float)(imageW*h)/imageH;
				if(irh-w>0.2f*irh){
					image.setScaleType(ScaleType.FIT_CENTER);//填充
				}else{
					image.setScaleType(ScaleType.FIT_XY);//填充
				}
				
				image.setImageBitmap(bitmap);
			}
			else {//图片底端对齐
				image.setScaleType(ScaleType.FIT_END);
				image.setImageBitmap(bitmap);
			}
		}catch(OutOfMemoryError e){
			LogUtil.logError(TAG, "背景内存溢出", e);
			System.gc();
			image.setImageBitmap(null);
		}catch(Exception e){
			// On any other error, the bitmap is still shown, stretched to fill the view.
			image.setScaleType(ScaleType.FIT_XY);//填充
			image.setImageBitmap(bitmap);
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Applies a city only when no city has been applied yet, it differs from cityCode, or isDownDB
	 * is set. It then saves the name and time, stores the city and reinitialises with a DB check;
	 * null and an unchanged city are ignored. Type 1 (located) also registers the push tag, while
	 * type 2 (chosen) does not.
	 */
	final void setCityInfo(City city,int type){
		try{
			if(city!=null){
				//若与原城市有异，则重新加载
				if(cityCode==null||(!city.getCode().equals(cityCode)) || city.isDownDB()){
					PreferenceManager.setCityJson(city.getCityName());//城市名称
					PreferenceManager.setCityUpdateTime(System.currentTimeMillis());//更新时间
					baseApplication.currentCity=city;
					
					//重新初始化
					initVal(true);
					
					if(backListener!=null){
						backListener.onResult(3, 3, 3);
					}
					
					if(type==1){
						baseApplication.registerPushTag(baseApplication);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Keeps the current route detail consistent with the current city. If it is missing, belongs
	 * to another city or is not bus, it is replaced by an empty bus detail for this city and the
	 * shared route list is cleared, so afterwards the detail always has the bus traffic way.
	 * currentCity must not be null.
	 */
	private void setCurrRouteVal(){
		City ci=baseApplication.currentCity;
		RouteDetail rd=baseApplication.currentRouteDetail;
		
		if(rd==null || (!ci.getCode().equals(rd.getCityCode())) || rd.getTrafficWay()!=TravelWay.BUS.getCode()){
			RouteDetail rd1=new RouteDetail();
			rd1.setCityCode(ci.getCode());
			rd1.setTrafficWay(TravelWay.BUS.getCode());
			baseApplication.currentRouteDetail=rd1;
			
			//清空路线列表
			if(baseApplication.routeDetailList!=null){
				baseApplication.routeDetailList.clear();
			}
		}
	}
	
	/**
	 * 设置通知信息
	 */
	final void setNotifyInfo(){
		// Shows the banner for the pending notice, but both banners stay hidden while
		// BaseApplication.isNightMode is set, as setNotifyInfoStyle(2) does after a close. Types 1
		// and 2 and text adverts show the text banner when the title is not blank; image adverts
		// show the picture banner once the image has loaded; other types hide both. Each visible
		// change is followed by resetUpInfoLayout so the current page can move its bottom area.
		try{
			if(BaseApplication.isNightMode){
				notifyAdvertPicLayout.setVisibility(View.GONE);
				notifyAdvertLayout.setVisibility(View.GONE);
				resetUpInfoLayout();
				return;
			}
		
			NotifyInfo ni=BaseApplication.pendingNotify;
			if(CollectionUtils.isEmpty(ni)){//无广告
				notifyAdvertLayout.setVisibility(View.GONE);
				notifyAdvertPicLayout.setVisibility(View.GONE);
				resetUpInfoLayout();
				return;
			}
		
			//公告类型
			notifyAdvertPicLayout.setVisibility(View.GONE);
			// Both banners are hidden first, so a previous notice's banner does not stay visible
			// when the new one has a blank title or its image never loads.
			notifyAdvertLayout.setVisibility(View.GONE);
			int pType=ni.getType();
			if(pType==1){//公告
				if(!StringUtils.isBlank(ni.getTitle())){
					notifyAdvertLayout.setVisibility(View.VISIBLE);
					notifyAdvertTxt.setText(ni.getTitle());
					resetUpInfoLayout();
				}
			}else if(pType==2){//帖子
				if(!StringUtils.isBlank(ni.getTitle())){
					notifyAdvertLayout.setVisibility(View.VISIBLE);
					notifyAdvertTxt.setText(ni.getTitle());
					resetUpInfoLayout();
				}
			}else if(pType==11){//动态广告
				if(isFirstShowNamingAdvert){
					isFirstShowNamingAdvert=false;
					saveAdvertTime(0,0,ni);
				}
			
				if(ni.getContentType()==1){//文字
					if(!StringUtils.isBlank(ni.getTitle())){
						notifyAdvertLayout.setVisibility(View.VISIBLE);
						notifyAdvertTxt.setText(ni.getTitle());
						resetUpInfoLayout();
					}
				}else{//图片
					if(!StringUtils.isBlank(ni.getImageId())){
						AsyncBigImageLoader asyncImageLoader=new AsyncBigImageLoader(baseApplication);
						asyncImageLoader.loadAsync(activity,0,ni.getImageId(),ResourceType.IMAGE_AD,SizeType.BIG,new ImageLoadListener(){
							@Override
							public void onImageLoad(String key, Integer position, Bitmap result) {
								try{
									if(result!=null){
										notifyAdvertPicLayout.setVisibility(View.VISIBLE);
										notifyAdvertPicImg.setImageBitmap(result);
										resetUpInfoLayout();
									}
								}catch (Exception e) {
									LogUtil.logError(TAG, "", e);
								}
							}
						});
					}
				}
			}else{
				notifyAdvertLayout.setVisibility(View.GONE);
				notifyAdvertPicLayout.setVisibility(View.GONE);
				resetUpInfoLayout();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置通知样式
	 * @param type 2:关闭后不再显示通知
	 */
	private void setNotifyInfoStyle(int type){
		// Type 1, used after opening a notice, only hides the banners for now. Type 2 also sets
		// BaseApplication.isNightMode, which setNotifyInfo and setUpInfoVal check to keep the
		// banners hidden.
		if(type==2){
			BaseApplication.isNightMode=true;
		}
		
		notifyAdvertLayout.setVisibility(View.GONE);
		notifyAdvertPicLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置路线list
	 */
	private void setRouteList(){
		// Uses the application's cached tab list when present and marks it loaded; otherwise
		// MainRouteDetailLoadTask fetches it, and callBackListener fills routeList later.
		routeList.clear();
		//未获取路线列表时异步加载
		if(CollectionUtils.isEmpty(baseApplication.routePagerDetails)){
			MainRouteDetailLoadTask task=new MainRouteDetailLoadTask(activity,baseApplication,callBackListener);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			routeList.addAll(baseApplication.routePagerDetails);
			tempRouteList.addAll(routeList);
			isLoadRouteSet=true;
		}
	}
	
	/**
	 * Runs when a tab is selected. It first clears the page being left, then updates currPager and
	 * shows the new page. Each page loads its list on first show; after that, nearby and metro
	 * reload when more than 2 minutes have passed since their last load, and the other pages only
	 * refresh. Selecting the index already selected does nothing.
	 */
	final void setTagTextColor(int index){
		if(currPager!=index && index<tempRouteList.size()){
			//1.获取当前的fragment
			RoutePagerDetail rp=tempRouteList.get(index);
			
			if(rp==null){
				return;
			}
			//2.清空其他fragment的焦点
			clearFocus(0);
			currPager=index;
			
			int k=rp.getType();
			if(k==1){
				// Uses the default-map setting, as initViewPager does, so the helper checked here
				// is the one that was created.
				if(DataCacheUtil.getDefaultMap(activity)==2){
					if(routeMapHelp!=null){
						routeMapHelp.resetBottomInfoLayout();
						routeMapHelp.onResume();
						if(isFirstMap){
							isFirstMap = false;
							routeMapHelp.showList();
						}
					}
				}else{
					if(routeHelp!=null){
						routeHelp.resetBottomInfoLayout();
						//是否加载新的数据
						if(isFirstRoute){
							isFirstRoute=false;
							routeHelp.showList();
						}
					}
				}
			}else if(k==2){
				if(destinationHelp!=null){
					destinationHelp.resetBottomInfoLayout();
					if(isFirstDestination){
						//查询目的列表
						isFirstDestination=false;
						destinationHelp.showList();
					}else{
						destinationHelp.show();
					}
				}
			}else if(k==3){
				if(nearbyHelp!=null){
					nearbyHelp.resetBottomInfoLayout();
					nearbyHelp.reSetBmNaviTransLayout();
					if(isFirstNearby){
						isFirstNearby=false;
						nearbyTime=System.currentTimeMillis();
						nearbyHelp.showList();
					}else if(System.currentTimeMillis()-nearbyTime>120000){//大于2分钟
						nearbyTime=System.currentTimeMillis();
						nearbyHelp.showList();
					}else{
						nearbyHelp.notifyDataSetChanged();
					}
				}
			}else if(k==4){
				if(nearStationHelp!=null){
					nearStationHelp.resetBottomInfoLayout();
					nearStationHelp.reSetBmNaviTransLayout();
					if(isFirstNearStation){
						isFirstNearStation=false;
						nearStationHelp.showList();
					}else{
						nearStationHelp.notifyDataSetChanged();
					}
				}
			}else if(k==5){
				if(metroHelp!=null){
					metroHelp.resetBottomInfoLayout();
					
					if(isFirstMetro){
						metroTime=System.currentTimeMillis();
						metroHelp.onResume();
						isFirstMetro=false;
						metroHelp.showList();
					}else{
						// Unlike nearby, metro does nothing when revisited within 2 minutes.
						if(System.currentTimeMillis()-metroTime>120000){//大于2分钟
							metroTime=System.currentTimeMillis();
							metroHelp.showList();
						}
					}
				}
			}else if(k==6){
				if(newsHelp!=null){
					if(isFirstNews){
						isFirstNews=false;
						newsHelp.showList();
					}
					// Runs on every selection of the news tab, not only the first.
					new LoadNewsCountTask(activity,baseApplication,1).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}
	}
	
	private void setTextSize(){
		// Text size type 1 selects the larger font dimensions for the titles, city names and
		// banner text.
		if(DataCacheUtil.getTxtShowType(activity)==1){//大号字体
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.font_11);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.font_11);
			StringUtils.setTextSizeFromDimen(getResources(), cityNameTxt, R.dimen.font_3);
			StringUtils.setTextSizeFromDimen(getResources(), cityNameTxt2, R.dimen.font_3);
			StringUtils.setTextSizeFromDimen(getResources(), notifyAdvertTxt, R.dimen.font_6);
			
		}else{//普通字体
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.font_10);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.font_10);
			StringUtils.setTextSizeFromDimen(getResources(), cityNameTxt, R.dimen.font_2);
			StringUtils.setTextSizeFromDimen(getResources(), cityNameTxt2, R.dimen.font_2);
			StringUtils.setTextSizeFromDimen(getResources(), notifyAdvertTxt, R.dimen.font_5);
		}
	}
	
	/**
	 * Unless the banners were closed, this requests the notice again. The task result redraws the
	 * banner asynchronously, while resetUpInfoLayout adjusts the current page now.
	 */
	final void setUpInfoVal(){
		try{
			if(BaseApplication.isNightMode){
				notifyAdvertLayout.setVisibility(View.GONE);
				notifyAdvertPicLayout.setVisibility(View.GONE);
			}else{
				//获取通知公告
				getNotifyInfo();
				
				resetUpInfoLayout();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void setXListViewTitleColor(){
		if(showBgWay==2){//有背景图时，不需要重新设置其他颜色
			return;
		}
		
		if(nearbyHelp!=null){
			nearbyHelp.setXListViewTitleColor();
		}
		
		if(nearStationHelp!=null){
			nearStationHelp.setXListViewTitleColor();
		}
		
		if(metroHelp!=null){
			metroHelp.setXListViewTitleColor();
		}
	}
	
	/**
	 * 显示隐藏初始化对话框
	 * @param flg
	 */
	final void showHideInitCityDialog(boolean flg){
		// The dialog is created once and reused; hiding it before it exists does nothing.
		if(flg){
			if(initCityDialog==null){
				initCityDialog=new LoadingDialog(activity,true);
			}
			
			initCityDialog.showDialog(getString(R.string.init_city_loading_msg));
		}else{
			if(initCityDialog!=null){
				initCityDialog.dismissWithMessage(null);
			}
		}
	}
	
	/**
	 * Opens the boarding map when the city supports it, or else the bus detail page; both receive
	 * fromType 14.
	 */
	private void startBusUpCarPage(){
		Intent intent=null;
		if(BusUtil.isCurrCityOpenUpCar(baseApplication)){
			intent= new Intent(activity, RouteSetBusUpCarMapActivity.class);
		}else{
			intent= new Intent(activity, RouteSetBusDetailActivity1.class);
		}
		
		intent.putExtra("fromType",14);
		startActivity(intent);
	}
	
	/**
	 * 选择城市
	 */
	public void chooseCityOnClick(){
		// The chosen city arrives through chooseCityBackListener and is applied as type 2.
		routeSetMainLocationHelp.chooseCityOnClick(chooseCityBackListener);
	}
	
	@Override
	protected void findViewById() {
		// Binds views from the layout that onCreate inflated into view, so this must run before
		// init and setListener, which use these fields.
		rootView=(RelativeLayout) findViewById(R.id.route_set_main_view);
		mBgImage=(ImageView) findViewById(R.id.image_bg);
		titleTxt=(TextView) findViewById(R.id.title_txt);
		titleTxt2=(TextView) findViewById(R.id.title_txt_2);
		cityNameTxt=(TextView) findViewById(R.id.city_name_txt);
		cityNameTxt2=(TextView) findViewById(R.id.city_name_txt_2);
		
		mTagLayout=(LinearLayout) findViewById(R.id.route_set_main_tag_layout);
		myIndicator=(MyIndicator) findViewById(R.id.indicator);
		ivLeft=(ImageView) findViewById(R.id.ivLeft);
		ivRight=(ImageView) findViewById(R.id.ivRight);
		
		mViewPager=(ViewPager) findViewById(R.id.route_set_main_pager);
		bottomInfoLayout=(RelativeLayout) findViewById(R.id.bottom_info_layout);
		
		//公告广告
		notifyAdvertLayout=(RelativeLayout)findViewById(R.id.route_set_main_notify_advert_layout);
		notifyAdvertClose=(RelativeLayout)findViewById(R.id.route_set_main_notify_advert_close_layout);
		notifyAdvertTxt=(TextView) findViewById(R.id.route_set_main_notify_advert_txt);
		notifyAdvertPicLayout=(RelativeLayout)findViewById(R.id.route_set_main_notify_img_layout);
		notifyAdvertPicClose=(RelativeLayout)findViewById(R.id.route_set_main_notify_img_close_layout);
		notifyAdvertPicImg=(ImageView) findViewById(R.id.route_set_main_notify_img);
		
		//沉浸式状态栏
		View route_set_main_status_bar_v=findViewById(R.id.route_set_main_status_bar_v);
		View route_set_main_status_bar_v2=findViewById(R.id.route_set_main_status_bar_v2);
		// When the activity has a status bar manager, the second status bar spacer is shown and
		// tinted with the navigation colour, and the first is hidden.
		if(activity.getSystemStatusManager()!=null){
			route_set_main_status_bar_v.setVisibility(View.GONE);
			route_set_main_status_bar_v2.setVisibility(View.VISIBLE);
			route_set_main_status_bar_v2.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
		}
		
		mTagLayout.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
	}
	
	/**
	 * 获取bottom info layout是否可见
	 */
	public boolean getBottomInfoIsVisible(){
		// Reports whether either notice banner is shown; returns false before findViewById has
		// bound them.
		if(notifyAdvertPicLayout!=null&&notifyAdvertLayout!=null){
			if(notifyAdvertPicLayout.getVisibility()==View.VISIBLE 
					 || notifyAdvertLayout.getVisibility()==View.VISIBLE){
			  return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	protected RouteSetBusMapDBHelp getRouteSetBusMapDBHelp(){
		if(routeSetBusMapDBHelp==null){
			routeSetBusMapDBHelp=new RouteSetBusMapDBHelp(activity,baseApplication);
		}
		
		return routeSetBusMapDBHelp;
	}

	@Override
	protected void init() {
		// Order matters: the background and text sizes need the bound views, setRouteList may
		// start the tab load early, and the receivers are registered before the city lookup that
		// ends in setCityInfo and initVal.
		setActivityBackground();
		setTextSize();
		setRouteList();
		dp35=DensityUtil.dp2px(activity, 35f);
		routeSearchType=DataCacheUtil.getDefaultMap(activity);
		// A default-map value of -1 means no setting is stored, so the route search type is used
		// instead.
		if(routeSearchType==-1){
			routeSearchType=DataCacheUtil.getRouteSearchType(baseApplication);
		}
		
		registerMyReceiver();
		
		//初始化城市位置信息
		routeSetMainLocationHelp=new RouteSetMainLocationHelp(activity,baseApplication,trafficWay);
		initCityInfo();
	}
	
	/**
	 * 初始化数据值
	 */
	public void initVal(boolean isCheckDbStatus){
		// Reinitialises everything for baseApplication.currentCity, which must be set. It first
		// fixes the route detail and city code, then creates the map helper, route service and
		// metro flag that initViewPager hands to the new page helpers. The pager is built here
		// only if the tab list is loaded; otherwise callBackListener builds it when the list
		// arrives, since isInitVal is then true.
		LogUtil.logErrorSimple(TAG, "### initVal ...  start ");
		setCurrRouteVal();
		
		cityCode=baseApplication.currentCity.getCode();
		trafficWay=baseApplication.currentRouteDetail.getTrafficWay();
		
		routeSetMapHelp=new RouteSetBusMapHelp(activity, baseApplication);
		routeService=RouteServiceFactory.createService(activity.getApplicationContext(),baseApplication,cityCode,trafficWay);
		
		isOpenMetroCity=isOpenMetro4City(cityCode);
		
		String cityName=baseApplication.currentCity.getCityName();
		// Long names are cut for the title; a six-character name, for example, shows its first
		// four characters and a dot.
		if(cityName.length()>4){
			cityName=cityName.substring(0,4)+".";
		}
		cityNameTxt.setText(cityName);
		cityNameTxt2.setText(cityName);
		
		if(isLoadRouteSet){
			initViewPager();
		}
		isInitVal=true;
		
		// Resetting to -1 makes setTagTextColor(0) show the first page even if 0 was already
		// selected.
		currPager=-1;
		mViewPager.setCurrentItem(0);
		setTagTextColor(0);
		resetUpInfoVal();
		
		if(isCheckDbStatus){
			checkCurrCityDBStatus();
		}
		
		LogUtil.logErrorSimple(TAG, "### initVal ...  end ");
	}
	
	/**
	 * 是否实时查询
	 * @return
	 */
	protected boolean isOnlineSearch(){
		// The mode is stored per city and traffic way, so it follows the cityCode and trafficWay
		// set in initVal.
		int mode=DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
		if(mode==AppConfig.ONLINE_SEARCH_MODE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断该城市是否开通地铁
	 * @param cityCode 城市code
	 * @return true:开通, false:未开通
	 */
	protected boolean isOpenMetro4City(long cityCode){
		return MetroUtil.containsCityCode(baseApplication, cityCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Request codes 1003, 1004 and 1005 belong to the nearby, near-station and destination
			// helpers; a result that arrives while that helper is null is dropped.
			if(requestCode==1003 && nearbyHelp!=null){
				nearbyHelp.onActivityResult(requestCode, resultCode, data);
			}
			else if(requestCode==1004 && nearStationHelp!=null){
				nearStationHelp.onActivityResult(requestCode, resultCode, data);
			}else if(requestCode==1005 && destinationHelp!=null){
				destinationHelp.onActivityResult(requestCode, resultCode, data);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.route_set_main_notify_advert_txt://公告信息
			case R.id.route_set_main_notify_img:
				notifyInfoOnClick();
				break;
			// The banner is hidden and the closed flag set before closeNotify runs, so the banner
			// disappears even when the server call cannot be made.
			case R.id.route_set_main_notify_advert_close_layout://关闭公告
				setNotifyInfoStyle(2);
				closeNotify();
				break;
			// Closing the picture banner only hides it locally; no server call or advert event is
			// made.
			case R.id.route_set_main_notify_img_close_layout:
				setNotifyInfoStyle(2);
				break;	
			case R.id.city_name_txt://选择城市
				chooseCityOnClick();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a RouteSetMainActivity2, or this cast throws ClassCastException.
		activity=(RouteSetMainActivity2) getActivity();
		mContext = getActivity().getBaseContext();
		baseApplication = (BaseApplication) (getActivity().getApplication());
		
		// The layout is inflated here rather than in onCreateView, so findViewById, init and
		// setListener can run before the view is attached; onCreateView only returns it.
		view = activity.getLayoutInflater().inflate(R.layout.routeset_main, null);
		//查找
		findViewById();
		init();
		setListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try{
			LogUtil.logErrorSimple(TAG, "=]====================      onDestroy     =");
			// Receivers are unregistered first, so no broadcast reaches the fragment while its
			// helpers are being torn down.
			unregisterMyReceiver();
			
			if(routeHelp!=null){
				routeHelp.onDestroy();
				routeHelp=null;
			}
			
			if(routeMapHelp!=null){
				routeMapHelp.onDestroy();
			}
			
			if(destinationHelp!=null){
				destinationHelp.onDestroy();
				destinationHelp=null;
			}
			
			if(nearbyHelp!=null){
				nearbyHelp=null;
			}
			
			if(metroHelp!=null){
				metroHelp.onDestroy();
				metroHelp=null;
			}
			
			cityCode=null;
			
			clearImageViewDrawable(mBgImage);
		
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try{
			if(routeMapHelp!=null){
				routeMapHelp.onPause();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// On each resume after initVal, the banner and unread counts are refreshed, the visible
		// page has its focus cleared, and the background is chosen again, so the day or night
		// picture follows the current time.
		if(isInitVal){//防止该方法是在初始化之前调用
			resetUpInfoVal();
	
			clearFocus(1);
			allHelpResume();
	
			//动态设置背景
			setActivityBackground();
			
			setXListViewTitleColor();
		}
	}
	
	protected void registerMyReceiver(){
		try{
			// Each receiver is registered only while its field is null, so repeated calls do not
			// register it twice; unregisterMyReceiver sets the fields back to null.
			if (networkChangeReceiver==null) {
				networkChangeReceiver = new NetworkChangeReceiver(this);
	            IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	            activity.registerReceiver(networkChangeReceiver, networkIntentFilter);
			}
		
			if(userDownReceiver==null){
				userDownReceiver=new UserDownReceiver(this);
				IntentFilter filter = new IntentFilter("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
				activity.registerReceiver(userDownReceiver, filter);
			}
			
			if(announcementMainReceiver==null){
				announcementMainReceiver=new AnnouncementMainReceiver(this);
				IntentFilter filter = new IntentFilter("com.bravavex.app.ANNOUNCEMENT_MAIN_MESSAGE_RECEIVED_ACTION");
				activity.registerReceiver(announcementMainReceiver, filter);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void resetBottomInfoLayout(boolean isHeight){
		// isHeight true removes the bottom margin, and false sets it to dp35 (35dp in pixels). The
		// host listener is told which case applied before the new layout params are set.
		if(bottomInfoLayout==null){
			return;
		}
		
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) bottomInfoLayout.getLayoutParams();
		if(isHeight){
			params.setMargins(0,0,0,0);
		}else{
			params.setMargins(0,0,0,dp35);
		}
		
        if(backListener!=null){
        	if(isHeight){
        		backListener.onResult(4,4,4);
        	}else{
        		backListener.onResult(4,5,5);
        	}
        }
		
		bottomInfoLayout.setLayoutParams(params);
	}
	
	/**
	 * 查询上车站点信息
	 * @param routeDetail
	 */
	public void searchUpRoute(final RouteDetail routeDetail){
		// Finds the stops of routeDetail's line. Cached details for this city, traffic way and
		// line code are used at once; otherwise SearchRouteListTask queries through a route
		// service built for the line's own traffic way. Both paths end in
		// searchUpRoute_routeDetailListBack, which hides the dialog shown here.
		showHideSerachLineStationLoadingDialog(true);
		
		List<RouteDetail> routeDetailList=DataCacheUtil.getRouteDetails(baseApplication,cityCode,trafficWay,routeDetail.getCode());
		if(!CollectionUtils.isEmpty(routeDetailList)){
			searchUpRoute_routeDetailListBack(routeDetail,routeDetailList);
		}else{
			//请求服务器
			ResultListener<List<RouteDetail>> routeDetailListListener=new ResultListener<List<RouteDetail>>() {
				@Override
				public void onResult(int isLoadMore, int routeOrStationSearch, List<RouteDetail> routeDetailList) {
					searchUpRoute_routeDetailListBack(routeDetail,routeDetailList);
				}
			};
			
			RouteService routeService=RouteServiceFactory.createService(activity,baseApplication,cityCode,routeDetail.getTrafficWay());
			SearchRouteListTask searchRouteListTask=new SearchRouteListTask(baseApplication,routeDetail.getCode(),routeDetailListListener,
					                                                                     cityCode,routeDetail.getTrafficWay(),routeService);
			searchRouteListTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	@Override
	protected void setListener() {
		cityNameTxt.setOnClickListener(this);
		notifyAdvertTxt.setOnClickListener(this);
		notifyAdvertClose.setOnClickListener(this);
		notifyAdvertPicImg.setOnClickListener(this);
		notifyAdvertPicClose.setOnClickListener(this);
		// Tab changes reported by the indicator go to setTagTextColor.
		myIndicator.setOnPageChangeListener(new MyIndicator.MyPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTagTextColor(position);
			}
			
		});
	}
	
	/**
	 * 显示隐藏查询站点对话框
	 * @param flg
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean flg){
		if(flg){
			if(searchLineStationLoadingDialog==null){
				searchLineStationLoadingDialog=new LoadingDialog(activity,true);
			}
			
			searchLineStationLoadingDialog.showDialog(getString(R.string.stat_bus_find_line_swipe_up_alert));
		}else{
			if(searchLineStationLoadingDialog!=null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	
	protected void unregisterMyReceiver(){
		try{
			// Each field is set to null even when unregistering was skipped, so registerMyReceiver
			// can register fresh receivers later; an exception stops the remaining steps.
			if (networkChangeReceiver!=null) {
	            activity.unregisterReceiver(networkChangeReceiver);
			}
			networkChangeReceiver=null;
		
			if (userDownReceiver!=null) {
	            activity.unregisterReceiver(userDownReceiver);
			}
			userDownReceiver=null;
			
			if(announcementMainReceiver!=null){
				activity.unregisterReceiver(announcementMainReceiver);
			}
			announcementMainReceiver=null;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 路线页签适配器
	 */
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * Serves the views prebuilt in viewList: instantiateItem adds the stored view to the
		 * container and destroyItem removes it, so a page keeps its view and helper while off
		 * screen.
		 */
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object is the view itself, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = viewList.get(position);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * 公告推送接收
	 */
	static class AnnouncementMainReceiver extends BroadcastReceiver {
		/**
		 * Each static nested receiver holds the fragment in a field; registerMyReceiver creates
		 * them and unregisterMyReceiver drops them.
		 */
		private MainFragment fragment;
		public AnnouncementMainReceiver(MainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only when the result code is RESULT_OK and the type extra is 3 (a missing
			// extra reads as -1), and only if there is no pending notice or it is of type 1, 2 or
			// 11.
			if (Activity.RESULT_OK == getResultCode()) {
				Integer publishType = intent.getIntExtra("type", -1);
				if(publishType == 3){
					NotifyInfo info = BaseApplication.pendingNotify;
					if(info == null || info.getType()==1 || info.getType()==2
							|| info.getType()==11){
						fragment.setUpInfoVal();
					}
				}
			}
		}
	};
	
	/**
	 * 接收上下车结果
	 */
	static class UserDownReceiver extends BroadcastReceiver {
		private MainFragment fragment;
		public UserDownReceiver(MainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any auto-down broadcast reloads the pending notice.
			fragment.getNotifyInfo();
		}
	};
	
	/**
	 * 网络状态监听
	 */
	static class NetworkChangeReceiver extends BroadcastReceiver {
		private MainFragment fragment;
		public NetworkChangeReceiver(MainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) fragment.activity.getSystemService(Context.CONNECTIVITY_SERVICE);    
	        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	        // Reinitialises the fragment, with a DB check, when a network is available and initVal
	        // has already run once.
	        if(networkInfo != null && networkInfo.isAvailable() && fragment.isInitVal) {
	        	//网络可用时重新初始化城市以及城市dbversion
				fragment.initVal(true);
			}
		}
	};
	
	/**
	 * 关闭通知公告
	 */
	public static class CloseNotify extends AsyncTask<Void, Void, Void>{
		private MainFragment fragment;
		private NotifyInfo notifyInfo;
		/**
		 * Set to 1 when the server reports success and otherwise left at 0, including after an
		 * exception.
		 */
		private int isSuc;
		
		public CloseNotify(MainFragment fragment){
			this.fragment=fragment;
			// The notice is captured at construction, so the task cancels the one that was shown
			// even if pendingNotify changes in the meantime.
			this.notifyInfo=BaseApplication.pendingNotify;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; a task created with no pending notice does nothing.
			if(notifyInfo!=null){
				try{
					//1.保存服务器
					isSuc=fragment.getNotifyServer().cancelNotify(fragment.baseApplication.getCurrentUser().getUserId(), notifyInfo.getId(),
							fragment.baseApplication.currentCity.getCode())==ResultCode.SUCCESS.getValue()?1:0;
						
					//2.清空缓存
					if(notifyInfo.equals(BaseApplication.pendingNotify)){
						// The shared notice is cleared only if it is still the captured one, so a
						// newer notice fetched in the meantime is kept.
						BaseApplication.pendingNotify=null;
					}
				}catch(Exception e){
					LogUtil.logError(fragment.TAG, "", e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(notifyInfo==null){
				return;
			}
			
			// Back on the main thread, this hides the banners with the closed flag and shows a
			// connection error unless the cancel succeeded.
			fragment.setNotifyInfoStyle(2);
			if(isSuc==0){
				fragment.showTopToast(fragment.getString(R.string.connect_error));
			}
		}
	}
}
