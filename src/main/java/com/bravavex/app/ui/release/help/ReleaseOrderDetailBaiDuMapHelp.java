/*
 * Draws and updates two map markers for an order, one at the publisher's position and one at the
 * receiver's, and fills the head-image bitmap used by those markers. drawCurrLocMarker clears the
 * map and builds both markers from the first entry of the "publisherLoc" and "receiverLoc" lists,
 * or from the app's current user location for the side named by locMode. It keeps both markers in
 * fields so that moveCurrLocMarker can later reposition them without redrawing. Head images come
 * from the small-image loader's cache first; on a miss a Handler message starts an asynchronous
 * load whose callback stores the result in headBitmap. drawCurrUserLocMarker is a separate path
 * that shows only the current user and zooms to that position.
 */
package com.bravavex.app.ui.release.help;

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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.location.ReleaseLocation;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass that holds an implicit
 * reference to this helper. Its no-argument constructor binds it to the Looper of the thread that
 * constructs the helper.
 */
@SuppressLint("HandlerLeak")
public class ReleaseOrderDetailBaiDuMapHelp {

	/**日志标记*/
	private static final String TAG = "ReleaseOrderDetailBaiDuMapHelp";
	
	// 绘制Marker时，Bundle中存储Marker类型的键名
	public static final String MARKER_TYPE_KEY = "MARKER_TYPE";
	// 当前位置Marker
	public static final int MARKER_TYPE_CURR_LOC = 0;
	
	/**
	 * Supplies the layout inflater and resources, and is the context passed to the image loader.
	 */
	private ReleaseOrderDetailActivity activity;
	
	/**
	 * Read on each draw and move for userLocation, the current coordinates, and in
	 * drawCurrUserLocMarker for the user info.
	 */
	private BaseApplication baseApplication;
	
	// 百度地图
	private BaiduMap mBaiduMap = null;
	
	/**
	 * Incremented on each showHeadImage call with a non-blank id to build a fresh view tag.
	 * loadHeadImage passes the current value to the loader.
	 */
	private int headImgIndex = 0;
	
	//转换后的用户头像图片
 	private Bitmap headBitmap;		//用户头像图片
 	
 	private AsyncSmallImageLoader asyncSmallImageLoader; 
 	
 	//发布者位置标记
 	private Marker publisherMarker;
 	
 	//接收者位置标记
 	private Marker receiverMarker;
 	
 	private TextView distanceTxt;
 	
 	/**
 	 * Checked both before the load starts and inside its callback, so no bitmap is stored once
 	 * this is true.
 	 */
 	boolean isDestroy = false;		//页面是否销毁
 	
 	/**
 	 * mBaiduMap may be null. Both draw methods check it and do nothing in that case.
 	 */
 	public ReleaseOrderDetailBaiDuMapHelp(ReleaseOrderDetailActivity activity, BaseApplication baseApplication, 
 			MapView mapView, BaiduMap mBaiduMap, AsyncSmallImageLoader asyncSmallImageLoader){
 		this.activity = activity;
 		this.baseApplication = baseApplication;
 		this.mBaiduMap = mBaiduMap;
 		this.asyncSmallImageLoader = asyncSmallImageLoader;
 	}
 	
 	//计算两个坐标点距离（单位米）
 	private String getDistance(double startLongitude, double startLatitude, double endLongitude, double endLatitude){
 		// The distance is cast to int, which truncates it. Each point is passed as longitude
 		// first, then latitude.
 		int distant = (int) LocationUtil.calculateDistance(startLongitude, startLatitude, endLongitude, endLatitude);
 		// Distances above 1000 show in kilometres with one decimal, truncated rather than rounded.
 		// For example, 2345 becomes 2345/100 = 23, then 23/10.0 = 2.3, giving "2.3公里". Exactly
 		// 1000 stays "1000米".
 		String dis = distant > 1000 ? (distant / 100) / 10.0 + "公里"  : distant +"米";
 		return dis;
 	}
 	
