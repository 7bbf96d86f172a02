/*
 * Draws one marker per chat user on a Baidu map. Each marker icon is a BitmapDescriptor snapshot
 * of a single shared inflated layout, made of a background image plus a circular avatar. userMap
 * holds each user's current overlay by user id. bitmapList holds the descriptors so they can be
 * recycled when a marker is replaced, when all markers are redrawn, or when onDestroy runs.
 * Avatars load asynchronously, and on arrival the user's existing marker is redrawn with the
 * avatar. The signed-in user's entry is remembered so locCurrAddress and resetMapStatus can centre
 * on it, falling back to the application's stored location.
 */
package com.bravavex.app.ui.chat.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室百度地图帮助类
 *
 */
public class ChatRoomBaiDuMapHelp {
	
	private static final String TAG = "ChatRoomBaiDuMapHelp";
	private BaseApplication baseApplication;
	private BaseActivity activity;
	BaiduMap mBaiDuMap = null;
	/**
	 * Set only by onDestroy. It is checked before each addOverlay and inside the avatar callback,
	 * because a load can finish after teardown.
	 */
	boolean isDestroy = false;//标识onDestory已被调用
	

	/**
	 * Maps user id to that user's current overlay, keeping at most one marker per user.
	 * drawUserMarker and removeUserMarker look up the marker to remove here.
	 */
	Map<String,Overlay> userMap = new HashMap<String, Overlay>();
	/**
	 * Every descriptor still in use is kept here so that onDestroy can recycle it.
	 */
	List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
	private AsyncSmallImageLoader asyncSmallImageLoader;
	CircularImage userImage;
	private ImageView userBgImage;
	/**
	 * Inflated once and reused for every marker. Each descriptor is a snapshot of this view taken
	 * by fromView, so its images must be set before each snapshot.
	 */
	View view;//头像圆点
	/**
	 * Soft references let these decoded resource bitmaps be reclaimed under memory pressure;
	 * drawUserMarker decodes them again when a reference has been cleared.
	 */
	private SoftReference<Bitmap> headBgImg;//头像背景图
	private SoftReference<Bitmap> headImg;//默认头像
	/**
	 * The signed-in user's entry, captured by drawUserListMarker and read by locCurrAddress and
	 * resetMapStatus.
	 */
	private ChatMessage userInfo;
	
	public ChatRoomBaiDuMapHelp(BaseActivity activity, BaseApplication baseApplication, MapView mapView, BaiduMap baiduMap, AsyncSmallImageLoader asyncSmallImageLoader){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mBaiDuMap = baiduMap;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
	}
	
