/*
 * Shows one walking leg of a multi-leg route plan on a Baidu map, with a header text, start and
 * end markers and a button that hands the leg to GaodeNavigatorHelp. The plan comes from a static
 * field that setRoutePlan must fill before launch, while the intent supplies the leg index and the
 * overall start and end nodes. onCreate binds views, attaches listeners, then init calls setValue
 * to pick the leg and work out its end names. Once the map reports loaded, showPlanMap draws the
 * leg through MyOverlayManager using the names setValue stored. Returning to the foreground
 * releases any navigator helper.
 */
package com.bravavex.app.ui.routeset.plan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.route.plan.RouteNodes;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for map clicks, to close info windows, and for the map-loaded callback, which triggers
 * drawing.
 */
public class RoutePlanMapCustomActivity1 extends BaseActivity implements OnMapClickListener, OnMapLoadedCallback {
	
	private final static String TAG = "RoutePlanMapCustomActivity1";

	/** 标题 **/
	private TextView titleTxt;
	/** 返回标题按钮 **/
	private LinearLayout backLayout;
	/**
	 * Second title and back pair; both pairs get the same title text and both finish the activity.
	 */
	private TextView titleTxt2;
	private LinearLayout backLayout2;
	private TextView navigatorTxt;
	/** 中间信息 **/
	private LinearLayout contentLayout;
	
	/**
	 * Index of the leg to show in plan.getLineList(), from the "currIndex" extra, defaulting to 0.
	 */
	private int currIndex;
	/**
	 * Overall route start and end from the intent; only read when the leg is the first or the
	 * last.
	 */
	private RouteNodes startNode;
	private RouteNodes endNode;
	private TextView timeTxt,nameTxt;
	
	private RelativeLayout navigatorLayout;
	
	/**
	 * Static, so it is shared by every instance and keeps its value after the activity finishes;
	 * setValue and showPlanMap treat null as "no route".
	 */
	private static RoutePlan plan = null;

	private MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	
	/**
	 * Leg picked by setValue and read by the navigator click; stays null when setValue returns
	 * early, so that click then does nothing.
	 */
	RouteTransitLine line;
	/**
	 * startName and endName may carry an address in parentheses and are passed to navigation,
	 * while sStartName and sEndName are the marker labels without the address.
	 */
	String startName = "",endName = "",sStartName = "",sEndName = "";
	GaodeNavigatorHelp gaodeNavigatorHelp;
	/**
	 * 返回按钮监听
	 */
	final void back() {
		this.finish();
	}
	
	//隐藏地图自带的子控件
	private void hideMapChildView(){
		// Hides MapView children by position, so it depends on the child order the map SDK builds.
		mMapView.getChildAt(1).setVisibility(View.GONE);
		mMapView.getChildAt(2).setVisibility(View.GONE);
		mMapView.getChildAt(3).setVisibility(View.GONE);
	}
	
	/**
	 * Must be called before the activity starts, because both setValue and showPlanMap read plan.
	 */
	public static void setRoutePlan(RoutePlan p){
		plan = p;
	}
	
