package com.bravavex.app.ui.routeset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.tencent.tauth.Tencent;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.BusLineAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetMapAddressInputAdapter;
import com.bravavex.app.adapter.route.bus.RouteLineInputAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.server3.NotifyServer;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.service.data.CityService;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.service.route.AsyncRouteBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.notification.ShareLocationNotifier;
import com.bravavex.app.service.update.VersionUpdateManager;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.task.share.ShareDynamicTask;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.ui.IndexMoreActivity2;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.citydb.ChooseCityHelp;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusBaiDuMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapDBHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMapLineSearchHisHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMapShareHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMapTransferHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMapTransferSearchHisHelp;
import com.bravavex.app.ui.routeset.metro.RouteSetMetroActivity;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.util.route.UpCarMapChecker;
import com.bravavex.app.view.HorizontalListView1;
import com.bravavex.app.widget.AllAutoCompleteTextView;

import java.util.List;
import java.util.Map;

/**
 * Map screen for bus route search. It handles line search, address search and nearby stations.
 * currOptType tracks the state: 0 is the root nearby view, 11 a shown line, 12 address search;
 * back and re-locate behaviour depends on it.
 */
@SuppressLint("HandlerLeak")
public class RouteSetMapActivity extends AbstactRouteSetMapActivity{
    private static final String TAG="RouteSetMapActivity";
	private ChooseCityHelp chooseCityHelp;
	public Boolean searchTextIsEmpty=true;
	private CityService cityService;
	
	private RelativeLayout titleMainLayout;
	
	private LinearLayout moreLayout;			//更多
	private RelativeLayout titleNameLayout;		//标题城市名称布局
	private RelativeLayout backLayout;			//返回按钮
	private ImageView zoomUpImg;				//放大地图
	private ImageView zoomDownImg;				//缩小地图
	private ImageView backImage;
	private RelativeLayout toListLayout;
	
	protected PopupWindow shareLocPopupWindow;	//分享位置弹出框
		
	private RouteCityLookup cityHelp;
	private TextView titleNameTxt;
	private ImageView metroImage;
    private boolean isNoticeCity=false;
	int fromType = 0;
	
	private boolean isRoadConditionOpen = false;		//实时路况是否已开启
	
	private boolean isOnDestroyAutoCreate = false;
	private String bfLoadUnreadUserId = null;

	int unreadTalkCount = 0;
	private int unreadOtherCount = 0;
	private boolean isAppNewVersion = true;
	
	private TextView unreadCountTxt;
	private boolean isInitVal = false;
	
	private int autoLocCount = 0;			//自动定位次数
	private int openChooseCityDialogCount = 0;		//弹出选择城市框次数
	private VersionUpdateManager downNewVersionService;
	
	private boolean isZoomDownOpen = true;
	private boolean isZoomUpOpen = true;
	public RelativeLayout rootView;
	
	private LinearLayout mLayoutLineSearch;
	private LinearLayout mLayoutLineTransfer;
	private LinearLayout mLayoutLineNearby;
	
	private final String KEY_SEARCH_TYPE = "SEARCH_TYPE";
	private final String KEY_LINE_LIST = "LINE_LIST";
	private final String KEY_CURR_LOC = "CURR_LOC";
	
	private int bfPageSearchType = 0;
	
	private ImageView shareLocNewImage;
	private AnimationDrawable shareLocNewAnimation;
	
	private BusLineAdapter lineInputAdapter;
	private NotifyServer notifyServer;
	private RouteSetBusMapDBHelp routeSetBusMapDBHelp;
	private RouteSetMapShareHelp routeSetMapShareHelp;
	private ShareLocationServer shareLocationServer;
	private RouteSetMapTransferHelp transferHelp;
	private RouteSetMapTransferSearchHisHelp transferSearchHisHelp;
	private AllAutoCompleteTextView searchDepAutoTxt;
	private AllAutoCompleteTextView searchDesAutoTxt;
	private RouteSetMapActivity$ShareLocReceiver shareLocReceiver;
	private RouteSetMapActivity$TalkMsgReceiver talkMsgReceiver;
	private RouteSetMapActivity$UserDownReceiver userDownReceiver;
	
	ConfirmDialog mAlertDialog;
	RelativeLayout rlSearchBackgroundLine;
	LinearLayout rlSearchLayout;
	String platform = "chedaona";
	
