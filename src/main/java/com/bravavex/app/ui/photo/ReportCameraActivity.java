/*
 * Runs a camera page for reporting an incident while travelling: the user takes a photo, edits it
 * in PhotoPrettifyActivity, and on return the page builds a report post from the route, station,
 * user, location and chosen report type, then starts a background publish task. The
 * CameraInterface singleton opens the camera on a worker thread and calls back into this page
 * through cameraHasOpened, to start the preview, and previewCapturedImage, with the shot. If the
 * SMS alarm is on, a confirmation dialog first lets the user edit and send an SMS before
 * publishing. onCreate checks the camera permission first; without it, a dialog sends the user to
 * app settings and onRestart checks again. The fields reportType, isAlarm, bitmap,
 * imageLocationPath, currRoute and currStation carry state between the listeners and the publish
 * path.
 */
package com.bravavex.app.ui.photo;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.camera.CameraEventListener;
import com.bravavex.app.service.camera.CameraInterface;
import com.bravavex.app.service.camera.preview.CameraSurfaceView;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.publish.task.PublishTask;
import com.bravavex.app.route.task.LoadNearestStationTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SmsSendUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.MessageDialog;

import java.text.MessageFormat;

/**
 * Implements CameraEventListener so CameraInterface can report back here when the camera has
 * opened and when a picture has been taken.
 */
public class ReportCameraActivity extends BaseActivity implements CameraEventListener {
	
	/**
	 * init reads this extra into fromCode and falls back to FROM_POST_RESULT when the extra is
	 * missing.
	 */
	public static final String FROM_KEY = "FROM_CODE";
	public static final int FROM_POST_RESULT = 101;
	
	/**
	 * Request code used to start PhotoPrettifyActivity; onActivityResult handles only this code.
	 */
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	private static final String TAG = "ReportCameraActivity";
	/**
	 * Prefix for the package URI that startAppSettings passes to the system app details screen.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	
	private CameraSurfaceView mSurfaceView = null;
	private FrameLayout mSurfaceViewLayout , mPhotoShowLayout;
	private ImageButton mShutterBtn;
	private ImageView mPhotoShowImg, mRephotographImg;
	/**
	 * Stays -1 until initViewParams sets it from the screen rate; cameraHasOpened passes it to
	 * startPreview.
	 */
	private float previewRate = -1f;
	ImageView mImgAlarm;
	private ImageView mSendBtn;
	private RelativeLayout mShutterBarLayout, mPhotoShowBarLayout, mBtnSuspiciousFigures, mBtnIndecency, mBtnThief, mBtnUnidentified;
	private LinearLayout backLayout , backLayout2 ,mReportLableLayout;
	/**
	 * The captured or returned image; resetCamera, resetCamera2 and the back buttons recycle it
	 * and drop the reference.
	 */
	Bitmap bitmap = null;
	/**
	 * Path of the photo to publish; getPublishPost copies it into the post, and the reset methods
	 * clear it to "".
	 */
	private String imageLocationPath;

	/**
	 * Taken from the intent, or from the application's current route when the intent has none;
	 * getPublishPost needs it to be non-null.
	 */
	private RouteDetail currRoute;
	/**
	 * Optional; when it is null the post has no station sequence, and the nearest station is
	 * loaded before publishing.
	 */
	private BaseStation currStation;
	/**
	 * Flipped by the bell button; when true, reportPolice shows the SMS confirmation dialog
	 * instead of publishing at once.
	 */
	boolean isAlarm = false;
	/**
	 * Copied from currRoute in init; stays 0 when no route is known, and it decides the
	 * station-name suffix and the travel mode name.
	 */
	private int trafficWay;

	private int fromCode = 0;
	
	/**
	 * Report type code: 1 unidentified item, 2 thief, 3 indecency, 4 suspicious person, as mapped
	 * in getReportTypeName; starts at 2.
	 */
	int reportType = 2;
	
	MessageDialog mAlertDialog;
	/**
	 * Set to true only when the user leaves for settings from the permission dialog, so that
	 * onRestart knows to check the permission again.
	 */
	boolean photoPermissionDialog = false;
	
	private TextView titleNameTxt2, titleNameTxt1, typeTxt1, typeTxt2, typeTxt3, typeTxt4;
	private ImageView typeImageView1, typeImageView2, typeImageView3, typeImageView4; 
	
