/*
 * Draws a bus route on a Baidu map and animates one bus marker along it. drawLineStationListMarker
 * is the entry point. It draws an optional night-mode background circle and a polyline between
 * each located station and the next located one, coloured from the road conditions kept in
 * routeConditionList. It then draws a numbered marker per station and calls drawUserRTCarMarker,
 * which places the bus marker and pans, rotates or zooms the map. The bus icon comes from the seat
 * value applied by setBus, and its frames are cached per seat type in four descriptor lists;
 * setRoutatePosition later slides that marker in timed steps and blocks its caller while doing so.
 * stop() sets a flag that cuts short pending overlay adds and animation loops, and onDestroy
 * recycles the descriptors and drops the activity.
 */
package com.bravavex.app.ui.routeset.help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.car.UserUpRTInfo;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路站点地图帮助类
 */
public class RouteSetBusUpCarMapHelp {

	private static final String TAG = "RouteSetBusUpCarMapHelp";
	
	/**
	 * Used to inflate marker layouts, read text-size settings and fetch the current UserUpRTInfo
	 * in getCarGIFList; nulled in onDestroy.
	 */
	private RouteSetBusUpCarMapActivity activity = null;
	private BaseApplication baseApplication = null;
	private BaiduMap mBaiduMap = null;
	//标记附加信息中类型对应的KEY值
	public static final String MARKER_TYPE_KEY = "MARKER_TYPE";
	//当前位置
	public static final int MARKER_TYPE_CURR_LOC = 0;
	//临近站
	public static final int MARKER_TYPE_NEARBY_STATION = 1;
	//线路站点
	public static final int MARKER_TYPE_LINE_STATION = 4;
	//线路公交车
	public static final int MARKER_TYPE_LINE_BUS = 5;
	
	/**
	 * Set by stop() and cleared by start(); checked before overlays are added and before every
	 * animation step, so stopping skips drawing and ends setRoutatePosition loops early.
	 */
	private boolean isStop = false;
	private boolean isDestory = false;
	//起点站、终点站图标
	private BitmapDescriptor startStationBD = null;
	private BitmapDescriptor endStationBD = null;
	/**
	 * Bus marker layout, inflated once by drawUserRTCarMarker and reused afterwards; setBus
	 * changes its image and BitmapDescriptorFactory.fromView snapshots it.
	 */
	public  View view = null;
	/**
	 * The bus marker last added to the map; setRoutatePosition and resetBusImage do nothing until
	 * it exists.
	 */
	private Marker marker = null;
	/**
	 * Static snapshot of view used as the single-frame bus icon; clear() recycles it, after which
	 * getCarGIFList takes a fresh snapshot instead.
	 */
	private BitmapDescriptor bdGround ;
	private ImageView busImg ;
	/**
	 * Road-condition entries keyed by station seq; resetRTConditionInfo and resetRouteCondition
	 * fill it, and getLineColor reads the first entry whose seq matches.
	 */
	private List<RTBusBaseInfo> routeConditionList = new ArrayList<RTBusBaseInfo>();
	/**
	 * The three line colours used for conditions 2, 1 and 3 in getLineColor; drawLineStationLine
	 * picks its text label by comparing against the exact values in the first two.
	 */
	private static int roadConditionLineColorHuanMan = 0xFFEAC100;
	private static int roadConditionLineColorYongDu = 0xFFFF0000;
	private static int roadConditionLineColorChangTong = 0xFF28FF28;
	/**
	 * Static, so the pixel size written by the most recently constructed helper applies to every
	 * instance.
	 */
	private static int roadConditionTextSize = 18;
	
	/**
	 * Seat category 0 to 4 last applied by setBus; it selects which cached frame list
	 * getCarGIFList returns.
	 */
	private int type = 0;
	
	/**
	 * Each array holds six frame resources; busImgRes points at one of them.
	 */
	private int[] greenImgs = {R.drawable.green_0,R.drawable.green_1,R.drawable.green_2,R.drawable.green_3,R.drawable.green_4,R.drawable.green_5} ;
	private int[] redImgs = {R.drawable.red_0,R.drawable.red_1,R.drawable.red_2,R.drawable.red_3,R.drawable.red_4,R.drawable.red_5} ;
	private int[] yellowImgs = {R.drawable.yellow_0,R.drawable.yellow_1,R.drawable.yellow_2,R.drawable.yellow_3,R.drawable.yellow_4,R.drawable.yellow_5} ;
	private int[] greenNomalImgs = {R.drawable.green_nomal_0,R.drawable.green_nomal_1,R.drawable.green_nomal_2,R.drawable.green_nomal_3,R.drawable.green_nomal_4,R.drawable.green_nomal_5} ;
	private int[] busImgRes = greenNomalImgs;
	private int bitmapType = 0;
	
	/**
	 * Frame descriptor caches built lazily by getCarGIFList through setCarGIFList; seat types 1
	 * and 4 share bitmapRedList because both use redImgs.
	 */
	private ArrayList<BitmapDescriptor> bitmapGreenList =  new ArrayList<BitmapDescriptor>();
	private ArrayList<BitmapDescriptor> bitmapRedList =  new ArrayList<BitmapDescriptor>();
	private ArrayList<BitmapDescriptor> bitmapYellowList =  new ArrayList<BitmapDescriptor>();
	private ArrayList<BitmapDescriptor> bitmapNamolList =  new ArrayList<BitmapDescriptor>();
	private boolean isMove = true;//当前是否移动
	