	/**
	 * Message 1 runs initVal(true) on the thread that built this handler, the main thread.
	 * chooseCityBack posts here from its worker thread.
	 */
	public Handler setInitValHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
				case 1:
					initVal(true);
					break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler chooseCityBackHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			chooseCityBack((RouteCity)msg.obj);
		}
	};
	
	final void autoLocation(final int fromType,final ResultCallback<Object> callback){
		try{
			// Only automatic attempts (fromType 0) are counted; fromType 1 is a user tap and
			// bypasses the limits below.
			if(fromType == 0){
				autoLocCount++;
			}
			Logger.d(TAG, "===> 自动定位："+fromType+"  "+autoLocCount+"  "+openChooseCityDialogCount+" "+(baseApplication.currentCity==null));
			boolean netConnFlag = NetworkUtil.isConnected(this);
			if(!netConnFlag){
				if(baseApplication.currentCity == null){
					// Offline without a city: automatic attempts open the dialog once, user taps
					// open it every time.
					if(openChooseCityDialogCount == 0 || fromType == 1){
						openChooseCityDialog();
					}
				}else{
					// Offline with a known city: the failure toast shows on the first automatic
					// attempt or a user tap, not on every resume.
					if(autoLocCount == 1 || fromType == 1){
						showTopToast(getString(R.string.connect_server_fail_msg));
					}
				}
			}else{
				// autoLocCount > 3 means the choose-city dialog opens from the fourth automatic
				// attempt on, and only if it has never been shown. onResume calls this with
				// fromType 0, so every resume counts as an attempt.
				if(baseApplication.currentCity == null && fromType == 0 && autoLocCount > 3 && openChooseCityDialogCount == 0){	//第三次后还定位不到当前城市信息，则弹出选择城市对话框
					this.openChooseCityDialog();
				}else{
					// The loading hint is hidden for user taps and for the first automatic
					// attempt; it shows only on later automatic attempts.
					boolean showLoadingFlag = true;
					if(fromType == 1){
						showLoadingFlag = false;
					}else if(fromType == 0 && autoLocCount == 1){
						showLoadingFlag = false;
					}
					String hint = getString(R.string.location_start_hint);
					this.getLocationHelp().location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME, showLoadingFlag,hint, true, callback);
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "自动定位", e);
		}
	}
	
	private void back() {
		// fromType 5 simply closes. Otherwise the root state asks before exiting, a missing city
		// opens the city chooser, and any other state resets to the nearby-station view.
		if(fromType == 5){
			finish();
		}else{
			try{
	            if(currOptType == 0){
	            	showExitDialog();
	            }else{
	            	if(baseApplication.currentCity ==null){
	            		chooseCityOnClick();
	            	}else{
	            		currOptType = 0;
	            		setBackOptImage();
	            		LineSearchHisStore.clearCurrRouteList(baseApplication);
	            		this.clearSearchValues();
	            		drawCurrLocMarker(true,true,9);
	            		searchNearbyStationList(0);
	            	}
	            }
			}catch(Exception e){
				Logger.e(TAG, "", e);
			}
		}
	}
	
	final void backOptOnClick(){
		// At the root state this button shows the metro icon (see setBackOptImage), so it opens
		// the metro screen; in other states it acts as back.
		if(currOptType == 0){
			startRouteSetMetroActivity();
		}else{
			back();
		}
	}
	
	private boolean checkAPPNewVersion(){
		int state = LineSearchHisStore.getAppVersionState(baseApplication, this);
		// Version state 2 returns false; callers show the plain badge dot in that case.
		if(state == 2){
			return false;
		}else{
			return true;
		}
	}
	
	private void checkCurrCityDBStatus(){
		//连接服务器检查DB版本
		try{
			Logger.d(TAG, "检查DB版本 。。。。。。。。。。。。。。");
	    	this.getRouteSetBusMapDBHelp().checkCurrCityDBStatus(baseApplication.currentCity.getCode(), baseApplication.currentCity.getPinyin(),trafficWay, new ResultCallback<Object>() {
	    		
	    		@Override
				public void back(Object obj) {
				}
	    	});
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void chooseCityBack(final RouteCity rc) {
		if(rc == null) return;
		// The screen is rebuilt only for a different city, when no city code is set yet, or when
		// the chosen city asks for a DB download. Picking the same city again does nothing.
		if(cityCode == null || !rc.getCode().equals(cityCode) || rc.isDownDB()){
        	// Saving and re-reading the city runs off the main thread. initVal touches views, so
        	// it is posted back through setInitValHandler rather than called here.
        	new Thread(new Runnable() {
    			
    			@Override
    			public void run() {
    				LineSearchHisStore.saveCurrCity(rc, baseApplication);
    				// currCity is re-read from the store instead of taken from rc, because
    				// currCity holds a City and rc is a RouteCity.
    				baseApplication.currentCity = LineSearchHisStore.getCurrCity(baseApplication);
    				
    				Message msg = setInitValHandler.obtainMessage();
    				msg.what = 1;
    				setInitValHandler.sendMessage(msg);
    				
    			}
    		}).start();
        }
	}
	
	final void chooseCityOnClick(){
		getChooseCityHelp().show(trafficWay, new ResultCallback<Object>() {
			
			@Override
			public void back(Object obj) {
				chooseCityBack((RouteCity)obj);
			}
		});
	}
	
	private void clearSearchValues(){
		//停止刷新班车线程
		stopRefreshLineBusThread();
		stopRefreshRoadConditionThread();
		
		currCKRoute = null;
		nearbyRouteList.clear();
		nearbyStationList.clear();
		lineStationList.clear();
		
		showHideSwitchSearchItemLayout(true);
		showHideRefreshLayout(false, null);
		
        this.hideLineSearchInfo();
        
        // The helpers are null until the first initVal, and this method can run before it.
        if(transferSearchHisHelp != null){
        	transferSearchHisHelp.closeHis();
        }
        if(lineSearchHisHelp != null){
        	lineSearchHisHelp.closeHis();
        }
        if(transferHelp != null){
	        transferHelp.clearSearchValues();
        }
	}

	final void closeChangeSearchTypeDialog(){
		if(changeSearchTypeDialog != null){
			changeSearchTypeDialog.dismiss();
		}
	}
	
	final void closeNotify() {
		boolean netConnFlag = NetworkUtil.isConnected(this);
		if(!netConnFlag){
			showTopToast(getString(R.string.connect_server_fail_msg));
		}else{
			new RouteSetMapActivity$CloseNotifity(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}

	RelativeLayout delLineLayout;
	ConfirmDialog dialog;
	final void delLineInfoOnClick() {
		// The text is cleared first so stopSearchLine sees an empty field and hides the search
		// button.
		searchLineAutoTxt.setText("");
		this.stopSearchLine();
		if(baseApplication.currentCity != null){
			LineSearchHisStore.clearCurrRouteList(baseApplication);
    		currOptType = 0;
    		LineSearchHisStore.clearCurrRouteList(baseApplication);
    		this.clearSearchValues();
    		setBackOptImage();
    		drawCurrLocMarker(true,true,9);
    		searchNearbyStationList(0);
		}
	}

	private void downNewVersion() {
		this.getDownNewVersionService().checkUpdate(downNewVersionCallBackListener);
	}
	
	
	ResultCallback<Object> autoLocationBackListener = new ResultCallback<Object>() {
		public void back(Object obj) {
			try{
				// obj must be a Boolean. Null or false means location failed, and the dialog opens
				// only if no city is known yet.
				if(obj == null || !((Boolean)obj).booleanValue()){
					if(baseApplication.currentCity == null){
						openChooseCityDialog();
					}
				}else{
					// On success the located city is in the store, so it is read back from there.
					baseApplication.currentCity = LineSearchHisStore.getCurrCity(baseApplication);
					setMetroBtnStyle(baseApplication.currentCity.getCode());
					setLineInputSearchType();
				}
			}catch(Exception e){
				Logger.e(TAG, "设置定位信息", e);
			}
		}
	};
	
	private void drawLineAutoTxtLeft(boolean hasLeft){
	}
	
	final void execSearchNearbyStation(int type, int timeout) {
		nearbyStationList.clear();
		// The marker is redrawn only once the map exists.
		if(mBaiduMap != null){
			drawCurrLocMarker(true,true,8);
		}
		routeSetMapHelp.searchNearbyStation(type, timeout, nearbyStationBackListener);
	}
	
	private ChooseCityHelp getChooseCityHelp() {
		if(chooseCityHelp == null){
			chooseCityHelp = new ChooseCityHelp(this, baseApplication);
		}
		return chooseCityHelp;
	}
	
	private RouteCityLookup getCityHelp() {
		if(cityHelp == null){
			cityHelp = new RouteCityLookup(this, baseApplication);
		}
		return cityHelp;
	}
	
	final CityService getCityService() {
		if(cityService == null){
			cityService = new CityService(baseApplication);
		}
		return cityService;
	}
	
	private VersionUpdateManager getDownNewVersionService() {
		if(downNewVersionService == null){
			downNewVersionService = new VersionUpdateManager(this, baseApplication);
		}
		return downNewVersionService;
	}
	
	final City getLastLocationCity() {
		return locationHelp.getLastLocationCity();
	}
	
	private LocationHelp getLocationHelp() {
		if(locationHelp == null){
			locationHelp = new LocationHelp(this, baseApplication);
		}
		return locationHelp;
	}
	
	final NotifyServer getNotifyServer() {
		if(notifyServer == null){
			notifyServer = new NotifyServer();
		}
		return notifyServer;
	}
	
	private RouteSetBusMapDBHelp getRouteSetBusMapDBHelp() {
		if(routeSetBusMapDBHelp == null){
			routeSetBusMapDBHelp = new RouteSetBusMapDBHelp(this, baseApplication);
		}
		return routeSetBusMapDBHelp;
	}
	
	private RouteSetMapShareHelp getRouteSetMapShareHelp() {
		if(routeSetMapShareHelp == null){
			routeSetMapShareHelp = new RouteSetMapShareHelp(this, baseApplication, mBaiduMap, titleMainLayout);
		}
		return routeSetMapShareHelp;
	}
	
	private ShareLocationServer getShareLocationServer() {
		if(shareLocationServer == null){
			shareLocationServer = new ShareLocationServer(this);
		}
		return shareLocationServer;
	}
	
	private void hideLineSearchInfo() {
		showHideLocBtn(true);
		searchLineAutoTxt.setText("");
		showHideLineOptStyle(false);
		busLineDetailLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		shareLocLayout.setVisibility(View.GONE);
		showHideRefreshLayout(false, null);
		stopRefreshLineBusThread();
		stopRefreshRoadConditionThread();
	}
	
	//隐藏地图自带的子控件
	private void hideMapChildView() {
		// Depends on the child order the Baidu MapView builds. getChildAt returns null for a
		// missing index, and the call would then throw.
		mMapView.getChildAt(1).setVisibility(View.GONE);
		mMapView.getChildAt(2).setVisibility(View.GONE);
		mMapView.getChildAt(3).setVisibility(View.GONE);
	}
	
	@Override
	protected void findViewById() {
        tvNoContentOne=(TextView)findViewById(R.id.tvNoContentOne);
        tvNoContentTwo=(TextView)findViewById(R.id.tvNoContentTwo);
		mMapView = (MapView) findViewById(R.id.routesetmap_mapview);
		mBaiduMap = mMapView.getMap();
		
		titleMainLayout = (RelativeLayout)findViewById(R.id.titleMainLayout);
		titleNameTxt = (TextView)findViewById(R.id.titleNameTxt);
		
		titleNameLayout = (RelativeLayout)findViewById(R.id.titleNameLayout);
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		backImage = (ImageView)findViewById(R.id.backImage);
		metroImage = (ImageView)findViewById(R.id.metroImage);
		
		upInfoLayout = (RelativeLayout)findViewById(R.id.upInfoLayout);
		upInfoTxt = (TextView)findViewById(R.id.upInfoTxt);
		
		shareLayout = (RelativeLayout)findViewById(R.id.shareLayout);
		
		refreshRTBusTimeTxt = (TextView)findViewById(R.id.refreshRTBusTimeTxt);
		refreshRTBusLayout = (RelativeLayout)findViewById(R.id.refreshRTBusLayout);
		refreshRTBusImageView = (ImageView)findViewById(R.id.refreshRTBusImageView);
		refreshRTBusLoadingImageView = (ImageView)findViewById(R.id.refreshRTBusLoadingImageView);
		refreshRTBusAnimation = (AnimationDrawable) refreshRTBusLoadingImageView.getBackground();
		
		mSearchItemLayout = (RelativeLayout)findViewById(R.id.searchItemLayout);
		
		mLayoutLineSearch = (LinearLayout)findViewById(R.id.searchLineItemLayout);
		mLayoutLineTransfer = (LinearLayout)findViewById(R.id.searchTransferItemLayout);
		mLayoutLineNearby = (LinearLayout)findViewById(R.id.searchNearbyItemLayout);
		moreLayout = (LinearLayout)findViewById(R.id.moreLayout);
		
		searchLineTxt = (TextView)findViewById(R.id.searchLineTxt);
		searchTransferTxt = (TextView)findViewById(R.id.searchTransferTxt);
		searchLineCKTxt = (TextView)findViewById(R.id.searchLineCKTxt);
		searchTransferCKTxt = (TextView)findViewById(R.id.searchTransferCKTxt);
		searchLineImageBtn = (ImageView)findViewById(R.id.searchLineImageBtn);
		searchTransferImageBtn = (ImageView)findViewById(R.id.searchTransferImageBtn);
		
        searchLineMainLayout = (RelativeLayout)findViewById(R.id.searchLineMainLayout);
        searchTransferMainLayout = (RelativeLayout)findViewById(R.id.searchTransferMainLayout);
        
		searchLineAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.searchLineAutoTxt);
		delLineLayout = (RelativeLayout)findViewById(R.id.delLineLayout);
		changeLineDirLayout = (RelativeLayout)findViewById(R.id.changeLineDirLayout);
		searchLineBtnLayout = (RelativeLayout)findViewById(R.id.searchLineBtnLayout);
		
		locCurrMapImgBtn = (ImageView)findViewById(R.id.locCurrMapImgBtn);
		roadConditionImgBtn = (ImageView)findViewById(R.id.roadConditionImgBtn);
		zoomUpImg = (ImageView)findViewById(R.id.zoomUpImg);
		zoomDownImg = (ImageView)findViewById(R.id.zoomDownImg);
		
		busLineDetailLayout = (RelativeLayout)findViewById(R.id.busLineDetailLayout);
		stationiHListView = (HorizontalListView1)findViewById(R.id.stationiHListView);
		busLineNameTxt = (TextView)findViewById(R.id.busLineNameTxt);
		busLineTimeLayout = (RelativeLayout)findViewById(R.id.busLineTimeLayout);
		busLineFirstTimeTxt = (TextView)findViewById(R.id.busLineFirstTimeTxt);
		busLineLastTimeTxt = (TextView)findViewById(R.id.busLineLastTimeTxt);
		busLineFirstTimeImg = (ImageView)findViewById(R.id.busLineFirstTimeImg);
		busLineLastTimeImg = (ImageView)findViewById(R.id.busLineLastTimeImg);
		busLinePriceTxt = (TextView)findViewById(R.id.busLinePriceTxt);
		
		busLineNearbyLayout = (RelativeLayout)findViewById(R.id.busLineNearbyLayout);
		busLineNearbyTxt = (TextView)findViewById(R.id.busLineNearbyTxt);
        
        collectLineLayout = (RelativeLayout)findViewById(R.id.collectLineLayout);
        collectLineImg = (ImageView)findViewById(R.id.collectLineImg);
        
        showHideBusStationLayout = (RelativeLayout)findViewById(R.id.showHideBusStationLayout);
        showHideBusStationImage = (ImageView)findViewById(R.id.showHideBusStationImage);
		
		busDetailMainLayout = (LinearLayout)findViewById(R.id.busDetailMainLayout);
		lineUpLayout = (RelativeLayout)findViewById(R.id.lineUpLayout);
		lineUpTxt = (TextView)findViewById(R.id.lineUpTxt);
				
        lineSearchHisLayout = (RelativeLayout)findViewById(R.id.lineSearchHisLayout);
        
        transferSearchHisLayout = (RelativeLayout)findViewById(R.id.transferSearchHisLayout);
        
        showLineMarkLayout = (RelativeLayout)findViewById(R.id.showLineMarkLayout);
        showLineMarkImage = (ImageView)findViewById(R.id.showLineMarkImage);
        
        shareLocLayout = (RelativeLayout)findViewById(R.id.shareLocLayout);
        
        shareLocNewImage = (ImageView)findViewById(R.id.shareLocNewImage);
        shareLocNewAnimation = (AnimationDrawable) shareLocNewImage.getBackground();
        
        searchLineLoadingLayout = (RelativeLayout)findViewById(R.id.searchLineLoadingLayout);
        searchLineLoadingImage = (ImageView)findViewById(R.id.searchLineLoadingImage);
        searchLineAnimation = (AnimationDrawable) searchLineLoadingImage.getBackground();
        
        unreadCountTxt = (TextView)findViewById(R.id.unreadCountTxt);
        
        searchDepAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.searchDepAutoTxt);
        searchDesAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.searchDesAutoTxt);
        
        toListLayout = (RelativeLayout)findViewById(R.id.toListLayout);
        
        lineRemarkLayout = (RelativeLayout)findViewById(R.id.lineRemarkLayout);
        lineRemarkTxt = (TextView)findViewById(R.id.lineRemarkTxt);
        
        firstBusArriveTimeTxt = (TextView)findViewById(R.id.firstBusArriveTimeTxt);
        shilianTxt = (TextView)findViewById(R.id.shilianTxt);
        noOpenTxt = (TextView)findViewById(R.id.noOpenTxt);
        
        firstBusSSCountTxt = (TextView)findViewById(R.id.firstBusSSCountTxt);
        firstBusSSCountLayout = (LinearLayout)findViewById(R.id.firstBusSSCountLayout);
        firstBusSSCountAllTxt=(TextView)findViewById(R.id.firstBusSSCountAllTxt);
        firstBusSSCountSTTxt = (TextView)findViewById(R.id.firstBusSSCountSTTxt);
        
        guideLayout = (RelativeLayout)findViewById(R.id.guideLayout);
        guideToListModeImg = (ImageView)findViewById(R.id.guideToListModeImg);
        guideShareImg = (ImageView)findViewById(R.id.guideShareImg);
        guideShareLocImg = (ImageView)findViewById(R.id.guideShareLocImg);
        guideToMetroImg = (ImageView)findViewById(R.id.guideToMetroImg);
        guideSearchTypeImg = (ImageView)findViewById(R.id.guideSearchTypeImg);
        guideKnowBtnImg = (ImageView)findViewById(R.id.guideKnowBtnImg);
        guideZoomImg = (ImageView)findViewById(R.id.guideZoomImg);
        
        bottomBtnMainLayout = (RelativeLayout)findViewById(R.id.bottomBtnMainLayout);
        rootView = (RelativeLayout)findViewById(R.id.routeSetMapRootLayout);
        
        notifyInfoLayout=(RelativeLayout)findViewById(R.id.notifyInfoLayout);
		notifyInfoTxt=(TextView)findViewById(R.id.notifyInfoTxt);
        imgClose=(ImageView)findViewById(R.id.imgClose);
        rlSearchBackgroundLine=(RelativeLayout)findViewById(R.id.rl_search_background_line);
        rlSearchLayout=(LinearLayout)findViewById(R.id.rl_search_layout);
	}

	@Override
	protected void init() {
		bfPageSearchType = this.getIntent().getIntExtra("searchType", 0);
		bfPageWaitStationSeq=this.getIntent().getIntExtra("waitStationSeq", 0);
		
		// Opening this screen records the map page as the preferred route search type.
		saveRouteSearchType(2);
		
		registerMyReceiver();
		
		PrefUtil.init(this);
		
		mMapView.showScaleControl(false);//隐藏比例尺
		mMapView.showZoomControls(false);//隐藏缩放控件
		mBaiduMap.getUiSettings().setCompassEnabled(false);//隐藏指南针
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(true);
		
		this.asyncSmallImageLoader = new SmallImageLoader(baseApplication);
		this.locationHelp = new LocationHelp(RouteSetMapActivity.this,baseApplication);
		mapBaiDuHelp = new RouteSetBusBaiDuMapHelp(this,baseApplication,mMapView,mBaiduMap,asyncSmallImageLoader);
		lineInputAdapter = new RouteLineInputAdapter(RouteSetMapActivity.this, routeService);
		searchLineAutoTxt.setAdapter(lineInputAdapter);

		searchDepAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(RouteSetMapActivity.this, baseApplication, 1));
		searchDesAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(RouteSetMapActivity.this, baseApplication, 2));
		City city = null;
		// A route from a notice carries a city code. The City is found by the route city's name
		// and takes that route city's code and pinyin. If any lookup fails, the city stays null
		// and InitCityTask picks one instead.
		if(fromType == 9){
			RouteDetail routeDetail = (RouteDetail)getIntent().getSerializableExtra("route");
			if(routeDetail != null && routeDetail.getCityCode() != null){
				Long cityCode = routeDetail.getCityCode();
				RouteCity cc = new RouteCityLookup(this, baseApplication).findCityByCode(cityCode);
				if(cc != null){
					String cityName = cc.getName().trim();
					city = new CityService(baseApplication).findCity(cityName);
					if(city != null){
						city.setCode(cc.getCode());
						city.setPinyin(cc.getPinyin());
						city.setChooseType(1);
					}
				}
			}
		}
		
        if(fromType == 9 && city != null){
        	this.isNoticeCity = true;
        	baseApplication.currentCity = city;
        	baseApplication.currentRouteDetail = null;
        }else{
        	new RouteSetMapActivity$InitCityTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
        }
	}
	
	/**
	 * Precondition: baseApplication.currCity is non-null. The order below matters: setCurrRouteVal
	 * must run before currRoute.getTrafficWay() is read, and routeService must exist before the
	 * input adapter is rebuilt.
	 */
	final void initVal(boolean isAutoLoad){
		this.isInitVal = true;
			
		// Per-city helpers are dropped so their lazy getters rebuild them for the new city.
		// cityService and cityHelp are reset for the same reason.
		userUpDownHelp = null;
		rtBusHelp = null;
		rtBusService = null;
		operateLogHelp = null;
		cityService = null;
		cityHelp = null;
		
		// This guarantees currRoute is non-null, belongs to currCity and uses the bus way, so the
		// next two lines cannot read another city's route.
		this.setCurrRouteVal();
		this.cityCode = baseApplication.currentCity.getCode();
		this.trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		routeService = RouteServiceFactory.createService(this,baseApplication, cityCode, trafficWay);
		mAsyncRTbusLoad = new AsyncRouteBusLoader(baseApplication,RouteSetMapActivity.this);
		locationHelp = new LocationHelp(RouteSetMapActivity.this,baseApplication);
		lineSearchHisHelp = new RouteSetMapLineSearchHisHelp(this,baseApplication);
		transferSearchHisHelp = new RouteSetMapTransferSearchHisHelp(this,baseApplication);
		transferHelp = new RouteSetMapTransferHelp(this,baseApplication,searchDepAutoTxt,searchDesAutoTxt,locationHelp,transferSearchHisHelp);
		routeSetMapHelp = new RouteSetBusMapHelp(this,baseApplication);
		// The adapter is rebuilt because routeService depends on both city code and traffic way.
		lineInputAdapter = new RouteLineInputAdapter(RouteSetMapActivity.this, routeService);
		searchLineAutoTxt.setAdapter(lineInputAdapter);
		
		setCityName();
		setLineInputSearchType();
		setMetroBtnStyle(cityCode);
		this.shareLocLayout.setVisibility(View.GONE);
		this.setSearchTypeItemStyle(1);
		this.searchTransferMainLayout.setVisibility(View.GONE);
		this.searchLineMainLayout.setVisibility(View.VISIBLE);
		this.transferSearchHisLayout.setVisibility(View.GONE);
		this.lineSearchHisLayout.setVisibility(View.VISIBLE);

		// currOptType must be 0 before setBackOptImage, which picks the metro icon or the back
		// arrow from it.
		currOptType = 0;
		this.clearSearchValues();
		setBackOptImage();
		this.drawCurrLocMarker(true,true,9);
		searchNearbyStationList(0);
		loadAllUnReadCount();
		setUpInfoVal();
		// The reset flag makes loadShareDynamic fetch again after a city change instead of reusing
		// the previous load.
		baseApplication.isRouteSearching = false;
		loadShareDynamic();
		if(isAutoLoad){
			checkCurrCityDBStatus();
		}
		
		Logger.d(TAG, "######## initVal bfPageSearchType  "+bfPageSearchType);
		
		// bfPageSearchType comes from the launching intent and is used once. It is zeroed on both
		// branches, so a later re-init (for example after a city change) opens line search.
		if(bfPageSearchType == 2){
			bfPageSearchType = 0;
			this.searchItemOnClick(2);
		}else{
			bfPageSearchType = 0;
			lineSearchHisHelp.loadLineSearchHisList();
		}
		
		initGuideHintLayout();

	}

	final void lineAutoTxtItemOnClick(AdapterView<?> parent, int position){
		try{
			hideSoftInputFromWindow(searchLineAutoTxt);
			
			BusLineAdapter adapter = (BusLineAdapter)parent.getAdapter();
			// The stored current list is cleared before the new one is assigned, so a failed or
			// empty selection leaves no stale line behind.
			LineSearchHisStore.clearCurrRouteList(baseApplication);
			baseApplication.routeDetailList = adapter.getRouteDetailList(position);
			
			if(!ListUtil.isEmpty(baseApplication.routeDetailList)){
				searchLineAutoTxt.setSelection(0);
				
				hideSoftInputFromWindow(searchLineAutoTxt);
				
				RouteDetail routeDetail = baseApplication.routeDetailList.get(0);
				// The list is cached under city, traffic way and the first route's code.
				// searchHisItemOnClick_line and searchUpRoute read it back with the same keys and
				// skip the network.
				LineSearchHisStore.saveRouteDetailList(baseApplication,cityCode,trafficWay,routeDetail.getCode(),baseApplication.routeDetailList);
				this.showHideLineOptStyle(true);
				this.showHideLocBtn(false);
				
				currOptType = 11;
				routeDetail.setCityCode(cityCode);
				routeDetail.setTrafficWay(trafficWay);
				setBackOptImage();
				lineSearchHisHelp.closeHis();
				lineSearchHisHelp.saveLineSearchHis(routeDetail);
				this.startRouteSetBusDetail(routeDetail);
			}
			
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void lineSearchHis_routeDetailListBack(LineSearchHis lineSearchHis,List<RouteDetail> routeDetailList) {
		try{
			showHideSerachLineStationLoadingDialog(false);
			if(this.isOnlineSearch()){
				// Online searches report failure for null and "no data" for an empty list; offline
				// searches stay silent.
				if(routeDetailList == null){
					showTopToast(getString(R.string.connect_server_fail_msg));
				}else if(routeDetailList.size() == 0){
					showTopToast(getString(R.string.no_data_prompt_msg2));
				}
			}
			if(!ListUtil.isEmpty(routeDetailList)){
				RouteDetail sameDirRoute = null;
				RouteDetail otherDirRoute = null;
				for(RouteDetail routeDetail:routeDetailList){
					routeDetail.setCityCode(cityCode);
					routeDetail.setTrafficWay(trafficWay);
					routeDetail.setSearchType(4);
					routeDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
					// goBackType decides direction; the history entry fixes which direction the
					// user last chose.
					if(routeDetail.getGoBackType() == lineSearchHis.getGoBackType()){
						sameDirRoute = routeDetail;
					}else{
						otherDirRoute = routeDetail;
					}
				}
				// The list is rebuilt with the matching direction at index 0 and the opposite one
				// at index 1, the layout changeLineDirectionOnClick expects. If several routes
				// share a direction, the last one in the loop wins. If no route matches the
				// history's direction, nothing is shown.
				if(sameDirRoute != null){
					currOptType = 11;
					setBackOptImage();
					routeDetailList.clear();
					routeDetailList.add(sameDirRoute);
					if(otherDirRoute != null){
						routeDetailList.add(otherDirRoute);
					}
					LineSearchHisStore.clearCurrRouteList(baseApplication);
					baseApplication.routeDetailList = routeDetailList;
					searchLineAutoTxt.setText(UserUtils.formatLineName(sameDirRoute.getName()) + "  开往 "+ sameDirRoute.getEndStation());
					searchLineAutoTxt.setSelection(0);
					this.hideSoftInputFromWindow(searchLineAutoTxt);
					this.showHideLineOptStyle(true);
					this.showHideLocBtn(false);
					lineSearchHisHelp.saveLineSearchHis(sameDirRoute);
					this.startRouteSetBusDetail(sameDirRoute);
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	private void loadAllUnReadCount(){
		// Talk messages are received only for logged-in users; the default user has the receiver
		// removed.
		if(this.isDefaultUser()){
			unregisterTalkReceiver();
		}else{
			registerTalkReceiver();
		}
		this.initTalkUnreadCount();
		this.initOtherUnreadCount();
	}
	
	final void loadShareDynamic(){
		try{
			// The default user has no share data, so stored share info is cleared. Logged-in users
			// first show the stored state, then fetch once until isShareDynamicLoaded is reset.
			if(this.isDefaultUser()){
				LineSearchHisStore.clearShareLocInfo(baseApplication);
				this.setShareLocDynamic();
			}else{
				this.setShareLocDynamic();
				
				if(!baseApplication.isRouteSearching){
					String userId = baseApplication.getLoginUser().getUserId();
					new ShareDynamicTask(userId, getShareLocationServer(), searchShareDynamicBack).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void locCurrMapOnClick(){
		if(baseApplication.currentCity==null){
			if(!NetworkUtil.isConnected(RouteSetMapActivity.this)){
				openChooseCityDialog();
			}else{
				autoLocation(1,autoLocationBackListener);
			}
		}else{
			// States 0, 1 and 12 re-locate and reload nearby stations. State 11 (a line shown)
			// stops the refresh threads and redraws the current route instead.
			if(currOptType == 0){
				this.searchNearbyStationList(1);
			}else if(currOptType == 1){
				this.searchNearbyStationList(1);
			}else if(currOptType == 12){
				this.searchNearbyStationList(1);
			}else if(currOptType == 11){
				stopRefreshLineBusThread();
				stopRefreshRoadConditionThread();
				if(currCKRoute != null){
					this.showExistRouteInfo(currCKRoute);
				}
			}
		}
	}

	/**
	 * initVal runs before centring because it clears and redraws the map for the current city.
	 */
	private void mapLoadedBack(){
		mBaiduMap.clear();
		
		initVal(true);
		LatLng latlng = null;
		UserLocation userLocation = baseApplication.userLocation;
		// Only positive coordinates count as a fix. Zero means not located, and the city centre is
		// used instead.
		if(userLocation != null && userLocation.getCurrLat() > 0 && userLocation.getCurrLng() > 0){
			latlng = new LatLng(baseApplication.userLocation.getCurrLat(),baseApplication.userLocation.getCurrLng());
			Logger.d(TAG, "地图加载完成，当前位置不为空");
		}
		if(latlng == null && baseApplication.currentCity != null){
			City currCity = baseApplication.currentCity;
			if(currCity.getLongitude() > 0 && currCity.getLatitude() > 0){
				latlng = new LatLng(currCity.getLatitude(),currCity.getLongitude());
				Logger.d(TAG, "地图加载完成，当前位置为空，当前城市不为空");
			}
		}
		if(latlng!=null){
			move2MapCenter(latlng,17);
		}
		
		if(baseApplication.currentRouteDetail == null || baseApplication.currentRouteDetail.getTrafficWay() != TravelWay.BUS.getCode()){
			return;
		}
		
		
		Logger.d(TAG, "#########  mapLoadedBack  "+fromType+"   bfPageSearchType:  "+bfPageSearchType+"   "+isOnDestroyAutoCreate);
		// Three entry paths. fromType 1 or 3 show baseApplication.currRoute. Any other fromType
		// except 2 and 4, when not restored, drops the previous route list. fromType 2 or 4, or a
		// restore after recreation, rebuilds the screen from currRouteList.
		if(fromType == 1 || fromType == 3){
			searchLineAutoTxt.setText(UserUtils.formatLineName(baseApplication.currentRouteDetail.getName()) + " 开往 "+ baseApplication.currentRouteDetail.getEndStation());
			searchLineAutoTxt.setSelection(0);
			currOptType = 11;
			this.setBackOptImage();
			this.showHideLineOptStyle(true);
			this.showExistRouteInfo(baseApplication.currentRouteDetail);
			this.showHideLocBtn(false);
		}else if(fromType != 4 && fromType != 2 && !isOnDestroyAutoCreate){
			if(baseApplication.routeDetailList != null){
				baseApplication.routeDetailList.clear();
			}
		}else{
			// The restore flag is consumed here so a later map load does not restore again.
			isOnDestroyAutoCreate = false;
			this.showHideLocBtn(false);
			RouteDetail routeDetail = null;
			if(!ListUtil.isEmpty(baseApplication.routeDetailList)){
				routeDetail = baseApplication.routeDetailList.get(0);
				if(fromType == 2){
					this.searchUpRoute(routeDetail);
					isReload = true;
				}
				// A saved list from another city, or one missing a name or end station, is
				// discarded and the nearby view is shown instead.
				if(!routeDetail.getCityCode().equals(cityCode)){
					baseApplication.routeDetailList.clear();
					currOptType = 0;
					this.searchNearbyStationList(0);
				}else{
					if(StringUtil.hasEmpty(new String[]{routeDetail.getName(),routeDetail.getEndStation()})){
						baseApplication.routeDetailList.clear();
						currOptType = 0;
						this.searchNearbyStationList(0);
					}else{
						searchLineAutoTxt.setText(UserUtils.formatLineName(routeDetail.getName())+ " 开往 "+ routeDetail.getEndStation());
						searchLineAutoTxt.setSelection(0);
						showHideLineOptStyle(true);
						delLineLayout.setVisibility(View.VISIBLE);
						currOptType = 11;
						this.setBackOptImage();
						this.showExistRouteInfo(routeDetail);
					}
				}
			}
		}
	}

	private void nearbyVehicleBack() {
		if(!ListUtil.isEmpty(baseApplication.routeDetailList)){
			RouteDetail routeDetail = baseApplication.routeDetailList.get(0);
			searchLineAutoTxt.setText(UserUtils.formatLineName(routeDetail.getName())+ " 开往 "+ routeDetail.getEndStation());
			searchLineAutoTxt.setSelection(0);
			this.showHideLineOptStyle(true);
			delLineLayout.setVisibility(View.VISIBLE);
			this.showExistRouteInfo(routeDetail);
		}
	}
	
	AnimationDrawable searchLineAnimation;

	final void notifyInfoOnClick() {
		int type = BaseApplication.pendingNotify.getType();
		Intent intent=null;
		// Type 1 opens an announcement and type 2 a community post. Both parse sourceId as a long,
		// so it must be numeric.
		if(type==1){
			intent = new Intent(this,AnnouncementDetailActivity.class);
			intent.putExtra("fromCode", 1);
	        intent.putExtra("annId", Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
		}else if(type==2){
			intent = new Intent(getApplicationContext(), CommunityTopicPostDetailActivity.class);
			intent.putExtra("postId", Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
			intent.putExtra("FROM_CODE", 3);
		}
		startActivity(intent);
		setNotifyInfoStyle();
	}

	private void openChooseCityDialog() {
		// autoLocation checks this counter, so one dialog stops further automatic dialogs for the
		// life of the activity.
		openChooseCityDialogCount++;
		dialog = new ConfirmDialog(RouteSetMapActivity.this, "定位失败", "请选择当前城市!","确定",new ResultCallback<Boolean>() {

			public void back(Boolean isConfirm) {
				if(isConfirm){
					chooseCityOnClick();
				}
			}
		},null,null);
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler searchLineMsgHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:		//开始查询
				searchLineAutoTxt.setText(searchLineAutoTxt.getText().toString());
				searchLineBtnLayout.setVisibility(View.GONE);
				searchLineLoadingLayout.setVisibility(View.VISIBLE);
				if(searchLineAnimation != null){
					if(searchLineAnimation.isRunning()){
						searchLineAnimation.stop();
					}
					searchLineAnimation.start();
				}
				break;
			case 2:		//查询完成
				if(searchLineAnimation != null){
					if(searchLineAnimation.isRunning()){
						searchLineAnimation.stop();
					}
				}
				searchLineAutoTxt.setText(searchLineAutoTxt.getText().toString().trim());
				
				if(StringUtil.isEmpty(searchLineAutoTxt.getText().toString().trim())){
					searchLineBtnLayout.setVisibility(View.GONE);
				}else{
					searchLineBtnLayout.setVisibility(View.VISIBLE);
				}
				searchLineLoadingLayout.setVisibility(View.GONE);
				
				// arg1 1 means one route was found and is in baseApplication.currRoute, so it is
				// shown as the current line. Any other value restores the location button.
				int searchType = msg.arg1;
				if(searchType == 1){
					currOptType = 11;
					currCKRoute = baseApplication.currentRouteDetail;
				    setBackOptImage();
					showHideLineOptStyle(true);
					delLineLayout.setVisibility(View.VISIBLE);
					showExistRouteInfo(baseApplication.currentRouteDetail);
					showHideLocBtn(false);
				}else{
					showHideLocBtn(true);
				}
				break;
			}
		}
	};

	private void searchItemOnClick_Address() {
		// currOptType is set first so the back image set at the end reflects the address search
		// state.
		currOptType = 12;
    	this.setSearchTypeItemStyle(2);
    	searchTransferMainLayout.setVisibility(View.VISIBLE);
    	searchLineMainLayout.setVisibility(View.GONE);
    	hideLineSearchInfo();
       
        lineSearchHisLayout.setVisibility(View.GONE);
        transferSearchHisLayout.setVisibility(View.VISIBLE);
        transferSearchHisHelp.loadTransferSearchHisList();
        this.transferHelp.show();
        
        this.drawCurrLocMarker(true,true,8);
        this.setBackOptImage();
	}

	private void searchItemOnClick_Line() {
		currOptType = 0;
		setSearchTypeItemStyle(1);
        searchLineMainLayout.setVisibility(View.VISIBLE);
        searchTransferMainLayout.setVisibility(View.GONE);
        
        searchLineAutoTxt.setText("");
        this.showHideLineOptStyle(false);
        transferSearchHisLayout.setVisibility(View.GONE);
        lineSearchHisLayout.setVisibility(View.VISIBLE);
        lineSearchHisHelp.loadLineSearchHisList();
        
        LineSearchHisStore.clearCurrRouteList(baseApplication);
        this.clearSearchValues();
        
        this.drawCurrLocMarker(true,true,9);
        this.searchNearbyStationList(0);
        this.setBackOptImage();
	}

	final void searchItemOnClick(int changeType) {
		try{
			long r1 = System.currentTimeMillis();
			
			if(baseApplication.currentCity == null){
				chooseCityOnClick();
			}else{
				Logger.d(TAG, "#### 查询类型:"+this.searchType);
				this.searchType = changeType;
				
				// Both history panels are closed before switching, so neither stays over the other
				// search type.
				lineSearchHisHelp.closeHis();
	        	transferSearchHisHelp.closeHis();
	        	if(this.searchType == 1){
	        		this.searchItemOnClick_Line();
	        	}else if(this.searchType == 2){
	        		this.searchItemOnClick_Address();
	        	}

				showHideSwitchSearchItemLayout(true);
				
				Logger.d(TAG, "切换查询项目："+"B2"+"    "+(System.currentTimeMillis()-r1));
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	public void searchUpRoute(final RouteDetail routeDetail) {
		showHideSerachLineStationLoadingDialog(true);
		
		// A cached list for this city, traffic way and code is used first. Only a cache miss
		// starts a SearchRouteListTask. The route's own traffic way picks the service, so a
		// non-bus line is loaded with its own service, not this screen's.
		List<RouteDetail> routeDetailList = LineSearchHisStore.getRouteDetailList(baseApplication,cityCode,routeDetail.getTrafficWay(),routeDetail.getCode());
		if(!ListUtil.isEmpty(routeDetailList)){
			searchUpRoute_routeDetailListBack(routeDetail,routeDetailList);
		}else{
			ResultCallback<List<RouteDetail>> routeDetailListBackListener = new ResultCallback<List<RouteDetail>>() {
				
				@Override
				public void back(List<RouteDetail> routeDetailList) {
					searchUpRoute_routeDetailListBack(routeDetail,routeDetailList);
				}
			};
			
			RouteService mRouteService = RouteServiceFactory.createService(this,baseApplication, cityCode, routeDetail.getTrafficWay());
			new SearchRouteListTask(baseApplication,routeDetail.getCode(),routeDetailListBackListener,cityCode,routeDetail.getTrafficWay(),mRouteService).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}

	final void searchUpRoute_routeDetailListBack(RouteDetail upLine,List<RouteDetail> routeDetailList) {
		try{
			showHideSerachLineStationLoadingDialog(false);
			if(this.isOnlineSearch()){
				if(routeDetailList == null){
					showTopToast(getString(R.string.connect_server_fail_msg));
				}else if(routeDetailList.size() == 0){
					showTopToast(getString(R.string.no_data_prompt_msg2));
				}
			}
			if(!ListUtil.isEmpty(routeDetailList)){
				RouteDetail sameDirRoute = null;
				RouteDetail otherDirRoute = null;
				for(RouteDetail routeDetail:routeDetailList){
					routeDetail.setCityCode(cityCode);
					routeDetail.setTrafficWay(upLine.getTrafficWay());
					routeDetail.setSearchType(4);
					routeDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
					if(routeDetail.getGoBackType() == upLine.getGoBackType()){
						sameDirRoute = routeDetail;
					}else{
						otherDirRoute = routeDetail;
					}
				}
				// Same ordering rule as lineSearchHis_routeDetailListBack: the up route's
				// direction goes first. Any further routes beyond one per direction are dropped.
				if(sameDirRoute != null){
					routeDetailList.clear();
					routeDetailList.add(sameDirRoute);
					if(otherDirRoute != null){
						routeDetailList.add(otherDirRoute);
					}
					LineSearchHisStore.clearCurrRouteList(baseApplication);
					baseApplication.routeDetailList = routeDetailList;
					// Bus lines open the up-car page and keep this activity. Other traffic ways
					// become the current route, and the app hands over to MainActivity and closes
					// this screen.
					if(upLine.getTrafficWay() == TravelWay.BUS.getCode()){
				    	startBusUpCarPage();
				    }else{
				    	baseApplication.currentRouteDetail = sameDirRoute;
				    	baseApplication.currentRouteDetail.setCityCode(cityCode); 	//设置当前城市
				    	startActivity(new Intent(this,MainActivity.class));
						finish();
				    }
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	private void sendBusCardBalanceNotice() {
		try{
			routeSetMapHelp.sendBusCardBalanceNotice();
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
	
	private void setBackOptImage() {
		try{
			// At the root the slot shows the metro icon only for cities with a metro. In every
			// other state it shows the back arrow.
			if(currOptType == 0){
				if(this.isOpenMetro4City(cityCode)){
					backLayout.setVisibility(View.VISIBLE);
					metroImage.setVisibility(View.VISIBLE);
					backImage.setVisibility(View.GONE);
				}else{
					backLayout.setVisibility(View.GONE);
				}
			}else{
				backLayout.setVisibility(View.VISIBLE);
				backImage.setVisibility(View.VISIBLE);
				metroImage.setVisibility(View.GONE);
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}

	private void setCityName() {
		String cityName = baseApplication.currentCity.getCityName();
		// Names longer than four characters are cut to four plus ".", so a six-character name
		// shows as five characters.
		if(cityName.length() > 4){
			cityName = cityName.substring(0,4)+".";
		}
		titleNameTxt.setText(cityName);
	}

	private void setCurrRouteVal() {
		City ctCCtiy = baseApplication.currentCity;
		RouteDetail currRoute = baseApplication.currentRouteDetail;
		// The route is replaced when it is missing, belongs to another city, or is not a bus
		// route. The shared route list is cleared too, so lines from the old city are not shown.
		if(currRoute == null || !ctCCtiy.getCode().equals(currRoute.getCityCode()) || currRoute.getTrafficWay() != TravelWay.BUS.getCode()){
			currRoute = new RouteDetail();
			currRoute.setCityCode(ctCCtiy.getCode());
			currRoute.setTrafficWay(TravelWay.BUS.getCode());
			baseApplication.currentRouteDetail = currRoute;
			if(baseApplication.routeDetailList != null){
				baseApplication.routeDetailList.clear();
			}
		}
	}

	private void setLineInputSearchType() {
		int queryMode = LineSearchHisStore.getLineQueryMode(baseApplication,cityCode,trafficWay);
		if(queryMode == CommonConstants.QUERY_MODE_MANUAL){
			lineInputAdapter.setSearchMode(1);
		}else{
			lineInputAdapter.setSearchMode(0);
		}
	}

	private void setMetroBtnStyle(Long cityCode) {
		if(this.isOpenMetro4City(cityCode)){
			backLayout.setVisibility(View.VISIBLE);
			metroImage.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the slot's space, unlike setBackOptImage, which uses GONE. initVal
			// calls setBackOptImage afterwards, so that result is what shows.
			backLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	final void setNotifyInfoStyle() {
		BaseApplication.isNightMode = true;
		notifyInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Called before setContentView, so it only touches application state, not views.
	 */
	private void setSavedInstanceState(final Bundle savedInstanceState){
		if(savedInstanceState != null){
			try{
				long r1 = System.currentTimeMillis();
				
				Logger.d(TAG, "==> setSavedInstanceState => ");
				
				int searchType = savedInstanceState.getInt(KEY_SEARCH_TYPE,0);
				
				if(searchType == 1){		//线路查询
					SerializableObj serializableObj = (SerializableObj)savedInstanceState.getSerializable(KEY_LINE_LIST);
					if(serializableObj != null && serializableObj.getObj() != null){
						List<RouteDetail> list = (List<RouteDetail>)serializableObj.getObj();
						if(!ListUtil.isEmpty(list)){
							baseApplication.routeDetailList = list;
							// Tells mapLoadedBack to restore this list rather than clear it.
							isOnDestroyAutoCreate = true;
						}
					}
				}
				
				UserLocation userLocation = baseApplication.userLocation;
				
				// The saved location is used only when there is no live fix; a fresh position is
				// never overwritten by the older saved one.
				if(userLocation == null || userLocation.getCurrLng() ==0 || userLocation.getCurrLat() == 0){
					UserLocation userLocation2 = (UserLocation)savedInstanceState.getSerializable(KEY_CURR_LOC);
					if(userLocation2 != null){
						baseApplication.userLocation = userLocation2;
					}
				}
				
	    		Logger.d(TAG, "==> setSavedInstanceState => "+(System.currentTimeMillis()-r1));
			}catch(Exception e){
				Logger.e(TAG, "", e);
			}
		}
	}
	
	private void setSearchTypeItemStyle(int itemType){
		if(itemType == 1){
			searchLineImageBtn.setBackgroundResource(R.drawable.routeset_search_tab_left_focus_img);
			searchLineTxt.setVisibility(View.GONE);
			searchLineCKTxt.setVisibility(View.VISIBLE);
			
			searchTransferImageBtn.setBackgroundResource(R.drawable.routeset_search_tab_right_untouch_img);
			searchTransferCKTxt.setVisibility(View.GONE);
			searchTransferTxt.setVisibility(View.VISIBLE);
		}else if(itemType == 2){
			searchTransferImageBtn.setBackgroundResource(R.drawable.routeset_search_tab_right_focus_img);
			searchTransferCKTxt.setVisibility(View.VISIBLE);
			searchTransferTxt.setVisibility(View.GONE);
			
			searchLineImageBtn.setBackgroundResource(R.drawable.routeset_search_tab_left_untouch_img);
			searchLineTxt.setVisibility(View.VISIBLE);
			searchLineCKTxt.setVisibility(View.GONE);
		}
	}
	
	final void setShareLocDynamic(){
		try{
			boolean hasShare = false;
			if(this.isDefaultUser()){
				if(shareLocNewAnimation != null){
					if(shareLocNewAnimation.isRunning()){
						shareLocNewAnimation.stop();
					}
				}
				shareLocNewImage.setVisibility(View.GONE);
				return;
			}
			
			Map<String,List<ShareLocation>> shareLocMap = LineSearchHisStore.getShareLocMap(baseApplication);
			// The first friend share raises a notification; either list being non-empty marks the
			// user as having shares.
			if(!ListUtil.isEmpty(shareLocMap)){
				List<ShareLocation> userList = shareLocMap.get("shareUser");
				List<ShareLocation> frdList = shareLocMap.get("shareFriend");
				if(!ListUtil.isEmpty(frdList)){
					ShareLocation frdSL = frdList.get(0);
					ShareLocationNotifier.showShareLocationNotification(RouteSetMapActivity.this, frdSL);
				}
				if(!(ListUtil.isEmpty(userList) && ListUtil.isEmpty(frdList))){
					hasShare = true;
				}
			}
			
			
			Logger.d(TAG, "##### 设置分享信息:"+BaseApplication.isSessionReset);
			
			if(hasShare){
				shareLocNewImage.setVisibility(View.GONE);
				if(shareLocNewAnimation != null){
					if(shareLocNewAnimation.isRunning()){
						shareLocNewAnimation.stop();
					}
					shareLocNewAnimation.start();
				}
			}else{
				if(shareLocNewAnimation != null){
					if(shareLocNewAnimation.isRunning()){
						shareLocNewAnimation.stop();
					}
				}
				shareLocNewImage.setVisibility(View.GONE);
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}

	final void share(){
		boolean netConnFlag = NetworkUtil.isConnected(RouteSetMapActivity.this);
		if(!netConnFlag){
			showTopToast(getString(R.string.connect_server_fail_msg));
		}else{
			if(isDefaultUser()){
				// Login request 5 returns to share() through onActivityResult.
				this.startLoginForResult(5);
			}else{
				
				try{
					String busTripInfo = "";		//车的信息
					if(mapStationAdapter != null){
						List<RTBusBaseInfo> rtBusList = mapStationAdapter.getRTBusList();
						// Bus info is added only when real-time buses are listed and the current
						// station is known. Buses are first filtered against that station's
						// sequence.
						if(!ListUtil.isEmpty(rtBusList) && currCKRoute.getCurrStation()!=null){
							//过滤无用信息
							List<RTBusBaseInfo> newRTBusList = this.getRTBusHelp().getValidRTBusList(rtBusList,currCKRoute.getCurrStation().getSeq());
							
							busTripInfo = getRTBusHelp().getFirstRTBusInfo4Share(newRTBusList,currCKRoute);
						}
					}
					
					getRouteSetMapShareHelp().screencapShare(currCKRoute, busTripInfo);
				}catch(Exception e){
					Logger.e(TAG, "", e);
				}
			}
		}
	}
	
	private void shareMyLocLoginBack() {
		shareMyLoc();
	}
	
	final void showHideBGMarkOnClick() {
		try{
			isShowBGMark = !isShowBGMark;
			setLineBGDrawLayoutStyle();
			this.resetDrawLineAllInfo(currCKRoute, mapStationAdapter.getRTBusList(),true);
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void showHideLineOptStyle(boolean isVisible) {
		try{
			if(baseApplication.currentCity != null){
				
				if(!isVisible){
					changeLineDirLayout.setVisibility(View.GONE);
					searchLineBtnLayout.setVisibility(View.GONE);
					this.drawLineAutoTxtLeft(true);
				}else{
					if(searchLineAutoTxt.getText().toString().trim().length() == 0){
						changeLineDirLayout.setVisibility(View.GONE);
						searchLineBtnLayout.setVisibility(View.GONE);
						this.drawLineAutoTxtLeft(true);
					}else{
						searchLineLoadingLayout.setVisibility(View.GONE);
						int lineNum = 0;
						if(baseApplication.routeDetailList != null){
							lineNum = baseApplication.routeDetailList.size();
						}
						// One route: no direction switch. Two or more: the direction switch shows.
						// None yet: the search button shows in both query modes.
						if(lineNum ==1){
							changeLineDirLayout.setVisibility(View.GONE);
							searchLineBtnLayout.setVisibility(View.GONE);
							this.drawLineAutoTxtLeft(true);
						}else if(lineNum >1){
							changeLineDirLayout.setVisibility(View.VISIBLE);
							searchLineBtnLayout.setVisibility(View.GONE);
							this.drawLineAutoTxtLeft(true);
						}else{
							changeLineDirLayout.setVisibility(View.GONE);
							int queryMode = LineSearchHisStore.getLineQueryMode(baseApplication,cityCode,trafficWay);
							Logger.d(TAG, "==> 当前查询模式： "+queryMode);
							if(queryMode == CommonConstants.QUERY_MODE_MANUAL){
								searchLineBtnLayout.setVisibility(View.VISIBLE);
								this.drawLineAutoTxtLeft(false);
							}else{
								searchLineBtnLayout.setVisibility(View.VISIBLE);
								this.drawLineAutoTxtLeft(true);
							}
						}
					}
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}

	private void showLineLoading() {
		searchLineMsgHandler.sendEmptyMessage(1);
	}

	private void startBusUpCarPage() {
		hideSoftInputFromWindow(searchLineAutoTxt);
		Intent intent=null;
		if(UpCarMapChecker.isUpCarMapEnabled(baseApplication)){
			intent = new Intent(getApplicationContext(),RouteSetBusUpCarMapActivity.class);
		}else{
			intent = new Intent(getApplicationContext(),RouteSetBusDetailActivity1.class);
		}
	    intent.putExtra("fromType", 1);
	    startActivity(intent);
	}
	
	private ConfirmDialog changeSearchTypeDialog;
	
	final void startListSearchPage() {
		// The dialog is built once and reused. Confirming records list search (1), whereas init
		// records the map page (2).
		if(changeSearchTypeDialog == null){
			ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
				
				@Override
				public void back(Boolean isConfirm) {
					if(isConfirm){
						saveRouteSearchType(1);
						startRouteSetBusActivity(1);
					}
				}
			};
			ResultCallback<Boolean> cancelCallback = new ResultCallback<Boolean>() {
				
				@Override
				public void back(Boolean isConfirm) {
					closeChangeSearchTypeDialog();
				}
			};
			String content = getString(R.string.dialog_change_search_type_content);
			changeSearchTypeDialog = new ConfirmDialog(this,"提示",content,"确定",callback,"取消",cancelCallback);
		}
		changeSearchTypeDialog.show();
	}
	
	final void startMorePage() {
		if(baseApplication.currentCity == null){
			chooseCityOnClick();
		}else{
			Intent intent = new Intent(this, IndexMoreActivity2.class);
			startActivity(intent);
		}
	}

	final void startRouteSetBusActivity(int fromType){
		if(baseApplication.currentCity == null){
			chooseCityOnClick();
		}else{
			Intent intent = new Intent(this,RouteSetBusActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra("searchType", fromType);
			startActivity(intent);
			// The list page replaces this one, so this activity finishes.
			finish();
		}
	}
	
	private void startRouteSetBusDetail(RouteDetail routeDetail) {
		Intent intent = new Intent(getApplicationContext(),RouteSetBusDetailActivity1.class);
	    intent.putExtra("fromType", 10);
	    intent.putExtra("routeDetail", routeDetail);
	    startActivity(intent);
	    // The detail page replaces this activity; its route list stays in baseApplication.
	    finish();
	}
	
	private void startRouteSetMetroActivity() {
		if(baseApplication.currentCity == null){
			chooseCityOnClick();
		}else{
			if(this.isOpenMetro4City(cityCode)){
				Intent intent = new Intent(this,RouteSetMetroActivity.class);
			    startActivity(intent);
				finish();
			}else{
				showTopToast("当前城市暂未开通地铁");
			}
		}
	}
	
	final void stopSearchLine() {
		if(searchLineAnimation != null){
			if(searchLineAnimation.isRunning()){
				searchLineAnimation.stop();
			}
		}
		// An empty field hides the search button; any text shows it.
		if(StringUtil.isEmpty(searchLineAutoTxt.getText().toString().trim())){
			searchLineBtnLayout.setVisibility(View.GONE);
		}else{
			searchLineBtnLayout.setVisibility(View.VISIBLE);
		}
		searchLineLoadingLayout.setVisibility(View.GONE);
	}

	private void unregisterTalkReceiver(){
		try{
			if(talkMsgReceiver != null){
				unregisterReceiver(talkMsgReceiver);
				// The field is cleared so registerTalkReceiver can register again after a later
				// login.
				talkMsgReceiver = null;
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void upInfoOnClick() {
		try{
			Logger.d(TAG, "点击了顶部上车信息.......");
			if(routeSetMapHelp != null){
				RouteDetail currUpRoute = routeSetMapHelp.getCurrUpRoute();
				if(currUpRoute == null){
					upInfoLayout.setVisibility(View.GONE);
				}else{
					this.searchUpRoute(currUpRoute);		//查询上车线路信息
				}
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
		}
	}
	
	final void versionHintInit(){
		downNewVersion() ;
		// The version dot is set here only for the default user; logged-in users get it through
		// setAllUnreadCount.
		if(this.isDefaultUser()){
			if(!this.checkAPPNewVersion()){
				unreadCountTxt.setVisibility(View.VISIBLE);
		    	unreadCountTxt.setText("");
		    	unreadCountTxt.setBackgroundResource(R.drawable.bg_message_prompt_img);
			}
		}
	}

	public void changeLineDirectionOnClick(){
		// A direction change needs at least two entries; with none or one the shown route stays as
		// it is.
		if(ListUtil.isEmpty(baseApplication.routeDetailList) || baseApplication.routeDetailList.size() == 1){
			return;
		}
		bfPageWaitStationSeq = 0;
		RouteDetail routeDetail1 = baseApplication.routeDetailList.get(0);
		RouteDetail routeDetail2 = baseApplication.routeDetailList.get(1);
		if(routeDetail1 != null && routeDetail2 != null){
			routeDetail2.setCityCode(cityCode);
			routeDetail2.setTrafficWay(trafficWay);
			routeDetail2.setSearchType(4);
			routeDetail2.setTransferFlag(TransferCount.NONSTOP.getValue());
			
			searchLineAutoTxt.setText(UserUtils.formatLineName(routeDetail2.getName())+ "  开往 "+ routeDetail2.getEndStation());
			
			// This rotates the direction list instead of swapping two slots. [A, B] becomes [B,
			// A]; with three entries [A, B, C] becomes [B, C, A]. Index 0 is always the direction
			// now being shown.
			baseApplication.routeDetailList.remove(0);
			baseApplication.routeDetailList.add(routeDetail1);
			
			lineSearchHisHelp.closeHis();
			lineSearchHisHelp.saveLineSearchHis(routeDetail2);
			routeDetail2.setCityCode(cityCode);
			routeDetail2.setTrafficWay(trafficWay);
			this.startRouteSetBusDetail(routeDetail2);
		}
	}

	@Override
	protected void setListener() {
    	shilianTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBusNoOpenTip();
			}
		});
    	
    	noOpenTxt.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			showBusNoOpenTip();
    		}
    	});
    	
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});

        upInfoTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upInfoOnClick();
			}
		});
		
        titleNameLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseCityOnClick();
			}
		});
        
        searchLineAutoTxt.addTextChangedListener(new RouteSetMapActivity$MyTextWatcher(this, 1));
		searchLineAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        	}
		});
        searchLineAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		    try{
    		    	lineAutoTxtItemOnClick(parent,position);
    		    }catch(Exception e){
    		    	Logger.e(TAG, "", e);
    		    }
        	}
            
        });
        
        delLineLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delLineInfoOnClick();
			}
		});
        
        backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backOptOnClick();
			}
		});
        
        mLayoutLineSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchItemOnClick(1);
			}
		});
        
        mLayoutLineTransfer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchItemOnClick(2);
			}
		});

        mLayoutLineNearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locCurrMapOnClick();
			}
		});
        
        moreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startMorePage();
			}
		});
        
        showHideBusStationLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHideMapStationLayout(!isShowBusStationInfo);
			}
		});
        
        changeLineDirLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeLineDirectionOnClick();
			}
		});
        
        searchLineBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchLineOnClick();
			}
		});
        
        stationiHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lineInfoDetailLayoutItemOnClick(parent,view,position,id);
			}
		});
        
        locCurrMapImgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locCurrMapOnClick();
			}
		});
        
        shareLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
        
        refreshRTBusLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshRTBusInfo();
			}
		});
        
        showLineMarkLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHideBGMarkOnClick();
			}
		});
        
        shareLocLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareMyLoc();
			}
		});
        
        toListLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startListSearchPage();
			}
		});
        
        guideKnowBtnImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishGuideLayout();
			}
		});
        
        guideLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishGuideLayout();
			}
		});
        
        searchLineAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// ENTER is matched on ACTION_DOWN only, so one key press searches once. Returning
				// false lets the input method still run its default action.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || 
				   actionId == EditorInfo.IME_ACTION_DONE || 
				   (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())){
					searchLineOnClick();
				}
				return false;
			}
		});
        
        this.imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setNotifyInfoStyle();
			}
		});
        this.notifyInfoTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyInfoOnClick();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "==> onCreate ... ");
		// With no secure key the app is restarted. Layout, views and listeners are not set up in
		// that case.
		if(StringUtil.isEmpty(AppConfig.secureKey)){
			Logger.d(TAG, "################ CommonCons.SECURE_KEY,重启APP");
			restartApp();
		}else{
			setSavedInstanceState(savedInstanceState);
			setContentView(R.mipmap.set_content_view_0171);
			findViewById();
			// run() is called directly instead of start(), so init() and setListener() run on the
			// main thread and finish before onCreate returns. Views and listeners are therefore in
			// place before any map callback arrives.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					init();
					setListener();
				}
			}).run();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public void onMapLoaded() {
		this.hideMapChildView();
		// The stored city is skipped only when init already set a city from a notice route
		// (fromType 9). Otherwise a non-zero chooseCityCode picks the city first, and a stored
		// current city, if present, replaces it.
		if(fromType != 9 || !isNoticeCity){
			if(!ListUtil.isEmpty(baseApplication.currentCityId) && baseApplication.currentCityId.longValue() != 0){
				baseApplication.currentCity = LineSearchHisStore.getCityByCode(baseApplication,baseApplication.currentCityId);
			}
			if(LineSearchHisStore.getCurrCity(baseApplication) != null){
				baseApplication.currentCity = LineSearchHisStore.getCurrCity(baseApplication);
			}
		}
		// Without a city the map stays unconfigured until autoLocationBackListener or the
		// choose-city flow supplies one.
		if(baseApplication.currentCity == null){
			autoLocation(0,autoLocationBackListener);
		}else{
			mapLoadedBack();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "############## > onPause ");
		super.onPause();
		try{
			mMapView.onPause();
			viewIsShow=false;
			// The arrival dialog is closed only after initVal has run for a city.
			if(isInitVal){
				getRTBusHelp().closeBusArriveStationDialag();
			}
			if(routeSetMapHelp != null){
				routeSetMapHelp.closeBusCardBalanceNotice();
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "########## > onResume");
		super.onResume();
		if(mMapView != null){
			mMapView.onResume();
		}
		viewIsShow=true;
		
		autoLocation(0,null);
		initTalkUnreadCount();
		resetOtherUnreadCount();
		loadShareDynamic();
		initOtherUnreadCount();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK first, before the filters below, so its share and
        // login callbacks see all of them.
        Tencent.onActivityResultData(requestCode,resultCode,data,null);
        Logger.d(TAG, "########### onActivityResult  "+requestCode+"   "+resultCode);
        // Request codes match the login starts here: 4 resumes location sharing, 5 resumes screen
        // sharing, 3 returns from nearby vehicles. Request 2 and cancelled results are ignored.
        if(resultCode == RESULT_OK && requestCode != 2){
        	try{
	        	if(requestCode == 4){
	        		shareMyLocLoginBack();
	        	}else if(requestCode == 3){
	        		nearbyVehicleBack();
	        	}else if(requestCode == 5){
	        		share();
	        	}else if(requestCode == 2002 && data != null){
	        		data.getLongExtra("postId", 0);
	        		data.getIntExtra("newCommentCount", 0);
	        	}
        	}catch(Exception e){
        		Logger.e(TAG, "", e);
        	}
        }
    }

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.d(TAG, "==> onSaveInstanceState ...");
		
		try{
			int searchType = this.searchType;
	        // The search type is written only together with a non-empty line list. When it is
	        // absent, setSavedInstanceState reads 0 and skips the line restore.
	        if (searchType == 1) {
        		if(!ListUtil.isEmpty(baseApplication.routeDetailList)){
        			outState.putInt(KEY_SEARCH_TYPE, searchType);
        			outState.putSerializable(KEY_LINE_LIST, new SerializableObj(baseApplication.routeDetailList));
        		}
	        }
	        
	        UserLocation userLocation = baseApplication.userLocation;
	        // Location is saved only with positive coordinates, the same rule mapLoadedBack uses
	        // for a valid fix.
	        if(userLocation != null && userLocation.getCurrLng() > 0 && userLocation.getCurrLat() > 0){
	        	outState.putSerializable(KEY_CURR_LOC, userLocation);
	        }
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
        
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Each receiver is registered only while its field is null, so repeated calls do not register
	 * twice.
	 */
	protected void registerMyReceiver(){
		try{
			if(networkChangeReceiver == null){
				networkChangeReceiver = new RouteSetMapActivity$NetworkChangeReceiver(this);
	    		IntentFilter localIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	    		registerReceiver(networkChangeReceiver, localIntentFilter);
			}
			if(userDownReceiver == null){
				userDownReceiver = new RouteSetMapActivity$UserDownReceiver(this);
	    		IntentFilter intentFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
	    		registerReceiver(userDownReceiver, intentFilter);
			}
			if(shareLocReceiver == null){
				shareLocReceiver = new RouteSetMapActivity$ShareLocReceiver(this);
	    		IntentFilter intentFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_SHARE_LOC");
	    		registerReceiver(shareLocReceiver, intentFilter);
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}

	public void registerTalkReceiver(){
		try{
			if(talkMsgReceiver == null){
				talkMsgReceiver = new RouteSetMapActivity$TalkMsgReceiver(this);
				IntentFilter intentFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_TALK_MSG_ALL");
				registerReceiver(talkMsgReceiver, intentFilter);
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
	
	protected void resetOtherUnreadCount() {
		try {
			Logger.d(TAG,"==> resetOtherUnreadCount "+ (routeSetMapHelp==null));
			if(routeSetMapHelp == null){
				return;
			}
			// The cached count is reused only if it was loaded for the user now logged in. After a
			// login change it is loaded again.
			if (!StringUtil.isEmpty(bfLoadUnreadUserId)
					&& bfLoadUnreadUserId.equals(baseApplication.getLoginUser().getUserId())) {
				this.sendBusCardBalanceNotice();
				this.setOtherUnreadCount(routeSetMapHelp.getUserUnreadCount());
			} else {
				this.initOtherUnreadCount();
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}

	public void searchHisItemOnClick_line(final LineSearchHis lineSearchHis) {
		showHideSerachLineStationLoadingDialog(true);
				
		List<RouteDetail> routeDetailList = LineSearchHisStore.getRouteDetailList(baseApplication,cityCode,trafficWay,lineSearchHis.getRouteCode());
		if(!ListUtil.isEmpty(routeDetailList)){
			lineSearchHis_routeDetailListBack(lineSearchHis,routeDetailList);
		}else{
			ResultCallback<List<RouteDetail>> routeDetailListBackListener = new ResultCallback<List<RouteDetail>>() {
				
				@Override
				public void back(List<RouteDetail> routeDetailList) {
					lineSearchHis_routeDetailListBack(lineSearchHis,routeDetailList);
				}
			};
			
			lineSearchHisHelp.closeHis();
			routeSetMapHelp.searchRouteListByCode(lineSearchHis.getRouteCode(), routeDetailListBackListener);
		}
	}

	public void searchHisItemOnClick_transfer(TransferSearchHis transSearchHis) {
		if(transSearchHis != null){
			transferHelp.transferSearch(transSearchHis.getDepPoi(),transSearchHis.getDesPoi());
		}
	}

	/**
	 * Callable from any thread; the Handler moves the UI update to the main thread.
	 */
	public void searchLineBack(int searchType) {
		Logger.d(TAG, "查询数据返回："+searchType+"  "+this.isOnlineSearch());
		Message msg=new Message();
		msg.what=2;
		msg.arg1=searchType;
		searchLineMsgHandler.sendMessage(msg);
	}

	
	public void searchLineOnClick() {
		if(baseApplication.currentCity == null){
			chooseCityOnClick();
		}else{
			boolean netConnFlag = NetworkUtil.isConnected(RouteSetMapActivity.this);
			if(!netConnFlag){
				showTopToast(getString(R.string.connect_server_fail_msg));
			}else{
				if(lineInputAdapter != null){
					showLineLoading();
					
					String text = searchLineAutoTxt.getText().toString();
					
					// 先改动输入内容再还原，以重新触发输入联想查询
					searchLineAutoTxt.setText(text+" ");
					// The search mode is set between the two setText calls, so the restore below
					// filters with the new mode. Manual-query cities get mode 2 here, while
					// setLineInputSearchType leaves them at 1 for ordinary typing; other cities
					// stay at 0.
					if(LineSearchHisStore.getLineQueryMode(baseApplication,cityCode,trafficWay) == CommonConstants.QUERY_MODE_MANUAL){
						lineInputAdapter.setSearchMode(2);
					}else{
						lineInputAdapter.setSearchMode(0);
					}
					searchLineAutoTxt.setText(text);
					searchLineAutoTxt.setSelection(text.length());
				}
			}
		}
	}

	protected void searchNearbyStationList(int type){
		try{
			ActionType locationType = ActionType.ROUTE_SET_MAP;
			String hint = "";
			int timeout = ConfigCons.ROUTESET_LOCATION_TIME;
			// Type 1 is a user-requested re-locate: it uses a hint, a timeout of 5 and no loading
			// indicator. Type 0 uses the configured timeout and shows loading.
			if(type == 1){
				hint = "重新定位中...";
				timeout = 5;
			}
			this.getLocationHelp().location(locationType,type,timeout, type == 0,hint, true, nearbyStationLocBackListener);
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
	
	private ResultCallback<Object> nearbyStationLocBackListener = new ResultCallback<Object>() {
		public void back(Object val) {
			// Stations are searched only when location returned a result and a city is known.
			if(val != null && baseApplication.currentCity != null){
				execSearchNearbyStation(0, ConfigCons.ROUTESET_LOCATION_TIME);
			}
		}
	};
	
	/**
	 * The fetched map is not used directly; setShareLocDynamic reads the stored copy.
	 */
	private ResultCallback<Map<String,List<ShareLocation>>> searchShareDynamicBack = new ResultCallback<Map<String,List<ShareLocation>>>() {
		public void back(Map<String,List<ShareLocation>> shareLocMap) {
			setShareLocDynamic();
		}
	};
	
	private ResultCallback<Integer> downNewVersionCallBackListener = new ResultCallback<Integer>() {
		public void back(Integer state) {
			isAppNewVersion = checkAPPNewVersion();
		}
	};
	
	private boolean isReload = false;
	
    AllAutoCompleteTextView searchLineAutoTxt;
    RelativeLayout searchLineBtnLayout;
    RelativeLayout searchLineLoadingLayout;
    private ImageView searchLineLoadingImage;
    
    private RelativeLayout searchLineMainLayout;

    private RelativeLayout searchTransferMainLayout;

    private TextView searchLineCKTxt;
    private TextView searchLineTxt;
    private TextView searchTransferCKTxt;
    private TextView searchTransferTxt;
	private ImageView 		searchLineImageBtn;
	private ImageView 		searchTransferImageBtn;
	
	PopupWindow noBusPopupWindow;
	
	protected RouteSetMapActivity$NetworkChangeReceiver networkChangeReceiver;
	
	TextView tvNoContentOne;
	TextView tvNoContentTwo;
	
	protected void showBusNoOpenTip() {
        View popuLayout = View.inflate(RouteSetMapActivity.this, R.layout.bus_noopentip_popup_layout, null);
		ImageView noOpenBtnTipImage = (ImageView)popuLayout.findViewById(R.id.nobustip1Img);
		ImageView closeImage = (ImageView)popuLayout.findViewById(R.id.nobustip3Img);
		RelativeLayout mainLayout = (RelativeLayout)popuLayout.findViewById(R.id.noBusTipMainLayout);
		ImageView openBtnTipImage = (ImageView)popuLayout.findViewById(R.id.nobustip2Img);
		
		int len = UserUtils.getScreenWidth(this);
		
		LinearLayout.LayoutParams mainLayoutParam = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
		int newWidth = len-DensityUtil.dip2px(RouteSetMapActivity.this, 40);
		
		if(noOpenTxt.getVisibility() ==View.GONE){
			noOpenBtnTipImage.setVisibility(View.GONE);
			openBtnTipImage.setVisibility(View.VISIBLE);
			mainLayout.setBackgroundResource(R.drawable.line_open_detail_popup_img);
			
			// Height follows width at 703/597 with integer division. If the screen is 1080 px and
			// dip2px(40) yields 120, the width is 960 and the height 960*703/597 = 1130.
			int newHeight = newWidth*703/597;
			
			mainLayoutParam.width = newWidth;
			mainLayoutParam.height = newHeight;
			mainLayout.setLayoutParams(mainLayoutParam);
			
			openBtnTipImage.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View paramAnonymousView){
		        	noBusPopupWindow.dismiss();
		        }
		      });
			
		}else{
			openBtnTipImage.setVisibility(View.GONE);
			noOpenBtnTipImage.setVisibility(View.VISIBLE);
			mainLayout.setBackgroundResource(R.drawable.line_noopen_detail_popup_img);
			
			// Same scaling with 725/597; for a width of 960 the height is 1165.
			int newHeight = newWidth*725/597;
			mainLayoutParam.width = newWidth;
			mainLayoutParam.height = newHeight;
			mainLayout.setLayoutParams(mainLayoutParam);
			
			noOpenBtnTipImage.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View paramAnonymousView){
		        	noBusPopupWindow.dismiss();
		        }
		      }); 
		}
		closeImage.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View paramAnonymousView){
	        	noBusPopupWindow.dismiss();
	        }
	      });
		
		// -1 is MATCH_PARENT for both sides, so the popup covers the whole window.
		noBusPopupWindow = new PopupWindow(popuLayout,-1,-1,true);
		noBusPopupWindow.setTouchable(true);
		noBusPopupWindow.setFocusable(true);
		noBusPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside taps and Back dismiss the popup; older platform
		// versions ignore setOutsideTouchable without one.
		noBusPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		noBusPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		
		// X scale stays at 1 and Y grows from half to full, pivoting on the bottom-right corner,
		// so the popup unfolds upward from its bottom edge.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(300);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(sa);
		as.addAnimation(aa);
		
		popuLayout.startAnimation(as);
	}
	
	protected void showExitDialog() {
		ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
			
			@Override
			public void back(Boolean isConfirm) {
				if(isConfirm){
					// onDestroy does not unregister receivers, so the exit path does it before
					// finish.
					unregisterMyReceiver();
					finish();
				}
			}
		};
		ResultCallback<Boolean> cancelCallback = new ResultCallback<Boolean>() {
			
			@Override
			public void back(Boolean isConfirm) {
			}
		};
		mAlertDialog = new ConfirmDialog(this,"提示","退出后将不再接收任何提醒消息，是否确定要退出?","确定",callback,"取消",cancelCallback);
		mAlertDialog.show();
	}
	
	protected void showShareLocPopup() {
		View popuLayout = View.inflate(RouteSetMapActivity.this, R.mipmap.popu_layout_01ba, null);
		RelativeLayout bgLayout = (RelativeLayout)popuLayout.findViewById(R.integer.bg_layout_0150);
		RelativeLayout itemLayout1 = (RelativeLayout)popuLayout.findViewById(R.integer.item_layout1_0ae3);
		RelativeLayout itemLayout2 = (RelativeLayout)popuLayout.findViewById(R.integer.item_layout2_0ae5);
		RelativeLayout itemLayout3 = (RelativeLayout)popuLayout.findViewById(R.integer.item_layout3_0ae7);
		bgLayout.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	shareLocPopupWindow.dismiss();
	        }
	      });
		itemLayout1.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	shareLocPopupWindow.dismiss();
	        	shareMyLoc();
	        }
	      });
		itemLayout2.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	shareLocPopupWindow.dismiss();
	        }
	      });
		itemLayout3.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	shareLocPopupWindow.dismiss();
	        }
	      });
		
		shareLocPopupWindow = new PopupWindow(popuLayout,-1,-1,true);
		shareLocPopupWindow.setTouchable(true);
		shareLocPopupWindow.setFocusable(true);
		shareLocPopupWindow.setOutsideTouchable(true);
		shareLocPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		shareLocPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		
		// Same unfold-upward animation as the no-bus tip popup.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(300);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(sa);
		as.addAnimation(aa);
		
		popuLayout.startAnimation(as);
	}
	
	protected void unregisterMyReceiver() {
		try{
			unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;
			unregisterReceiver(userDownReceiver);
			userDownReceiver = null;
			unregisterReceiver(shareLocReceiver);
			shareLocReceiver = null;
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
	
	private ImageView roadConditionImgBtn;
	
    public RelativeLayout lineSearchHisLayout;
    public RelativeLayout transferSearchHisLayout;
	
	private RelativeLayout changeLineDirLayout;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void shareMyLoc() {
		if(baseApplication.currentCity == null){
			chooseCityOnClick();
		}else if(isDefaultUser()){
			// Login request 4 comes back through shareMyLocLoginBack.
			this.startLoginForResult(4);
		}else{
			ShareInfo info = new ShareInfo();
			getShareLocationHelp1().shareLocation(info, new ResultCallback<Object>() {
				
				@Override
				public void back(Object obj) {
					setShareLocDynamic();
				}
			});
		}
	}
	
	protected void setTalkUnreadCount(int unreadTalkCount) {
		this.unreadTalkCount = unreadTalkCount;

		this.setAllUnreadCount();
	}

	protected void setOtherUnreadCount(int unreadOtherCount) {
		this.unreadOtherCount = unreadOtherCount;
		
		this.setAllUnreadCount();
	}
	
	protected void setAllUnreadCount(){
		//版本提示更新
		downNewVersion() ;
		// Badge priority: a numeric count first, then a plain dot for a new app version, then a
		// plain dot for feedback replies. Example: 2 talk plus 3 other unread shows formatCount(5)
		// on the numeric background.
		int currUnreadCount = this.unreadTalkCount + this.unreadOtherCount;
		String countStr = UserUtils.formatCount(currUnreadCount);
		if(currUnreadCount > 0){
			unreadCountTxt.setVisibility(View.VISIBLE);
			unreadCountTxt.setText(countStr);
			unreadCountTxt.setBackgroundResource(R.drawable.bg_message_prompt_num_img);
		}else{
			unreadCountTxt.setVisibility(View.GONE);
			if(!this.checkAPPNewVersion()){
				unreadCountTxt.setVisibility(View.VISIBLE);
		    	unreadCountTxt.setText("");
		    	unreadCountTxt.setBackgroundResource(R.drawable.bg_message_prompt_img);
			}else{
				// A missing map entry counts as zero.
				Integer unreaddeviceCount = baseApplication.statusCodeMap.get(MessageCode.FEEDBACK_REPLY_DEVICE.getValue());
				if(unreaddeviceCount == null){
					unreaddeviceCount = 0;
				}
				if(unreaddeviceCount > 0){
			    	unreadCountTxt.setVisibility(View.VISIBLE);
			    	unreadCountTxt.setText("");
			    	unreadCountTxt.setBackgroundResource(R.drawable.bg_message_prompt_img);
				}
			}
		}
	}
	
	protected void initTalkUnreadCount(){
		try{
			if(routeSetMapHelp != null && !this.isDefaultUser()){
				int unreadTalkCount = routeSetMapHelp.getTalkUnreadCount();
				
				this.setTalkUnreadCount(unreadTalkCount);
			}
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
	
	protected void initOtherUnreadCount(){
		try{
			if(baseApplication.currentCity == null || routeSetMapHelp == null){
				return;
			}
			
			// The user id is recorded before the async load, so resetOtherUnreadCount can tell
			// whose count is cached.
			this.bfLoadUnreadUserId = baseApplication.getLoginUser().getUserId();
			
			ResultCallback<Integer> callback = new ResultCallback<Integer>() {
				
				@Override
				public void back(Integer obj) {
					if(obj != null){
						RouteSetMapActivity.this.setOtherUnreadCount(obj.intValue());
					}
				}
			};
			routeSetMapHelp.loadUserUnreadCount(callback);
		}catch(Exception e){
			Logger.e(TAG, "", e);
	    }
	}
}
