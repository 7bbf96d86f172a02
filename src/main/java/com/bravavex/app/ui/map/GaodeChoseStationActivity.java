/*
 * Lets the user pick a boarding point by panning an AMap map whose centre marks the choice. init
 * centres the map on the application's stored location, converting it from Baidu to GCJ
 * coordinates. Each time the camera settles, the centre is reverse-geocoded asynchronously, and
 * onRegeocodeSearched converts the point back to Baidu coordinates. That callback stores the point
 * in poiInfo, shows its address and sets locOk again. The OK button returns poiInfo with result
 * code 2 only when no lookup is pending and its name is non-blank. The MapView is driven through
 * the activity lifecycle by forwarding each callback.
 */
package com.bravavex.app.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

/**
 * 手动选择-选择上车站点
 * @Description: 手动选择-选择上车站点
 */
public class GaodeChoseStationActivity extends BaseActivity implements AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener{
	private static final String TAG = "GaodeChoseStationActivity";
	
	private MapView mMapView;

	private BaseApplication baseApplication;

	private double lng;//用于记录当前定位到人的经纬度坐标
	private double lat;//用于记录当前定位到人的经纬度坐标

	/**
	 * Holds the selection sent back to the caller, always in Baidu coordinates: init stores the
	 * raw values and the geocode callback converts to them.
	 */
	private PoiInfo poiInfo;

	/**
	 * Cleared when the camera settles after the first event and set again only by a successful
	 * lookup, so a failed lookup leaves it false until a later one succeeds.
	 */
	private boolean locOk = true;//定位是否完成
	/**
	 * Counts camera-finish events, so the first one does not show the pending label or block the
	 * OK button.
	 */
	private int cameraMoveCount = 0;
	
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private TextView titleTxt;
	private TextView titleTxt2;
	private TextView okTxt;
	private TextView nameTxt;
	
