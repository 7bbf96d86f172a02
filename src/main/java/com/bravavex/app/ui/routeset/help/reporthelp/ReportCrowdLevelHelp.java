/*
 * Collects a crowd-level report for the bus the user is riding: the user picks one of four levels,
 * types a note, optionally attaches a photo, and submits. report() stores the route, boarding
 * station and a copy of the realtime bus list, then calls reportCheck. The submit button goes
 * through okOnClick, which may first prompt for a photo. It then calls reportOnClick, which either
 * resolves the bus with ReportRTBusTask and chains into reportSeat, or calls reportSeat directly.
 * The photo state (photoLocationPath, photoTagsData and the static sourcePhotoBitmap) is filled by
 * the camera and prettify activities, whose results reach this helper only when the host activity
 * forwards them to onActivityResult.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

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

/**
 * 公交拥挤程度上报处理类
 */
public class ReportCrowdLevelHelp extends AbstractRouteSetBusDetilReportHelp implements View.OnClickListener {

	private static final String TAG = "ReportCrowdLevelHelp";
	
	/**
	 * Its code is sent as the report type, passed to DataCacheUtil.addRouteCount, and used as the
	 * outer key into conditionLabels when building the success message.
	 */
	private ReportType reportType = ReportType.SEAT;
	
	/**
	 * 拥挤程度评定：3有座、2无座、1拥挤、4挤都挤不上
	 */
	private int ckVal = 3;
	
	private RelativeLayout layoutBack;
	private TextView crowTitle;
	private ImageView imgCrowLevelOneQ;
	private ImageView imgCrowLevelOneB;
	private ImageView imgCrowLevelTwoQ;
	private ImageView imgCrowLevelTwoB;
	private ImageView imgCrowLevelThreeQ;
	private ImageView imgCrowLevelThreeB;
	private ImageView imgCrowLevelFourQ;
	private ImageView imgCrowLevelFourB;
	private TextView crowSendTxt;
	private TextView tvCrowLevelTxt;
	EditText moreText;
	private RelativeLayout okText;
	private TextView textOne;
	private TextView textTwo;
	private TextView textSuccess;
	private TextView textOkBtn;
	private View lineOne;
	private View lineTwo;
	private View lineThree;
	
	private ResultListener<VehicleSeat> backListener;
	private ArrayList<RTBusBaseInfo> rtbusList;
	private LoadingDialog sendDialog;
	
	/**
	 * Trimmed note text captured by okOnClick and sent by reportSeat; it is not re-read from the
	 * field afterwards.
	 */
	String content = "";
	/**
	 * Null after construction or reset, and "" after a delete or a cancelled capture; okOnClick
	 * uses StringUtils.isBlank, so both count as "no photo".
	 */
	String photoLocationPath;
	String photoTagsData;

	private RelativeLayout photoMainLayout;
	private RelativeLayout layoutHint;

	/**
	 * Static, so it is shared by every instance, and each constructor clears it. Within this class
	 * nothing sets it between launching the camera and the camera result, so any non-null bitmap
	 * handed to PhotoPrettifyActivity at that point arrives through setSourcePhotoBitmap.
	 */
	static Bitmap sourcePhotoBitmap = null;
	ImageView chooseImage;
	Dialog photoPreviewDialog;

	/**
	 * 206 is the camera, 207 is prettify opened from the preview, and 208 is prettify opened right
	 * after a capture. Only a cancelled 208 discards the photo state.
	 */
	public final static int REQUEST_CODE_CAMERA = 206;
	public final static int REQUEST_CODE_PRETTIFY = 207;
	public final static int REQUEST_CODE_CAMERA_PRETTIFY = 208;
	
	/**
	 * Index 0..3 of the selected level in viewQs/viewBs; it is the start point of the next style
	 * animation, so it must be updated only after that animation call.
	 */
	int lastPosition = 0;
	
	/**
	 * Indexes 0..3 are levels one to four in on-screen order; viewLines has three entries, one per
	 * gap between neighbouring levels.
	 */
	private ImageView[] viewBs;
	private ImageView [] viewQs;
	private View [] viewLines;
	
