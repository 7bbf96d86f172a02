/*
 * Draws a bus route on a Baidu map: a day-mode background circle, one straight segment per pair of
 * located stations coloured by road condition, a marker per station and a marker per real-time
 * bus. drawLineStationListMarker drives station drawing; drawLineRTBusMarker is called separately
 * for buses. routeConditionList, fed by resetRTConditionInfo and resetRouteCondition, decides
 * segment colours on the next station draw. The user's head image is cached in headBitmap and
 * loaded later through mHandler when missing. After onDestroy sets isDestroy, the drawing loops,
 * draws and image callbacks return early or add nothing.
 */
package com.bravavex.app.ui.routeset.help;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map, the road-condition list, the cached head image and the destroy flag shared by all
 * draw calls; a station or bus counts as located only when its coordinates are positive (stations)
 * or non-zero (buses).
 */
public class RouteSetBusDetailBaiDuMapHelp {

	private static final String TAG = "RouteSetBusDetailBaiDuMapHelp";

	/**
	 * Key and values put into each marker's extraInfo Bundle; values 4 and 5 are also reused as
	 * station type codes in drawLineStationListMarker.
	 */
	public static final String MARKER_TYPE_KEY = "MARKER_TYPE";
	public static final int MARKER_TYPE_LINE_STATION = 4;
	public static final int MARKER_TYPE_LINE_BUS = 5;

	private RouteSetBusDetailActivity1 activity;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	/**
	 * Static, so the value set by the most recently constructed helper applies to every instance's
	 * road-condition labels.
	 */
	private static int roadConditionTextSize = 18;
	/**
	 * drawLineStationLine compares a segment colour against these exact values to choose its
	 * label, so getLineColor must return these fields unchanged.
	 */
	private static int roadConditionLineColorYongDu = 0xffff0000;
	private static int roadConditionLineColorHuanMan = 0xffeac100;
	private static int roadConditionLineColorChangTong = 0xff28ff28;
	
	/**
	 * One entry per station seq with its road condition; getLineColor uses the first entry whose
	 * stationSeq matches.
	 */
	private List<RTBusBaseInfo> routeConditionList = new ArrayList<RTBusBaseInfo>();
	private List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
	
	/**
	 * One shared descriptor each for first and last station markers; onDestroy recycles and nulls
	 * them.
	 */
	private BitmapDescriptor startStationBD = BitmapDescriptorFactory.fromResource(R.drawable.circle_line_bg_start);
	private BitmapDescriptor endStationBD = BitmapDescriptorFactory.fromResource(R.drawable.circle_line_bg_end);
	
	private BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * Head image reused by every current-station marker once loaded; headImgIndex counts
	 * showHeadImage calls for view tags and the loader index.
	 */
	private Bitmap headBitmap;
	private int headImgIndex = 0;
	boolean isDestroy = false;
	
	public RouteSetBusDetailBaiDuMapHelp(RouteSetBusDetailActivity1 activity, BaseApplication baseApplication, 
			MapView mMapView, BaiduMap mBaiduMap, AsyncSmallImageLoader asyncSmallImageLoader) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mMapView = mMapView;
		this.mBaiduMap = mBaiduMap;
		this.asyncSmallImageLoader = asyncSmallImageLoader;

