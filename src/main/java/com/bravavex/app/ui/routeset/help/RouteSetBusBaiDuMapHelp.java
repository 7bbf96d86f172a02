/*
 * Draws route overlays onto a Baidu map: station markers, station-to-station polylines with
 * road-condition labels, nearby-station markers, real-time bus markers and the user's
 * current-location marker with an info window. Every overlay is added to the shared BaiduMap
 * passed in, and each marker carries a Bundle in extraInfo whose MARKER_TYPE_KEY entry tells a
 * click handler what was tapped. The user's head image is cached in headBitmap and reused across
 * markers; when it is not yet available, showHeadImage posts a message to mHandler, which calls
 * loadHeadImage. onDestroy sets isDestroy, which stops later head-image loads from storing
 * results, and releases the start and end descriptors.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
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
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class RouteSetBusBaiDuMapHelp {
	private Activity activity;
	private BaseApplication baseApplication;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	
	/**
	 * Both descriptors are built once per helper and shared by every start (type 1) and end (type
	 * 2) station marker; onDestroy recycles them and sets them to null.
	 */
	private BitmapDescriptor startStationBD = BitmapDescriptorFactory.fromResource(R.drawable.ic_start_new_bitmap);
	private BitmapDescriptor endStationBD = BitmapDescriptorFactory.fromResource(R.drawable.ic_end_new_bitmap);

	private static final String TAG = "RouteSetBusBaiDuMapHelp";
	private AsyncSmallImageLoader asyncSmallImageLoader;

	//头像
	private int headImgIndex = 0;
	/**
	 * Cached head image shared by every marker that shows the user's head; once set, showHeadImage
	 * uses it directly instead of the loader cache or the handler.
	 */
	private Bitmap headBitmap;
	//标识：是否已销毁
	boolean isDestroy = false;
	
	/**
	 * The three line colours are compared by value in drawLineStationLine to decide whether a
	 * segment gets a text label, so getLineColor must return these exact constants.
	 */
	private static int roadConditionLineColorHuanMan = 0xffeac100;
	private static int roadConditionLineColorYongDu = 0xffff0000;
	private static int roadConditionLineColorChangTong = 0xff28ff28;
	/**
	 * Static, so the constructor of each new helper overwrites this size for every instance.
	 */
	private static int roadConditionTextSize = 18;
	
	/**
	 * Key under which each marker's Bundle stores one of the MARKER_TYPE_* values below, so the
	 * marker's extraInfo can be read back to tell marker kinds apart.
	 */
	public static final String MARKER_TYPE_KEY = "MARKER_TYPE";
	public static final int MARKER_TYPE_CURR_LOC = 0;
	public static final int MARKER_TYPE_NEARBY_STATION = 1;
	public static final int MARKER_TYPE_LINE_STATION = 4;
	public static final int MARKER_TYPE_LINE_BUS = 5;
	
	public RouteSetBusBaiDuMapHelp(Activity activity,BaseApplication baseApplication,MapView mMapView,BaiduMap mBaiduMap,AsyncSmallImageLoader asyncSmallImageLoader) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		
		this.mMapView = mMapView;
		this.mBaiduMap = mBaiduMap;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
	
		// Text-size setting 1 gives a 10dp label size and any other value gives 12dp, converted to
		// pixels for TextOptions.fontSize.
		int txtShowType = DataCacheUtil.getTxtShowType(activity);
		if(txtShowType == 1) {
			roadConditionTextSize = DensityUtil.dip2px(activity, 10.0f);
		}else {
			roadConditionTextSize = DensityUtil.dip2px(activity, 12.0f);
		}
	}
	
	/**
	 * 绘制标志点背景色
	 * @param stationList
	 */
	private void drawLineBGMark(List<BaseStation> stationList,boolean drawMarkBGLine) {
		try {
			if(drawMarkBGLine && !CollectionUtils.isEmpty(stationList)) {
				
				LatLng firstLatLng = null;
				LatLng lastLatLng = null;
				
				// Only stations with positive latitude and longitude count; the first such station
				// fills firstLatLng and each later one overwrites lastLatLng, so lastLatLng ends
				// as the last valid station. Example: (30,120), (0,0), (31,121) gives first
				// (30,120) and last (31,121).
				for (BaseStation baseStation : stationList) {
					if(baseStation.getLatitude() > 0 && baseStation.getLongitude() > 0){
						if(firstLatLng == null){
							firstLatLng =  new LatLng(baseStation.getLatitude(),baseStation.getLongitude());	
						}else{
							lastLatLng = new LatLng(baseStation.getLatitude(),baseStation.getLongitude());	
						}
					}
				}
				
				// With both ends known the circle is centred on the middle of their bounds; in the
				// example above that is (30.5,120.5). With a single valid station the circle sits
				// on that station.
				if(firstLatLng != null && lastLatLng != null){
					LatLngBounds bounds = new LatLngBounds.Builder()
							.include(firstLatLng)
							.include(lastLatLng)
							.build();
					firstLatLng = bounds.getCenter();
				}else if(lastLatLng != null){
					firstLatLng = lastLatLng;
				}
				
				if(firstLatLng != null){
					
					// CircleOptions.radius is in metres, so this is a 100 km semi-transparent grey
					// disc drawn at zIndex 5, below the route lines at zIndex 10.
					float radio = 100000;
					
					CircleOptions circleOverlayOPtion = new CircleOptions()
					.fillColor(0xAA6C6C6C).center(firstLatLng).radius((int)radio)
					.zIndex(5);
					mBaiduMap.addOverlay(circleOverlayOPtion);
				}
			}
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 画站点
	 * @param station 
	 * @param zIndex Z轴级别
	 * @param stationType 标识：0:途经站点 1:起点站点 2:终点站点
	 */
	private void drawLineStationItem(BaseStation station,int zIndex,int stationType) {
		try {
			// Stations without positive coordinates are skipped silently, so no marker is added
			// for them.
			if(station != null && station.getLatitude() > 0 && station.getLongitude() > 0) {
				
				LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
				
				OverlayOptions options = null;
				
				// The Bundle holds the station type, the station itself and
				// MARKER_TYPE_LINE_STATION, so a click on any station marker can recover the
				// station.
				Bundle bundle = new Bundle();
				
				bundle.putInt("type", stationType);
				bundle.putSerializable("station", station);
				bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_STATION);
				
				//途径站点
				if(stationType == 0) {
					View stationView = activity.getLayoutInflater().inflate(R.layout.map_line_station_marker_layout, null);
					//名称
					TextView stationNameTxt = (TextView)stationView.findViewById(R.id.station_name_txt);
					//序列号
					TextView seqTxt = (TextView)stationView.findViewById(R.id.seq_txt);
					
					//获取文字显示大小
					int txtShowType = DataCacheUtil.getTxtShowType(activity);
					
					if(txtShowType == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), stationNameTxt, R.dimen.activity_station_marker_name_text_size_big);
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_big);
					}else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), stationNameTxt, R.dimen.activity_station_marker_name_text_size_small);
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_small);
					}
					
					stationNameTxt.setText("候车站点:"+station.getName());
						
					seqTxt.setText(""+station.getSeq());
					
					CircularImage headImg = (CircularImage)stationView.findViewById(R.id.head_img);
					// showHeadImage sets the bitmap now only if it is already cached; the
					// descriptor below is built from the view as it stands at this point.
					showHeadImage(headImg, MSG_INFO_1);
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					options = new MarkerOptions()
																															.position(latLng)
																															.icon(bitmap)
																															.zIndex(299)
																															.anchor(0.5f,0.9f)
																															.extraInfo(bundle);	
				}
				//起点站点/终点站点
				else if(stationType == 4 || stationType == 5){
					View stationView = activity.getLayoutInflater().inflate(R.layout.map_line_nearby_station_marker_layout, null);
					TextView stationNameTxt = (TextView)stationView.findViewById(R.id.station_name_txt);
					ImageView startEndImg = (ImageView)stationView.findViewById(R.id.icon_img);
					
					//获取文字显示大小
					int txtShowType = DataCacheUtil.getTxtShowType(activity);
					
					if(txtShowType == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), stationNameTxt, R.dimen.activity_station_marker_name_text_size_big);
					}else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), stationNameTxt, R.dimen.activity_station_marker_name_text_size_small);
					}
					
					if(stationType == 5){
						startEndImg.setBackgroundResource(R.drawable.ic_end_new_bitmap);
					}
					
					stationNameTxt.setText("候车站点:"+station.getName());
					
					if(stationType == 5){
						startEndImg.setBackgroundResource(R.drawable.ic_end_new_bitmap);
					}
					
					CircularImage headImg = (CircularImage)stationView.findViewById(R.id.head_img);
					showHeadImage(headImg, MSG_INFO_1);
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					options = new MarkerOptions()
																															.position(latLng)
																															.icon(bitmap)
																															.zIndex(299)
																															.anchor(0.5f,1f)
																															.extraInfo(bundle);	
				}
				//起点站点
				else if(stationType == 1) {
					options = new MarkerOptions()
																															.position(latLng)
																															.icon(startStationBD)
																															.zIndex(199)
																															.anchor(0.5f,1f)
																															.extraInfo(bundle);
				}
				//终点站点
				else if(stationType == 2) {
					options = new MarkerOptions()
																															.position(latLng)
																															.icon(endStationBD)
																															.zIndex(199)
																															.anchor(0.5f,1f)
																															.extraInfo(bundle);
				}
				//灰色背景的序号站点
				else if(stationType == 6){
					View stationView = activity.getLayoutInflater().inflate(R.layout.map_line_station_seq_marker_layout, null);
					//序列号
					TextView seqTxt = (TextView)stationView.findViewById(R.id.seq_txt);
					//imgBg
					ImageView imgBg = (ImageView)stationView.findViewById(R.id.head_img);
					imgBg.setBackgroundResource(R.drawable.gray_circle);
					
					//获取文字显示大小
					int txtShowType = DataCacheUtil.getTxtShowType(activity);
					
					//序列号
					if(txtShowType == 1) {
						
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_big);
					}else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_small);
					}
					
					
					seqTxt.setText(""+station.getSeq());
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					options = new MarkerOptions()
															.position(latLng)
															.icon(bitmap)
															.zIndex(zIndex)
															.anchor(0.5f,0.5f)
															.extraInfo(bundle);
				}
				//途经站点（没路况信息）
				else{
					View stationView = activity.getLayoutInflater().inflate(R.layout.map_line_station_seq_marker_layout, null);
					//序列号
					TextView seqTxt = (TextView)stationView.findViewById(R.id.seq_txt);
					
					//获取文字显示大小
					int txtShowType = DataCacheUtil.getTxtShowType(activity);
					
					//序列号
					if(txtShowType == 1) {
						
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_big);
					}else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), seqTxt, R.dimen.activity_station_seqence_text_size_small);
					}
					
					seqTxt.setText(""+station.getSeq());
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
					options = new MarkerOptions()
																														.position(latLng)
																														.icon(bitmap)
																														.zIndex(zIndex)
																														.anchor(0.5f,0.5f)
																														.extraInfo(bundle);
				}
				
				// options is set by every branch, since the final else catches any type not
				// matched above.
				mBaiduMap.addOverlay(options);
		     }
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 绘制线路站点连线
	 * @param aLat
	 * @param aLng
	 * @param bLat
	 * @param bLng
	 * @param color
	 */
	private void drawLineStationLine(double aLat,double aLng,double bLat,double bLng,int color,boolean roadConditionLabel) {
		// A segment with any non-positive coordinate is skipped entirely, neither the line nor its
		// label is drawn.
		if(aLat <= 0 || aLng <= 0 || bLat <= 0 || bLng <= 0)
			return;		
		
		try {
			
			List<LatLng> latLngs  = new ArrayList<LatLng>();
			latLngs.add(new LatLng(aLat, aLng));
			latLngs.add(new LatLng(bLat, bLng));
			
			OverlayOptions ooPolyline = new PolylineOptions()
																		.width(6)
																		.color(color)
																		.points(latLngs)
																		.zIndex(10);
			mBaiduMap.addOverlay(ooPolyline);	
			
			// Only the HuanMan and YongDu colours get a label; any other colour returns here after
			// drawing just the line. The label text comes from the application's condition labels
			// for ReportType.CONDITION, index 2 for HuanMan and index 1 for YongDu.
			String roadConditionStr = "";
			if(color == roadConditionLineColorHuanMan){
				roadConditionStr = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(2);
			}else if(color == roadConditionLineColorYongDu) {
				roadConditionStr = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(1);
			}else {
				return;
			}
			
			int titleColor = 0xFFFFFFFF;
			
			// When roadConditionLabel is true the label is white, otherwise black.
			if(roadConditionLabel) {
				titleColor = 0xFFFFFFFF;
			}else {
				titleColor = 0xFF000000;
			}
			
			// The label is placed at the centre of the two endpoints' bounds, the midpoint of the
			// segment.
			LatLngBounds bounds = new LatLngBounds.Builder()
			 .include(new LatLng(aLat, aLng))
			 .include(new LatLng(bLat, bLng))
			 .build();
			
			LatLng latLng = bounds.getCenter();
			
			OverlayOptions textOptions = new TextOptions()
										  	  .fontSize(roadConditionTextSize)
											  .fontColor(titleColor)
											  .text(roadConditionStr)
											  .position(latLng);
			mBaiduMap.addOverlay(textOptions);	
			
		} catch (Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 画附近站点
	 * @param station
	 * @param zIndex
	 */
	private void drawNearbyStationItem(BaseStation station,int zIndex) {

		// Unlike the other drawing methods, this one does not check coordinates, so a station at
		// 0,0 still gets a marker.
		if(station == null || mBaiduMap == null)
			return;
		
		try {
			
			LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
			
			View stationView = activity.getLayoutInflater().inflate(R.layout.map_nearby_station_marker_layout, null);
			
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
			Bundle bundle = new Bundle();
			bundle.putSerializable("station", station);
			bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_NEARBY_STATION);
			
			OverlayOptions options = new MarkerOptions()
																														.position(latLng)
																														.icon(bitmap)
																														.zIndex(zIndex+1)
																														.anchor(0.5f,1f)
																														.extraInfo(bundle);					
			mBaiduMap.addOverlay(options);
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 获取即将到达时间
	 * @param rtBusInfo
	 * @param toStation
	 * @return
	 */
	private String getLineBusTimeStr(RTBusBaseInfo rtBusInfo,BaseStation toStation,RTBusHelp rtBusHelp) {

		String timeStr = "";
		int toStationSeq = toStation.getSeq();			
		// Arrival is tested before passing, so a bus that counts as arrived at the target is
		// labelled arrived even when it shares the target's sequence number. Only a bus neither
		// arrived nor past shows its formatted wait time.
		if(rtBusHelp.isArriveStation(rtBusInfo.getStationSeq(),rtBusInfo.getStationstate(),toStationSeq)) {
			timeStr = "已到站";
		}else if(isLeaveStation(rtBusInfo,toStationSeq)){
			timeStr = "已过站";
		}else{
			timeStr = DateUtil.formatDurationQuote(rtBusInfo.getWaittime());
		}

		return timeStr;
	}
	
	/**
	 * 获取线路颜色
	 * @param rtBusList 即时公交车集合
	 * @param seq
	 * @return
	 */
	private int getLineColor(List<RTBusBaseInfo> rtBusList,int seq,boolean excuteRoadCondition) {
		// Default is black, or green 0xff30c35a when road condition is being shown.
		int color = 0xff000000;
		
		if(excuteRoadCondition) {
			color = 0xff30c35a;
		}
		
		if(!CollectionUtils.isEmpty(rtBusList)) {
			int roadCondition = 0;
			// The first bus whose current station sequence equals seq decides the colour; later
			// buses at the same sequence are ignored.
			for (RTBusBaseInfo rtBusInfo : rtBusList) {
				
				if(rtBusInfo.getStationSeq() != seq)
					continue;
				
				roadCondition = rtBusInfo.getRoadCondition();
				break;
			}
			
			
			// Conditions 3, 2 and 1 map to the ChangTong, HuanMan and YongDu colours. Condition 0,
			// or no bus at seq, keeps the default. Example: seq 4 with a bus at seq 4 reporting 2
			// gives 0xffeac100.
			if(roadCondition == 3) {
				return roadConditionLineColorChangTong;
			}else if(roadCondition == 2) {
				return roadConditionLineColorHuanMan;
			}else if(roadCondition == 1) {
				return roadConditionLineColorYongDu;
			}
		}
		
		return color;
	}
	
	/**
	 * 获取站点
	 * @param seq
	 * @param stationList
	 * @return
	 */
	private BaseStation getLineStationBySeq(int seq,List<BaseStation> stationList) {
		BaseStation station = null;
		
		// Sequence numbers start at 1, so seq below 1 or an empty list returns null without
		// searching; otherwise the first station with that seq is returned.
		if(seq < 1 || CollectionUtils.isEmpty(stationList))
			return station;
		
		for (BaseStation _station : stationList) {
			if(_station.getSeq() != seq)
				continue;
			
			station = _station;
			
			break;
		}
		
		return station;
	}
	
	/**
	 * 获取后面存在坐标的站点数据
	 * @param stationIndex
	 * @param stationList
	 * @return
	 */
	private BaseStation getNextExistLocStation(int stationIndex,List<BaseStation> stationList) {
		BaseStation station = null;
		
		// Returns null when stationIndex is already the last index or beyond.
		if(CollectionUtils.isEmpty(stationList) || (stationIndex + 1 > stationList.size() - 1))
			return station;
		
		// Scans forward from the next index for the first station with positive coordinates.
		for (int i = (stationIndex + 1);i < stationList.size();i++){
			if(stationList.get(i).getLongitude() <= 0 || stationList.get(i).getLatitude() <= 0)
				continue;
			
			station = stationList.get(i);
			
			break;
		}
		
		// When the scan finds nothing, each recursive call starts one index later and scans a
		// shorter tail, ending at the size guard with null. Example: size 5, index 1, stations 2
		// to 4 without coordinates: calls with 2 and 3 also fail, and the call with 4 returns
		// null.
		if(station == null) {
			station = getNextExistLocStation((stationIndex + 1), stationList);
		}

		return station;
	}
	
	/**
	 * 判断是否经过站点
	 * @param rtBusInfo 线路即时公交车
	 * @param toStationSeq 站点序列号
	 * @return
	 */
	private boolean isLeaveStation(RTBusBaseInfo rtBusInfo,int toStationSeq) {
	
		//实时公交服务器返回的该即时公交已经开到（或经过）目标站点 或者 即时公交车站点序列号和目标站点序列号相同并且在目标站点离开状态
		return rtBusInfo.getStationSeq() > toStationSeq || (rtBusInfo.getStationSeq() == toStationSeq && rtBusInfo.getStationstate() == 2);
	}
	
	/**
	 * 加载头像
	 * @param imgIdStr	头像id
	 * @param headImg	头像控件
	 * @param type		类型
	 */
	final void loadHeadImage(String imgIdStr,CircularImage headImg,int type) {
		try {
			
			// The loader either returns a cached bitmap at once or calls the callback later. Both
			// paths copy the bitmap into headBitmap and then call refreshCurrHead with the same
			// type.
			if(!isDestroy) {
				
				LogUtil.logErrorSimple(TAG,"用户头像Id AAA:------------- ");
				
				Bitmap bitmap = asyncSmallImageLoader.loadBitmap(activity, this.headImgIndex, null, imgIdStr, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {
					@Override
					public void imageLoad(ImageView imageView,
							Bitmap bitmap, String imageId, int index) {
						try {
							
							// Checked again inside the callback because the load can finish after
							// onDestroy; a late result is then dropped.
							if(!isDestroy) {
								LogUtil.logErrorSimple(TAG,"从网络加载头像返回...");
								if(bitmap != null) {
									resetHeadBitmap(bitmap);
									refreshCurrHead(type);
								}
							}
							
						}catch(Exception e) {
							LogUtil.logError(TAG,"",e);
						}catch(OutOfMemoryError e) {
							LogUtil.logError(TAG,"",e);
						}
					}
				}, true);
				
				if(bitmap != null) {
					LogUtil.logErrorSimple(TAG,"头像已存在 于 Cache中...");
					resetHeadBitmap(bitmap);
					refreshCurrHead(type);
				}
			}
			
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}catch(OutOfMemoryError e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 显示当前位置
	 */
	final void showCurrLocDetilWindow(OnInfoWindowClickListener listener) {
		try {
			if(mBaiduMap == null)
				return;
			
			// Reads the shared user location at call time; the window uses a y offset of 0 and
			// calls the given listener on click.
			UserLocation userLocation = baseApplication.userLocation;
			View stationView = activity.getLayoutInflater().inflate(R.layout.map_curr_loc_detail_layout, null);
			TextView nameText = (TextView)stationView.findViewById(R.id.station_name_txt);
			nameText.setText("当前位置:"+userLocation.getCurrAddress());
			
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
			LatLng latLng = new LatLng(userLocation.getCurrLat(), userLocation.getCurrLng());
					
			InfoWindow mInfoWindow = new InfoWindow(bitmap, latLng, 0, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);		
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 刷新当前头像
	 */
	final void refreshCurrHead(int type) {
	}
	
	final void resetHeadBitmap(Bitmap _headBitmap) {
		if(_headBitmap != null) {
			try {
				// The reference is cleared first, so if createBitmap fails headBitmap stays null,
				// and showHeadImage then falls back to the cache or the handler.
				headBitmap = null;
				headBitmap = Bitmap.createBitmap(_headBitmap);
			}catch(Exception e) {
				LogUtil.logError(TAG,"",e);
			}catch(Error e) {
				LogUtil.logError(TAG,"",e);
			}
		}
	}
	

	//类型(路线)
	private static final int MSG_INFO_1 = 1;
	//位置
	private static final int MSG_INFO_2 = 2;
	//定向
	private static final int MSG_INFO_3 = 3;
	//定向当前位置
	private static final int MSG_INFO_4 = 4;

	public void onDestroy() {
		try {
			// Set first so any head-image callback still pending sees it and stores nothing.
			this.isDestroy = true;
			startStationBD.recycle();
			endStationBD.recycle();
			startStationBD = null;
			endStationBD = null;
			
			headBitmap = null;
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 显示头像                                                                            
	 */
	private void showHeadImage(CircularImage headImg,int type) {
		
		if(headImg == null) 
			return;
		
		try {
			// Incremented on every call, even when the method returns early because there is no
			// user or head image id; the value feeds the view tag and the loader index.
			this.headImgIndex++;
			if(baseApplication.getUserInfo() == null || StringUtils.isBlank(baseApplication.getUserInfo().getHeadImg())) {
				LogUtil.logInfo(TAG, "用户信息为空或头像为空...");
				return;
			}
			
			String imgId = baseApplication.getUserInfo().getHeadImg();
			LogUtil.logInfo(TAG, "用户头像Id: "+imgId+"  "+this.headImgIndex);
			
			headImg.setTag("USER_HEAD_IMAGE_TAG_"+this.headImgIndex);
			
			// Lookup order is the helper's own headBitmap, then the loader cache, and only then an
			// asynchronous load through mHandler.
			if(headBitmap == null) {
				 Bitmap bitmap = asyncSmallImageLoader.getCachedBitmap(imgId);
				 
				 LogUtil.logInfo(TAG, "Cache 中头像信息　"+(bitmap != null ? "存在":"不存在"));
				 if(bitmap != null) {
					 resetHeadBitmap(bitmap);
				 }
			}
			
			if(headBitmap != null) {
				LogUtil.logInfo(TAG, "头像已存在 直接赋值...");
				headImg.setImageBitmap(headBitmap);
			}else {
				// msg.what carries the caller's type and msg.obj the image id; mHandler passes
				// both on to loadHeadImage.
				Message msg = new Message();
				msg.what = type;
				msg.obj = imgId;
				this.mHandler.sendMessage(msg);
			}
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}catch(OutOfMemoryError e) {
			LogUtil.logError(TAG,"",e);
		}catch(Error e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * Stored by drawCurrLocMarker and read when mHandler handles MSG_INFO_2.
	 */
	OnInfoWindowClickListener currLocOnInfoWindowClickListener;
	/**
	 * 绘制当前位置标志
	 * @param clearMap
	 */
	public void drawCurrLocMarker(boolean isCurrLoc,boolean clearMap,int redirection,OnInfoWindowClickListener listener) {
		try {
			// Stored before the map check, so the listener is kept for the later MSG_INFO_2 even
			// when this call draws nothing.
			this.currLocOnInfoWindowClickListener = listener;
			
			if(mBaiduMap == null)
				return;
			
			// clear removes every overlay on the map, not just this helper's markers.
			if(clearMap)
				mBaiduMap.clear();
			
			Bundle bundle = new Bundle();
			bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_LOC);
			
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null && userLocation.getCurrLat() > 0 && userLocation.getCurrLng() > 0) {
				
				LatLng latLng = new LatLng(userLocation.getCurrLat(), userLocation.getCurrLng());
				View stationView = activity.getLayoutInflater().inflate(R.layout.map_curr_loc_marker_layout, null);
				
				CircularImage headImg = (CircularImage)stationView.findViewById(R.id.curr_loc_head_img);
				
				if(baseApplication.getUserInfo() != null && !StringUtils.isBlank(baseApplication.getUserInfo().getHeadImg())) {
					int showType = MSG_INFO_1;
					
					// Redirection 9 selects MSG_INFO_3 and 8 selects MSG_INFO_4; anything else
					// uses MSG_INFO_1. All three reach the same head-image load in mHandler.
					if(redirection == 9) {
						showType = 3;
					}else if(redirection == 8) {
						showType = 4;
					}
					
					showHeadImage(headImg, showType);
				}
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
				
				OverlayOptions options = new MarkerOptions()
																												.position(latLng)					
																												.icon(bitmap)
																												.zIndex(10)
																												.anchor(0.5f,1f)
																												.extraInfo(bundle);									
				mBaiduMap.addOverlay(options);
				
				// Centres at zoom 17, then posts MSG_INFO_2 so the info window opens from the
				// handler after this call has returned.
				if(isCurrLoc) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17));
					Message msg = mHandler.obtainMessage(MSG_INFO_2);
					mHandler.sendMessage(msg);
				}
			}
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	

	
	/**
	 * 绘制实时公交车定位标志
	 * @param routeDetail
	 * @param stationList
	 * @param rtBusHelp
	 */
	public void drawLineRTBusMarker(RouteDetail routeDetail,List<BaseStation> stationList,RTBusHelp rtBusHelp){
		
		try {
			List<? extends RTBusBaseInfo> rtBusList = routeDetail.getRealTimeBusList();
			int startZIndex = 200;
			
			if(!CollectionUtils.isEmpty(rtBusList)) {
				BaseStation currStation = routeDetail.getCurrStation();
				for (RTBusBaseInfo rtBusInfo : rtBusList) {
					
					// Copies the route's name, code and direction and the current station onto
					// each bus object in the list, so the Bundle below carries them for a click.
					rtBusInfo.setLineName(routeDetail.getName());
					rtBusInfo.setLineCode(routeDetail.getCode());
					rtBusInfo.setGoBackType(routeDetail.getGoBackType());
					rtBusInfo.setCurrStationSeq(currStation.getSeq());
					rtBusInfo.setCurrStationCode(currStation.getCode());
					rtBusInfo.setCurrStationName(currStation.getName());
						
						//该即时公交已到达当前站点
						if(rtBusHelp.isArriveStation(rtBusInfo.getStationSeq(),rtBusInfo.getStationstate(),currStation.getSeq())) {
							rtBusInfo.setLat(currStation.getLatitude());
							rtBusInfo.setLng(currStation.getLongitude());
						}
						//未到当前站，但离开了上一站
						else if(rtBusInfo.getStationstate() == 2) {
							BaseStation preStation = getLineStationBySeq(rtBusInfo.getStationSeq(),stationList);
							BaseStation nextStation = getLineStationBySeq(rtBusInfo.getStationSeq() + 1,stationList);
							
							if(preStation != null && nextStation != null) {
								LatLngBounds bounds = new LatLngBounds.Builder()
																				 .include(new LatLng(preStation.getLatitude(),preStation.getLongitude()))
																				 .include(new LatLng(nextStation.getLatitude(),nextStation.getLongitude()))
																				 .build();
								
								LatLng latLng = bounds.getCenter();
								rtBusInfo.setLat(latLng.latitude);
								rtBusInfo.setLng(latLng.longitude);
								
							} 
						}
						
						// Buses still without coordinates get no marker and consume no zIndex.
						if(rtBusInfo.getLat() == 0 || rtBusInfo.getLng() == 0){
							continue;
						}
						
						OverlayOptions options = null;
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("busInfo", rtBusInfo);
						bundle.putInt(MARKER_TYPE_KEY, MARKER_TYPE_LINE_BUS);
						
						LatLng latLng = new LatLng(rtBusInfo.getLat(), rtBusInfo.getLng());
						
						View stationView = activity.getLayoutInflater().inflate(R.layout.map_bus_position_marker_layout, null);
						TextView timeText = (TextView)stationView.findViewById(R.id.time_txt);
						ImageView busImgView = (ImageView)stationView.findViewById(R.id.bus_img);
						RelativeLayout relativeLayout = (RelativeLayout)stationView.findViewById(R.id.stationLinear);

						// Time text is computed against the current station; a blank string hides
						// the label block entirely.
						String timeStr = getLineBusTimeStr(rtBusInfo, currStation,rtBusHelp);
						if(StringUtils.isBlank(timeStr)) {
							relativeLayout.setVisibility(View.GONE);
						}else {
							relativeLayout.setVisibility(View.VISIBLE);
							timeText.setText(timeStr);
						}
						
						//该即时公交车已过站
						if(isLeaveStation(rtBusInfo, currStation.getSeq())) {
							busImgView.setBackgroundResource(R.drawable.ic_open_bus_position);
							relativeLayout.setBackgroundResource(R.drawable.ic_rt_bus_bottom_bg_gray);
						}
						//未过站
						else {
							relativeLayout.setBackgroundResource(R.drawable.ic_rt_bus_bottom_bg);
							
							int seatStatus = rtBusInfo.getSeatStatus();
							
							//有空调
							if(seatStatus == 3) { 
								busImgView.setBackgroundResource(R.drawable.ic_have_air_conditioner_bus_position);
							}
							//无空调
							else if(seatStatus == 2) {
								busImgView.setBackgroundResource(R.drawable.ic_no_air_conditioner_bus_position);
							}
							//空调不确定
							else if(seatStatus == 1 || seatStatus == 4) {
								busImgView.setBackgroundResource(R.drawable.ic_uncertain_conditioner_bus_position);
							}
							//未知
							else {
								busImgView.setBackgroundResource(R.drawable.ic_unknown_bus_position);
							}
						}
						
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(stationView);
						options = new MarkerOptions()
																								.position(latLng)
																								.icon(bitmap)
																								.zIndex(++startZIndex)
																								.anchor(0.5f,1f)
																								.extraInfo(bundle);
						
						mBaiduMap.addOverlay(options);
				}
			}
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 绘制附近站点覆盖列表
	 * @param stationList
	 */
	public void drawNearbyStationListMarker(List<BaseStation> stationList) {
		if(CollectionUtils.isEmpty(stationList))
			return;
		try {
			// Incremented before each draw, so stations get 101, 102, and so on, before
			// drawNearbyStationItem adds one more.
			int startZIndex = 100;
			for (BaseStation baseStation : stationList) {
				++startZIndex;
				drawNearbyStationItem(baseStation, startZIndex);
			}
		}catch(Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 使用到的线程Handler
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
					//get头像
					case MSG_INFO_1:
					case MSG_INFO_3:
					case MSG_INFO_4:{
						int what = msg.what;
						String imgIdStr = (String)msg.obj;
						CircularImage headImg = null;
						
						// The image id travels in msg.obj and msg.what is passed on as the type.
						loadHeadImage(imgIdStr, headImg,what);
						
						break;
					}
					//显示当前位置
					case MSG_INFO_2:{
						// Uses the listener saved by the most recent drawCurrLocMarker call.
						showCurrLocDetilWindow(currLocOnInfoWindowClickListener);
						break;
					}
				}
			}catch(Exception e) {
				LogUtil.logError(TAG,"",e);
			} 
		};
	};
}