	/**
	 * The photo fields are cleared here so a photo left by an earlier instance is not attached to
	 * this report.
	 */
	public ReportCrowdLevelHelp(ReportMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity, baseApplication, view);
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
	}

	/**
	 * 上报车厢拥挤程度
	 */
	public void report(RouteDetail routeDetail, BaseStation startStation, List<BaseStation> allStationList, List<RTBusBaseInfo> routeRTBusList, ResultListener<VehicleSeat> resultListener) {
		// If isAnyMissing flags any of these three arguments, the call does nothing: no state is
		// stored and reportCheck is not reached. routeRTBusList is not part of this check.
		if(CollectionUtils.isAnyMissing(allStationList, routeDetail, startStation)) {
			return;
		}
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："+routeDetail.getCode() +"   "+routeDetail.getGoBackType());
		this.currStation = startStation;
		this.busNo = null;
		this.backListener = resultListener;
		
		this.currRoute = routeDetail;
		this.sAllList = allStationList;
		
		// The helper keeps its own list, so later changes to the caller's list do not affect bus
		// matching; an empty or missing list is stored as null.
		if(!CollectionUtils.isEmpty(routeRTBusList)) {
			rtbusList = new ArrayList<RTBusBaseInfo>();
			rtbusList.addAll(routeRTBusList);
		} else {
			rtbusList = null;
		}
		// reportCheck receives the caller's original list, not the copy.
		reportCheck(routeDetail, startStation, routeRTBusList);
	}
	
	@Override
	public void init() {}

	@Override
	public void findViewById() {
		// Must run before setListener and before any level change, because those use these fields
		// and the arrays built below.
		layoutBack = (RelativeLayout)view.findViewById(R.id.btn_left);
		crowTitle = (TextView)view.findViewById(R.id.crow_title);
		tvCrowLevelTxt = (TextView)view.findViewById(R.id.tvCrowLevel);
		moreText = (EditText)view.findViewById(R.id.more_text);
		crowSendTxt = (TextView)view.findViewById(R.id.crow_send_txt);
		imgCrowLevelOneQ=(ImageView)view.findViewById(R.id.imgCrowLevelOne_q);
		imgCrowLevelOneB=(ImageView)view.findViewById(R.id.imgCrowLevelOne_b);
		imgCrowLevelTwoQ=(ImageView)view.findViewById(R.id.imgCrowLevelTwo_q);
		imgCrowLevelTwoB=(ImageView)view.findViewById(R.id.imgCrowLevelTwo_b);
		imgCrowLevelThreeQ=(ImageView)view.findViewById(R.id.imgCrowLevelThree_q);
		imgCrowLevelThreeB=(ImageView)view.findViewById(R.id.imgCrowLevelThree_b);
		imgCrowLevelFourQ=(ImageView)view.findViewById(R.id.imgCrowLevelFour_q);
		imgCrowLevelFourB=(ImageView)view.findViewById(R.id.imgCrowLevelFour_b);
		lineOne = view.findViewById(R.id.line_one);
		lineTwo = view.findViewById(R.id.line_two);
		lineThree = view.findViewById(R.id.line_three);
		textOne = (TextView)view.findViewById(R.id.text_one);
		textTwo = (TextView)view.findViewById(R.id.text_two);
		textSuccess = (TextView)view.findViewById(R.id.txt_success);
		textOkBtn = (TextView)view.findViewById(R.id.txt_ok);
		okText = (RelativeLayout)view.findViewById(R.id.ok_ll);
		viewQs = new ImageView[] {imgCrowLevelOneQ, imgCrowLevelTwoQ, imgCrowLevelThreeQ, imgCrowLevelFourQ};
		viewBs = new ImageView[] {imgCrowLevelOneB, imgCrowLevelTwoB, imgCrowLevelThreeB, imgCrowLevelFourB};
		viewLines = new View[] {lineOne, lineTwo, lineThree};
		photoMainLayout=(RelativeLayout)view.findViewById(R.id.photo_main_ll);
		chooseImage=(ImageView)view.findViewById(R.id.tianjia);
		layoutHint = (RelativeLayout)view.findViewById(R.id.photo_hint_ll);
		// Focus is moved to the photo area so the note field does not start out focused.
		photoMainLayout.setFocusable(true);
		photoMainLayout.setFocusableInTouchMode(true);
		photoMainLayout.requestFocus();
		setTextSize();
	}

	@Override
	public void setListener() {
		// Only the "B" images of the levels are clickable; the "Q" images and lines change only
		// through the style animation.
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
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	@Override
	public void resetViewData() {
		// Returns to the default level (ckVal 3, position 0). The animation is run from the old
		// lastPosition before that field is reset, since it needs the previous position as its
		// start.
		super.resetViewData();
		ckVal = 3;
		tvCrowLevelTxt.setText("有座");
		tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.text_green));
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
		lastPosition = 0;
		moreText.setText("");
		photoTagsData=null;
		photoLocationPath=null;
		sourcePhotoBitmap=null;
		chooseImage.setImageBitmap(null);
		hideSoftInputFromWindow(moreText);
	}

	@Override
	public void onClick(View v) {
		// Positions map to seat values unevenly: 0→3, 1→2, 2→1, 3→4. ckVal is therefore not
		// position+1, and the value sent is ckVal.
		switch(v.getId()) {
			case R.id.btn_left: 
				closeOnClick();
				break;
			case R.id.imgCrowLevelOne_b:
				setAllLevelImageStyle(0);
				ckVal = 3;
				break;
			case R.id.imgCrowLevelTwo_b:
				setAllLevelImageStyle(1);
				ckVal = 2;
				break;
			case R.id.imgCrowLevelThree_b:
				setAllLevelImageStyle(2);
				ckVal = 1;
				break;
			case R.id.imgCrowLevelFour_b:
				setAllLevelImageStyle(3);
				ckVal = 4;
				break;
			case R.id.more_text: {
				moreOnClick();
				break;
			}
			case R.id.ok_ll: {
				okOnClick();
				break;
			}	
			case R.id.photo_main_ll: {
				photoOnClick();
				break;
			}
		}
	}

	private void moreOnClick() {
	}

	/**
	 * 1 means the user chose "take a photo" in the prompt, so a successful photo result calls
	 * okOnClick again and the report goes out without another tap. Every okOnClick and every
	 * cancelled activity result reset it to 0.
	 */
	int isReport=0;
	MessageDialog mAlertDialog;
	/**
	 * Empty or invalid text shows a toast and stops. Text with no photo opens the photo prompt.
	 * Text with a photo hides the keyboard and submits.
	 */
	private void okOnClick() {
		// Cleared on entry, so an auto-resumed call does not leave the flag set. If the resumed
		// call still finds no photo path, the prompt simply appears again.
		isReport=0;
		content = moreText.getText().toString().trim();
		if(!isAvailableString(content)) {
			showCenterToast(activity.getResources().getString(R.string.hint_report_null));
			return;
		}else{
			if(StringUtils.isBlank(photoLocationPath)){
				showReportPhotoDialog();
				return;
			}else{
				hideSoftInputFromWindow(moreText);
				reportOnClick();
			}
		}
	}
	
	/**
	 * The dialog reference is kept in a field so that both button handlers can dismiss it.
	 */
	protected void showReportPhotoDialog(){
		mAlertDialog= new MessageDialog(activity, "提示", "如果加拍一张车厢内的照片效果更佳哦！", 
				"立刻拍",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAlertDialog != null){
					mAlertDialog.dismiss();
				}
				// Set before photoOnClick so the later photo result knows to resume the
				// submission.
				isReport=1;
				photoOnClick();
			}
		}, "文字上报", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAlertDialog != null){
					mAlertDialog.dismiss();
				}
				isReport=0;
				hideSoftInputFromWindow(moreText);
				reportOnClick();
			}
		}, true);
		mAlertDialog.show();
	}
	
	/**
	 * If a bitmap already exists, its preview is shown; otherwise the camera is opened for
	 * REQUEST_CODE_CAMERA.
	 */
	final void photoOnClick() {
		if(sourcePhotoBitmap!=null){
			photoPreview();
		}else{
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_CROWLEVEL_FORRESULT);
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * The Dialog object is reused, but setContentView re-inflates the layout on each call, so the
	 * views and listeners below are looked up and attached fresh every time.
	 */
	private void photoPreview() {
		if(photoPreviewDialog==null){
			photoPreviewDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		}
		photoPreviewDialog.setContentView(R.layout.activity_report_photo_preview);
		ImageView photoImage=(ImageView)photoPreviewDialog.findViewById(R.id.photo_preview_image);

		TextView prettifyTextOne=(TextView)photoPreviewDialog.findViewById(R.id.one_prettify_text);

		TextView deleteTextOne=(TextView)photoPreviewDialog.findViewById(R.id.one_delete_text);

		TextView prettifyTextTwo=(TextView)photoPreviewDialog.findViewById(R.id.two_prettify_text);
		TextView deleteTextTwo=(TextView)photoPreviewDialog.findViewById(R.id.two_delete_text);

		View defaultBar = photoPreviewDialog.findViewById(R.id.default_title_bar);
		View statusBar = photoPreviewDialog.findViewById(R.id.tran_status);
		// The translucent status bar is used only when the cached title style is above 1 and the
		// device runs API 19 or later; otherwise the layout's default title bar stays.
		if (DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			defaultBar.setVisibility(View.GONE);
			statusBar.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			statusBar.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			deleteTextTwo.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			prettifyTextTwo.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}

		// Text show type 1 selects the text_primaryA size here, while setTextSize picks the "B"
		// dimensions for type 1.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyTextOne, R.dimen.text_primaryA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyTextTwo, R.dimen.text_primaryA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), deleteTextOne, R.dimen.text_primaryA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), deleteTextTwo, R.dimen.text_primaryA);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyTextOne, R.dimen.text_primaryB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyTextTwo, R.dimen.text_primaryB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), deleteTextOne, R.dimen.text_primaryB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), deleteTextTwo, R.dimen.text_primaryB);
		}

		photoImage.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoPreviewDialog.dismiss();
			}
		});
		// The two prettify views get identical handlers, as do the two delete views, so whichever
		// pair the layout shows behaves the same.
		prettifyTextOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The bitmap is passed through a static setter rather than the Intent, and the
				// current tags go along so they can be edited; the result returns under
				// REQUEST_CODE_PRETTIFY.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent i = new Intent(activity, PhotoPrettifyActivity.class);
				i.putExtra("FROM_CODE", 6);
				i.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(i, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		prettifyTextTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent i = new Intent(activity, PhotoPrettifyActivity.class);
				i.putExtra("FROM_CODE", 6);
				i.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(i, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		deleteTextOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The photo fields are set to "" rather than null; okOnClick treats both the same.
				sourcePhotoBitmap=null;
				photoTagsData="";
				photoLocationPath="";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
		deleteTextTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sourcePhotoBitmap=null;
				photoTagsData="";
				photoLocationPath="";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
	}

	/**
	 * All failures, including a missing data Intent on a successful result, end in the catch block
	 * and are only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  onActivityResult");
			// A cancelled result always clears isReport. Only a cancel of the post-capture
			// prettify step (208) throws the new capture away; cancelling 206 or 207 keeps the
			// photo already attached.
			if (resultCode!=Activity.RESULT_OK) {
				LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
				isReport=0;
				switch (requestCode) {
					case REQUEST_CODE_CAMERA_PRETTIFY:
						LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						chooseImage.setImageBitmap(null);
						break;
				}
			} else {
				if (requestCode == REQUEST_CODE_CAMERA) {
					// A successful capture goes straight to prettify with fromType 1 under code
					// 208, so a photo reaches this helper only after the prettify step.
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent i = new Intent(activity, PhotoPrettifyActivity.class);
					i.putExtra("FROM_CODE", 6);
					i.putExtra("fromType", 1);
					activity.startActivityForResult(i, REQUEST_CODE_CAMERA_PRETTIFY);
				} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					// A status of 1 means the user asked to retake. isReport is kept in that case,
					// so the retaken photo still triggers auto-submission.
					int status = data.getIntExtra("status", 0);
					// 1: 重新拍照
					if (status == 1) {
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						Intent i = new Intent(activity, CameraActivity.class);
						i.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_CROWLEVEL_FORRESULT);
						activity.startActivityForResult(i, REQUEST_CODE_CAMERA);
					} else {
						// The image path and tags come from the prettify result, and the preview
						// bitmap is reloaded from that path rather than taken from the activity.
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						LogUtil.logInfo(TAG, "<<<<<<<<<<<" + photoLocationPath + "     " + sourcePhotoBitmap);
						chooseImage.setImageBitmap(sourcePhotoBitmap);
						// This resumes the submission started from the photo prompt.
						if (isReport == 1) {
							okOnClick();
						}
					}

				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A result of 0 from isOpenRouteRTBus selects the two-step path (bus resolution first, then
	 * the seat report); any other value sends the seat report with no resolved bus.
	 */
	final void reportOnClick() {
		if(rtBusHelp.isOpenRouteRTBus(currRoute) == 0) {
			reportRTBus();
		} else {
			reportSeat(null);
		}
	}
	
	/**
	 * 上报车辆
	 */
	private void reportRTBus() {
		try {
			// The bus arriving at the current station is tried first, then getNearbyValidRTBus_UP.
			// If both give null, the request carries only city, line, direction and station name.
			RTBusBaseInfo item = getArriveStationBus4List(currStation, rtbusList);
			if(item == null)item = getNearbyValidRTBus_UP(rtbusList);
			RTBusBaseInfo busInfo = new RTBusBaseInfo();
			busInfo.setCityCode(baseApplication.currentCity.getCode());
			busInfo.setLineCode(currRoute.getCode());
			busInfo.setGoBackType(currRoute.getGoBackType());
			busInfo.setCurrStationName(getCurrStation().getName());
			if(item != null) {
				LogUtil.logErrorSimple(TAG, "====存在的公交信息:  "+item.getStationSeq() + "   "  + item.getStationstate() + "  " + item.getBusId() + "  " + item.getBusNo());
				busInfo.setStationSeq(item.getStationSeq());
				busInfo.setStationstate(item.getStationstate());
				busInfo.setBusId(item.getBusId());
				busInfo.setBusNo(item.getBusNo());
				busInfo.setBusDataType(item.getBusDataType());
			}
			// The loading dialog stays up across both steps on success; reportSeat shows the same
			// reused dialog again, and saveBack hides it.
			showSendDialog();
			new ReportRTBusTask(baseApplication, busInfo, new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int id, int result, RTBusBaseInfo resData) {
					reportRTBusBack(result, resData);
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报车辆返回
	 * @param result
	 */
	final void reportRTBusBack(int result, RTBusBaseInfo busInfo) {
		try {
			// busInfo is dereferenced here before any check, so a null result object lands in the
			// catch, which hides the dialog.
			LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回："+result + "  " + busInfo.getBusNo() + "  " + busInfo.getBusId());
			if(result == ResultCode.SUCCESS.getValue()) {
				UserUpDownVO upBean = DataCacheUtil.getUserUpDown(baseApplication);
				if(upBean == null) {
					reportMainHelp.showMsg("您已自动下车");
					hideSendDialog();
					closeOnClick();
					return;
				} else {
					upBean.setBusNo(busInfo.getBusNo());
					upBean.setBusId(busInfo.getBusId());
					upBean.setBusDataType(busInfo.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, upBean);
				}
				reportSeat(busInfo);
				return;
			} else {
				hideSendDialog();
				String msg = "";
				// Only the network and timeout codes get specific messages; every other failure
				// shows the generic report error.
				if(result == ResultCode.NETWORK_ERROR.getValue()) {
					msg = getString(R.string.network_error);
				} else if(result == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
					msg = getString(R.string.server_connect_timout);
				} else {
					msg = getString(R.string.report_error);
				}
				reportMainHelp.showMsg(msg);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			hideSendDialog();
		}
	}

	/**
	 * Bus identity priority is busInfo, then the cached boarding record, then "". For example, a
	 * cached busNo "A" with a resolved busNo "B" sends "B"; with no record and no busInfo, both
	 * busNo and busId are sent as "".
	 */
	private void reportSeat(RTBusBaseInfo busInfo) {
		try {
			final UserUpDownVO upBean = DataCacheUtil.getUserUpDown(baseApplication);
			int busDataType = 0;
			String upId = "";
			busNo = "";
			busId = "";
			if(upBean != null) {
				upId = upBean.getId();
				busNo = upBean.getBusNo();
				busId = upBean.getBusId();
				busDataType = upBean.getBusDataType();
			}
			if(busInfo != null) {
				busNo = busInfo.getBusNo();
				busId = busInfo.getBusId();
				busDataType = busInfo.getBusDataType();
			}
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数000："+ currRoute.getCode() +"   "+currRoute.getGoBackType());
			final VehicleSeat reportBean = new VehicleSeat();
			reportBean.setUpId(upId);
			reportBean.setUserId(baseApplication.getUserInfo().getUserId());
			reportBean.setCityCode(baseApplication.currentCity.getCode());
			reportBean.setTravelWay(currRoute.getTrafficWay());
			reportBean.setRouteCode(currRoute.getCode());
			reportBean.setGoBackType(currRoute.getGoBackType());
			reportBean.setReportType(reportType.getCode());
			// This is the seat value from the ckVal mapping, not the on-screen position.
			reportBean.setSeat(ckVal);
			reportBean.setBusNo(busNo);
			reportBean.setBusId(busId);
			reportBean.setBusDataType(busDataType);
			reportBean.setContent(content);
			reportBean.setImageLocation(photoLocationPath);
			reportBean.setPhotoTagsData(photoTagsData);
			// This is null when the realtime step was skipped.
			reportBean.setReportRTBus(busInfo);
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数："+ reportBean.getRouteCode() +"   "+reportBean.getGoBackType() +"  "+ reportBean.getBusId() + "   " + reportBean.getBusNo() + "   " + reportBean.getSeat());
			
			// This local copy shadows the field and is captured by the callback, so saveBack marks
			// the station that was current when the report was built.
			final BaseStation currStation = getCurrStation();
			if(currStation != null) {
				reportBean.setStationSeq(currStation.getSeq());
				reportBean.setStationCode(currStation.getCode());
				reportBean.setStationName(currStation.getName());
			}
			// Coordinates and address are added only when a location is available; otherwise they
			// are left unset.
			UserLocation currLocation = baseApplication.userLocation;
			if(currLocation != null) {
				reportBean.setLng(currLocation.getCurrLng());
				reportBean.setLat(currLocation.getCurrLat());		
				reportBean.setAddress(currLocation.getCurrAddress());
			}
			showSendDialog();
			new VehicleSeatUploadTask(activity, baseApplication, reportBean, new ResultListener<Integer>() {
				@Override
				public void onResult(int requestCode, int resultCode, Integer result) {
					// upBean is the snapshot read at the start of this method, and saveBack
					// updates and saves that same object.
					saveBack(reportBean, upBean, currStation, result);
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报空位-车厢拥挤程度返回
	 * @param reportVo
	 * @param result
	 */
	final void saveBack(VehicleSeat reportVo, UserUpDownVO upBean, BaseStation currStation, Integer result) {
		try {
			LogUtil.logErrorSimple(TAG, "######## 上报空位返回 ："+result + "  " + reportVo.getBusNo() + "   " + reportVo.getSeat());
			hideSendDialog();
			// This comparison unboxes result, so a null result throws inside the try. The dialog
			// has already been hidden by that point.
			if(ResultCode.SUCCESS.getValue() == result) {
				RouteDetail rdetail = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
				if(rdetail != null && rdetail.getRouteStat() != null) {
					rdetail.getRouteStat().setSeatReportCount(rdetail.getRouteStat().getSeatReportCount()+1);
				}
				if(upBean != null && currStation != null) {
					if(upBean.getReportSeatList() == null) {
						upBean.setReportSeatList(new HashMap<>());
					}
					// The map is keyed by station sequence, so a repeat report at the same station
					// overwrites the entry instead of adding one.
					upBean.getReportSeatList().put(currStation.getSeq(), true);
					DataCacheUtil.saveUserUpDown(baseApplication, upBean);
				}
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
				reportMainHelp.showMsg(getReportMsg(reportVo, currRoute));
				reportMainHelp.setShowType(ReportMainHelp.CROW_LEVEL_PAGE);
				
				showSuccess("恭喜你,获得20积分 !");
				
				if(backListener != null) {
					backListener.onResult(0, 1, reportVo);
				}
			} else if(result == ResultCode.NETWORK_ERROR.getValue()) {
				reportMainHelp.showMsg(getString(R.string.network_error));
			} else if(result == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
				reportMainHelp.showMsg(getString(R.string.server_connect_timout));
			} else if(result == ResultCode.EXIST_SENSITIVE_WORD.getValue()) {
				showTopToast(getString(R.string.dirty_words));
			} else if(result == ResultCode.DIRTY_WORDS.getValue()) {
				showTopToast(getString(R.string.dirty));
			} else {
				reportMainHelp.showMsg(getString(R.string.report_error));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private String getReportMsg(VehicleSeat vo, RouteDetail routeDetail) {
		int seatValue = vo.getSeat();
		// The inner lookup key is the seat value (1..4), not the position; for example, the
		// default ckVal 3 reads label 3 of the SEAT labels.
		String msg = "你上报了 "+routeDetail.getName() + " 车厢空位信息: "+baseApplication.conditionLabels.get(reportType.getCode()).get(seatValue);
		msg += "\n感谢你的分享!";
		return msg;
	}
	
	/**
	 * 显示发送Dialog
	 */
	private void showSendDialog() {
		// One dialog is created lazily and reused for both upload steps.
		if(sendDialog == null) {
			sendDialog = new LoadingDialog(activity, true);
		}
		String msg = getString(R.string.report_doing);
		LogUtil.logErrorSimple(TAG, "==== 上报空位消息："+msg);
		sendDialog.showDialog(msg);
	}
	
	/**
	 * 隐藏发送Dialog
	 */
	private void hideSendDialog() {
		// This does nothing if no upload has ever started.
		if(sendDialog != null)sendDialog.dismissWithMessage("");
	}

	/**
	 * The animation must run from the old lastPosition before it is overwritten. The final else
	 * covers position 3 and any other value.
	 */
	private void setAllLevelImageStyle(int position) {			
		setStyleAndstartAnimation(lastPosition,position,viewQs,viewBs, viewLines, true);
		lastPosition = position;
		if (position == 0) {
			
			tvCrowLevelTxt.setText("有座");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.text_green));
		} else if(position==1){
			tvCrowLevelTxt.setText("无座");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.text_blue));
		}else if(position==2){
			tvCrowLevelTxt.setText("拥挤");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.text_tongqi));
		}else{		
			tvCrowLevelTxt.setText("挤都挤不上");
			tvCrowLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.text_yellow));
		}
	}

	/**
	 * This is the only way to set the shared bitmap from outside; because the field is static, the
	 * value is visible to every instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap bitmap) {
		ReportCrowdLevelHelp.sourcePhotoBitmap = bitmap;
	}
	
	/**
	 * Text show type 1 selects the "B" dimensions and every other value the "A" ones, for the
	 * title, level label, note, send text and success views.
	 */
	private void setTextSize(){
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTitle, R.dimen.report_title_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCrowLevelTxt, R.dimen.report_crow_level_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), moreText, R.dimen.report_more_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowSendTxt, R.dimen.report_send_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.report_success_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.report_success_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.report_success_txtB);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.report_success_txtB);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTitle, R.dimen.report_title_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvCrowLevelTxt, R.dimen.report_crow_level_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), moreText, R.dimen.report_more_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowSendTxt, R.dimen.report_send_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.report_success_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.report_success_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.report_success_txtA);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.report_success_txtA);
		}
	}

	/**
	 * Returns the note field, so whatever uses getEditView works on the same text that okOnClick
	 * reads.
	 */
	@Override
	public TextView getEditView() {
		return moreText;
	}
	
	/**
	 * Returns the request type constant that marks this page as a seat report for UserUpDownHelp.
	 */
	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SEAT;
	}
}