	private void setTextSize(){
		// Text-show type 1 selects the large dimens; any other value selects the normal set.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_title_back_large);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_title_back_large);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_size_large_b);
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt, R.dimen.txt_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), navigatorTxt, R.dimen.txt_size_normal_l);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_title_back_normal);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_title_back_normal);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_size_large_sp);
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt, R.dimen.txt_size_large_s);
			StringUtils.setTextSizeFromDimen(getResources(), navigatorTxt, R.dimen.txt_size_normal_sp);
		}
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleTxt2 = (TextView) findViewById(R.id.title_txt_2);
		backLayout2 = (LinearLayout) findViewById(R.id.back_layout_2);
		
		timeTxt = (TextView) findViewById(R.id.time_txt);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		
		navigatorLayout = (RelativeLayout) findViewById(R.id.navigator_layout);
		navigatorTxt = (TextView) findViewById(R.id.navigator_txt);
		
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		
		View statusBarView = findViewById(R.id.activity_line_map_status_bar_view);
		View titleLayout = findViewById(R.id.title_layout);
		
		// With a tint manager, the status-bar placeholder is hidden and the title bar takes the
		// cached nav color and icon.
		if(tintManager != null){
			statusBarView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			
			titleLayout.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}
	
	@Override
	protected void init() {
		// A missing index falls back to the first leg.
		currIndex = getIntent().getIntExtra("currIndex", 0);
		startNode = (RouteNodes) getIntent().getSerializableExtra("startNode");
		endNode = (RouteNodes) getIntent().getSerializableExtra("endNode");
		
		titleTxt.setText("步行地图");
		titleTxt2.setText("步行地图");
		navigatorLayout.setVisibility(View.VISIBLE);
		
		setValue();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_map_layout_custom);

		// Views must be bound before setListener and init, which both dereference them.
		findViewById();
		setListener();

		init();
	}
	
	private void setValue(){
		try{
			nameTxt.setVisibility(View.GONE);
			
			if(plan == null || CollectionUtils.isEmpty(plan.getLineList())){
				LogUtil.logInfo(TAG, "没有路线信息，地图中不显示线路");
				timeTxt.setText("");
				return;
			}
			
			List<RouteTransitLine> lineList = plan.getLineList(); 
			// An index past the end leaves the header blank, and line stays null.
			if(currIndex >= lineList.size()){
				LogUtil.logInfo(TAG, "参数错误，不设值");
				timeTxt.setText("");
				return;
			}
			
			line = lineList.get(currIndex);
			
			String instructions = StringUtils.appendIfMissing(line.getInstructions(), "站","站台 ");
			timeTxt.setText(instructions);
			ViewGroup.LayoutParams lp = timeTxt.getLayoutParams();
			// Fixes the header height at 25 dp, converted to pixels for the current density.
			lp.height = DensityUtil.dipToPx(this, 25); //实际上像素
			timeTxt.setLayoutParams(lp);
			
			// Index 0 is checked first, so a one-leg plan is handled here; lineList.get(1) then
			// throws, and the catch blanks startName and endName.
			if(currIndex == 0){
				startName = startNode.getName();
				sStartName = startName;
				if(!StringUtils.isBlank(startNode.getAddress())) startName = startName + "(" + startNode.getAddress() + ")";
				// The first leg walks from the route start to the entrance of the next leg.
				endName = StringUtils.appendIfMissing(lineList.get(1).getEntrace().getName(), "站", "站台 ");
				sEndName = endName;
			}else if(currIndex == lineList.size() - 1){
				// The last leg walks from the exit of the previous leg to the route end.
				startName = StringUtils.appendIfMissing(lineList.get(lineList.size() - 2).getExit().getName(), "站", "站台");
				sStartName = startName;
				endName = endNode.getName();
				sEndName = endName;
				if(!StringUtils.isBlank(endNode.getAddress())) endName = endName + "(" + endNode.getAddress() + ")";
			}else{
				// A middle leg walks between its neighbours; with three legs and currIndex 1, the
				// start is leg 0's exit and the end is leg 2's entrance.
				startName = StringUtils.appendIfMissing(lineList.get(currIndex - 1).getExit().getName(), "站", "站台");
				endName = StringUtils.appendIfMissing(lineList.get(currIndex + 1).getEntrace().getName(), "站", "站台");
				
				sStartName = startName;
				sEndName = endName;
			}
		}catch(Exception e){
			startName = "";
			endName = "";
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void showPlanMap(){
		try{
			// Repeats setValue's checks because it runs later, from the map-loaded callback.
			if(plan == null || CollectionUtils.isEmpty(plan.getLineList())){
				LogUtil.logErrorSimple(TAG, "没有路线详细信息，不绘制地图");
				return;
			}
			
			if(currIndex >= plan.getLineList().size()){
				LogUtil.logErrorSimple(TAG, "参数错误，不绘制地图");
				timeTxt.setText("");
				return;
			}
			
			RouteTransitLine line = plan.getLineList().get(currIndex);
			
			OverlayManager overlayManager = new MyOverlayManager(mBaiduMap, line);
			// Adds the polyline and markers, then zooms so the whole leg fits.
			overlayManager.addToMap();
			overlayManager.zoomToSpan();
			mBaiduMap.setOnMarkerClickListener(overlayManager);
			
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void setListener() {
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		backLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		navigatorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The leg needs both an entrance and an exit to build the two navigation
					// points.
					if(line == null || line.getEntrace() == null || line.getExit() == null) return;
					LocInfo locInfo1 = line.getEntrace().getLoc();
					LocInfo locInfo2 = line.getExit().getLoc();
					// Location takes longitude first, the reverse of LatLng.
					Location loc1 = new Location(locInfo1.getLng(), locInfo1.getLat(), startName);
					Location loc2 = new Location(locInfo2.getLng(), locInfo2.getLat(), endName);
					
					// A new helper is built on each click and onResume is called on it before
					// navigation starts; the activity's own onResume later releases it.
					gaodeNavigatorHelp = new GaodeNavigatorHelp(RoutePlanMapCustomActivity1.this, baseApplication);
					gaodeNavigatorHelp.onResume();
					gaodeNavigatorHelp.startNavigator(loc1, loc2, false, true);
					
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}

	/**
	 * Turns one leg's waypoints into overlay options: a polyline plus start and end markers
	 * labelled with sStartName and sEndName.
	 */
	class MyOverlayManager extends OverlayManager {

		private RouteTransitLine line;
		
		public MyOverlayManager(BaiduMap baiduMap, RouteTransitLine line) {
			super(baiduMap);
			this.line = line; 
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
			try{
				List<LocInfo> locInfoList = line.getWayPoints();
				// No waypoints yields an empty list, so nothing is drawn.
				if(CollectionUtils.isEmpty(locInfoList)) return overlayOptions;
				
				List<LatLng> latLngList= new ArrayList<LatLng>();
				for (LocInfo loc : locInfoList) {
					// LatLng takes latitude first.
					latLngList.add(new LatLng(loc.getLat(), loc.getLng()));
				}
				
				//连接站点画线
				OverlayOptions polylineOptions = new PolylineOptions().width(10)
						.color(0xff000000)
						.points(latLngList);
				overlayOptions.add(polylineOptions);
				
				
				View v = getLayoutInflater().inflate(R.layout.map_overly_start, null);
				TextView txt = (TextView) v.findViewById(R.id.content_txt);
				
				//设置文字大小
				if(DataCacheUtil.getTxtShowType(RoutePlanMapCustomActivity1.this) == 1){
					StringUtils.setTextSizeFromDimen(RoutePlanMapCustomActivity1.this.getResources(), txt, R.dimen.txt_size_normal_m);
				}else{
					StringUtils.setTextSizeFromDimen(RoutePlanMapCustomActivity1.this.getResources(), txt, R.dimen.txt_size_normal_s);
				}
				
				txt.setText(sStartName);
				BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
				
				//起站
				OverlayOptions startOp = new MarkerOptions().position(latLngList.get(0))
					.icon(descriptor).zIndex(199).anchor(0.5f, 1f);
				overlayOptions.add(startOp);
				
				v = getLayoutInflater().inflate(R.layout.map_overly_end, null);
				txt = (TextView) v.findViewById(R.id.content_txt);
				
				//设置文字大小
				if(DataCacheUtil.getTxtShowType(RoutePlanMapCustomActivity1.this) == 1){
					StringUtils.setTextSizeFromDimen(RoutePlanMapCustomActivity1.this.getResources(), txt, R.dimen.txt_size_normal_m);
				}else{
					StringUtils.setTextSizeFromDimen(RoutePlanMapCustomActivity1.this.getResources(), txt, R.dimen.txt_size_normal_s);
				}
				
				txt.setText(sEndName);
				
				BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromView(v);
				
				//终站
				OverlayOptions endOp = new MarkerOptions().position(latLngList.get(latLngList.size() - 1))
					.icon(descriptor2).zIndex(199).anchor(0.5f, 1f);
				overlayOptions.add(endOp);
				
			}catch(Exception e){
				// On any failure the partial list is discarded, so either the whole overlay set is
				// drawn or nothing is.
				overlayOptions.clear();
				LogUtil.logError(TAG, "", e);
			}
			
			return overlayOptions;
		}
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning false leaves the click unconsumed.
			return false;
		}
		
		/**
		 * Shows the station name in an info window at the given point; clicking the window hides
		 * it again.
		 */
		private void stationOnClick(final String stationName, double lat, double lng){
			LatLng latLng = new LatLng(lat, lng);
			
			View markerView = getLayoutInflater().inflate(R.layout.station_marker,null);
			TextView stationNameTxt = (TextView)markerView.findViewById(R.id.station_name);
			stationNameTxt.setText(stationName);
			
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markerView);
			
			 OnInfoWindowClickListener listener = null;
 		     listener = new OnInfoWindowClickListener() {
 		         public void onInfoWindowClick() {
 		        	LogUtil.logInfo(TAG, "InfoWindow的点击事件监听者");
 		            mBaiduMap.hideInfoWindow();
 		         }
 		     };
 		     
 		     // A y offset of 0 places the window right at the point.
 		     InfoWindow mInfoWindow = new InfoWindow(descriptor, latLng, 0, listener);
 		    mBaiduMap.showInfoWindow(mInfoWindow);
		}
		
		@Override
		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}

	
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map closes an open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public void onMapLoaded() {
		LogUtil.logInfo(TAG, "百度地图加载完毕");
		hideMapChildView();
		
		// Drawing waits for this callback, after init has already set the leg and the names.
		showPlanMap();
	}

	@Override
	protected void onDestroy() {
		// The map view is torn down before the activity's own onDestroy.
		mMapView.onDestroy();
		super.onDestroy();
		
		if(gaodeNavigatorHelp != null) gaodeNavigatorHelp.onDestroy();
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		
		if(gaodeNavigatorHelp != null) gaodeNavigatorHelp.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		
		//页面返回前台时释放高德导航
		if(gaodeNavigatorHelp != null){
			gaodeNavigatorHelp.onPause();
			gaodeNavigatorHelp.onDestroy();
			gaodeNavigatorHelp = null;
		}
		
	}
}
