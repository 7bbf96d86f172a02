/*
 * Places one marker per user on a Baidu map and keeps the map centred on the signed-in user.
 * locUserList holds the known users with no repeated userId, and userMap ties each userId to its
 * current overlay so that redrawing a user replaces the old marker. drawUserListMarker clears the
 * map, draws every user through drawUserMarker, stores the signed-in user's entry as userInfo, and
 * then recentres with resetMapStatus. Head images load in the background: a cached bitmap is used
 * at once, and a network result replaces the marker only if that user's overlay is still present.
 * stop() prevents new overlays from being added, and onDestroy makes late image callbacks do
 * nothing.
 */
package com.bravavex.app.ui.realtime.help;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：地图展示<br>
 */
public class RealTimeBaiDuMapHelp {
	
	private static final String TAG = "ChatRoomBaiDuMapHelp";
	
	private BaseActivity activity;
	private BaseApplication baseApplication;
	
	private ChatMessage userInfo;
	BaiduMap mBaiDuMap = null;
	/**
	 * isStop is switched by start and stop and checked before each overlay is added. isDestroy is
	 * set only by onDestroy and checked in image callbacks.
	 */
	boolean isDestroy = false,isStop = false;
	
	private final List<ChatMessage> locUserList = new ArrayList<ChatMessage>();
	final Map<String, Overlay> userMap				= new HashMap<String, Overlay>();
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * mapView is accepted but not kept; all drawing goes through mBaiDuMap.
	 */
	public RealTimeBaiDuMapHelp(BaseActivity activity,BaseApplication baseApplication,MapView mapView,BaiduMap mBaiDuMap,AsyncSmallImageLoader asyncSmallImageLoader) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mBaiDuMap = mBaiDuMap;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
	}
	
	/**
	 * Only stores the entry and does not draw it. A blank id, a null or zero coordinate, or an id
	 * already in the list is ignored, so the first entry for a user is kept.
	 */
	public void addUser2List(ChatMessage userLoc) {
		if (mBaiDuMap == null || userLoc == null || StringUtils.isBlank(userLoc.getUserId()) || userLoc.getLat() == null || userLoc.getLng() == null || userLoc.getLng() == 0 || userLoc.getLat() == 0) {
			return;
		}
		if (!CollectionUtils.isEmpty(locUserList)) {
			for (ChatMessage ul : locUserList) { // 如果队列已存在用户，不加入
				if (userLoc.getUserId().equals(ul.getUserId())) {
					return;
				}
			}
		}
		locUserList.add(userLoc);
	}
	
	/**
	 * <b>function:</b>地图上加上所有用户图标
	 * 
	 */
	public void drawUserListMarker(final List<ChatMessage> locUserList,boolean isUpdate) {
		// An empty or null list leaves the map untouched, including its existing markers.
		// Otherwise every overlay is cleared and userMap is reset, so each marker is rebuilt.
		// isUpdate must be false when the argument is locUserList itself: reDrawUserListMarker
		// passes it, and clear() would empty the list before addAll copied it.
		try {
			if (mBaiDuMap != null && !CollectionUtils.isEmpty(locUserList)) {
				userMap.clear();
				if(isUpdate){
					this.locUserList.clear();
					this.locUserList.addAll(locUserList);
				}
				mBaiDuMap.clear();
				for (ChatMessage userLoc : locUserList) {
					// If stop() is called partway through, drawing ends there and the map is not
					// recentred.
					if(!isStop){
						if(baseApplication.getUserInfo().getUserId().equals(userLoc.getUserId())){
							this.userInfo = userLoc;
						}
						drawUserMarker(userLoc,0);
					}else {
						return;
					}
				}
				resetMapStatus();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	/**
	 * <b>function:</b> 在地图上画出用户位置点
	 * @param userLoc  用户位置信息
	 * @param isCenter  是否将地图移到该点  1:是 其他 否
	 */
	public void drawUserMarker(final ChatMessage userLoc, final int isCenter) {
		try {
			if (mBaiDuMap == null || userLoc == null || StringUtils.isBlank(userLoc.getUserId()) || userLoc.getLat() == null || userLoc.getLng() == null || userLoc.getLng() == 0
					|| userLoc.getLat() == 0) {
				return;
			}
			// 当前用户的图标显示在上层
			final int markerZIndex = userLoc.getUserId().equals(baseApplication.getUserInfo().getUserId()) ? 11 : 10;
			Overlay mLocOverlay = userMap.get(userLoc.getUserId());
			// Dropping the earlier overlay keeps at most one marker per user in userMap and on the
			// map.
			if (mLocOverlay != null) {// 同用户旧图标清除掉
				mLocOverlay.remove();
				userMap.remove(userLoc.getUserId());
			}
			final double tLat = userLoc.getLat();
			final double tLng = userLoc.getLng();
			
			final LatLng userPoint = new LatLng(tLat, tLng);
			// The bundle is attached as the marker's extra info, carrying name, coordinates and
			// the whole message for whoever reads the marker.
			final Bundle b = new Bundle();
			b.putString("nickName", userLoc.getNickName());
			b.putDouble("lat", tLat);
			b.putDouble("lng", tLng);
			b.putParcelable("chatMessage", userLoc);
			
			final View markView = activity.getLayoutInflater().inflate(R.layout.real_time_baidu_map_mark_layout, null);
			final CircularImage headImage =(CircularImage)markView.findViewById(R.id.head_img);
			
			if(!StringUtils.isBlank(userLoc.getHeadImg())){
				String realUrl = userLoc.getHeadImg();
				//加载头像
				Bitmap bitmap = asyncSmallImageLoader.loadBitmap(activity, 0, null,realUrl, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl, int pos) {
						try {
							if(isDestroy) return;
							LogUtil.logErrorSimple(TAG, "从网络加载头像返回...");
							if(bitmap != null){
								Overlay mLocOverlay = userMap.get(userLoc.getUserId());
								// A missing overlay means the marker was removed or never added,
								// for example while stopped, so the late image is not drawn. The
								// same markView is re-rendered with the new bitmap into a fresh
								// descriptor.
								if(mLocOverlay != null){
									userMap.remove(imageUrl);
									mLocOverlay.remove();// 更新旧图标
									headImage.setImageBitmap(bitmap);
									BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markView);
									MarkerOptions markerOptions = new MarkerOptions().position(userPoint).icon(markerIcon).zIndex(markerZIndex).anchor(0.5f, 1f).extraInfo(b);
									if(!isStop){
										mLocOverlay = mBaiDuMap.addOverlay(markerOptions);// 添加地图标注
										userMap.put(userLoc.getUserId(), mLocOverlay);
									}
								}
							}
							
						} catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}, true);
				if(bitmap != null){
					LogUtil.logErrorSimple(TAG, "头像已存在 于 Cache中...");
					headImage.setImageBitmap(bitmap);
				}
			}
			
			// The marker is drawn now with whatever image the view holds, either the cached bitmap
			// or the layout default. Anchor (0.5, 1) places the bottom centre of the view on the
			// point.
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markView);			
			MarkerOptions markerOptions = new MarkerOptions().position(userPoint).icon(markerIcon).zIndex(markerZIndex).anchor(0.5f, 1f).extraInfo(b);
			if(!isStop){
				mLocOverlay = mBaiDuMap.addOverlay(markerOptions);// 添加地图标注
				userMap.put(userLoc.getUserId(), mLocOverlay);
				// Only isCenter 1 moves the camera, to the user's point at zoom 13.
				if (1 == isCenter) {
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(userPoint, 13.0F);
					mBaiDuMap.setMapStatus(mapStatusUpdate);// 更新地图为中心
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	
	/**
	 * Centres at zoom 15, using the signed-in user's drawn position first and the application's
	 * current fix second. With neither available the camera stays where it is. The parameter, not
	 * the field, supplies the fallback location.
	 */
	public void locCurrAddress(BaseApplication baseApplication) {
		if(userInfo != null && userInfo.getLat() != null && userInfo.getLat() != 0 && userInfo.getLng() != null && userInfo.getLng() != 0){
			//如果第一次取到 userInfo 就移动地图到中心位置
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(userInfo.getLat(), userInfo.getLng()), 15.0F);
			mBaiDuMap.setMapStatus(mapStatusUpdate);// 更新地图为中心
		}else if(baseApplication != null && baseApplication.userLocation != null && baseApplication.userLocation.getCurrLng() != 0 && baseApplication.userLocation.getCurrLat() != 0){
			//如果当前已经中有用户定位信息,并且经地图标注
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(baseApplication.userLocation.getCurrLat(), baseApplication.userLocation.getCurrLng()), 15.0F);
			mBaiDuMap.setMapStatus(mapStatusUpdate);// 更新地图为中心
		}
	}
	
	/**
	 * 销毁
	 */
	public void onDestroy(){
		isDestroy = true;
	}
	
	/**
	 * 重绘用户点
	 */
	public void reDrawUserListMarker() {
		drawUserListMarker(locUserList, false);
	}
	

	/**
	 * <b>function:</b>删除指定用户图标
	 * 
	 * @param chatMessage
	 */
	public void removeUserMarker(final ChatMessage chatMessage) {
		// Removes only the overlay and its userMap entry, leaving locUserList unchanged.
		try {
			if (mBaiDuMap == null || chatMessage == null || StringUtils.isBlank(chatMessage.getUserId())) {
				return;
			}
			Overlay mLocOverlay = userMap.get(chatMessage.getUserId());
			if (mLocOverlay != null) {
				mLocOverlay.remove();
				userMap.remove(chatMessage.getUserId());
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/*
	 * 重新定位到 用户位置点
	 * */
	public void resetMapStatus(){
		// Same choice of position as locCurrAddress but at zoom 13, and the fallback location
		// comes from the field.
		if(userInfo != null && userInfo.getLat() != null && userInfo.getLat() != 0 && userInfo.getLng() != null && userInfo.getLng() != 0){
			//如果第一次取到 userInfo 就移动地图到中心位置
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(userInfo.getLat(), userInfo.getLng()), 13.0F);
			mBaiDuMap.setMapStatus(mapStatusUpdate);// 更新地图为中心
		}else if(baseApplication != null && baseApplication.userLocation != null && baseApplication.userLocation.getCurrLng() != 0 && baseApplication.userLocation.getCurrLat() != 0){
			//如果当前已经中有用户定位信息,并且经地图标注
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(baseApplication.userLocation.getCurrLat(), baseApplication.userLocation.getCurrLng()), 13.0F);
			mBaiDuMap.setMapStatus(mapStatusUpdate);// 更新地图为中心
		}
	}
	
	public void start(){
		isStop = false;
	}
	
	public void stop(){
		isStop = true;
	}
	
}