	/**
	 * 在地图上绘制用户坐标标记物
	 * @param userList 用户列表记录
	 */
	public void drawUserListMarker(List<ChatMessage> userList){
		try{
			if(mBaiDuMap == null || CollectionUtils.isEmpty(userList)){
				return;
			}
			// Full redraw: all overlays are cleared and all descriptors recycled before the list
			// is drawn again. An empty list returns earlier and leaves the existing markers in
			// place.
			mBaiDuMap.clear();
			userMap.clear();
			for(BitmapDescriptor bitmapDescriptor : bitmapList){
				bitmapDescriptor.recycle();
			}
			bitmapList.clear();
			for(ChatMessage user : userList){
				if(!isDestroy){
					if(baseApplication.getUserInfo().getUserId().equals(user.getUserId())){//将当前用户保存到一个变量中，供定位到当前用户标记处使用
						userInfo = user;
					}
					// Passing 0 keeps the camera from jumping to each user in turn.
					drawUserMarker(user, 0);// 0 : 不移动地图
				}else{
					return;
				}
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 绘制指定用户的标记物
	 * @param user 用户信息
	 * @param markerFlag 1: 将地图定位到该标记处  0:维持之前的状态
	 */
	public void drawUserMarker(final ChatMessage user, int markerFlag){
		try{
			// A missing or zero latitude or longitude counts as unknown, so such users get no
			// marker.
			if(mBaiDuMap == null || user == null || StringUtils.isBlank(user.getUserId()) || user.getLat() == null || user.getLng() == null || user.getLng() == 0 || user.getLat() == 0){
				return;
			}
			// zIndex 11 for the signed-in user versus 10 for others draws their own marker above
			// overlapping ones.
			int mapLocZindex = 10;
			// 如果当前用户记录为自己，则将该标记层级提升
			if(user.getUserId().equals(baseApplication.getUserInfo().getUserId())){
				mapLocZindex = 11;
			}
			final int markerZindex = mapLocZindex;
			//先删除旧的标记物，再绘制新的标记物
			Overlay overlay = userMap.get(user.getUserId());
			if(overlay != null){
				overlay.remove();
				releaseIcon(overlay);
				userMap.remove(user.getUserId());
			}
			
			final double lat = user.getLat();
			final double lng = user.getLng();
			//创建地理位置坐标
			final LatLng latLng = new LatLng(lat, lng);
			// Attached as the marker's extraInfo, carrying nickname, coordinates and the message
			// for code that reads the marker later.
			final Bundle bundle = new Bundle();
            bundle.putString("nickName", user.getNickName());
            bundle.putDouble("lat", lat);
            bundle.putDouble("lng", lng);
            bundle.putParcelable("chatMessage", user);
			if(view == null){
				view  = activity.getLayoutInflater().inflate(R.layout.baidumap_user_mark, null);
				userImage = (CircularImage) view.findViewById(R.id.user_img);
				userBgImage = (ImageView) view.findViewById(R.id.user_bgImg);
			}
			if(headBgImg != null && headBgImg.get() != null){//判断是否存在软引用
				userBgImage.setImageBitmap(headBgImg.get());
			}else{
				headBgImg = new SoftReference<Bitmap>(BitmapFactory.decodeResource(activity.getResources(), R.drawable.baidumap_bg));//创建背景图的软引用
				userBgImage.setImageBitmap(headBgImg.get());
			}
			//头像显示默认头像
			if(headImg != null && headImg.get() != null){//判断是否存在软引用
				userImage.setImageBitmap(headImg.get());
			}else{
				headImg = new SoftReference<Bitmap>(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));//创建默认头像的软引用
				userImage.setImageBitmap(headImg.get());
			}
			if(!StringUtils.isBlank(user.getHeadImg())){
				final String headImgBaiDu = user.getHeadImg();
				// A non-null return is used at once as the avatar for this snapshot. The callback
				// covers a load that completes later and redraws only if the user still has a
				// marker.
				Bitmap etMapHeadImg = asyncSmallImageLoader.loadBitmap(activity, 0, null, headImgBaiDu, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {//是否缓存头像
					public void imageLoad(ImageView imageView, Bitmap bitmap,String imageUrl, int status) {
						try{
							if(!isDestroy){
								LogUtil.logErrorSimple(TAG, "从网络加载头像返回...");
								if(bitmap!=null){
									Overlay overlay = userMap.get(user.getUserId());
									//每次加载完后，检查数据源中是否已存在标记物，如果是，则重新绘制。否则不做处理
									if(overlay != null){
										userMap.remove(imageUrl);
										overlay.remove();
										releaseIcon(overlay);
										// Because the view is shared, the avatar is set and
										// snapshotted immediately. The callback reuses the zIndex,
										// anchor, position and bundle captured from the outer
										// call.
										userImage.setImageBitmap(bitmap);
										BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
										bitmapList.add(bitmapDescriptor);
										MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(markerZindex).anchor(0.5f, 1).extraInfo(bundle);
										if(!isDestroy){
											overlay = mBaiDuMap.addOverlay(option);
											userMap.put(user.getUserId(), overlay);
										}
									}
								}
							}
						}catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				},true);
				if(etMapHeadImg != null){
					LogUtil.logErrorSimple(TAG, "头像已存在 于 Cache中...");
					userImage.setImageBitmap(etMapHeadImg);
				}
			}
			// The snapshot shows the cached avatar if one was returned, otherwise the default icon
			// set above.
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
			bitmapList.add(bitmapDescriptor);
			// Anchor (0.5, 1) pins the bottom centre of the icon to the coordinate.
			MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(mapLocZindex).anchor(0.5f, 1).extraInfo(bundle);
			if(!isDestroy){
				overlay = mBaiDuMap.addOverlay(option);
				userMap.put(user.getUserId(), overlay);
				//判断markerFlag：1 : 将地图定位到该标记处  0:维持之前的状态
				if(markerFlag == 1){
					// markerFlag 1 centres on this marker at zoom 13.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 13);
					mBaiDuMap.setMapStatus(msu);
				}
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 定位百度地图到当前用户坐标
	 */
	public void locCurrAddress(BaseApplication baseApplication){
		// 定位用户当前坐标
		if(userInfo != null && userInfo.getLat() != null && userInfo.getLat() != 0 && userInfo.getLng() != null && userInfo.getLng() != 0){
			// Zoom 15 here; resetMapStatus uses the same logic at zoom 13 and reads the field
			// instead of the parameter.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(userInfo.getLat(), userInfo.getLng()), 15);
			mBaiDuMap.setMapStatus(msu);
		}
		else if (baseApplication != null && baseApplication.userLocation != null && baseApplication.userLocation.getCurrLng() != 0 && baseApplication.userLocation.getCurrLat() != 0) {//如果用户坐标为空则以应用中的当前坐标为用户坐标
			// 地图中心制定到用户当前位置
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(baseApplication.userLocation.getCurrLat(), baseApplication.userLocation.getCurrLng()), 15);
			mBaiDuMap.setMapStatus(msu);
		}
	}
	
	public void onDestroy(){
		try{
			// Set first so that avatar callbacks arriving during or after teardown skip drawing.
			isDestroy = true;
			if(userBgImage != null){
				activity.clearImageViewDrawable(userBgImage);
				userBgImage = null;
			}
			if(userImage != null){
				activity.clearImageViewDrawable(userImage);
				userImage = null;
			}
			if(headBgImg != null && headBgImg.get() != null){//release soft reference
				Bitmap bitmap = headBgImg.get();//release soft bitmap reference
				// The isRecycled check avoids recycling a bitmap twice.
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			headBgImg = null;
			if(headImg != null && headImg.get() != null){//release soft reference
				Bitmap bitmap = headImg.get();//release soft bitmap reference
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			headImg = null;
			for(BitmapDescriptor bitmapDescriptor : bitmapList){
				bitmapDescriptor.recycle();
			}
			bitmapList.clear();
			bitmapList = null;
			userMap.clear();
			userMap = null;
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 删除指定用户的标记物
	 * @param user 用户信息
	 */
	public void removeUserMarker(ChatMessage user) {
		try{
			if(mBaiDuMap == null || user == null || StringUtils.isBlank(user.getUserId())){
				return;
			}
			Overlay overlay = userMap.get(user.getUserId());
			if(overlay != null){
				overlay.remove();
				releaseIcon(overlay);
				userMap.remove(user.getUserId());
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	private void releaseIcon(Overlay overlay){
		// The icon is recycled only if it was still tracked. Removing it from bitmapList first
		// keeps drawUserListMarker and onDestroy from recycling it a second time.
		if(overlay instanceof Marker && bitmapList.remove(((Marker) overlay).getIcon())){
			((Marker) overlay).getIcon().recycle();
		}
	}
	/**
	 * 定位当前地图坐标
	 */
	public void resetMapStatus() {
		// Prefers the signed-in user's marker coordinates and falls back to the application's
		// current location. If neither has non-zero coordinates, the map is left unchanged.
		if(userInfo != null && userInfo.getLat() != null && userInfo.getLat() != 0 && userInfo.getLng() != null && userInfo.getLng() != 0){
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(userInfo.getLat(), userInfo.getLng()), 13);
			mBaiDuMap.setMapStatus(msu);
		}
		else if (baseApplication != null && baseApplication.userLocation != null && baseApplication.userLocation.getCurrLng() != 0 && baseApplication.userLocation.getCurrLat() != 0) {//如果用户坐标为空则以应用中的当前坐标为用户坐标
			// 地图中心制定到用户当前位置
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(baseApplication.userLocation.getCurrLat(), baseApplication.userLocation.getCurrLng()), 13);
			mBaiDuMap.setMapStatus(msu);
		}
	}

}