	/**
	 * @param activity 路线设置界面程序上下文
	 * @param baseApplication 项目全局变量
	 * @param mapView 百度地图视图
	 * @param mBaiduMap 百度地图
	 * @param imageLoader 异步加载图片工具类
	 */
	public RouteSetBusUpCarMapHelp(RouteSetBusUpCarMapActivity activity, BaseApplication baseApplication, MapView mapView, BaiduMap mBaiduMap, AsyncSmallImageLoader imageLoader){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mBaiduMap = mBaiduMap;
		// The text-show setting picks a 10 dip or 12 dip label, converted to pixels for
		// TextOptions.fontSize.
		if(DataCacheUtil.getTxtShowType(activity)==1) {
			roadConditionTextSize = DensityUtil.dipToPx(activity, 10);
		} else {
			roadConditionTextSize = DensityUtil.dipToPx(activity, 12);
		}
		// Start and end icons are loaded once and shared by every type 1 and type 2 station
		// marker.
		startStationBD = BitmapDescriptorFactory.fromResource(R.drawable.bg_marker_bus_start_station);
		endStationBD = BitmapDescriptorFactory.fromResource(R.drawable.bg_marker_bus_end_station);
	}
	
	/**
	 * 绘制线路站点背景圈
	 * @param stationArray 站点列表
	 * @param isDarkModel 表示是否夜间模式
	 */
	private void drawLineBGMark(List<BaseStation> stationArray,boolean isDarkModel){
		try{
			LatLng centerLL = null;
			LatLng tmpLL = null;
			LatLng tmpLL2 = null;
			// Only night mode draws the circle. The loop keeps the first located station in tmpLL
			// and keeps overwriting tmpLL2, so it ends holding the last located station.
			if(isDarkModel && !CollectionUtils.isEmpty(stationArray)){
				for (BaseStation baseStation : stationArray) {
					if(baseStation.getLatitude() > 0 && baseStation.getLongitude() > 0){
						if(tmpLL == null){
							tmpLL = new LatLng(baseStation.getLatitude(), baseStation.getLongitude());
						}else{
							tmpLL2 = new LatLng(baseStation.getLatitude(), baseStation.getLongitude());
						}
					}
				}
				//计算中心点
				if(tmpLL != null && tmpLL2 != null){
					// With located stations at (30.0,120.0), (30.2,120.1) and (30.4,120.4), the
					// bounds span the first and last, giving a centre of (30.2,120.2).
					LatLngBounds latLngBounds = new LatLngBounds.Builder().include(tmpLL).include(tmpLL2).build(); 
					centerLL = latLngBounds.getCenter();
				}else{
					if(tmpLL != null){
						centerLL = tmpLL;
					}else{
						// Reached only when no station had a positive position; tmpLL2 is then
						// null as well, so no circle is drawn.
						centerLL = tmpLL2;
					}
				}
				if(centerLL != null){
					// Radius 100000 metres with zIndex 5 keeps the grey disc under the route lines
					// at zIndex 10.
					CircleOptions ooCircle = new CircleOptions().fillColor(0xAA6C6C6C)
						    .center(centerLL).radius(100000).zIndex(5);
					mBaiduMap.addOverlay(ooCircle);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 绘制站点标记
	 * @param baseStation 站点
	 * @param zIndex 层级
	 * @param type 标记类型
	 */
	private void drawLineStationItem(BaseStation baseStation, int zIndex, int type){
		
		// Stations without positive latitude and longitude get no marker.
		if(baseStation == null || baseStation.getLatitude() <= 0 || baseStation.getLongitude() <= 0){
			return;
		}
		
		try {
			LatLng point = new LatLng(baseStation.getLatitude(), baseStation.getLongitude());
			Bundle bundle = new Bundle();
			// The bundle becomes the marker's extra info: "type" carries the drawn type, while
			// MARKER_TYPE_KEY is always the line-station value whatever type was drawn.
			bundle.putInt("type", type);
			bundle.putSerializable("station", baseStation);
			bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_STATION);
			MarkerOptions option = null;
			// The caller passes 0, 4 or 5 for the current station (4 when it is first, 5 when
			// last); it gets the bus-shaped icon with red seq text at zIndex 299, above other
			// station markers but below the bus marker at 301.
			if(type == 0 || type == 4 || type == 5) {
				View stationView = activity.getLayoutInflater().inflate(R.layout.layout_marker_bus_has_bus_icon, null);
				TextView text = (TextView) stationView.findViewById(R.id.txt);
				if(DataCacheUtil.getTxtShowType(activity)==1) {
					StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_10);
				} else {
					StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_12);
				}
				text.setText(baseStation.getSeq()+"");
				text.setTextColor(0xFFFF6969);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
				option = new MarkerOptions().position(point)
						.icon(bitmap)
						.zIndex(299).anchor(0.5f, 0.9f).extraInfo(bundle);
			} else {
				// Type 1 is the first station and type 2 the last, each given the preloaded start
				// or end icon at zIndex 199.
				if(type == MARKER_TYPE_NEARBY_STATION){
					option = new MarkerOptions().position(point)
							.icon(startStationBD)
							.zIndex(199).anchor(0.5f, 1f).extraInfo(bundle);
				}else if(type == 2){
					option = new MarkerOptions().position(point)
							.icon(endStationBD)
							.zIndex(199).anchor(0.5f, 1f).extraInfo(bundle);
				}else if(type == 6){
					View stationView = activity.getLayoutInflater().inflate(R.layout.layout_marker_bus_station_icon_round, null);
					TextView text = (TextView) stationView.findViewById(R.id.txt);
					ImageView img = (ImageView) stationView.findViewById(R.id.img);
					img.setBackgroundResource(R.drawable.ic_bus_near_by_stop_active);
					if(DataCacheUtil.getTxtShowType(activity)==1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_10);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_12);
					}
					text.setText(baseStation.getSeq()+"");
					text.setTextColor(0xFFB7B6B6);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					option = new MarkerOptions().position(point)
							.icon(bitmap)
							.zIndex(zIndex).anchor(0.5f, 0.5f).extraInfo(bundle);
				} else {
					//其他站点
					View stationView = activity.getLayoutInflater().inflate(R.layout.layout_marker_bus_station_icon_round, null);
					TextView text = (TextView) stationView.findViewById(R.id.txt);
					if(DataCacheUtil.getTxtShowType(activity)==1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_10);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), text, R.dimen.text_size_12);
					}
					text.setText(baseStation.getSeq()+"");
					text.setTextColor(0xFF53B228);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					option = new MarkerOptions().position(point)
							.icon(bitmap)
							.zIndex(zIndex).anchor(0.5f, 0.5f).extraInfo(bundle);
				}
			}
			// The view is inflated either way; only adding it to the map depends on the stop flag.
			if(!isStop){
				mBaiduMap.addOverlay(option);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	/**
	 * 绘制公交车位置标记
	 * @param userRTInfo 实时上车信息
	 * @param currentStation 当前站点
	 * @param stationArray 站点列表
	 */
	public void drawUserRTCarMarker(UserUpRTInfo userRTInfo,BaseStation currentStation,List<BaseStation> stationArray){
		try {
			// Returns only when both the real-time info and the current station are absent; either
			// one alone is enough to place the bus.
			if(CollectionUtils.isEmpty(userRTInfo) && CollectionUtils.isEmpty(currentStation)){
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_BUS);
			LatLng ll;
			// Without real-time info the bus sits on the current station. Otherwise it uses the
			// reported position and replaces currentStation with stationArray[stationSeq - 1],
			// since seq is 1-based: stationSeq 3 reads index 2.
			if(CollectionUtils.isEmpty(userRTInfo)){
				ll = new LatLng(currentStation.getLatitude(), currentStation.getLongitude());
			}else{
				ll = new LatLng(userRTInfo.getLat(), userRTInfo.getLng());
				currentStation = stationArray.get(userRTInfo.getStationSeq() - 1);
			}
			// Reusing the one view means setBus always edits the same ImageView that fromView
			// snapshots.
			if(view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.layout_marker_bus_up, null);
				busImg = (ImageView) view.findViewById(R.id.bus);
			}
			// With no real-time info, seat 0 gives the normal green bus.
			if(userRTInfo == null) {
				setBus(0);
			} else {
				setBus(userRTInfo.getSeat());
			}
			// The snapshot is taken after setBus so that it shows the current seat image.
			bdGround = BitmapDescriptorFactory.fromView(view);
			
			
			// An anchor y of 1.2 lifts the icon slightly above its coordinate, and zIndex 301
			// draws it over every station marker.
			MarkerOptions ooA = new MarkerOptions().position(ll)
					.icon(bdGround)
					.zIndex(301).anchor(0.5f, 1.2f).extraInfo(bundle);
			ooA.animateType(MarkerOptions.MarkerAnimateType.none);
			// With period 10 the SDK cycles through the icon list; getCarGIFList returns several
			// frames only when the station state is 2.
			ooA.icons(getCarGIFList()).period(10);
			if(!isStop){
				marker = (Marker)mBaiduMap.addOverlay(ooA);
				BaseStation beforeStation = currentStation;
				// Because seq is 1-based, stationArray[seq] is the station after beforeStation:
				// seq 3 at index 2 pairs with index 3.
				BaseStation afterStation = stationArray.get(beforeStation.getSeq());
				int flag = 0;
				if(beforeStation != null && afterStation != null) {
					double rotation = getRoute(beforeStation, afterStation);
					// -370 is getRoute's value for two identical points, which leaves the map
					// rotation unchanged.
					if(rotation != -370) {
						LogUtil.logErrorSimple(TAG, "相邻两站点的角度："+rotation);
						setMapViewRotation((float)rotation);
						
					}
					LogUtil.logErrorSimple(TAG, "===============upCar  ddd >>  " + beforeStation.getLongitude() + " , " + beforeStation.getLatitude() + " = " + afterStation.getLongitude() + " , " + afterStation.getLatitude());
					// When both neighbouring stations are located and less than 2000 apart (the
					// unit setRoutatePosition logs as metres), the map zooms to level 18;
					// otherwise it only recenters and keeps the current zoom.
					if(beforeStation.getLongitude() > 0 && beforeStation.getLatitude() > 0 && afterStation.getLongitude() > 0 && afterStation.getLatitude() > 0
							&& LocationUtil.calculateDistance(beforeStation.getLongitude(), beforeStation.getLatitude(), afterStation.getLongitude(), afterStation.getLatitude()) < 2000) {
						flag = 18;
					}
				}
				MapStatusUpdate mapStatusUpdate = null;
				if(flag == 0) {
					mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
				}else {
					mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, flag);
				}
				if(!isStop){
						mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void reSetBus() {
		resetBusImage();
	}

	/**
	 * Pushes the frame list for the current type and station state onto the existing marker
	 * without re-adding it.
	 */
	private void resetBusImage() {
		if(marker != null) {
			marker.setIcons(getCarGIFList());
		}
	}

	private void setBus(int seat) {
		try {
			// Does nothing before drawUserRTCarMarker has inflated view.
			if(view == null) {
				return ;
			}
			LogUtil.logDebug(TAG," isMove  ==  " + isMove );
			boolean doIsMove = false;
			// isMove is held false during the switch and then restored, so the call leaves its
			// value as it found it.
			if(isMove) {
				isMove = false;
				doIsMove = true;
			}
			
			// Seats 1 and 4 both use the red frames, 2 yellow, 3 green, and 0 the normal green;
			// any other value leaves type and the images unchanged.
			switch(seat) 
			{
			case 0:
				type = 0;
				busImg.setBackgroundResource(R.drawable.green_nomal_0);
				busImgRes = greenNomalImgs;
				type = 0;
				break;
			case 1:
				type = 1;
				busImg.setBackgroundResource(R.drawable.red_0);
				busImgRes = redImgs;
				type = 1;
				break;
			case 2:
				type = 2;
				busImg.setBackgroundResource(R.drawable.yellow_0);
				busImgRes = yellowImgs;
				type = 2;
				break;
			case 3:
				type = 3;
				busImg.setBackgroundResource(R.drawable.green_0);
				busImgRes = greenImgs;
				type = 3;
				break;
			case 4:
				type = 4;
				busImg.setBackgroundResource(R.drawable.red_0);
				busImgRes = redImgs;
				type = 4;
				break;
			}
			if(doIsMove) {
				isMove = true;
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		LogUtil.logDebug(TAG," isMove  ==  " + isMove );
	}
	
	/**
	 * 绘制线路站点之间的连线
	 * @param beforeLat 前一站点纬度
	 * @param befroeLong 前一站点经度
	 * @param nextLat 下一站点纬度
	 * @param nextLong 下一站点经度
	 * @param color 连线颜色
	 * @param isDarkModel 表示是否夜间模式
	 */
	private void drawLineStationLine(double beforeLat, double befroeLong, double nextLat, double nextLong, int color,boolean isDarkModel){
		try {
			// A segment is skipped when either end has no positive coordinates.
			if(beforeLat <= 0 || befroeLong <= 0 || nextLat <= 0 || nextLong <= 0){
				return;
			}
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(new LatLng(beforeLat, befroeLong));
			points.add(new LatLng(nextLat, nextLong));
			
			PolylineOptions ooPolyline = new PolylineOptions().width(6).color(color)
					.points(points).zIndex(10);
			//添加在地图中
			mBaiduMap.addOverlay(ooPolyline);
			String roadConditionTxt;
			// Only the condition-2 and condition-1 colours get a text label, taken from
			// baseApplication.conditionLabels under the CONDITION code at index 2 or 1. Every
			// other colour returns here after the line is already drawn.
			if(color==roadConditionLineColorHuanMan) {
				roadConditionTxt = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(2);
			} else if(color==roadConditionLineColorYongDu) {
				roadConditionTxt = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(1);
			} else {
				return ;
			}
			int txtColor = Color.BLACK;
			if(isDarkModel) {
				txtColor = Color.WHITE;
			}
			// The label sits at the centre of the bounds of the two ends, which is the segment's
			// midpoint; the text is white in night mode and black otherwise.
			LatLngBounds latLngBounds = new LatLngBounds.Builder().include(new LatLng(beforeLat, befroeLong)).include(new LatLng(nextLat, nextLong)).build(); 
			LatLng centerLL = latLngBounds.getCenter();
			
			TextOptions textOptions = new TextOptions().fontSize(roadConditionTextSize).fontColor(txtColor)
					.text(roadConditionTxt).position(centerLL);
			
			if(!isStop){
				mBaiduMap.addOverlay(textOptions);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	
	/**
	 * 
	 * 下一个存在经纬度的站点
	 * @param beforeSeq
	 * @param stationArray
	 * @return BaseStation
	 */
	private BaseStation getNextExistLocStation(int beforeSeq, List<BaseStation> stationArray){
		// beforeSeq is a list index, not a station seq. The scan starts at the next index and
		// returns the first station with positive coordinates.
		BaseStation baseStation = null;
		if(!CollectionUtils.isEmpty(stationArray)){
			if((beforeSeq + 1) <= (stationArray.size() - 1)){
				for (int i = beforeSeq + 1; i < stationArray.size(); i++) {
					if(stationArray.get(i).getLongitude() > 0 && stationArray.get(i).getLatitude() > 0){
						baseStation = stationArray.get(i);
						break;
					}
				}
				// A failed scan recurses on a shorter tail, which also finds nothing, until the
				// start index passes the end. The result is then null: with 5 stations, i = 2 and
				// indices 3 and 4 unlocated, the calls for 3 and 4 both return null.
				if(baseStation == null){
					baseStation = getNextExistLocStation(beforeSeq + 1, stationArray);
				}
			}
		}
		return baseStation;
	}
	/**
	 * 释放公交车标记图标
	 */
	public void clear() {
		if(bdGround != null) {
			bdGround.recycle();
			bdGround = null;
		}
	}
	
	/**
	 * 绘制线路站点标记.
	 * @param userRTInfo 实时上车信息
	 * @param stationArray 站点列表
	 * @param routeDetail 线路详情
	 * @param isMoveToCenter 是否移动到当前站点
	 * @param isDarkModel 表示是否夜间模式
	 */
	public void drawLineStationListMarker(UserUpRTInfo userRTInfo , List<BaseStation> stationArray, RouteDetail routeDetail
			, boolean isMoveToCenter, boolean isDarkModel){
		if(CollectionUtils.isEmpty(stationArray)){
			return;
		}
		try {
			// isMove stays false while the route is redrawn and is settled at the end from the
			// real-time station state.
			isMove = false;
			this.drawLineBGMark(stationArray,isDarkModel);
			//绘制站点标记
			int zIndex = 100;
			for (int i = 0; i < stationArray.size(); i++) {
				// Stopping mid-loop leaves a partly drawn route and never adds the bus marker.
				if(isStop){
					return;
				}
				zIndex ++;
				
				// Every station except the last draws a line to the next located station, coloured
				// by its own seq's road condition.
				if(i < stationArray.size() - 1){
					BaseStation currentStation = stationArray.get(i);
					if(currentStation.getLongitude() <= 0 || currentStation.getLatitude() <= 0){
						continue;
					}
					BaseStation nextStation = this.getNextExistLocStation(i, stationArray);
					if(nextStation != null && nextStation.getLongitude() > 0 && nextStation.getLatitude() > 0){
						int color = this.getLineColor(routeConditionList, currentStation.getSeq(), isDarkModel);
						this.drawLineStationLine(currentStation.getLatitude(), currentStation.getLongitude(), nextStation.getLatitude(), nextStation.getLongitude(), color, isDarkModel);
					}
				}
				
				BaseStation baseStation = stationArray.get(i);
				int drawMarkerType = 0;
				// Stations are matched to the current station by code, so getCode must not be
				// null. With 10 stations and the current one at index 4 (seq 5), index 0 gets type
				// 1, index 9 type 2, seqs 2 to 4 type 6, index 4 type 0, and the rest type 7.
				if(routeDetail.getCurrStation() != null && baseStation.getCode().equals(routeDetail.getCurrStation().getCode())){
					drawMarkerType = MARKER_TYPE_CURR_LOC;
					if(i == 0){//起点
						drawMarkerType = MARKER_TYPE_LINE_STATION;
					}else if(i == stationArray.size() - 1){//终点
						drawMarkerType = MARKER_TYPE_LINE_BUS;
					}
				}else{
					// Middle stations read the current station's seq. Without a current station
					// they are drawn as type 7.
					drawMarkerType = i == 0 ? 1 : i == stationArray.size() - 1 ? 2 : 
						routeDetail.getCurrStation() != null && routeDetail.getCurrStation().getSeq() > baseStation.getSeq() ?6: 7;
				}
				this.drawLineStationItem(baseStation, zIndex, drawMarkerType);
			}
			//移动至当前站点
			if(isMoveToCenter && routeDetail.getCurrStation() != null && routeDetail.getCurrStation().getLatitude() > 0 
					&& routeDetail.getCurrStation().getLongitude() > 0){
				LatLng ll = new LatLng(routeDetail.getCurrStation().getLatitude(), routeDetail.getCurrStation().getLongitude());
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
			drawUserRTCarMarker(userRTInfo, routeDetail.getCurrStation(), stationArray);
			// isMove ends true only when real-time info exists and its station state is not 0.
			if(userRTInfo == null) {
				isMove = false;
				return ;
			} else if(userRTInfo.getStationState()==0) {
				isMove = false;
				return ;
			}
			isMove = true;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private int getLineColor(List<RTBusBaseInfo> busList, int seq, boolean isDarkModel){
		// The default is green in night mode and black otherwise. It is used when the list is
		// empty, when no entry matches seq, or when the condition is 0 or unknown.
		int color = isDarkModel ? 0xFF30C35A : Color.BLACK;
		
		if(!CollectionUtils.isEmpty(busList)){
			int condition = 0;
			for (RTBusBaseInfo rtBusBaseInfo : busList) {
				// The first matching entry wins. For example, condition 1 gives 0xFFFF0000, which
				// drawLineStationLine then labels with index 1.
				if(rtBusBaseInfo.getStationSeq() == seq){
					condition = rtBusBaseInfo.getRoadCondition();
					break;
				}
			}
			//畅通
			if(condition == 3){
				color = roadConditionLineColorChangTong;
			}else if(condition == 2){
				color = roadConditionLineColorHuanMan;
			}else if(condition == 1){
				color = roadConditionLineColorYongDu;
			}
		}
		return color;
	}

	
	
	/**
	 * 开始动画.
	 */
	public void start(){
		isStop = false;
	}
	
	/**
	 * 停止动画.
	 */
	public void stop(){
		isStop = true;
	}
	
	/**
	 * 释放占用的资源.
	 */
	public void onDestroy() {
		try {
			isDestory = true;
			// The marker is removed from the map, and every cached frame descriptor and station
			// icon is recycled and its reference dropped. After this the helper holds no activity
			// or application reference.
			startStationBD.recycle();
			endStationBD.recycle();
			startStationBD = null;
			endStationBD = null;
			activity = null;
			baseApplication = null;
			if(marker != null){
				marker.remove();
				marker = null;
			}
			
			if(!CollectionUtils.isEmpty(bitmapNamolList)){
				for(BitmapDescriptor bitmap : bitmapNamolList){
					bitmap.recycle();
				}
			}
			bitmapNamolList = null;
			if(!CollectionUtils.isEmpty(bitmapGreenList)){
				for(BitmapDescriptor bitmap : bitmapGreenList){
					bitmap.recycle();
				}
			}
			bitmapGreenList = null;
			if(!CollectionUtils.isEmpty(bitmapRedList)){
				for(BitmapDescriptor bitmap : bitmapRedList){
					bitmap.recycle();
				}
			}
			bitmapRedList = null;
			if(!CollectionUtils.isEmpty(bitmapYellowList)){
				for(BitmapDescriptor bitmap : bitmapYellowList){
					bitmap.recycle();
				}
			}
			bitmapYellowList = null;
			
			if(startStationBD!=null) {
				startStationBD.recycle();
				startStationBD = null;
			}
			if(endStationBD!=null) {
				endStationBD.recycle();
				endStationBD = null;
			}
			if(busImg!=null&&activity!=null) {
				activity.clearImageViewDrawable(busImg);
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void setBusVehicleSeat(VehicleSeat vehicleSeat) {
		// A null seat is ignored; otherwise the seat images are switched and the new frame list is
		// pushed onto the existing marker.
		if(vehicleSeat != null) {
			try {
				setBus(vehicleSeat.getSeat());
				reSetBus();
			} catch(Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Maps a seat type to its frame cache; types 1 and 4 return the same red list, and any other
	 * value returns null.
	 */
	private ArrayList<BitmapDescriptor> getCarGIFList(int typeTemp) {
		if (typeTemp == 0) {
			return bitmapNamolList;
		} else if (typeTemp == 1) {
			return bitmapRedList;
		} else if (typeTemp == 2) {
			return bitmapYellowList;
		} else if (typeTemp == 3) {
			return bitmapGreenList;
		} else if (typeTemp == 4) {
			return bitmapRedList;
		}
		return null ;
	}
	
	private ArrayList<BitmapDescriptor> getCarGIFList() {
		// Only stationState 2 animates through several frames; any other state, including no
		// real-time info, gets a single static frame.
		UserUpRTInfo userUpRTInfo = activity.getUserUpRTInfo();
		int stationState = 0;
		if(userUpRTInfo != null) {
			stationState = userUpRTInfo.getStationState();
		} 
			ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
			
			if(stationState == 2) {
				// With no frame resources, it falls back to the single snapshot, just as the
				// non-animated branch does.
				if(busImgRes == null || busImgRes.length <= 0) {
					if(bdGround != null) {
						list.add(bdGround);
					} else {
						list.add(BitmapDescriptorFactory.fromView(view));
					}
					return list;
				} 
				
				ArrayList<BitmapDescriptor> gifList = getCarGIFList(type);
				// On first use for a type, six descriptors are built from busImgRes and cached, so
				// later calls return the same list.
				if(CollectionUtils.isEmpty(gifList)) {
					for (int i = 0; i < busImgRes.length; i++) {
						list.add(BitmapDescriptorFactory.fromResource(busImgRes[i]));
					}
					setCarGIFList(type,list);
					return list;
				}
			
				return gifList;
			} else {
				// bdGround is reused when present; after clear() a new snapshot of view is created
				// on each call.
				if(bdGround != null) {
					list.add(bdGround);
				} else {
					list.add(BitmapDescriptorFactory.fromView(view));
				}
				return list;
			}
	}
	
	/**
	 * Stores a frame list into the cache for a seat type, mirroring getCarGIFList(int); types 1
	 * and 4 write the same field.
	 */
	private void setCarGIFList(int typeTemp,ArrayList<BitmapDescriptor> list) {
		if (typeTemp == 0) {
			bitmapNamolList = list;
		} else if (typeTemp == 1) {
			bitmapRedList = list;
		} else if (typeTemp == 2) {
			bitmapYellowList = list;
		} else if (typeTemp == 3) {
			bitmapGreenList = list;
		} else if (typeTemp == 4) {
			bitmapRedList = list;
		}
	}

	/**
	 * Returns true only when the list changed. If an entry already has the same seq, it is updated
	 * when the condition differs and false is returned when it matches. Otherwise the info is
	 * appended: seq 7 with condition 2 over an entry (7,1) updates it, while (7,2) returns false.
	 */
	public boolean resetRTConditionInfo(RTBusBaseInfo info) {
		LogUtil.logError(TAG, "重设路况信息 .........................");
		if(CollectionUtils.isEmpty(info)){
			return false;
		}
		if(!CollectionUtils.isEmpty(routeConditionList)){
			for (RTBusBaseInfo rtBusBaseInfo : routeConditionList) {
				if(rtBusBaseInfo.getStationSeq() == info.getStationSeq()){
					if(rtBusBaseInfo.getRoadCondition() == info.getRoadCondition()){
						return false;
					}else{
						rtBusBaseInfo.setRoadCondition(info.getRoadCondition());
						return true;
					}
				}
			}
		}
		routeConditionList.add(info);
		return true;
	}
	
	/**
	 * 重设实时路况信息.
	 * @param routeConditionInfoList
	 */
	public void resetRouteCondition(List<RTBusBaseInfo> routeConditionInfoList){
		LogUtil.logError(TAG, "重设路况信息 .........................");
		// Old entries are zeroed before being dropped; because addAll stores the same objects, any
		// other holder of those entries sees condition 0.
		if(routeConditionList.size() > 0) {
			for(RTBusBaseInfo routeConditionInfo : routeConditionList){
				routeConditionInfo.setRoadCondition(0);
			}
		}
		this.routeConditionList.clear();
		if(!CollectionUtils.isEmpty(routeConditionInfoList)){
			this.routeConditionList.addAll(routeConditionInfoList);
		}
	}
	
	
	
	/**
	 * Turns the direction between two stations into a map rotation. It takes atan(|dLng| / |dLat|)
	 * in degrees and offsets it by quadrant, with a further -1. Same latitude gives -180 or 0,
	 * same longitude gives -90 or 90, and identical points give the -370 sentinel.
	 */
	private double getRoute(BaseStation baseStationBase, BaseStation baseStationTemp) {
		LogUtil.logErrorSimple(TAG, "当前站点：" + baseStationBase.getSeq() + "-" + baseStationBase.getName()
				+ "  下一站点：" + baseStationTemp.getSeq() + "-" + baseStationTemp.getName());
		double lat1 = baseStationBase.getLatitude();
        double lng1 = baseStationBase.getLongitude();
        double lat2 = baseStationTemp.getLatitude();
        double lng2 = baseStationTemp.getLongitude();
        
        double difLat = Math.abs((lat2 - lat1));
        double difLng = Math.abs((lng2 - lng1));
        if(lat2 < lat1 && lng2 < lng1) {//第三象限
        	return 90 + Math.atan(difLng / difLat) * 180 / Math.PI - 1; 
        } else if(lat2 > lat1 && lng2 < lng1) {//第二象限
        	return -(Math.atan(difLng / difLat) * 180 / Math.PI) - 90 - 1;
        } else if(lat2 > lat1 && lng2 > lng1) {//第一象限
        	// With equal positive deltas, atan(1) = 45 degrees, so the result is 45 - 90 - 1 =
        	// -46.
        	return Math.atan(difLng / difLat) * 180 / Math.PI - 90 - 1; 
        } else if(lat2 < lat1 && lng2 > lng1) {//第四象限
        	return 180 - Math.atan(difLng / difLat) * 180 / Math.PI - 90  - 1;
        } else if(lat2 == lat1 && lng2 > lng1) {
        	return -180;
        } else if(lat2 == lat1 && lng2 < lng1) {
        	return 0;
        } else if(lat2 > lat1 && lng2 == lng1) {
        	return -90;
        } else if(lat2 < lat1 && lng2 == lng1) {
        	return 90;
        }
        return -370;
	}
	
	private void setMapViewRotation(float rotate) {
		// The builder starts from the current status so that only the rotation changes;
		// setMapStatus applies it at once, without animation.
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).rotate(rotate).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}
	
	public void setRoutatePosition(final UserUpRTInfo userUpRTInfo,final List<BaseStation> stationArray ,boolean isJoin) {
		// Needs the view and marker created by drawUserRTCarMarker, plus real-time info; otherwise
		// it does nothing.
		if(view == null || marker == null) {
			return ;
		}
		if(userUpRTInfo==null) {
			return ;
		}
		isMove = true;
		
		 try{
			 // In join mode the bus first slides to a station, then to the reported position, with
			 // each leg lasting about 5 seconds. Station state 2 targets stationArray[seq - 1];
			 // any other state targets stationArray[seq - 2].
			 if(isJoin){
				 LatLng latlng = marker.getPosition();
				 double mylat = latlng.latitude;
				 double mylng = latlng.longitude;
				 
				 BaseStation bTemp = null;
				 if(userUpRTInfo.getStationState() == 2){
					 bTemp = stationArray.get(userUpRTInfo.getStationSeq() -1);
				 }else{
					 bTemp = stationArray.get(userUpRTInfo.getStationSeq() -2);
				 }
				 double lat = bTemp.getLatitude();
				 double lng = bTemp.getLongitude();
				 double wz = LocationUtil.calculateDistance(mylng,mylat, lng ,  lat );
				 LogUtil.logErrorSimple(TAG,"公交车移动距离："+wz+"米");
				
				 // Distance is split into 50-unit steps clamped to 10..100. For 1200 that gives 24
				 // steps of 208 ms each; for 300, 6 is raised to 10 steps of 500 ms.
				 int rate = (int)wz/50;
				 if(rate <10){
					 rate = 10;
				 } else if(rate > 100 ){
					 rate = 100;
				 }
				 int timeSpace = 5000/rate;
				 double latSpace1 = (lat-mylat)/rate;
				 double lngSpace1 = (lng-mylng)/rate;
				 marker.setPosition(latlng);
				 
				 // If there is no displacement the method returns at once, skipping rotation and
				 // recentering and leaving isMove true.
				 if(latSpace1 == 0.0 && lngSpace1 ==0.0){
					 return;
				 }
				 
				 for(int i=1;i<=rate;i++){
					 if(isStop){
						 return ;
					 }
					 
					 marker.setPosition(new LatLng(mylat + i*latSpace1,mylng +  i * lngSpace1));
					 // Each step sleeps on the calling thread, so a call blocks for the whole
					 // slide.
					 Thread.sleep(timeSpace);
				 }
				 
				 int seqtemp = userUpRTInfo.getStationSeq();
				 BaseStation baseStationBase = stationArray.get(seqtemp-1);
				 BaseStation baseStationTemp = stationArray.get(seqtemp);
				 // After the first leg, the map is rotated to the heading from station seq to the
				 // next station and recentered on the marker.
				 double rotation = getRoute(baseStationBase, baseStationTemp);
				 if(rotation != -370) {
					 LogUtil.logErrorSimple(TAG, "相邻两站点的角度："+rotation);
					 setMapViewRotation((float)rotation);
				 }
				 MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
				 mBaiduMap.animateMapStatus(mapStatusUpdate);
				 LogUtil.logErrorSimple(TAG,"更改位置++++===================");
				 
				 // The second leg starts from wherever the marker now is and heads to the reported
				 // real-time position, using the same step rules.
				 latlng = marker.getPosition();
				 mylat = latlng.latitude;
				 mylng = latlng.longitude;
				 lat = userUpRTInfo.getLat();
				 lng = userUpRTInfo.getLng();
				 wz = LocationUtil.calculateDistance(mylng,mylat, lng ,  lat );
				 LogUtil.logErrorSimple(TAG,"公交车移动距离："+wz+"米");
				
				 rate = (int)wz/50;
				 if(rate <10){
					 rate = 10;
				 } else if(rate > 100 ){
					 rate = 100;
				 }
				 timeSpace = 5000/rate;
				  latSpace1 = (lat-mylat)/rate;
				  lngSpace1 = (lng-mylng)/rate;
				 marker.setPosition(latlng);
				 if(latSpace1 == 0.0 && lngSpace1 ==0.0){
					 return;
				 }
				 
				 for(int i=1;i<=rate;i++){
					 if(isStop){
						 return ;
					 }
					 
					 marker.setPosition(new LatLng(mylat + i*latSpace1,mylng +  i * lngSpace1));
					 Thread.sleep(timeSpace);
				 }
				 
				  seqtemp = userUpRTInfo.getStationSeq();
				 baseStationBase = stationArray.get(seqtemp-1);
				 baseStationTemp = stationArray.get(seqtemp);
				  rotation = getRoute(baseStationBase, baseStationTemp);
				 if(rotation != -370) {
					 LogUtil.logErrorSimple(TAG, "相邻两站点的角度："+rotation);
					 setMapViewRotation((float)rotation);
				 }
				 mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
				 mBaiduMap.animateMapStatus(mapStatusUpdate);
				 LogUtil.logErrorSimple(TAG,"更改位置++++===================");
				 
			 }else{
					 // Outside join mode there is a single slide to the reported position; 10000 /
					 // rate stretches it to about 10 seconds.
					 LatLng latlng = marker.getPosition();
					 double mylat = latlng.latitude;
					 double mylng = latlng.longitude;
					 double lat = userUpRTInfo.getLat();
					 double lng = userUpRTInfo.getLng();
					 double wz = LocationUtil.calculateDistance(mylng,mylat, lng ,  lat );
					 LogUtil.logErrorSimple(TAG,"公交车移动距离："+wz+"米");
					
					 int rate = (int)wz/50;
					 if(rate <10){
						 rate = 10;
					 } else if(rate > 100 ){
						 rate = 100;
					 }
					 int timeSpace = 10000/rate;
					 double latSpace1 = (lat-mylat)/rate;
					 double lngSpace1 = (lng-mylng)/rate;
					 marker.setPosition(latlng);
					 if(latSpace1 == 0.0 && lngSpace1 ==0.0){
						 return;
					 }
					 for(int i=1;i<=rate;i++){
						 if(isStop){
							 return ;
						 }
						 marker.setPosition(new LatLng(mylat + i*latSpace1,mylng +  i * lngSpace1));
						 Thread.sleep(timeSpace);
					 }
					 int seqtemp = userUpRTInfo.getStationSeq();
					 BaseStation baseStationBase = stationArray.get(seqtemp-1);
					 BaseStation baseStationTemp = stationArray.get(seqtemp);
					 double rotation = getRoute(baseStationBase, baseStationTemp);
					 if(rotation != -370) {
						 LogUtil.logErrorSimple(TAG, "相邻两站点的角度："+rotation);
						 setMapViewRotation((float)rotation);
					 }
					
					 MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
					 mBaiduMap.animateMapStatus(mapStatusUpdate);
					 LogUtil.logErrorSimple(TAG,"============================== 移动车辆 ：结束");
			 }
			 				 // isMove is false only when the station state is 0.
			 				 if(userUpRTInfo.getStationState() == 0) {
								 isMove = false;
							 } else {
								 isMove = true;
							 }
			 
		 } catch(Exception e) {
			 // Errors are logged here, including an interrupted sleep and out-of-range station
			 // indices.
			 LogUtil.logErrorSimple(TAG, e.toString());
		 }
	}
}