		// Text show type 1 selects 10dp road-condition labels; any other value selects 12dp.
		if(DataCacheUtil.getTxtShowType(activity) == 1)
			roadConditionTextSize = DensityUtil.dpToPx(activity, 10);
		else
			roadConditionTextSize = DensityUtil.dpToPx(activity, 12);
	}
	
	/**
	 * 绘制路况Marker （线路站点列表）
	 * @param stationList
	 */
	public void drawLineStationListMarker(List<BaseStation> stationList, RouteDetail route, boolean moveToCurrLoc,boolean isDayModel){
		
		// Returns without drawing when the list or route is empty or the helper is destroyed.
		if(CollectionUtils.isEmpty(stationList, route) || isDestroy)
			return;
		
		try {
			// The background circle is added first at zIndex 5, below segments at 10 and station
			// markers from 101 upward.
			drawLineBGMark(stationList,isDayModel);
			
			// Incremented before each station, so the first station gets 101, the second 102; only
			// passed and not-yet-reached markers use it.
			int zIndex = 100;
			for(int index=0; index<stationList.size(); index++) {
				
				if(isDestroy)
					return;
				
				zIndex ++;
				// The last station has no following segment; a station without coordinates draws
				// no segment but may still get a marker below, which is itself skipped without
				// coordinates.
				if(index < stationList.size() - 1) {
					BaseStation currStation = stationList.get(index);
					
					if(currStation.getLongitude() <= 0 || currStation.getLatitude() <= 0)
						continue;
					
					// Skips stations lacking coordinates, so for A, B(no location), C the segment
					// runs straight from A to C.
					BaseStation nextStation = getNextExistLocStation(index, stationList);
					
					if(nextStation != null && nextStation.getLongitude() > 0 && nextStation.getLatitude() > 0) {
						// The colour comes from the road condition stored for the segment's start
						// station seq.
						int lineColor = getLineColor(routeConditionList, currStation.getSeq(),isDayModel);
						drawLineStationLine(currStation.getLatitude(), currStation.getLongitude(),
								nextStation.getLatitude(), nextStation.getLongitude(), lineColor,isDayModel);
					}
				}
				
				BaseStation stationInfo = stationList.get(index);
				// Type codes: 0 current station in the middle, 4 current station is first, 5
				// current is last, 1 first, 2 last, 6 passed, 7 not yet reached.
				int type = 0;
				if(route.getCurrStation() != null && stationInfo.getCode().equals(route.getCurrStation().getCode())) {
					//当前站点
					type = 0;
					if(index == 0) {
						//该站点为第一站
						type = MARKER_TYPE_LINE_STATION;
					} else if(index == stationList.size() - 1) {
						//该站点为最后一站
						type = MARKER_TYPE_LINE_BUS;
					}
				} else {
					if(index == 0) {
						//首站
						type = 1;
					} else if(index == stationList.size() - 1) {
						//末站
						type = 2;
					} else {
						// A station counts as passed only when its seq is below the current
						// station's; without a current station every middle station gets type 7.
						if(route.getCurrStation() != null && route.getCurrStation().getSeq() > stationInfo.getSeq()) {
							//已过站点
							type = 0x0006;
						} else {
							//未到站点
							type = 0x0007;
						}
					}
				}
				
				drawLineStationItem(stationInfo, zIndex, type);
			}
			
			// Centres the map on the current station only when asked and that station has positive
			// coordinates.
			if(moveToCurrLoc && route.getCurrStation() != null && route.getCurrStation().getLatitude() > 0 && route.getCurrStation().getLongitude() > 0 && mBaiduMap != null) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(route.getCurrStation().getLatitude(), route.getCurrStation().getLongitude()));
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
			
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 绘制线路背景圆（以首个与最后一个有坐标站点的中心为圆心）
	 */
	private void drawLineBGMark(List<BaseStation> stationList,boolean isDayModel) {
		try {
			
			// Night mode draws no circle.
			if(isDayModel && !CollectionUtils.isEmpty(stationList)) {
				LatLng northeast = null;
				LatLng southwest = null;
				for(BaseStation station : stationList) {
					if(station.getLatitude() > 0 && station.getLongitude() > 0) {
						// The first located station fills northeast; every later located station
						// overwrites southwest, so the pair ends as the first and last located
						// stations.
						if(northeast == null) {
							northeast = new LatLng(station.getLatitude(), station.getLongitude());
						} else {
							southwest = new LatLng(station.getLatitude(), station.getLongitude());
						}
					}
				}
				
				LatLng latLng = null;
				if(northeast != null && southwest != null) {
					latLng = new LatLngBounds.Builder().include(northeast).include(southwest).build().getCenter();
				} else {
					// With only one located station the circle centres on it; with none nothing is
					// drawn.
					latLng = northeast;
				}
				
				if(latLng != null) {
					// Semi-transparent grey circle of radius 100000 around the centre.
					OverlayOptions latLngCircle = new CircleOptions().fillColor(0xAA6C6C6C).center(latLng).radius((int) 100000.0).zIndex(5);
					if(!isDestroy)
						mBaiduMap.addOverlay(latLngCircle);
				}
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 判断车辆是否已过站
	 * @param rtBus
	 * @param currStationSeq
	 * @return
	 */
	private boolean isLeaveStation(RTBusBaseInfo rtBus, int currStationSeq) {
		// With currStationSeq 5, a bus at seq 6 has passed, a bus at seq 5 with state 2 has
		// passed, a bus at seq 5 in any other state has not.
		return rtBus.getStationSeq() > currStationSeq
				|| (rtBus.getStationSeq() == currStationSeq && rtBus.getStationstate() == 2);
	}
	
	private String getLineBusTimeStr(RTBusBaseInfo rtBus, BaseStation staion, RTBusHelp rtHelp) {
		String time = "";
		int currStationSeq = staion.getSeq();
		// Arrival is checked first, so a bus that is both arrived and passed shows as arrived;
		// otherwise the wait time is formatted.
		if(rtHelp.isArriveStation(rtBus.getStationSeq(), rtBus.getStationstate(), currStationSeq)){
			time = "已到站";
		}else if(isLeaveStation(rtBus, currStationSeq)){
			time = "已过站";
		}else{
			time = DateUtils.formatDurationQuote(rtBus.getWaittime());
		}
		return time;
	}
	
	/**
	 * 绘制Marker  (实时位置标识初始化 位置调用)
	 * @param detail
	 * @param rtHelp
	 */
	public void drawLineRTBusMarker(RouteDetail detail, List<BaseStation> stationList, RTBusHelp rtHelp){
		try {
			//实时车辆列表
			List<? extends RTBusBaseInfo> rtBusList = detail.getRealTimeBusList();
			if(!CollectionUtils.isEmpty(rtBusList)){
				// The current station must be set; if it is null the exception is logged and no
				// bus markers are drawn.
				BaseStation currStation = detail.getCurrStation();
				
				int zIndex = 200;
				for(RTBusBaseInfo rtBus : rtBusList){
					// Each bus object is tagged with the line and current station, and this Bundle
					// carries it as the marker's extraInfo.
					rtBus.setLineName(detail.getName());
					rtBus.setLineCode(detail.getCode());
					rtBus.setGoBackType(detail.getGoBackType());
					rtBus.setCurrStationSeq(currStation.getSeq());
					rtBus.setCurrStationCode(currStation.getCode());
					rtBus.setCurrStationName(currStation.getName());
					
					// An arrived bus is pinned to the current station's position.
					if(rtHelp.isArriveStation(rtBus.getStationSeq(), rtBus.getStationstate(), currStation.getSeq())){
						//到站时, 经纬度等同于当前站点的经纬度
						rtBus.setLat(currStation.getLatitude());
						rtBus.setLng(currStation.getLongitude());
					}else{
						// State 2 places the bus at the centre of its station and the next seq; if
						// either is missing the bus keeps its own coordinates.
						if(rtBus.getStationstate() == 2){
							//车辆坐标取所在站点与下一站的中心点
							BaseStation lastStation = getLineStationBySeq(rtBus.getStationSeq(), stationList);
							BaseStation nextStation = getLineStationBySeq(rtBus.getStationSeq() + 1, stationList);
							if(lastStation != null && nextStation != null){
								LatLng latLng = new LatLngBounds.Builder().include(new LatLng(lastStation.getLatitude(),lastStation.getLongitude()))
										.include(new LatLng(nextStation.getLatitude(),nextStation.getLongitude())).build().getCenter();
								rtBus.setLat(latLng.latitude);
								rtBus.setLng(latLng.longitude);
							}
						}
					}
					
					// Buses still at zero latitude or longitude get no marker.
					if(rtBus.getLat() != 0 && rtBus.getLng() != 0){
						Bundle bd = new Bundle();
						bd.putSerializable("busInfo", rtBus);
						bd.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_BUS);
						
						LatLng ll = new LatLng(rtBus.getLat(), rtBus.getLng());
						
						View overlayView = activity.getLayoutInflater().inflate(R.layout.marker_map_rtbus_view, null);
						TextView timeTxt = (TextView) overlayView.findViewById(R.id.rtbus_timer);
						ImageView imageView = (ImageView) overlayView.findViewById(R.id.rtbus_mark_logo);
						RelativeLayout markRel = (RelativeLayout) overlayView.findViewById(R.id.rtbus_mark_time_bg);
						
						//时间显示
						String timeTxtStr = getLineBusTimeStr(rtBus, currStation, rtHelp);
						if(StringUtils.isBlank(timeTxtStr)){
							markRel.setVisibility(View.GONE);
						}else{
							markRel.setVisibility(View.VISIBLE);
							timeTxt.setText(timeTxtStr);
						}
						
						// Passed buses are drawn grey; the rest are chosen by seat status, 1 and 4
						// sharing one drawable.
						if(isLeaveStation(rtBus, currStation.getSeq())){//过站
							imageView.setBackgroundResource(R.drawable.bus_flag_gray);
							markRel.setBackgroundResource(R.drawable.bus_time_bg_gray);
						}else{
							markRel.setBackgroundResource(R.drawable.bus_time_bg);
							int passengers = rtBus.getSeatStatus();
							if(passengers == 3){
								imageView.setBackgroundResource(R.drawable.bus_flag_full);//满
							}else if(passengers == 2){
								imageView.setBackgroundResource(R.drawable.bus_flag_less);//少
							}else if(passengers == 1 || passengers == 4){
								imageView.setBackgroundResource(R.drawable.bus_flag_much);//多
							}else{
								imageView.setBackgroundResource(R.drawable.bus_flag_general);//普通
							}
						}
						
						zIndex++;
						// Bus markers stack from zIndex 201 upward, above passed and upcoming
						// stations, anchored at the bottom centre.
						MarkerOptions ooMarker = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromView(overlayView)).zIndex(zIndex).anchor(0.5f, 1);
						ooMarker.extraInfo(bd);
						mBaiduMap.addOverlay(ooMarker);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 绘制某一站
	 * @param stationInfo
	 * @param zIndex
	 * @param type
	 */
	@SuppressLint("InflateParams")
	private void drawLineStationItem(final BaseStation stationInfo, int zIndex, int type) {
		// Stations without positive coordinates are skipped silently.
		if(stationInfo != null && stationInfo.getLatitude() > 0 && stationInfo.getLongitude() > 0) {
			try {
				MarkerOptions ooMarker = null;

				LatLng ll = new LatLng(stationInfo.getLatitude(), stationInfo.getLongitude());
				Bundle bd = new Bundle();
				bd.putInt("type", type);
				bd.putSerializable("station", stationInfo);
				bd.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_STATION);

				// Current-station marker in the middle of the line: name, seq in red and the
				// user's head image.
				if (type == 0){
					View v = activity.getLayoutInflater().inflate(R.layout.marker_map_line_station_current_bus_mode1, null);
					TextView txt = (TextView) v.findViewById(R.id.marker_map_line_station_title);
					TextView seqTxt = (TextView) v.findViewById(R.id.marker_map_line_station_mode0_seq_tv);

					txt.setText("候车站点:" + stationInfo.getName());
					seqTxt.setText(stationInfo.getSeq() + "");
					seqTxt.setTextColor(0xFFFF6969);

					if(DataCacheUtil.getTxtShowType(activity) == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), txt, R.dimen.marker_map_line_station_current_bus_name_size);
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_txt_size);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), txt, R.dimen.marker_map_line_station_current_bus_name_big_size);
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_big_txt_size);
					}

					// 显示当前用户头像
					CircularImage imageView = (CircularImage) v.findViewById(R.id.marker_map_line_station_mode0_iv);
					// The view is turned into a bitmap right after this call, so an image that is
					// loaded asynchronously shows only on markers drawn later.
					showHeadImage(imageView, 1);
					
					// Current-station markers use fixed zIndex 299 so they stay above station and
					// bus markers.
					ooMarker = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromView(v))
							.zIndex(299).anchor(0.5f, 0.9f).extraInfo(bd);
				} else if(type == 0x0004 || type == 0x0005) {
					View overlayView = activity.getLayoutInflater().inflate(R.layout.marker_map_line_station_begin_mode1, null);
					TextView name = (TextView) overlayView.findViewById(R.id.marker_map_line_station_title);
					ImageView bgImageView = (ImageView) overlayView.findViewById(R.id.marker_map_line_station_img);
					
					name.setText("候车站点:" + stationInfo.getName());
					
					if(DataCacheUtil.getTxtShowType(activity) == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), name, R.dimen.marker_map_line_station_current_bus_name_size);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), name, R.dimen.marker_map_line_station_current_bus_name_big_size);
					}
					
					if(type == 0x0005) {
						bgImageView.setBackgroundResource(R.drawable.circle_line_bg_end);
					}
					
					// 显示当前用户头像
		            CircularImage imageView = (CircularImage) overlayView.findViewById(R.id.marker_map_line_station_mode0_iv);

		            showHeadImage(imageView, 1);
					
					BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(overlayView);  
					ooMarker = new MarkerOptions().position(ll).icon(bmp).zIndex(299).anchor(0.5f, 1).extraInfo(bd);
				} else if(type == 0x0001) {
					//首站
					BitmapDescriptor bmp = this.startStationBD;
					// First and last stations use the shared descriptors at zIndex 199.
					ooMarker = new MarkerOptions().position(ll).icon(bmp).zIndex(199).anchor(0.5f, 1).extraInfo(bd);
				} else if(type == 0x0002) {
					//末站
					BitmapDescriptor bmp = this.endStationBD;
					ooMarker = new MarkerOptions().position(ll).icon(bmp).zIndex(199).anchor(0.5f, 1).extraInfo(bd);
				} else if(type == 0x0006) {
					//已过站
					View overlayView = activity.getLayoutInflater().inflate(R.layout.marker_map_line_station_mode0, null);
					TextView seqTxt = (TextView) overlayView.findViewById(R.id.marker_map_line_station_mode0_seq_tv);
					ImageView imageView = (ImageView) overlayView.findViewById(R.id.marker_map_line_station_mode0_iv);
					
					if(DataCacheUtil.getTxtShowType(activity) == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_txt_size);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_big_txt_size);
					}
					
					imageView.setBackgroundResource(R.drawable.marker_map_line_images);
					
					seqTxt.setText(stationInfo.getSeq() + "");
					seqTxt.setTextColor(0xFFB7B6B6);
					
					BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(overlayView);  
					ooMarker = new MarkerOptions().position(ll).icon(bmp).zIndex(zIndex).anchor(0.5f, 0.5f).extraInfo(bd);
				} else {
					//未到站点
					View overlayView = activity.getLayoutInflater().inflate(R.layout.marker_map_line_station_mode0, null);
					TextView seqTxt = (TextView) overlayView.findViewById(R.id.marker_map_line_station_mode0_seq_tv);
					
					if(DataCacheUtil.getTxtShowType(activity) == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_txt_size);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.marker_map_line_station_mode0_big_txt_size);
					}
					
					seqTxt.setText(stationInfo.getSeq() + "");
					seqTxt.setTextColor(0xFF53B228);
					
					BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(overlayView);  
					ooMarker = new MarkerOptions().position(ll).icon(bmp).zIndex(zIndex).anchor(0.5f, 0.5f).extraInfo(bd);
				}
				
				// The marker is skipped when destroyed during drawing or no map is set.
				if(!isDestroy && mBaiduMap != null) {
					mBaiduMap.addOverlay(ooMarker);
				}
			} catch(Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 绘制线路
	 */
	private void drawLineStationLine(double startLat, double startLng, double endLat, double endLng,
			int lineColor, boolean isDayModel) {
		// No segment when either endpoint lacks positive coordinates.
		if(startLat > 0 && startLng > 0 && endLat > 0 && endLng > 0) {
			try {
				List<LatLng> pList = new ArrayList<LatLng>(); 
				pList.add(new LatLng(startLat, startLng));
				pList.add(new LatLng(endLat, endLng));
				//绘制绑定路线 采用不同颜色. 然后绘制 点与点之间的直线
				OverlayOptions polylineOpt = new PolylineOptions().width(8).color(lineColor).points(pList).zIndex(10);
				mBaiduMap.addOverlay(polylineOpt);
				
				String text = null;
				// Only slow (yellow) and congested (red) segments get a text label; other colours
				// return after the line is drawn.
				if(lineColor == roadConditionLineColorHuanMan) {
					text = this.baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(2);
				} else if(lineColor == roadConditionLineColorYongDu) {
					text = this.baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(1);
				} else {
					return;
				}
				
				int textColor = 0xFF000000;
				if(isDayModel)
					textColor = 0xFFFFFFFF;
				
				//画中心点 路况文字标识
				LatLng northeast = new LatLng(startLat, startLng);
				LatLng southwest = new LatLng(endLat, endLng);
				// The label sits at the centre of the two endpoints, white in day mode and black
				// otherwise.
				LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
				LatLng latlng = bounds.getCenter();
				
	            OverlayOptions textOption = new TextOptions()
	                    .fontSize(roadConditionTextSize)
	                    .fontColor(textColor)
	                    .text(text)
	                    .position(latlng);
	            mBaiduMap.addOverlay(textOption);
			} catch(Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * 根据序号获取站点
	 * @param seq
	 * @param stationInfos
	 * @return BaseStation
	 */
	private BaseStation getLineStationBySeq(int seq, List<BaseStation> stationInfos) {
		// Seq below 1 or an empty list gives null; otherwise the first station with that seq.
		if(seq >= 1 && !CollectionUtils.isEmpty(stationInfos)) {
			for(BaseStation stationInfo : stationInfos) {
				if(stationInfo.getSeq() == seq) {
					return stationInfo;
				}
			}
		}
		
		return null;
	}

	/**
	 * 获取下一个存在坐标点的站 (防止 下一个站没有坐标点 而 需要画线)
	 * @param index
	 * @param stationInfos
	 * @return
	 */
    private BaseStation getNextExistLocStation(int index, List<BaseStation> stationInfos){
        if (!CollectionUtils.isEmpty(stationInfos)){
            // Returns the first later station with positive coordinates, or null when none follows
            // or index is the last position.
            if (index + 1 <= stationInfos.size() - 1){
                for (int i = index + 1; i < stationInfos.size(); i++){
                    if (stationInfos.get(i).getLongitude() > 0 && stationInfos.get(i).getLatitude() > 0 ){
                        return stationInfos.get(i);
                    }
                }
                return getNextExistLocStation(index + 1, stationInfos);
            }
        }
        return null;
    }
	
	/**
	 * 获取连线颜色
	 * @param rCList
	 * @param seq
	 * @param isDayModel
	 * @return int
	 */
	private int getLineColor(List<RTBusBaseInfo> rCList, int seq,boolean isDayModel) {
		// Status 0 (no matching entry) keeps the default: green in day mode, black otherwise.
		int status = 0;
		int lineColor = 0xFF000000;

		if(isDayModel)
			lineColor = 0xFF30C35A;

		if (!CollectionUtils.isEmpty(rCList)){
		    for(RTBusBaseInfo rc : rCList) {
		        if (rc.getStationSeq() == seq){
		            status = rc.getRoadCondition();
		            break;
		        }
		    }
		}

        // Status 3 gives the free-flow colour, 2 slow, 1 congested; for example an entry with seq
        // 3 and condition 2 colours the segment starting at seq 3 yellow.
        if(status == 3) {
            // 常通
            lineColor = roadConditionLineColorChangTong;
        } else if(status == 2) {
            // 缓慢
            lineColor = roadConditionLineColorHuanMan;
        } else if(status == 1) {
            // 拥堵
            lineColor = roadConditionLineColorYongDu;
        }
		
		return lineColor;
	}
    
    /**
     * 获取最新头像
     * @param imageView CircularImage
     * @param msgId 异步消息编号
     */
	private void showHeadImage(CircularImage imageView, int msgId){
		try {
			if(imageView != null){
				// Runs only for a non-null view; each call gets a fresh tag suffix.
				headImgIndex++;
				if(baseApplication.getUserInfo() != null && !StringUtils.isBlank(baseApplication.getUserInfo().getHeadImg())){
					String headImgStr = baseApplication.getUserInfo().getHeadImg();
					LogUtil.logInfo(TAG, "用户头像Id: " + headImgStr + "  " + headImgIndex);
					imageView.setTag("USER_HEAD_IMAGE_TAG_" + headImgIndex);
					// The image loader cache is checked only once headBitmap is empty.
					if(headBitmap == null) {
						Bitmap bitmap = asyncSmallImageLoader.getCachedBitmap(headImgStr);
						LogUtil.logInfo(TAG, "Cache 中头像信息　" + (bitmap != null ? "存在" : "不存在"));
						if(bitmap != null) {
							resetHeadBitmap(bitmap);
						}
					}
					if(headBitmap != null){
						LogUtil.logInfo(TAG, "头像已存在 直接赋值...");
						imageView.setImageBitmap(headBitmap);
					} else{
						//异步加载头像
						Message msg = new Message();
						// Posting defers the load to mHandler, so it runs after the current
						// drawing call returns.
						msg.what = msgId;
						msg.obj = headImgStr;
				        this.mHandler.sendMessage(msg);
					}
				}else{
					LogUtil.logInfo(TAG, "用户信息为空或头像为空...");
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
		} catch (Error e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 重设头像数据
	 * @param bitmap
	 */
	final void resetHeadBitmap(Bitmap bitmap){
		if(bitmap != null){
			try {
				headBitmap = null;
				// headBitmap is cleared first so a failed createBitmap leaves it null rather than
				// holding the previous image.
				headBitmap = Bitmap.createBitmap(bitmap);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			} catch (Error e) {
				LogUtil.logError(TAG, "", e);
		        }
		}
	}
	
	/**Marker 头像*/
	public Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the helper; codes 1, 3 and 4 start a head
		// image load.
		@Override
		public void handleMessage(Message msg) {
			try {
				int code = msg.what;
				if(code == 1 || code == 0x0003 || code == 0x0004) {
					String headImgStr = (String) msg.obj;
					
					loadHeadImage(headImgStr, null, code);
				}
			} catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * 加载头像
	 * @param url
	 */
	final void loadHeadImage(String url, final CircularImage imageView, int msgId){
		try {
			if(!isDestroy){
				LogUtil.logErrorSimple(TAG, "用户头像Id AAA:------------- ");
				// The return value and the callback both feed resetHeadBitmap, so whichever yields
				// a bitmap fills headBitmap.
				Bitmap bitmap = asyncSmallImageLoader.loadBitmap(activity,
						headImgIndex, null,
						url, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {
							@Override
							public void imageLoad(ImageView image, Bitmap bitmap,String id, int index) {
								try {
									if(!isDestroy){
										LogUtil.logErrorSimple(TAG, "从网络加载头像返回...");
										if(bitmap != null) {
											resetHeadBitmap(bitmap);
										}
									}
								} catch (Exception e) {
									LogUtil.logError(TAG, "", e);
								} catch (OutOfMemoryError e) {
									LogUtil.logError(TAG, "", e);
								}
							}
						}, true);
				if(bitmap != null){
					LogUtil.logErrorSimple(TAG, "头像已存在 于 Cache中...");
					resetHeadBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 销毁
	 */
	public void onDestroy(){
		try {
			// Set first so loops, marker adds and image callbacks still in progress stop touching
			// the map and head image.
			isDestroy = true;
			
			startStationBD.recycle();
			endStationBD.recycle();
			
			startStationBD = null;
			endStationBD = null;
			
			headBitmap = null;
			
		} catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}	
	
	public void clear() {
	}

	/**
	 * 路况信息
	 */
	public boolean resetRTConditionInfo(RTBusBaseInfo busInfo) {
		LogUtil.logInfo(TAG, "重设路况信息 .........................");
		
		// Returns false when the update is empty.
		if(CollectionUtils.isEmpty(busInfo)) {
			return false;
		}
		
		if(!CollectionUtils.isEmpty(this.routeConditionList)) {
			for(RTBusBaseInfo info : this.routeConditionList) {
				// An existing entry for the same station seq is updated in place: an unchanged
				// condition returns false, a changed one returns true.
				if(info.getStationSeq() == busInfo.getStationSeq()) {
					//存在则比较路况
					if(info.getRoadCondition() == busInfo.getRoadCondition()) {
						//两次路况一致，丢弃
						return false;
					} else {
						//不一致，重设为最新路况
						info.setRoadCondition(busInfo.getRoadCondition());
						
						return true;
					}
				}
			}
		}
		
		// A seq not yet stored is appended, so true means the stored conditions changed.
		this.routeConditionList.add(busInfo);
		
		return true;
	}

	public void resetRouteCondition(List<RTBusBaseInfo> routeConditionList) {
		LogUtil.logInfo(TAG, "重设路况信息 .........................");
		
		// Old entries are set to condition 0 before removal, so any holder of those objects sees
		// no condition.
		if(this.routeConditionList.size() > 0) {
			for(RTBusBaseInfo info : this.routeConditionList) {
				info.setRoadCondition(0);
			}
		}
		
		this.routeConditionList.clear();
		
		// The new entries themselves are added; a null or empty list leaves no conditions, so
		// every segment takes the default colour.
		if(!CollectionUtils.isEmpty(routeConditionList))
			this.routeConditionList.addAll(routeConditionList);
	}
	
}