	/*** 地图对象 */
	private AMap aMap;
	private GeocodeSearch geocoderSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaode_chosestation_activity);
		//初始化地图
		mMapView = (MapView) findViewById(R.id.chose_station_maplay_g);
		// The MapView must receive the saved state before init calls getMap on it.
		mMapView.onCreate(savedInstanceState);
		findViewById();
		// init writes to nameTxt, so findViewById has to run first.
		init();
		setListener();
	}

	/**
	 * 初使化控件
	 */
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout)this.findViewById(R.id.state_bar);
		titleTxt = (TextView)this.findViewById(R.id.title_txt);
		backLayout2 = (LinearLayout)this.findViewById(R.id.state_bar2);
		titleTxt2 = (TextView)this.findViewById(R.id.title_txt2);
		okTxt = (TextView)this.findViewById(R.id.ok_txt);
		nameTxt = (TextView)this.findViewById(R.id.name_txt);
		
		//设置顶部状态栏
		final View defaultBarView = findViewById(R.id.statusbarutil_fake_statusbar_view);
		final View tintBarView = findViewById(R.id.statusbarutil_translucent_view);
		if(tintManager != null){
			defaultBarView.setVisibility(View.GONE);
			tintBarView.setVisibility(View.VISIBLE);
			tintBarView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			//图标背景
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}

	private void setTextSize(){
		int state = DataCacheUtil.getTxtShowType(this);
		if(state == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt, R.dimen.map_top_name_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.map_top_ok_txt_1);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt, R.dimen.map_top_name_txt);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.map_top_ok_txt);
		}
	}
	
	/**
	 * 初始话地图对象
	 */
	@Override
	protected void init() {
		baseApplication = (BaseApplication)this.getApplication();
		
		aMap = mMapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false); //去除放大缩小按钮
		
		//注册地图滑动事件监听
		aMap.setOnCameraChangeListener(this);
		
		//地址获取类
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		//获取经纬度信息
		if(baseApplication.userLocation != null){
			lat = baseApplication.userLocation.getCurrLat();
			lng = baseApplication.userLocation.getCurrLng();
		}
		//获取地址
		String address = baseApplication.userLocation != null ? baseApplication.userLocation.getCurrAddress() : "";
		address = LocationUtil.stripCityPrefix(address);
		
		nameTxt.setText(address);
		poiInfo = new PoiInfo();
		poiInfo.setLng(lng);
		poiInfo.setLat(lat);
		poiInfo.setName(address);
		//设置地图信息
		LocInfo loc = new LocInfo(lng, lat);
		// The stored coordinates are treated as Baidu and converted only for the camera, while
		// poiInfo keeps the unconverted values.
		LocInfo loc2 = LocationUtil.baiduToGcj(loc);
		LatLng latLng = new LatLng(loc2.getLat(), loc2.getLng());
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}
        
	final void back(){
		finish();
	}
	
	/**
	 * @Title: back4Result
	 * @Description: 设置结果返回
	 */
	final void back4Result(){
		// While a lookup is pending the screen stays open with a toast. Otherwise it finishes, and
		// it sets result code 2 with the "PoiInfo" extra only for a non-blank name, leaving the
		// caller with the default cancelled result otherwise.
		if(!locOk){
			this.showCenterToast("正在定位，请稍候...");
		}else{
			if(poiInfo != null && !StringUtils.isBlank(poiInfo.getName())){
				Intent data = new Intent();
				data.putExtra("PoiInfo", poiInfo);
				setResult(2, data);
			}
			finish();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    mMapView.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    mMapView.onPause();
	}
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	     super.onSaveInstanceState(outState);
	     mMapView.onSaveInstanceState(outState);
	 }

	 @Override
	 public void onDestroy() {
	     super.onDestroy();
	     mMapView.onDestroy();
	 }
	 
	/**
	 * @Title: setListener
	 * @Description: 设置监听事件
	 */
	@Override 
	protected void setListener(){
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		okTxt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back4Result();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without a result, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getAddress(double longitude, double latitude){
		// getAddress takes longitude first, but LatLonPoint takes latitude first. The query covers
		// a 200 metre radius in the "autonavi" coordinate type, and its answer arrives in
		// onRegeocodeSearched.
		LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint ,  200 , "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * Intermediate camera movement is ignored, and work happens only in onCameraChangeFinish.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
	
		
	}

	//根据屏幕中心点经纬度获取地址
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		LatLng middleLatLng = cameraPosition.target;
		
		this.cameraMoveCount++;
		//相机变化同时修改视图
		if(cameraMoveCount>1){
			nameTxt.setText("正在定位中...");
			locOk = false;
		}
		
		this.getAddress(middleLatLng.longitude, middleLatLng.latitude);
	}

	//获得poi地址信息
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		try {
			if(regeocodeResult!=null && regeocodeResult.getRegeocodeAddress()!=null){
				String addr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
				// The text up to the first "市" is dropped only when that character is neither
				// first nor last: "A市B路" becomes "B路", while "市B" or "A市" stay unchanged.
				int beginIndex = addr.indexOf("市");
				if(beginIndex>0 && beginIndex<(addr.length()-1)){
					addr = addr.substring(beginIndex+1);
				}
				
				// The coordinates come from the query point (the map centre that was sent), not
				// from the address, and are converted from GCJ to Baidu to match init.
				LocInfo loc = new LocInfo(regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLatitude());
				loc = LocationUtil.gcjToBaidu(loc);
				poiInfo = new PoiInfo();
				poiInfo.setName(addr);
				poiInfo.setLat(loc.getLat());
				poiInfo.setLng(loc.getLng());
			
				nameTxt.setText(addr);
				locOk = true;
			}else{
				ToastUtil.showToast(this, "获取位置失败");
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "获取位置失败");
			LogUtil.logError(TAG, "", e);
		}
		
	}

	/**
	 * Forward geocoding results are not handled, because only reverse queries are issued.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
}