 	/**
 	 * A bitmap already in the loader's cache comes back directly and is stored at once; otherwise
 	 * the callback stores the one fetched later. Exceptions and OutOfMemoryError are logged and
 	 * swallowed, so a failed load leaves headBitmap as it was.
 	 */
 	final void loadHeadImage(final String headImgId, final CircularImage headImage, int loadType){
		try{
 			if(!isDestroy){
	 			LogUtil.logDebug(TAG, "用户头像Id AAA:------------- ");
	 	 		
	 	 		// The third argument is null, and the callback ignores its imageView parameter, so
	 	 		// a loaded bitmap only reaches headBitmap.
	 	 		Bitmap bitmap = asyncSmallImageLoader.loadBitmap(activity, headImgIndex, null, headImgId, ResourceType.IMAGE_HEAD, 
	 	 				SizeType.SMALL, new ImageLoadCallback(){

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl, int loadType) {
							try{
								// Re-checked because the callback can run after the page was
								// marked destroyed.
								if(!isDestroy){
									LogUtil.logDebug(TAG, "从网络加载头像返回..." );
									if (bitmap != null){
										resetHeadBitmap(bitmap);
									}
								}
							}catch (Exception e) {
								LogUtil.logError(TAG, "", e);
							} catch (OutOfMemoryError e) {
								LogUtil.logError(TAG, "", e);
							}
						}
	 	 			}, true);
	 	 		
	 	 		if(bitmap != null){
	 	 			LogUtil.logDebug(TAG, "头像已存在 于 Cache中..." );
	 	 			resetHeadBitmap(bitmap);
	 	 		}
 	 		}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
		}
 	}

	/**
	 * Nulls the field first so the old reference is dropped before a new bitmap is allocated.
	 * headBitmap then holds whatever Bitmap.createBitmap returns. If that throws, including an
	 * OutOfMemoryError, the error is logged and headBitmap stays null.
	 */
	final void resetHeadBitmap(final Bitmap bitmap)
	 {
		 if(bitmap != null){
			try{
 				 headBitmap = null;
 				 headBitmap = Bitmap.createBitmap(bitmap);
			}catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}catch (Error e) {
				LogUtil.logError(TAG, "", e);
			}
		 }
	 }
	
 	/**
 	 * Message codes 1, 3 and 4 all start a head-image load, with msg.obj as the image id; other
 	 * codes are ignored. Posting through the handler runs the load after the current call returns.
 	 */
 	public Handler mHandler = new Handler()
 	{
 		  public void handleMessage(Message msg)
 		  {
 			  try
 			  {
	 		    int i = msg.what;
	 		    if ((i == 1) || (i == 3) || (i == 4)) {
	 		    	String headImgId = (String)msg.obj;
		    		CircularImage headImage = null;
		    		loadHeadImage(headImgId, headImage, i);
	 		    }
 			  }catch (Exception e){
 				LogUtil.logError(TAG, "", e);
 			  }
 		  }
 	};
	 
 	
	/**
 	 * 显示用户头像
 	 * @param headImage
 	 */
 	private void showHeadImage(CircularImage headImage, String headImgId, int msgWhat){
 		try{
 			if(headImage !=null) 
 			{
 				if(StringUtils.isBlank(headImgId)){
 					LogUtil.logInfo(TAG, "头像为空...");
 				}else{
 					headImgIndex++;
 		 			headImage.setTag("USER_HEAD_IMAGE_TAG_"+headImgIndex);
 	 				// Cleared first, so a bitmap from an earlier id is never reused here; only the
 	 				// cache lookup below can fill it.
 	 				headBitmap = null;
 		 			
 					if (headBitmap == null){
 						Bitmap bitmap = asyncSmallImageLoader.getCachedBitmap(headImgId);
 						LogUtil.logInfo(TAG, "Cache 中头像信息　".concat((bitmap != null)? "存在" : "不存在"));
 						if (bitmap != null){
 		 	 				resetHeadBitmap(bitmap);
 		 	 			}
 					}
 					
 					if(headBitmap != null){
 						LogUtil.logInfo(TAG, "头像已存在 直接赋值..." );
 						headImage.setImageBitmap(headBitmap);
 					}else{
 						// On a cache miss the view keeps its current image, because the
 						// asynchronous path only updates headBitmap.
 						Message msg = new Message();
 						msg.what = msgWhat;
 						msg.obj = headImgId;
 						
 						mHandler.sendMessage(msg);
 					}
 				}
 			}
 		}catch (Exception e) {
 			LogUtil.logError(TAG, "", e);
 		} catch (OutOfMemoryError e) {
 			LogUtil.logError(TAG, "", e);
 		} catch (Error e) {
 			LogUtil.logError(TAG, "", e);
 		}
 	}
 	
 	/**
 	 * 绘制发布人与接单人坐标Marker
 	 * @param isMoveCenter 是否将视野移动至包含两个标注的范围
 	 * @param locMode 1:发布人使用当前坐标；2:接单人使用当前坐标
 	 * @param locMap 发布人与接单人坐标
 	 */
 	public void drawCurrLocMarker(boolean isMoveCenter, boolean isPubliser, int locMode, Map<String, List<ReleaseLocation>> locMap, final String pubHeadImgId, final String recHeadImgId, String useName){
 		try{
 			if(mBaiduMap != null){
 				List<ReleaseLocation> publisherLoc = locMap.get("publisherLoc");
 				List<ReleaseLocation> receiverLoc = locMap.get("receiverLoc");
 				// Draws only when at least one side has a stored location. The side not replaced
 				// by the current position must also have one: the receiver for locMode 1, the
 				// publisher for locMode 2. Example: locMode 1 with an empty publisher list and a
 				// filled receiver list passes. locMode 1 with an empty receiver list returns
 				// without clearing the map.
 				if((!CollectionUtils.isEmpty(publisherLoc) || !CollectionUtils.isEmpty(receiverLoc)) && !(locMode == 1 && CollectionUtils.isEmpty(receiverLoc)) && !(locMode == 2 && CollectionUtils.isEmpty(publisherLoc))){
	 				// A side with no stored location that is not the current user stays at 0,0.
	 				double bdLat1 = 0, bdLng1 = 0;		//发布人坐标
	 				double bdLat2 = 0, bdLng2 = 0;		//接单人坐标
	 				if(!CollectionUtils.isEmpty(publisherLoc)){
	 					//若为发布人则使用当前最新坐标
	 					if(locMode == 1 && baseApplication.userLocation != null){
	 						// Writes the current position back into the caller's first
	 						// ReleaseLocation, so the map entry is updated, not just this drawing.
	 						publisherLoc.get(0).setLat(baseApplication.userLocation.getCurrLat());
	 						publisherLoc.get(0).setLng(baseApplication.userLocation.getCurrLng());
 						}
	 					
	 					bdLat1 = publisherLoc.get(0).getLat();
	 					bdLng1 = publisherLoc.get(0).getLng();
	 					LogUtil.logDebug(TAG, "lat1:"+bdLat1+"   lng1:"+bdLng1);
	 				}else{
	 					if(locMode == 1 && baseApplication.userLocation != null){			//若为发布人则使用当前最新坐标
	 						bdLat1 = baseApplication.userLocation.getCurrLat();
	 						bdLng1 = baseApplication.userLocation.getCurrLng();
	 					}
	 				}
	 				
	 				if(!CollectionUtils.isEmpty(receiverLoc)){
	 					//若为接单人则使用当前最新坐标
	 					if(locMode == 2 && baseApplication.userLocation != null){
	 						receiverLoc.get(0).setLat(baseApplication.userLocation.getCurrLat());
	 						receiverLoc.get(0).setLng(baseApplication.userLocation.getCurrLng());
 						}
	 					
	 					bdLat2 = receiverLoc.get(0).getLat();
	 					bdLng2 = receiverLoc.get(0).getLng();
	 					LogUtil.logDebug(TAG, "lat2:"+bdLat2+"   lng2:"+bdLng2);
	 				}else{
	 					if(locMode == 2 && baseApplication.userLocation != null){
	 						bdLat2 = baseApplication.userLocation.getCurrLat();
	 						bdLng2 = baseApplication.userLocation.getCurrLng();
	 					}
	 				}
	 				
	 				// Removes every overlay, including earlier publisher and receiver markers,
	 				// before both are added again.
	 				mBaiduMap.clear();
	 				
	 				LogUtil.logInfo(TAG, "绘制头像================================     isMoveCenter = "+isMoveCenter + "");
	 				
	 				Bundle extraInfo1 = new Bundle();
	 				extraInfo1.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_LOC); 		// 用来区分是否为当前坐标Marker
	 				
	 				// The publisher-position marker uses the plain GPS icon when locMode is 1. In
	 				// every other mode it uses a head-image view labelled with useName and the
	 				// distance.
	 				LatLng currLatLng1 = new LatLng(bdLat1, bdLng1);
	 				View currMarkerView1 = null;
	 				if(locMode == 1){
    					currMarkerView1 = this.activity.getLayoutInflater().inflate(R.layout.layout_marker_icon_gps, null);
    				}else{
    					currMarkerView1 = this.activity.getLayoutInflater().inflate(R.layout.layout_marker_icon_head, null);
    					CircularImage headImage1 = (CircularImage) currMarkerView1.findViewById(R.id.detail_user_img);
	    				RelativeLayout markerLayout = (RelativeLayout) currMarkerView1.findViewById(R.id.marker_layout);
	    				TextView markerTxt = (TextView) currMarkerView1.findViewById(R.id.marker_txt);
	    				TextView distanceTxt = (TextView) currMarkerView1.findViewById(R.id.distance_txt);
	    				markerLayout.setVisibility(View.VISIBLE);
	    				markerTxt.setText("发布人:" + useName+"|");
	    				// Uses both sides' final coordinates, after any current-location
	    				// substitution above.
	    				distanceTxt.setText(getDistance(bdLng1, bdLat1, bdLng2, bdLat2));
	    				
	    				if(DataCacheUtil.getTxtShowType(this.activity) == 1){
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), markerTxt, R.dimen.txt_size_big_17);
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), distanceTxt, R.dimen.txt_size_big_17);
	    				}else{
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), markerTxt, R.dimen.txt_size_big_16);
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), distanceTxt, R.dimen.txt_size_big_16);
	    				}
	    				
	    				if(!StringUtils.isBlank(recHeadImgId)){
	    					// This marker shows recHeadImgId; the receiver-position marker below
	    					// shows pubHeadImgId.
	    					showHeadImage(headImage1, recHeadImgId, 1);
	    				}
	 				}
	 				// The view is turned into a bitmap here, so only a head image already placed
	 				// by showHeadImage from the cache appears in this icon.
	 				BitmapDescriptor currMarkerBitmap1 = BitmapDescriptorFactory.fromView(currMarkerView1);
	 				// anchor(0.5, 1) puts the bottom centre of the icon on the coordinate. Both
	 				// markers use zIndex 10 and carry MARKER_TYPE_CURR_LOC in extraInfo.
	 				MarkerOptions currMarkerOption1 = new MarkerOptions().position(currLatLng1).icon(currMarkerBitmap1).zIndex(10).anchor(0.5f, 1f).extraInfo(extraInfo1);
	 				// Kept so moveCurrLocMarker can reposition it without clearing the map.
	 				publisherMarker = (Marker)mBaiduMap.addOverlay(currMarkerOption1);
	 				
	 				Bundle extraInfo2 = new Bundle();
	 				extraInfo2.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_LOC); 		// 用来区分是否为当前坐标Marker
	 				
	 				LatLng currLatLng2 = new LatLng(bdLat2, bdLng2);
	 				View currMarkerView2 = null;
	 				// Mirrors the publisher side: the GPS icon when locMode is 2, the labelled
	 				// head view in every other mode.
	 				if(locMode == 2){
    					currMarkerView2 = this.activity.getLayoutInflater().inflate(R.layout.layout_marker_icon_gps, null);
    				}else{
    					currMarkerView2 = this.activity.getLayoutInflater().inflate(R.layout.layout_marker_icon_head, null);
    					CircularImage headImage2 = (CircularImage) currMarkerView2.findViewById(R.id.detail_user_img);
	    				RelativeLayout markerLayout = (RelativeLayout) currMarkerView2.findViewById(R.id.marker_layout);
	    				TextView markerTxt = (TextView) currMarkerView2.findViewById(R.id.marker_txt);
	    				TextView distanceTxt = (TextView) currMarkerView2.findViewById(R.id.distance_txt);
	    				markerLayout.setVisibility(View.VISIBLE);
	    				markerTxt.setText("接单人:" + useName+"|");
	    				distanceTxt.setText(getDistance(bdLng1, bdLat1, bdLng2, bdLat2));
	    				
	    				if(DataCacheUtil.getTxtShowType(this.activity) == 1){
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), markerTxt, R.dimen.txt_size_big_17);
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), distanceTxt, R.dimen.txt_size_big_17);
	    				}else{
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), markerTxt, R.dimen.txt_size_big_16);
	    					StringUtils.setTextSizeFromDimen(this.activity.getResources(), distanceTxt, R.dimen.txt_size_big_16);
	    				}
	    				
	    				if(!StringUtils.isBlank(pubHeadImgId)){
	    					showHeadImage(headImage2, pubHeadImgId, 1);
	    				}
	 				}
	 				
	 				BitmapDescriptor currMarkerBitmap2 = BitmapDescriptorFactory.fromView(currMarkerView2);
	 				MarkerOptions currMarkerOption2 = new MarkerOptions().position(currLatLng2).icon(currMarkerBitmap2).zIndex(10).anchor(0.5f, 1f).extraInfo(extraInfo2);
	 				receiverMarker = (Marker) mBaiduMap.addOverlay(currMarkerOption2);
					
	 				// 将地图视野移动到包含两个标注的范围
					if(isMoveCenter){
						// The bounds span both points, so the new map status fits both markers in
						// view. A side left at 0,0 stretches the view to that point.
						LatLng startPos = new LatLng(bdLat1, bdLng1);
						LatLng endPos = new LatLng(bdLat2, bdLng2);
						
						// 1.1 创建包含所有标注的范围/缩放级别
						LatLngBounds bounds = new LatLngBounds.Builder().include(startPos)
								          								.include(endPos)
								          								.build();
						// 1.2 设置包含标注的可视区域
						MapStatusUpdate updateTo = MapStatusUpdateFactory.newLatLngBounds(bounds);
	 				    mBaiduMap.setMapStatus(updateTo);
					}
 				}
 			}
 		}catch (Exception e) {
 			LogUtil.logError(TAG, "", e);
 		}
 	}
 	
 	/**
 	 * 绘制当前用户坐标Marker
 	 */
 	public void drawCurrUserLocMarker(){
 		try{
 			if(mBaiduMap != null){
 				// The map is cleared even when no marker follows, for example for the default user
 				// or when no location is known.
 				mBaiduMap.clear();
 				
 				if(baseApplication.userLocation != null && !CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
	 				Bundle extraInfo = new Bundle();
	 				extraInfo.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_LOC); // 用来区分是否为当前坐标Marker
	 				
	 				double bdLat = baseApplication.userLocation.getCurrLat();
	 				double bdLon = baseApplication.userLocation.getCurrLng();
	 				LatLng currLatLng = new LatLng(bdLat, bdLon);
	 				
	 				View currMarkerView = this.activity.getLayoutInflater().inflate(R.layout.layout_marker_icon_gps, null);
	 				BitmapDescriptor currMarkerBitmap = BitmapDescriptorFactory.fromView(currMarkerView);
	 				
	 				MarkerOptions currMarkerOption = new MarkerOptions().position(currLatLng).icon(currMarkerBitmap).zIndex(10).anchor(0.5f, 1f).extraInfo(extraInfo);
	 				mBaiduMap.addOverlay(currMarkerOption);
					
	 				// 将地图视野移动到当前坐标位置
					MapStatusUpdate updateTo = MapStatusUpdateFactory.newLatLngZoom(currLatLng, 17);
	 				// Centres on the user's position at zoom level 17.
	 				mBaiduMap.setMapStatus(updateTo);
 				}
 			}
 		}catch (Exception e) {
 			LogUtil.logError(TAG, "", e);
 		}
 	}
 	
 	
 	/**
 	 * Moves the markers from the last drawCurrLocMarker call instead of redrawing, and skips a
 	 * marker that was never created. Each side uses its stored first location, replaced by the
 	 * current position for the side that locMode names. A side with neither keeps its marker where
 	 * it was, but counts as 0,0 for the distance.
 	 */
 	public void moveCurrLocMarker(boolean isMoveCenter, boolean isPubliser, int locMode, Map<String, List<ReleaseLocation>> locMap){
 		try{
 			double bdLat1 = 0, bdLng1 = 0;		//发布人坐标
			double bdLat2 = 0, bdLng2 = 0;		//接单人坐标
			List<ReleaseLocation> publisherLoc = locMap.get("publisherLoc");
			List<ReleaseLocation> receiverLoc = locMap.get("receiverLoc");
			if(publisherMarker != null){
				if(!CollectionUtils.isEmpty(publisherLoc)){
					//若为发布人则使用当前最新坐标
 					if(locMode == 1 && baseApplication.userLocation != null){
 						// As when drawing, the current position is written back into the caller's
 						// list entry.
 						publisherLoc.get(0).setLat(baseApplication.userLocation.getCurrLat());
 						publisherLoc.get(0).setLng(baseApplication.userLocation.getCurrLng());
 						
 						bdLat1 = publisherLoc.get(0).getLat();
 	 					bdLng1 = publisherLoc.get(0).getLng();
 					}else{
 						bdLat1 = publisherLoc.get(0).getLat();
 	 					bdLng1 = publisherLoc.get(0).getLng();
 					}
					
 					LatLng currLatLng1 = new LatLng(bdLat1, bdLng1);
 	 				publisherMarker.setPosition(currLatLng1);
				}else{
					if(locMode == 1 && baseApplication.userLocation != null){			//若为发布人则使用当前最新坐标
						bdLat1 = baseApplication.userLocation.getCurrLat();
						bdLng1 = baseApplication.userLocation.getCurrLng();
						
						LatLng currLatLng1 = new LatLng(bdLat1, bdLng1);
	 	 				publisherMarker.setPosition(currLatLng1);
					}
				}
			}
			
			if(receiverMarker != null){
				if(!CollectionUtils.isEmpty(receiverLoc)){
				//若为接单人则使用当前最新坐标
					if(locMode == 2 && baseApplication.userLocation != null){
						receiverLoc.get(0).setLat(baseApplication.userLocation.getCurrLat());
	 					receiverLoc.get(0).setLng(baseApplication.userLocation.getCurrLng());
 						
	 					bdLat2 = receiverLoc.get(0).getLat();
	 					bdLng2 = receiverLoc.get(0).getLng();
					}else{
						bdLat2 = receiverLoc.get(0).getLat();
	 					bdLng2 = receiverLoc.get(0).getLng();
					}
 					
 					LatLng currLatLng2 = new LatLng(bdLat2, bdLng2);
 					receiverMarker.setPosition(currLatLng2);
				}else{
					if(locMode == 2 && baseApplication.userLocation != null){
						bdLat2 = baseApplication.userLocation.getCurrLat();
 						bdLng2 = baseApplication.userLocation.getCurrLng();
 						
 						LatLng currLatLng2 = new LatLng(bdLat2, bdLng2);
 	 					receiverMarker.setPosition(currLatLng2);
					}
				}
			}
			
			// Runs only when distanceTxt has been assigned. The distance drawn inside the marker
			// icons is not changed by this method.
			if(distanceTxt != null){
				distanceTxt.setText(getDistance(bdLng1, bdLat1, bdLng2, bdLat2));
			}
			LogUtil.logDebug(TAG, "lat1 = "+bdLat1 +"      lat2 = "+bdLat2 + "        lng1 = " + bdLng1 +"      lng2 = "+bdLng2);
 		}catch (Exception e) {
 			LogUtil.logError(TAG, "", e);
 		}
 	}
}