	/**
	 * Created on first use in getRouteService and reused after that.
	 */
	private RouteService routeService;
	
	//拍照之后的提示信息
	Dialog dialog;
	/**
	 * Holds the SMS text the user can edit in the confirmation dialog; the nearest-station
	 * callback may rewrite it.
	 */
	EditText smsContentTxt;
	private PendingIntent sentPI; // 发送短信结果
	private PendingIntent deliverPI; // 送达短信结果
	
	/**
	 * 关闭页面
	 */
	final void closePage(){
		// Returns RESULT_CANCELED to the caller; the confirmation dialog uses it when the report
		// is dropped.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * 获取车牌显示值
	 * @param busNo
	 * @return
	 */
	private String getBusNoShowVal(String busNo){
		String busNoShowVal = busNo;
		// Blank plates and plates that CollectionUtils.isValidBusNo rejects both become "", so the
		// SMS leaves out the plate tag; a valid plate is returned unchanged.
		if(StringUtils.isBlank(busNo)){
			busNoShowVal = "";
		}else if(!CollectionUtils.isValidBusNo(busNo)){
			busNoShowVal = "";
		}
		return busNoShowVal;
	}
	
	/**
	 * 获取发布对象
	 * @return
	 */
	private PostVO getPublishPost(){
		// The current user and currRoute must be non-null. Otherwise an exception is thrown here,
		// reportPolice tells the user and resets the camera, and nothing is published.
		PostVO post = new PostVO();
		//准备数据
		RouteDetail currRoute = this.currRoute;
		UserMainInfoVO user = baseApplication.getCurrentUser();
		// The cached boarding record supplies the up id, bus number and bus id; if there is none,
		// all three stay empty strings.
		UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
		
		String upId = "";
		String busNo = "";
		String busId = "";
		if(userUpDownVO != null) {
			upId = userUpDownVO.getId();
			busNo = userUpDownVO.getBusNo(); 
			busId = userUpDownVO.getBusId();
		}
		String reportTypeName = getReportTypeName();
		
		//构造对象
		post.setBusId(busId);
		post.setBusNo(busNo);
		post.setUpId(upId);
		post.setUserId(user.getUserId());
		post.setNickName(user.getNickName());
		post.setHeadImg(user.getHeadImg());
		post.setBirthday(user.getBirthday());
		post.setProfession(user.getProfession());
		// baseApplication.currentCity is dereferenced here as well, so it must be set.
		post.setCityCode(baseApplication.currentCity.getCode());
		post.setRouteCode(currRoute.getCode());
		post.setRouteName(currRoute.getName());
		post.setGoBackType(currRoute.getGoBackType());
		post.setTravelWay(currRoute.getTrafficWay());
		// TravelWay.getByCode must find the route's mode here; this line does not check for null,
		// unlike getTrafficWayName.
		post.setTravelWayView(TravelWay.getByCode(currRoute.getTrafficWay()).getDescription());
		post.setContentType(PostCategory.REPORT_POLICE.getValue());
		post.setContentTypeView(PostCategory.REPORT_POLICE.getLabel());
		post.setContent(reportTypeName);
		post.setCreateTime(DateUtils.nowDateTime());
		post.setImageLocation(this.imageLocationPath);
		// Reports always carry travel type 0 and an empty travel type label.
		post.setTravelType(0);
		post.setTravelTypeView("");
		
		//位置相关信息
		UserLocation userLocation = baseApplication.userLocation;
		// Address and coordinates are set only when a location is known; otherwise they keep
		// PostVO's defaults.
		if(userLocation != null){
			post.setPublishAddress(userLocation.getCurrAddress());
			post.setLng(userLocation.getCurrLng());
			post.setLat(userLocation.getCurrLat());
		}
		
		// Without a current station, stationSeq keeps its default, and both the confirm dialog and
		// startMainPage then look up the nearest station when the sequence is <= 0.
		if(currStation != null){
			post.setStationSeq(currStation.getSeq());
			post.setStationCode(currStation.getCode());
			post.setStationName(currStation.getName());
		}
		return post;
	}
	
	/**
	 * 获取举报类型名称
	 * @return
	 */
	private String getReportTypeName(){
		// Any code outside 1–4 falls back to the thief label, the same label as code 2.
		String reportTypeName = "小偷";
		if(this.reportType == 1){
			reportTypeName = "不明物品";
		}else if(this.reportType == 2){
			reportTypeName = "小偷";
		}else if(this.reportType == 3){
			reportTypeName = "猥亵";
		}else if(this.reportType == 4){
			reportTypeName = "可疑人物";
		}
		return reportTypeName;
	}
	
	/**
	 * 获取线路服务对象
	 * @param cityCode
	 * @param travelWay
	 * @return
	 */
	private RouteService getRouteService(Long cityCode, int travelWay){
		// Built once; later calls return the cached service and ignore their arguments.
		if(routeService == null) {
			routeService = RouteServiceFactory.createService(this, baseApplication, cityCode, travelWay);
		}
		return routeService;
	}
	
	/**
	 * 获取 发送内容1
	 * @return
	 */
	final String getSendSmsContent1(PostVO post){
		String busNoShowVal = this.getBusNoShowVal(post.getBusNo());
		String stationBusNo = busNoShowVal;
		// A valid plate P becomes the tag 【公交车牌号：P】; with no plate nothing is appended.
		if(!StringUtils.isBlank(busNoShowVal)){
			stationBusNo = "【公交车牌号：" + busNoShowVal + "】";
		}
		String reportTypeName = this.getReportTypeName();
		// Travel part: mode name, route name and suffixed station name, joined by spaces, followed
		// directly by the plate tag.
		String travelWay = this.getTrafficWayName() + " " + post.getRouteName() + " " + this.getStationAllName(post.getStationName()) + stationBusNo; //出行方式及正在出行的线路
		// userLocation must be non-null here; this line does not check it, unlike getPublishPost.
		String location = baseApplication.userLocation.getCurrAddress(); //当前地址
		// Type name, travel part and address are passed to the SMS template resource as
		// MessageFormat arguments 0, 1 and 2.
		return MessageFormat.format(getString(R.string.sms_report_police_msg1), reportTypeName,travelWay,location);
	}
	
	/**
	 * 获取站点全名称
	 * @param stationName
	 * @return
	 */
	private String getStationAllName(String stationName){
		String result = stationName;
		try{
			if(StringUtils.isBlank(stationName)){
				result = "";
			}else{
				// isSuffix is true when the first 站 in the name is its last character; for example
				// "X站" is left as it is, while "X" gets a suffix.
				int index = stationName.indexOf("站");
				boolean isSuffix = false;
				if(index == stationName.length()-1){
					isSuffix = true;
				}
				
				int travelWay = this.trafficWay;
				// Subway and bus both append 站; any other mode, including trafficWay 0 when there
				// is no route, appends 车站.
				if(TravelWay.SUBWAY.getCode() == travelWay){
					if(!isSuffix){
						result += "站";
					}
				}else if(TravelWay.BUS.getCode() == travelWay){
					if(!isSuffix){
						result += "站";
					}	
				}else{
					if(!isSuffix){
						result += "车站";
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		return result;
	}
	
	/**
	 * 获取属性字符串
	 * @param resId
	 * @return
	 */
	final String getStringVal(int resId){
		return getString(resId);
	}
	
	/**
	 * 获取 出行方式名称
	 * @return
	 */
	private String getTrafficWayName(){
		String result = "";
		// An unknown code gives an empty name, so the SMS travel part then starts with a space.
		TravelWay travelWay = TravelWay.getByCode(this.trafficWay);
		if(travelWay != null){
			result = travelWay.getDescription();
		}
		return result;
	}
	
	/**
	 * 初始化视图参数
	 */
	private void initViewParams(){
		// Sizes the preview surface to the full screen in pixels and stores the screen rate;
		// onCreate calls this through findViewById before init opens the camera, so previewRate is
		// set before cameraHasOpened can read it.
		ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
		Point p = DensityUtil.getScreenSize(this);
		params.width = p.x;
		params.height = p.y;
		previewRate = DensityUtil.getScreenRate(this);
		mSurfaceView.setLayoutParams(params);

		params = mShutterBtn.getLayoutParams();
		// The shutter button is fixed at 80dp square, converted to pixels.
		params.width = DensityUtil.dip2px(this, 80.0F);
		params.height = DensityUtil.dip2px(this, 80.0F);
		mShutterBtn.setLayoutParams(params);
	}
	
	/**
	 * 打开拍照举报确认页面
	 * @param post
	 */
	private void openReportPoliceConfirmPage(final PostVO post){
		// A full-screen translucent dialog in which the user edits the prefilled SMS and chooses
		// send, don't send or cancel.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar); //全屏效果
		dialog.setContentView(R.layout.layout_camera_send_sms_dialog);
		smsContentTxt = (EditText) dialog.findViewById(R.id.send_sms_msg_txt);
		TextView sendBtn = (TextView) dialog.findViewById(R.id.send_sms_send_btn);
		TextView noSendBtn = (TextView) dialog.findViewById(R.id.send_sms_no_send_btn);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.send_sms_cancel_btn);
		
		//短信内容1
		String sendSmsMsg = this.getSendSmsContent1(post);
		smsContentTxt.setText(sendSmsMsg);
		
		//取消
		cancelBtn.setOnClickListener(new OnClickListener() {
			// Cancel drops the report: nothing is published and the page closes with
			// RESULT_CANCELED.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				closePage();
			}
		});
		
		//发送短信
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text must be non-blank and at most
				// ConfigCons.V_SMS_REPORT_POLICE_CONTENT_LEN characters; otherwise a toast is
				// shown and the dialog stays open.
				String msg = smsContentTxt.getText().toString().trim();
				
				if(StringUtils.isBlank(msg)){
					msg = getStringVal(R.string.sms_send_null);
					showTopToast(msg);
					return;
				}else{
					if(msg.length() > ConfigCons.V_SMS_REPORT_POLICE_CONTENT_LEN){
						String showMsg = getStringVal(R.string.sms_send_max_len_msg);
						showMsg = MessageFormat.format(showMsg, ConfigCons.V_SMS_REPORT_POLICE_CONTENT_LEN);
						showTopToast(showMsg);
						return;
					}
				}
				
				dialog.dismiss();
				
				// A fresh UUID links the post to the SMS, because sendSms reads it from the post
				// and puts it into both broadcast intents; the send path sets SMS status 2.
				String sendId = StringUtils.randomUuid(); 
				post.setSendId(sendId);
				post.setSendSmsStatus(2);
				
				//发送短信，并启动发布
				sendSms(post, msg);
				startMainPage(post);
			}
		});		
			
		//不发送
		noSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
				// Publishes without an SMS and with SMS status 0.
				post.setSendSmsStatus(0);
				startMainPage(post);
			}
		});	
		
		// Cancelling the dialog with back closes the page without publishing, just like the cancel
		// button.
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				closePage();
			}
		});
		
		dialog.show();
		
		// With no known station, the nearest one is loaded in the background from the post's
		// coordinates; the callback fills in the station fields and rewrites the dialog text,
		// replacing anything the user has typed.
		if(post.getStationSeq() <= 0){
			LoadNearestStationTask loadTask = new LoadNearestStationTask(this, baseApplication, this.getRouteService(post.getCityCode(), post.getTravelWay()), this.currRoute, post.getLng(), post.getLat(), new ResultListener<BaseStation>(){
				@Override
				public void onResult(int resultCode, int status, BaseStation station){
					if(station != null){
						post.setStationSeq(station.getSeq());
						post.setStationCode(station.getCode());
						post.setStationName(station.getName());
					}
					String msg = getSendSmsContent1(post);
					smsContentTxt.setText(msg);
				}
			});
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}
	
	private void receiveDelivered() { }
	
	private void receiveSend() { }	

	/**
	 * 举报
	 */
	final void reportPolice(){
		// Any exception, such as a missing route or user, is shown in a toast and the camera is
		// reset; the page stays open.
		try{
			PostVO post = this.getPublishPost();
			// Tags the post with the new-publish content type code.
			post.setPageCode(ContentType.POST_NEW_PUBLISH.getCode());
			
			// With the alarm on, the user confirms the SMS first; with it off, the post is
			// published at once with SMS status 0.
			if(this.isAlarm){
				openReportPoliceConfirmPage(post);
			}else{
				post.setSendSmsStatus(0);
				startMainPage(post);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			showTopToast("车厢预警发送失败!");
			resetCamera();
		}
	}
	
	/**
	 * 重置照相
	 */
	final void resetCamera() {
		LogUtil.logDebug(TAG, "resetCamera ===> 重置相机.....");
		// The isRecycled check keeps a bitmap that was already recycled from being recycled a
		// second time.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 销毁原bitmap
			bitmap.recycle();
		}
		bitmap = null;
		imageLocationPath = "";

		// Returns the page to shooting mode: the preview, shutter bar, back button, bell and type
		// labels are shown, and the photo preview and its bar are hidden.
		mShutterBtn.setVisibility(View.VISIBLE);
		mImgAlarm.setVisibility(View.VISIBLE);
		mSurfaceViewLayout.setVisibility(View.VISIBLE);
		mPhotoShowLayout.setVisibility(View.GONE);
		mShutterBarLayout.setVisibility(View.VISIBLE);
		mPhotoShowBarLayout.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);
		mReportLableLayout.setVisibility(View.VISIBLE);
		// Reopens the camera off the UI thread; CameraInterface then calls cameraHasOpened, which
		// restarts the preview.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().openCamera(
						ReportCameraActivity.this);
			}
		};
		LogUtil.logInfo(TAG, "init  ===> 打开相机线程开启...............");
		openThread.start();
	}
	
	/**
	 * 重置照相
	 */
	private void resetCamera2() {
		LogUtil.logDebug(TAG, "resetCamera ===> 重置相机.....");
		// Same as resetCamera but leaves view visibility alone; onActivityResult uses it when the
		// user chooses to retake.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 销毁原bitmap
			bitmap.recycle();
		}
		bitmap = null;
		imageLocationPath = "";
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().openCamera(
						ReportCameraActivity.this);
			}
		};
		openThread.start();
	}
	
	/**
	 * 发送短信
	 * @param msg
	 */
	final void sendSms(PostVO post, String msg){
		try{
			// Needs a current user; any failure, including a missing user or city, is logged and
			// swallowed, and the caller still goes on to publish.
			String sendId = post.getSendId();
			String userId = baseApplication.getCurrentUser().getUserId();

			Intent sentIntent = new Intent("com.bravavex.app.broadcast.ACTION_SENT_SMS");
			sentIntent.putExtra("userId", userId);
			sentIntent.putExtra("sendId", sendId);
			// The type extra is 1 for the sent broadcast and 2 for the delivered broadcast, so a
			// receiver can tell the two apart.
			sentIntent.putExtra("type", 1);
			// Each PendingIntent takes the next smsRequestCode, so the two intents never share a
			// code; for example, a counter at 5 gives 5 and 6 and leaves 7.
			sentPI = PendingIntent.getBroadcast(this, baseApplication.smsRequestCode++, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 发送短信结果
			
			Intent deliverIntent = new Intent("com.bravavex.app.broadcast.ACTION_DELIVERED_SMS");
			deliverIntent.putExtra("userId", userId);
			deliverIntent.putExtra("sendId", sendId);
			deliverIntent.putExtra("type", 2);
			deliverPI = PendingIntent.getBroadcast(this, baseApplication.smsRequestCode++, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 送达短信结果
			
			LogUtil.logInfo(TAG, "发送短信 " + userId + "  " + sendId);
			// The city code is passed to SmsSendUtil together with the message.
			SmsSendUtil.sendSms(sentPI, deliverPI, msg, this.baseApplication.currentCity.getCode());
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置 类型点击样式
	 * @param type
	 */
	final void setCheckTypeStyle(int type){
		// Clears all four options, then highlights the one for type; a code outside 1–4 leaves all
		// four unchecked.
		typeImageView1.setBackgroundResource(R.drawable.icon_unchecked);
		typeImageView2.setBackgroundResource(R.drawable.icon_unchecked);
		typeImageView3.setBackgroundResource(R.drawable.icon_unchecked);
		typeImageView4.setBackgroundResource(R.drawable.icon_unchecked);	

		typeTxt1.setTextColor(ContextCompat.getColor(this, R.color.white));
		typeTxt2.setTextColor(ContextCompat.getColor(this, R.color.white));
		typeTxt3.setTextColor(ContextCompat.getColor(this, R.color.white));
		typeTxt4.setTextColor(ContextCompat.getColor(this, R.color.white));
		
		mBtnUnidentified.setBackgroundResource(R.drawable.btn_report_police_unchecked);
		mBtnThief.setBackgroundResource(R.drawable.btn_report_police_unchecked);
		mBtnIndecency.setBackgroundResource(R.drawable.btn_report_police_unchecked);
		mBtnSuspiciousFigures.setBackgroundResource(R.drawable.btn_report_police_unchecked);
		
		if (type == 1) {
			typeTxt1.setTextColor(ContextCompat.getColor(this, R.color.yellow));
			typeImageView1.setBackgroundResource(R.drawable.icon_checked);
			mBtnUnidentified.setBackgroundResource(R.drawable.btn_report_police_press);
		} else if (type == 2) {
			typeTxt2.setTextColor(ContextCompat.getColor(this, R.color.yellow));
			typeImageView2.setBackgroundResource(R.drawable.icon_checked);
			mBtnThief.setBackgroundResource(R.drawable.btn_report_police_press);
		} else if (type == 3) {
			typeTxt3.setTextColor(ContextCompat.getColor(this, R.color.yellow));
			typeImageView3.setBackgroundResource(R.drawable.icon_checked);
			mBtnIndecency.setBackgroundResource(R.drawable.btn_report_police_press);
		} else if (type == 4) {
			typeTxt4.setTextColor(ContextCompat.getColor(this, R.color.yellow));
			typeImageView4.setBackgroundResource(R.drawable.icon_checked);
			mBtnSuspiciousFigures.setBackgroundResource(R.drawable.btn_report_police_press);
		}
	}
	
	/**
	 * 设置文字大小
	 */
	private void setTextSize(){
		// Text show type 1 selects the big dimens; any other value selects the _z dimens.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		if(txtShowType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt1, R.dimen.text_size_public_big_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.text_size_public_big_title);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt1, R.dimen.text_size_content_item_big);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt2, R.dimen.text_size_content_item_big);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt3, R.dimen.text_size_content_item_big);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt4, R.dimen.text_size_content_item_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt1, R.dimen.text_size_public_big_z_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.text_size_public_big_z_title);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt1, R.dimen.text_size_content_item_big_z);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt2, R.dimen.text_size_content_item_big_z);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt3, R.dimen.text_size_content_item_big_z);
			StringUtils.setTextSizeFromDimen(getResources(), typeTxt4, R.dimen.text_size_content_item_big_z);
		}
	}
	
	/**
	 * 开启应用设置界面，进入应用权限设置
	 */
	final void startAppSettings() {
		// Opens this app's details page in system settings, where the camera permission can be
		// granted.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * 启动主界面
	 */
	final void startMainPage(final PostVO post){
		LogUtil.logDebug(TAG, "发布预警信息信息： " + post.getStationSeq() + "     " + post.getStationName());
		// With no known station, the publish waits for the nearest-station lookup; the station
		// fields are filled only if a station is found, and the publish runs either way.
		if(post.getStationSeq() <= 0){
			LoadNearestStationTask loadTask = new LoadNearestStationTask(this, baseApplication, this.getRouteService(post.getCityCode(), post.getTravelWay()), this.currRoute, post.getLng(), post.getLat(), new ResultListener<BaseStation>(){
				@Override
				public void onResult(int resultCode, int status, BaseStation station){
					LogUtil.logDebug(TAG, "获取站点信息返回：" + (station == null ? "空" : (station.getSeq() + "  " + station.getName())));
					if(station != null){
						post.setStationSeq(station.getSeq());
						post.setStationCode(station.getCode());
						post.setStationName(station.getName());
					}

					//开启发布任务
					PublishTask task = new PublishTask(baseApplication, ReportCameraActivity.this, post);
					task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
				}
			});
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}else{
			//开启发布任务
			PublishTask task = new PublishTask(baseApplication, this, post);
			task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
		
		//通知消息
		NotificationUtil notifyUtil = new NotificationUtil(this);
		notifyUtil.showNotification("车厢预警", getString(R.string.notification_menu_meun_info_report_police));
		
		Intent intent = new Intent();
		// Returns RESULT_OK with pageOpenType 1 to the caller.
		intent.putExtra("pageOpenType", 1);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * 启动权限对话框
	 */
	private void startPermissionsDialog(){
		// "Go to settings" sets photoPermissionDialog so that onRestart checks the permission
		// again; "cancel" finishes the page.
		mAlertDialog = new MessageDialog(this, "提示", "当前应用缺少 照相 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialog != null){
					mAlertDialog.dismiss();
				}
				photoPermissionDialog = true;
				startAppSettings(); //去设置
			}
		}, "取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPermissionDialog = false;
				if(mAlertDialog != null){
					mAlertDialog.dismiss();
				}
				finish();
			}
		});
		mAlertDialog.show();
	}
	
	@Override
	public void cameraHasOpened() {
		LogUtil.logInfo(TAG, "cameraHasOpened  ===> ..............");
		// Starts the preview on the surface with previewRate once CameraInterface reports that the
		// camera is open.
		if (mSurfaceView != null) {
			SurfaceHolder surfaceHolder = mSurfaceView.getSurfaceHolder();
			CameraInterface.getInstance().startPreview(surfaceHolder, previewRate);
		}
	}

	@Override
	protected void findViewById() {
		mSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
		mShutterBtn = (ImageButton) findViewById(R.id.take_btn);
		mPhotoShowLayout = (FrameLayout) findViewById(R.id.photo_show_layout);
		mSurfaceViewLayout = (FrameLayout) findViewById(R.id.surfaceview_layout);
		mPhotoShowImg = (ImageView) findViewById(R.id.photo_show_img);
		backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
		backLayout2 = (LinearLayout) findViewById(R.id.back_btn2_layout);
		mPhotoShowBarLayout = (RelativeLayout) findViewById(R.id.photo_show_bar_layout);
		mShutterBarLayout = (RelativeLayout) findViewById(R.id.shutter_bar_layout);
		mRephotographImg = (ImageView) findViewById(R.id.rephotograph_img);
		mReportLableLayout = (LinearLayout) findViewById(R.id.report_lable_layout);
		
		//可疑人物/猥亵/小偷/不明物品 按钮
		mBtnSuspiciousFigures = (RelativeLayout) findViewById(R.id.btn_suspicious_figures);
		mBtnIndecency = (RelativeLayout) findViewById(R.id.btn_indecency);
		mBtnThief = (RelativeLayout) findViewById(R.id.btn_thief);
		mBtnUnidentified = (RelativeLayout) findViewById(R.id.btn_unidentified);
		
		mImgAlarm = (ImageView) findViewById(R.id.img_alarm);
		mSendBtn = (ImageView)findViewById(R.id.camera_send_btn);

		typeImageView1 = (ImageView) findViewById(R.id.type_image_view1);
		typeImageView2 = (ImageView) findViewById(R.id.type_image_view2);
		typeImageView3 = (ImageView) findViewById(R.id.type_image_view3);
		typeImageView4 = (ImageView) findViewById(R.id.type_image_view4);

		View root1 = findViewById(R.id.title_root1);
		View root2 = findViewById(R.id.title_root2);

		// When tintManager is present, the second title bar is shown and the first is hidden.
		if (tintManager != null) {
			root1.setVisibility(View.GONE);
			root2.setVisibility(View.VISIBLE);
		}

		titleNameTxt1 = (TextView) findViewById(R.id.txt_title_name1);
		titleNameTxt2 = (TextView) findViewById(R.id.txt_title_name2);
		typeTxt1 = (TextView) findViewById(R.id.type_txt1);
		typeTxt2 = (TextView) findViewById(R.id.type_txt2);
		typeTxt3 = (TextView) findViewById(R.id.type_txt3);
		typeTxt4 = (TextView) findViewById(R.id.type_txt4);
		
		// Both calls read the view fields bound above, so they must come after the binding.
		setTextSize();
		initViewParams();
	}
	
	@Override
	protected void init(){
		// Opens the camera on a worker thread; the rest of init runs without waiting for it.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().openCamera(ReportCameraActivity.this);
			}
		};
		LogUtil.logInfo(TAG, "init  ===> 打开相机线程开启...............");
		openThread.start();
		
		//相关数据初始化
		fromCode = getIntent().getIntExtra(FROM_KEY, FROM_POST_RESULT);	
		currRoute = (RouteDetail) getIntent().getSerializableExtra("currRoute");
		currStation = (BaseStation) getIntent().getSerializableExtra("currStation");
		
		// Falls back to the application's current route; if that is null too, trafficWay stays 0
		// and reportPolice will fail when it builds the post.
		if(currRoute == null){
			currRoute = baseApplication.currentRouteDetail;
		}
		if(currRoute != null){
			trafficWay = currRoute.getTrafficWay();			
		}	
		
		this.receiveSend();
		this.receiveDelivered();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// status 1, a result other than OK, or missing data all lead to a retake; otherwise
			// the returned imagePath replaces the captured one, its bitmap is loaded, and the
			// report is sent.
			if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){ //拍照美化返回
				if(resultCode == RESULT_OK && data != null){
					int status = data.getIntExtra("status", 0);
					if(status == 1){
						resetCamera2();
					}else{
						//返回图片
						imageLocationPath = data.getStringExtra("imagePath");
						bitmap = LocationImageUtil.getBitmap(imageLocationPath, baseApplication);
						
						//发送数据
						reportPolice();
					}
				}else{
					resetCamera2();
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_camera);
		
		// Views are bound before the permission check, so both paths have them; init and
		// setListener run only once the permission is granted.
		findViewById();
		
		//首先判断是否获取照相权限
		int hasPhotoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if(hasPhotoPermission != PackageManager.PERMISSION_GRANTED){
			startPermissionsDialog(); //启动权限对话框
		}else{
			//启动摄像头
			init();
			setListener();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Releases the shared camera whenever the page is destroyed, whichever way it was exited.
		CameraInterface.getInstance().releaseCamera();
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Acts only after a return from settings through the permission dialog; if the permission
		// is now granted the camera opens and listeners attach, and otherwise the page finishes.
		if(this.photoPermissionDialog){
			photoPermissionDialog = false;
			
			//首先判断是否获取照相权限
    		int hasPhotoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    		if(hasPhotoPermission == PackageManager.PERMISSION_GRANTED){
    			//启动摄像头
    			init();
    			// Views were already bound in onCreate; binding again here also resets the view
    			// sizes and previewRate before the listeners are attached.
    			findViewById();
    			setListener();
    		}else{
    			finish();
    		}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void previewCapturedImage(Bitmap bitmap, String picPath) {
		try {
			// A usable shot is stored and handed to PhotoPrettifyActivity through its static
			// setter, then that page opens for a result; a missing bitmap or blank path recycles
			// the image and resets the camera.
			if (bitmap != null && !StringUtils.isBlank(picPath)) {
				this.imageLocationPath = picPath;
				this.bitmap = bitmap;
				
				//将图片数据设置到图片预览
				PhotoPrettifyActivity.setSourcePhotoBitmap(this.bitmap);
				
				//启动美化界面
				Intent in = new Intent(this, PhotoPrettifyActivity.class);
				in.putExtra("FROM_CODE", 2);
				in.putExtra("fromType", 2);
				startActivityForResult(in, REQUEST_CODE_CAMERA_PRETTIFY);
			} else {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				this.imageLocationPath = "";
				resetCamera();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}catch (java.lang.OutOfMemoryError err) { // 内存溢出
			LogUtil.logError(TAG, "照相内存溢出", err);
		} 
	}
	
	@Override
	protected void setListener() {
		// 照相
		mShutterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The capture result comes back through previewCapturedImage.
				CameraInterface.getInstance().takePicture(baseApplication);
			}
		});

		// 重新照相
		mRephotographImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetCamera();
			}
		});

		// 返回键
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Releases the camera and recycles the image before returning RESULT_CANCELED.
				CameraInterface.getInstance().releaseCamera();
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// 返回键
				backLayout2.setOnClickListener(new OnClickListener() {
					// Same as the first back button, for the second title bar that findViewById
					// shows when tintManager is present.
					@Override
					public void onClick(View arg0) {
						CameraInterface.getInstance().releaseCamera();
						if (bitmap != null) {
							bitmap.recycle();
							bitmap = null;
						}
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		// 可疑人物
		mBtnSuspiciousFigures.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// reportType is read later when the post and the SMS text are built;
				// setCheckTypeStyle only updates the highlight.
				reportType = 4;
				setCheckTypeStyle(reportType);
			}
		});
		// 猥亵
		mBtnIndecency.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reportType = 3;
				setCheckTypeStyle(reportType);
			}
		});
		// 小偷
		mBtnThief.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reportType = 2;
				setCheckTypeStyle(reportType);
			}
		});
		// 不明物品
		mBtnUnidentified.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reportType = 1;
				setCheckTypeStyle(reportType);
			}
		});
		// 报警
		mImgAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles isAlarm and the bell icon; reportPolice reads the flag when the report
				// is sent.
				if (!isAlarm) {
					showCenterToast("开启了短信报警!");
					mImgAlarm.setImageResource(R.drawable.btn_pannel_bell_press);
					isAlarm = true;
				} else {
					showCenterToast("取消了短信报警!");
					mImgAlarm.setImageResource(R.drawable.btn_pannel_bell_normal);
					isAlarm = false;
				}
			}
		});
		
		//发送
		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends with the current imageLocationPath, which is "" after a reset and before a
				// new photo is taken.
				reportPolice();
			}
		});
	}

}
