/*
 * Drives the crowd-level (seat) report form for a bus route: the user picks one of four levels,
 * can add text and an optional photo, then submits. Submitting is a chain: okOnClick checks the
 * text and may ask for a photo. reportOnClick then either sends a real-time bus report first
 * (reportRTBus to reportRTBusBack) or goes straight to reportSeat. reportSeat builds a VehicleSeat
 * from the cached up/down record, the chosen level, the route, the station and the location,
 * uploads it, and saveBack updates caches and the UI. The photo moves through CameraActivity and
 * PhotoPrettifyActivity via onActivityResult, and its bitmap is kept in a static field shared with
 * those screens.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportBusCrowdLevelHelp extends AbstractRouteSetBusReportDetilHelp implements View.OnClickListener{
	
	private static final String TAG = "ReportCrowdLevelHelp";
	
	/**拍照*/
	public static final int REQUEST_CODE_CAMERA = 206;
	/** 照片美化 */
	public static final int REQUEST_CODE_PRETTIFY = 207;
	/**
	 * Request code for prettify reached straight from the camera. It is kept apart from
	 * REQUEST_CODE_PRETTIFY because cancelling this one discards the new photo, while cancelling
	 * prettify from the preview keeps the current photo.
	 */
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 208;
	
	
	private RelativeLayout layoutBack;				//返回按钮
	private RelativeLayout okText;					//确定按钮
	private TextView crowTitle;
	private TextView tvCrowLevelTxt;
	private TextView crowSendTxt;
	
	/**
	 * Each level has a Q and a B image. Only the B images get click listeners; both sets are
	 * passed to setStyleAndstartAnimation to restyle the selection.
	 */
	private ImageView imgCrowLevelOneQ,imgCrowLevelOneB;
	private ImageView imgCrowLevelTwoQ,imgCrowLevelTwoB;
	private ImageView imgCrowLevelThreeQ,imgCrowLevelThreeB;
	private ImageView imgCrowLevelFourQ,imgCrowLevelFourB;
    
	private View lineOne,lineTwo,lineThree;
	
	/**
	 * Indexed 0 to 3 in the same order as the pos argument of setAllLevelImageStyle; viewLines
	 * holds the three connectors between the four levels.
	 */
	private ImageView[] viewQs;
	private ImageView[] viewBs;
	private View[] viewLines;
	
	EditText moreText;							//补充说明框
	private TextView textOne, textTwo, textSuccess,textOkBtn;
	
	private ReportType reportType = ReportType.SEAT;	//上报类型
	
	/**
	 * Seat value sent to the server. It is not the selected position: positions 0, 1, 2 and 3 map
	 * to 3, 2, 1 and 4. The default 3 matches position 0, which resetViewData also restores.
	 */
	private int ckVal = 3;																					//评分
	String content = "";		
	private LoadingDialog sendDialog;
	/**
	 * isReport is set to 1 when the user chooses to take a photo from the submit prompt. When a
	 * finished photo comes back with isReport still 1, onActivityResult calls okOnClick again to
	 * finish the submission.
	 */
	int lastPosition = 0,isReport;																	// 记录上一个点击位置
	
	/**
	 * Private copy of the nearby buses passed to report(). It is null when none were given and is
	 * searched in reportRTBus.
	 */
	private ArrayList<RTBusBaseInfo> rtbusList;		//上报时附近的公交车
	
	private ResultListener<VehicleSeat> backListener;
	
	/**
	 * Static, so it is shared by every instance and can be set from other screens through
	 * setSourcePhotoBitmap. A non-null value is what marks a photo as chosen in photoOnClick.
	 */
	static Bitmap 				sourcePhotoBitmap		= null;
	String						photoLocationPath		= null;
	String						photoTagsData			= null;	//拍摄照片时用户所选标签
	
	private RelativeLayout	photoMainLayout;	// 照片父视图
	private RelativeLayout	layoutHint;
	Dialog					photoPreviewDialog;
	ImageView chooseImage;
	MessageDialog mAlertDialog;
	
	public ReportBusCrowdLevelHelp(ReportBusMainHelp reportMainHelp,Activity activity,BaseApplication baseApplication,View view) {
		super(reportMainHelp, activity, baseApplication, view);
		// Clears any bitmap left by an earlier instance, because the field is static.
		sourcePhotoBitmap = null;
	}
	
	@Override
	public void findViewById() {
		layoutBack 			= (RelativeLayout) view.findViewById(R.id.layout_report_back);
		crowTitle = (TextView) view.findViewById(R.id.crow_title);
		tvCrowLevelTxt = (TextView) view.findViewById(R.id.crow_level_txt);
		
		moreText 			= (EditText) view.findViewById(R.id.more_text);
		crowSendTxt = (TextView) view.findViewById(R.id.crow_send_txt);
		
		imgCrowLevelOneQ = (ImageView) view.findViewById(R.id.crow_level_one_q);
		imgCrowLevelOneB = (ImageView) view.findViewById(R.id.crow_level_one_b);
		imgCrowLevelTwoQ = (ImageView) view.findViewById(R.id.crow_level_two_q);
		imgCrowLevelTwoB = (ImageView) view.findViewById(R.id.crow_level_two_b);
		imgCrowLevelThreeQ = (ImageView) view.findViewById(R.id.crow_level_three_q);
		imgCrowLevelThreeB = (ImageView) view.findViewById(R.id.crow_level_three_b);
		imgCrowLevelFourQ = (ImageView) view.findViewById(R.id.crow_level_four_q);
		imgCrowLevelFourB = (ImageView) view.findViewById(R.id.crow_level_four_b);
		
		lineOne = view.findViewById(R.id.line_one);
		lineTwo = view.findViewById(R.id.line_two);
		lineThree = view.findViewById(R.id.line_three);
		
		textOne 			= (TextView) view.findViewById(R.id.text_one);
		textTwo 			= (TextView) view.findViewById(R.id.text_two);
		textSuccess 		= (TextView) view.findViewById(R.id.text_success);
		textOkBtn 		= (TextView) view.findViewById(R.id.text_ok_btn);
		okText				= (RelativeLayout) view.findViewById(R.id.layout_ok);
		// Arrays are built after all lookups so that each index lines up with a level position.
		viewQs = new ImageView[] { imgCrowLevelOneQ, imgCrowLevelTwoQ, imgCrowLevelThreeQ,imgCrowLevelFourQ };
		viewBs = new ImageView[] { imgCrowLevelOneB, imgCrowLevelTwoB, imgCrowLevelThreeB,imgCrowLevelFourB };
		viewLines = new View[]{lineOne, lineTwo, lineThree};
		photoMainLayout = (RelativeLayout) view.findViewById(R.id.layout_add_photo_camera);
		chooseImage = (ImageView) view.findViewById(R.id.layout_add_photo_choose_image);
		layoutHint = (RelativeLayout) view.findViewById(R.id.layout_add_photo_hint);
		// Moves focus onto the photo area so that the edit box does not hold it when the page
		// opens.
		photoMainLayout.setFocusable(true);
		photoMainLayout.setFocusableInTouchMode(true);
		photoMainLayout.requestFocus();
		setTextSize();
	}

	@Override
	public void setListener() {
		layoutBack.setOnClickListener(this);
		imgCrowLevelOneB.setOnClickListener(this);
		imgCrowLevelTwoB.setOnClickListener(this);
		imgCrowLevelThreeB.setOnClickListener(this);
		imgCrowLevelFourB.setOnClickListener(this);
		moreText.setOnClickListener(this);
		okText.setOnClickListener(this);
		photoMainLayout.setOnClickListener(this);
		layoutHint.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		// Each level button restyles the selection from lastPosition to its index and stores its
		// own seat value in ckVal.
		switch(v.getId()){
		case R.id.layout_add_photo_camera:
			photoOnClick();
			break;
		case R.id.layout_report_back:
			closeOnClick();
			break;
		case R.id.crow_level_one_b:
			setAllLevelImageStyle(0);
			ckVal = 3;
			break;
		case R.id.crow_level_two_b:
			setAllLevelImageStyle(1);
			ckVal = 2;
			break;
		case R.id.crow_level_three_b:
			setAllLevelImageStyle(2);
			ckVal = 1;
			break;
		case R.id.crow_level_four_b:
			setAllLevelImageStyle(3);
			ckVal = 4;
			break;
		case R.id.more_text:
			moreOnClick();
			break;
		case R.id.layout_ok://确定
			okOnClick();
			break;
		}
	}
	
	/**
	 * Clears isReport first, so a direct tap never auto-resubmits. The checks run in order: text
	 * validity (toast on failure), then photo presence (blank path opens the photo prompt), then
	 * hiding the keyboard and reporting.
	 */
	private void okOnClick() {
		isReport = 0;
		content = moreText.getText().toString().trim();
		if(!isAvailableString(content)){
			showCenterToast(activity.getResources().getString(R.string.show_center_toast_035d));
		}else if (StringUtils.isBlank(photoLocationPath)) {
			showReportPhotoDialog();
		} else {
			hideSoftInputFromWindow(moreText);
			this.reportOnClick();
		}
	}

	private void moreOnClick() {
	}

	/** 照片点击事件 */
	final void photoOnClick() {
		// 照片已选择状态
		if (sourcePhotoBitmap != null) {
			photoPreview();
		} else {
			// 打开摄像界面
			LogUtil.logDebug(TAG, "<<<<<<<<<<<  photoOnClick");
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_CROWLEVEL_FORRESULT_UPCAR);
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * The dialog object is reused, but setContentView runs every time. The views and listeners
	 * below are therefore looked up and bound again on each call.
	 */
	private void photoPreview(){
		if (photoPreviewDialog == null) {
			photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		photoPreviewDialog.setContentView(R.layout.publish_photo_preview);
		
		ImageView photoImage = (ImageView) photoPreviewDialog.findViewById(R.id.dialog_photo_preview_photo);

		TextView prettifyTextOne = (TextView) photoPreviewDialog
				.findViewById(R.id.dialog_photo_preview_prettify_text_one);
		TextView clearTextOne = (TextView) photoPreviewDialog
				.findViewById(R.id.dialog_photo_preview_clear_text_one);

		TextView prettifyTextTwo = (TextView) photoPreviewDialog
				.findViewById(R.id.dialog_photo_preview_prettify_text_two);
		TextView clearTextTwo = (TextView) photoPreviewDialog
				.findViewById(R.id.dialog_photo_preview_clear_text_two);

		View layoutLine = photoPreviewDialog
				.findViewById(R.id.photo_preview_img_top);
		View layoutBottom = photoPreviewDialog
				.findViewById(R.id.dialog_photo_preview_img_bottom);
		// With a title style above 1 on KitKat or later, the top strip is hidden and the bottom
		// bar is shown with themed colours and icons. The "Two" buttons are in that bottom bar;
		// the "One" buttons are the alternative set.
		if (DataCacheUtil.getTitleStyle(activity)>1 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			layoutLine.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			layoutBottom.setBackgroundColor(DataCacheUtil
					.getNavColorA(activity));
			clearTextTwo.setBackgroundResource(DataCacheUtil
					.getIconResA(activity));
			prettifyTextTwo.setBackgroundResource(DataCacheUtil
					.getIconResA(activity));
		}
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					prettifyTextOne, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					prettifyTextTwo, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					clearTextOne, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					clearTextTwo, R.dimen.prettify_text_one_0335);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					prettifyTextOne, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					prettifyTextTwo, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					clearTextOne, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					clearTextTwo, R.dimen.prettify_text_one_0334);
		}
		
		photoImage.setImageBitmap(sourcePhotoBitmap);

		photoPreviewDialog.show();

		photoImage
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						photoPreviewDialog.dismiss();
					}
				});
		// Both prettify buttons do the same thing: hand the current bitmap and tags to
		// PhotoPrettifyActivity under REQUEST_CODE_PRETTIFY. Cancelling there leaves this photo in
		// place.
		prettifyTextOne
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PhotoPrettifyActivity
								.setSourcePhotoBitmap(sourcePhotoBitmap);

						Intent prettifyIntent = new Intent(activity,
								PhotoPrettifyActivity.class);
						prettifyIntent.putExtra("FROM_CODE", 6);
						prettifyIntent.putExtra("FROM_TAGS", photoTagsData);
						activity.startActivityForResult(prettifyIntent,
								REQUEST_CODE_PRETTIFY);
						photoPreviewDialog.dismiss();
					}
				});

		prettifyTextTwo
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PhotoPrettifyActivity
								.setSourcePhotoBitmap(sourcePhotoBitmap);

						Intent prettifyIntent = new Intent(activity,
								PhotoPrettifyActivity.class);
						prettifyIntent.putExtra("FROM_CODE", 6);
						prettifyIntent.putExtra("FROM_TAGS", photoTagsData);
						activity.startActivityForResult(prettifyIntent,
								REQUEST_CODE_PRETTIFY);
						photoPreviewDialog.dismiss();
					}
				});

		// Both clear buttons drop the photo. The path becomes "" rather than null, and okOnClick
		// tests it with StringUtils.isBlank, so the next submit prompts for a photo again.
		clearTextOne
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sourcePhotoBitmap = null;
						photoLocationPath = "";
						photoTagsData = "";
						chooseImage.setImageBitmap(null);
						photoPreviewDialog.dismiss();
					}
				});
		clearTextTwo
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sourcePhotoBitmap = null;
						photoLocationPath = "";
						photoTagsData = "";
						chooseImage.setImageBitmap(null);
						photoPreviewDialog.dismiss();
					}
				});
	}

	/**
	 * A return of 0 from isOpenRouteRTBus sends the real-time bus report first, which then calls
	 * reportSeat with the bus it returns. Any other value reports the seat directly with no bus
	 * info.
	 */
	final void reportOnClick() {
		if (rtBusHelp.isOpenRouteRTBus(currRoute) == 0) {
			this.reportRTBus();
		} else {
			this.reportSeat(null);
		}
	}

	private void reportRTBus() {
		try {
			// Prefers a bus matched to the current station in the nearby list and falls back to
			// getNearbyValidRTBus_UP. If both are null, the request carries only city, line,
			// direction and station name.
			RTBusBaseInfo bis = getArriveStationBus4List(currStation, rtbusList);
			if (bis == null) {
				bis = this.getNearbyValidRTBus_UP(rtbusList);
			}

			RTBusBaseInfo bi = new RTBusBaseInfo();
			bi.setCityCode(baseApplication.currentCity.getCode());
			bi.setLineCode(currRoute.getCode());
			bi.setGoBackType(currRoute.getGoBackType());
			bi.setCurrStationName(getCurrStation().getName());

			if (bis != null) {
				LogUtil.logDebug(TAG, "====存在的公交信息:  " + bis.getStationSeq() + "   " + bis.getStationstate() + "  "
						+ bis.getBusId() + "  " + bis.getBusNo());
				bi.setStationSeq(bis.getStationSeq());
				bi.setStationstate(bis.getStationstate());
				bi.setBusId(bis.getBusId());
				bi.setBusNo(bis.getBusNo());
				bi.setBusDataType(bis.getBusDataType());
			}

			// The loading dialog stays up through the whole chain. On success it is hidden in
			// saveBack; on failure, in reportRTBusBack.
			this.showSendDialog();
			new ReportRTBusTask(baseApplication, bi, new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int requestCode, int resultCode, RTBusBaseInfo result) {
					reportRTBusBack(resultCode, result);
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	

	/**
	 * Success with no cached up/down record tells the user and closes the page without a seat
	 * report. Success with a record writes the returned bus into the cache before reportSeat reads
	 * it again. A failure picks a message by result code and stops. Any exception, including one
	 * from a null result in the log line, is logged and hides the dialog.
	 */
	final void reportRTBusBack(int resultCode, RTBusBaseInfo result) {
		try {
			LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回：" + resultCode + "  " + result.getBusNo() + "  " + result.getBusId());
			if (resultCode == ResultCode.SUCCESS.getValue()) {
				UserUpDownVO updown = DataCacheUtil.getUserUpDown(baseApplication);
				if (updown == null) {
					reportMainHelp.showMsg("您已自动下车");
					this.hideSendDialog();
					closeOnClick();
					return;
				}
				updown.setBusNo(result.getBusNo());
				updown.setBusId(result.getBusId());
				updown.setBusDataType(result.getBusDataType());
				
				//缓存上下车信息
				DataCacheUtil.saveUserUpDown(baseApplication, updown);
				
				reportSeat(result);
				
			} else {
				this.hideSendDialog();
				String msg = getString(R.string.msg_02b0);
				if (resultCode == ResultCode.NETWORK_ERROR.getValue()) {
					msg = getString(R.string.show_top_toast_0180);
				} else if (resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
					msg = getString(R.string.msg_032f);
				}
				
				reportMainHelp.showMsg(msg);
				
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			this.hideSendDialog();
		}
	}

	/**
	 * busNo and busId are inherited fields. They are first reset and filled from the cached
	 * up/down record, then overridden by bi when a real-time report returned one. For example, a
	 * cached bus is replaced by the bus from a successful reportRTBus.
	 */
	private void reportSeat(RTBusBaseInfo bi) {
		try {
			
			final UserUpDownVO updown = DataCacheUtil.getUserUpDown(baseApplication);
			String upId = "";
			busNo = "";
			busId = "";
			int busDataType = 0;
			if(updown != null){
				//用户上下车信息中没有车辆信息时，回写
				upId = updown.getId(); 
				busNo = updown.getBusNo();
				busId = updown.getBusId();
				busDataType = updown.getBusDataType();
			}
			if(bi != null){
				busNo = bi.getBusNo();
				busId = bi.getBusId();
				busDataType = bi.getBusDataType();
			}
	
			LogUtil.logDebug(TAG, "######## 上报空位组装参数000："+ currRoute.getCode()+ "   "+currRoute.getGoBackType());
			
			final VehicleSeat seat = new VehicleSeat();
			seat.setUpId(upId);
			seat.setUserId(baseApplication.getUserInfo().getUserId());
			seat.setCityCode(baseApplication.currentCity.getCode());
			seat.setTravelWay(currRoute.getTrafficWay());
			seat.setRouteCode(currRoute.getCode());
			seat.setGoBackType(currRoute.getGoBackType());
			seat.setReportType(reportType.getCode());
			seat.setSeat(ckVal);
			seat.setBusNo(busNo);
			seat.setBusId(busId);
			seat.setBusDataType(busDataType);
			seat.setContent(content);
			// The photo path and tags may be null or empty when the user chose a text-only report.
			seat.setImageLocation(photoLocationPath);
			seat.setPhotoTagsData(photoTagsData);
			seat.setReportRTBus(bi);
			
			LogUtil.logDebug(TAG, "######## 上报空位组装参数："+seat.getRouteCode()+ "   "+seat.getGoBackType()+"  "+seat.getBusId()+"   "+seat.getBusNo()+"   "+seat.getSeat());
			
			// Station and location fields are filled only when present, so the upload can go out
			// without them.
			final BaseStation currStation = getCurrStation();
			if (currStation != null) {
				seat.setStationSeq(currStation.getSeq());
				seat.setStationCode(currStation.getCode());
				seat.setStationName(currStation.getName());
			}

			UserLocation ul = baseApplication.userLocation;
			if (ul != null) {
				seat.setLng(ul.getCurrLng());
				seat.setLat(ul.getCurrLat());
				seat.setAddress(ul.getCurrAddress());
			}
			
			this.showSendDialog();
			// The up/down record and station are captured now and passed on, so saveBack marks the
			// station that was current when the upload started.
			new VehicleSeatUploadTask(activity, baseApplication, seat, new ResultListener<Integer>() {
				@Override
				public void onResult(int requestCode, int resultCode, Integer result) {
					saveBack(seat, updown, currStation, result);
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);

			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * On success it bumps the cached route's seat report count by one and records the station's
	 * sequence in the up/down report map, creating the map if absent. It then adds to the route
	 * count, shows the message and success view, and notifies backListener with the seat. Other
	 * result codes each map to one message, with sensitive or dirty words shown as top toasts.
	 */
	final void saveBack(VehicleSeat seat, UserUpDownVO updown, BaseStation currStation, Integer result) {
		try {
			LogUtil.logDebug(TAG, "######## 上报空位返回 ："+result+"  "+seat.getBusNo()+"   "+seat.getSeat());
			this.hideSendDialog();

			// result is an Integer compared with an int, so it is unboxed here. A null result
			// throws, and the exception is caught and logged below.
			if (ResultCode.SUCCESS.getValue() == result) {
				RouteDetail rd = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
				if (rd != null && rd.getRouteStat() != null) {
					rd.getRouteStat().setSeatReportCount(rd.getRouteStat().getSeatReportCount() + 1);
				}
				
				if (updown != null && currStation != null) {
					if (updown.getReportSeatList() == null) {
						updown.setReportSeatList(new HashMap<>());
					}
					updown.getReportSeatList().put(currStation.getSeq(), true);	//上报当前站次
					DataCacheUtil.saveUserUpDown(baseApplication, updown);		//缓存上下车信息
				}
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
				
				reportMainHelp.showMsg(getReportMsg(seat,currRoute));
				reportMainHelp.setShowType(ReportBusMainHelp.CROW_LEVEL_PAGE);
				this.showSuccess("恭喜你,获得20积分 !");
				
				if (backListener != null) {
					backListener.onResult(0, 1, seat);
				}
				
			} else if (ResultCode.NETWORK_ERROR.getValue() == result) {
				reportMainHelp.showMsg(getString(R.string.show_top_toast_0180));
				
			} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result) {
				reportMainHelp.showMsg(getString(R.string.msg_032f));
			} else if(result == ResultCode.EXIST_SENSITIVE_WORD.getValue()) {
				this.showTopToast(getString(R.string.show_top_toast_0297));
			} else if(result == ResultCode.DIRTY_WORDS.getValue()) {
				this.showTopToast(getString(R.string.show_top_toast_0295));
			} else {
				reportMainHelp.showMsg(getString(R.string.msg_02b0));
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/** 获取上报时提示消息 */
	private String getReportMsg(VehicleSeat seat, RouteDetail rd){
		// The label is looked up in the conditionLabels entry for the report type, keyed by the
		// seat value (ckVal), not by the position. Position 0 therefore reads the label for 3.
		int seatIndex = seat.getSeat();
		String msg = "你上报了 " + rd.getName() + " 车厢空位信息: "+baseApplication.conditionLabels.get(reportType.getCode()).get(seatIndex);
		msg += "\n感谢你的分享!";
		return msg;
	}

	/** 隐藏加载框 */
	private void hideSendDialog() {
		// Does nothing if the dialog was never created.
		if (sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}

	/**
	 * 重置模块数据
	 */
	@Override
	public void resetViewData() {
		// Returns to level 0 without animation (last argument false) and sets ckVal to 3 to match.
		// It also empties the text and drops the photo, path and tags.
		super.resetViewData();
		//重置模块数据
		ckVal = 3;
		tvCrowLevelTxt.setText("有座");
		tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity,R.color.level_one));
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
		lastPosition = 0;

		moreText.setText("");
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		chooseImage.setImageBitmap(null);

		hideSoftInputFromWindow(moreText);
	}

	/**
	 * 设置所有等级中的图片样式
	 */
	private void setAllLevelImageStyle(int pos){
		// Animates from the previously selected position to pos, then records pos so the next
		// change starts from it. Any pos other than 0 to 2 is shown as the last level.
		setStyleAndstartAnimation(lastPosition, pos,viewQs, viewBs, viewLines, true);
		lastPosition = pos;
		if(pos==0){
			tvCrowLevelTxt.setText("有座");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.level_one));
		}else if(pos==1){
			tvCrowLevelTxt.setText("无座");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.level_two));
		}else if(pos==2){
			tvCrowLevelTxt.setText("拥挤");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.level_three));
		}else{
			tvCrowLevelTxt.setText("挤都挤不上");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.level_four));
		}
	}
	
	private void setTextSize(){
		// A text show type of 1 picks one set of dimensions for every text view on the form, and
		// any other value picks the alternative set.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTitle, R.dimen.riding_title_03fb);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCrowLevelTxt, R.dimen.tv_crow_level_txt_03e9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), moreText, R.dimen.more_text_03eb);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowSendTxt, R.dimen.crow_send_txt_03f5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.send_txt_03f7);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTitle, R.dimen.riding_title_03fa);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCrowLevelTxt, R.dimen.tv_crow_level_txt_03e8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), moreText, R.dimen.more_text_03ea);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowSendTxt, R.dimen.crow_send_txt_03f4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.send_txt_03f6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.send_txt_03f6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.send_txt_03f6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.send_txt_03f6);
		}
	}
	
	private void showSendDialog() {
		// Created lazily once and reused for both the bus report and the seat upload.
		if (sendDialog == null) {
			sendDialog = new LoadingDialog(activity,true);
		}

		String msg = getString(R.string.msg_02b1);

		LogUtil.logDebug(TAG, "==== 上报空位消息："+msg);
		sendDialog.showDialog(msg);
	}

	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	/**
	 * Does nothing when the station list, route or station is empty. Otherwise it stores the
	 * context used by the whole submit chain, clears busNo, and keeps a copy of the nearby buses
	 * before calling reportCheck.
	 */
	public void report(RouteDetail rd, BaseStation currStation,List<BaseStation> sAllList,
					   List<RTBusBaseInfo> rtbusBaseInfos, final ResultListener<VehicleSeat> backListener) {
		if (!CollectionUtils.isAnyEmpty(sAllList, rd, currStation)) {
			LogUtil.logDebug(TAG, "######## 上报空位参数AAA："+ rd.getCode()+ "   "+rd.getGoBackType());
			this.currStation = currStation;
			this.busNo = null;
			this.backListener = backListener;
			this.currRoute = rd;
			this.sAllList = sAllList;
			if (!CollectionUtils.isEmpty(rtbusBaseInfos)) {
				this.rtbusList = new ArrayList<RTBusBaseInfo>();
				this.rtbusList.addAll(rtbusBaseInfos);
			} else {
				this.rtbusList = null;
			}
			this.reportCheck(rd, currStation, rtbusBaseInfos);
		}
	}

	@Override
	public TextView getEditView() {
		return moreText;
	}

	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SEAT;
	}

	/**
	 * Lets other screens hand over a bitmap, which becomes the photo used by this form.
	 */
	public static void setSourcePhotoBitmap(Bitmap bitmap) {
		sourcePhotoBitmap = bitmap;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  onActivityResult");
			// A cancelled result always clears isReport, so no pending auto-submit survives. Only
			// a cancel from the camera-to-prettify step discards the photo.
			if (resultCode != Activity.RESULT_OK) {
				LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
				isReport = 0;
				if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
					// 在照片美化取消时，清除缓存的图片
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					chooseImage.setImageBitmap(null);
				}
			} else {
				// A successful camera result forwards the static bitmap straight to prettify, with
				// the code that marks a cancel as discarding.
				if (requestCode == REQUEST_CODE_CAMERA) {
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 6);
					intent.putExtra("fromType", 1);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {

					// Status 1 from prettify drops the photo and reopens the camera. Any other
					// status loads the bitmap from the returned path, stores the tags, and shows
					// it in the thumbnail.
					if (data.getIntExtra("status", 0) == 1) {
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						// 打开摄像界面
						Intent i = new Intent(activity, CameraActivity.class);
						i.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_CROWLEVEL_FORRESULT_UPCAR);
						activity.startActivityForResult(i, REQUEST_CODE_CAMERA);
					} else {
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						LogUtil.logError(TAG, "<<<<<<<<<<<"+photoLocationPath+"     "+sourcePhotoBitmap);
						chooseImage.setImageBitmap(sourcePhotoBitmap);
						
						// Finishes a submission that was paused for a photo. okOnClick sets
						// isReport back to 0 and now finds a non-blank path.
						if(isReport == 1){
							okOnClick();
						}
					}

				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/** 向用户显示信息 */
	protected void showReportPhotoDialog(){
		// The photo choice sets isReport to 1 so the submit resumes once the photo returns. The
		// text choice skips the photo and reports at once with isReport 0.
		View.OnClickListener photoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if(mAlertDialog != null)
					mAlertDialog.dismiss();
				isReport = 1;
				photoOnClick();
			}
		};
		
		View.OnClickListener textListener = new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if(mAlertDialog != null)
					mAlertDialog.dismiss();
				isReport = 0;
				hideSoftInputFromWindow(moreText);
				reportOnClick();
			}
		};
		
		mAlertDialog = new MessageDialog(activity,"提示","如果加拍一张车厢内的照片效果更佳哦！","立刻拍",photoListener,"文字上报",textListener,true);
		mAlertDialog.show();
	}
	
}
