/*
 * Runs a bus-riding evaluation page with four rating rows of five icons each, a free-text box and
 * an optional photo, and sends the checked input as a VehicleEvaluate through LoadEvaluateTask.
 * Taps go to onClick, which stores each row's score in a field and redraws the row through
 * setSimleStyle. The submit view runs OKOnClick, which validates the input and calls reportSeat.
 * Photo capture and editing go through CameraActivity and PhotoPrettifyActivity and come back
 * through onActivityResult, with the bitmap passed between them in a static field. Task results
 * arrive at saveBack; reportRTBus first reports the bus position and then chains into reportSeat
 * from reportRTBusBack.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadEvaluateTask;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatRouteUploadTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles all 23 views registered in
 * setListener. Implements TaskCompleteListener so that the AsyncTaskManager created in the
 * constructor can report back to onTaskComplete.
 */
public class ReportBusRidingCommentHelp extends AbstractRouteSetBusReportDetilHelp implements View.OnClickListener, TaskCompleteListener {

	private static final String TAG = "ReportRidingCommentHelp";
	
	/**
	 * Request codes for startActivityForResult. onActivityResult tells three flows apart by them:
	 * the camera capture, an edit started from the preview, and the edit opened right after a
	 * capture.
	 */
	public static final int REQUEST_CODE_CAMERA = 176;
	public static final int REQUEST_CODE_PRETTIFY = 177;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 178;
	
	/**
	 * Built with this helper as its listener, so tasks it runs report to onTaskComplete. The shown
	 * code uses it only to display the failure message there.
	 */
	private AsyncTaskManager mAsyncTaskManager; //异步任务管理器
	/**
	 * saveBack passes its code to DataCacheUtil.addRouteCount after a successful evaluation, so
	 * the route counter is kept under the service report type.
	 */
	private ReportType reportType = ReportType.SERVICE;
	
	private TextView ridingTitle;
	private TextView sendTxt;
	private TextView textOne;
	private TextView textTwo;
	private TextView textSuccess;
	private TextView textOkBtn;
	private TextView tvServiceTxt;
	
	public RelativeLayout searchHisLayout;
	private View lineOne;
	private View lineTwo;
	
	private ImageView ridingServiceItem1;
	private ImageView ridingServiceItem2;
	private ImageView ridingServiceItem3;
	private ImageView ridingServiceItem4;
	private ImageView ridingServiceItem5;
	private RelativeLayout ridingServiceItemRL1;
	private RelativeLayout ridingServiceItemRL2;
	private RelativeLayout ridingServiceItemRL3;
	private RelativeLayout ridingServiceItemRL4;
	private RelativeLayout ridingServiceItemRL5;
	private TextView ridOneTxt;
	private TextView ridingServiceTxt;
	
	private ImageView ridingDriveItem1;
	private ImageView ridingDriveItem2;
	private ImageView ridingDriveItem3;
	private ImageView ridingDriveItem4;
	private ImageView ridingDriveItem5;
	private RelativeLayout ridingDriveItemRL1;
	private RelativeLayout ridingDriveItemRL2;
	private RelativeLayout ridingDriveItemRL3;
	private RelativeLayout ridingDriveItemRL4;
	private RelativeLayout ridingDriveItemRL5;
	private TextView ridTwoTxt;
	private TextView ridingDriveTxt;
	
	private ImageView ridingHardWareItem1;
	private ImageView ridingHardWareItem2;
	private ImageView ridingHardWareItem3;
	private ImageView ridingHardWareItem4;
	private ImageView ridingHardWareItem5;
	private RelativeLayout ridingHardWareItemRL1;
	private RelativeLayout ridingHardWareItemRL2;
	private RelativeLayout ridingHardWareItemRL3;
	private RelativeLayout ridingHardWareItemRL4;
	private RelativeLayout ridingHardWareItemRL5;
	private TextView ridThreeTxt;
	private TextView ridingHardWareTxt;
	
	private ImageView ridingCleanItem1;
	private ImageView ridingCleanItem2;
	private ImageView ridingCleanItem3;
	private ImageView ridingCleanItem4;
	private ImageView ridingCleanItem5;
	private RelativeLayout ridingCleanItemRL1;
	private RelativeLayout ridingCleanItemRL2;
	private RelativeLayout ridingCleanItemRL3;
	private RelativeLayout ridingCleanItemRL4;
	private RelativeLayout ridingCleanItemRL5;
	private TextView ridFourTxt;
	private TextView ridingCleanTxt;
	
	private RelativeLayout photoMainLayout;
	ImageView chooseImage;
	private RelativeLayout layoutClose;
	private RelativeLayout tvOK;
	private EditText tvMore;
	
	private int lastPosition=0;
	private ImageView[] viewQs;
	private View[] viewLines;
	private ImageView[] viewBs;
	private ResultListener<VehicleSeat> backListener;
	
	/**
	 * Trimmed text of the edit box. OKOnClick captures it before validating, and reportSeat sends
	 * it as the evaluation content.
	 */
	private String content;
	private LoadingDialog sendDialog;
	/**
	 * Scores from 1 to 5 for the service, driving, cleanliness and hardware rows, set only by
	 * onClick. OKOnClick decides whether a row is rated from the visibility of the row's label,
	 * not from these values.
	 */
	private int ServiceComment;
	private int DriveComment;
	private int CleanComment;
	private int HardWareComment;
	
	private BaseStation currStation;
	private ArrayList<RTBusBaseInfo> rtbusList;
	private RouteService routeService;
	/**
	 * Tags and file path of the edited photo, taken from PhotoPrettifyActivity's result and sent
	 * with the evaluation. Removing the photo sets them to null or to empty strings, depending on
	 * which path clears them.
	 */
	String photoTagsData = null;
	String photoLocationPath = null;
	/**
	 * Static so that other screens can hand the photo across through setSourcePhotoBitmap. A
	 * non-null value means a photo is attached, which makes a tap on the photo area open the
	 * preview instead of the camera.
	 */
	static Bitmap sourcePhotoBitmap = null;
	/**
	 * Created on the first preview and reused. photoPreview sets its content view and listeners
	 * again every time it shows the dialog.
	 */
	Dialog photoPreviewDialog;
	/**
	 * Looked up on the first call to hideSoftInputFromWindow and cached after that.
	 */
	private InputMethodManager inputmanger;

	public ReportBusRidingCommentHelp(ReportBusMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity, baseApplication, view);
		// Cleared because the field is static: without this, a new helper could start with a
		// bitmap left over from an earlier instance.
		sourcePhotoBitmap = null;
		mAsyncTaskManager = new AsyncTaskManager(activity, this); //初始化资源加载异步任务管理器
	}
	
	/**
	 * Validates in a fixed order and stops at the first failure with a centred toast. Each of the
	 * four rows must show its label, then the text must be non-blank, then isAvailableString must
	 * accept it. Only after all checks pass is reportSeat called, with null, so bus details come
	 * from the cached up/down record.
	 */
	private void OKOnClick(){
		tvMore.clearFocus();
		content = tvMore.getText().toString().trim();
		String toast = "";
		if(isGone(ridingServiceTxt)){
			toast = (getString(R.string.service_comment_hint));
			showCenterToast(toast);
		}else if(isGone(ridingDriveTxt)){
			toast = (getString(R.string.travel_comment_hint));
			showCenterToast(toast);
		}else if(isGone(ridingHardWareTxt)){
			toast = (getString(R.string.hard_comment_hint));
			showCenterToast(toast);
		}else if(isGone(ridingCleanTxt)){
			toast = (getString(R.string.clean_comment_hint));
			showCenterToast(toast);
		}else if(StringUtils.isBlank(content)){  
			showCenterToast(activity.getResources().getString(R.string.search_null));
		}else if(!isAvailableString(content)){
			showCenterToast(getString(R.string.sensitive_comment_hint));
		}else{
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<"+" OKOnClick ");
			reportSeat(null); 
		}
	}

	private String getReportMsg(VehicleEvaluate vehicleEvaluate, RouteDetail currRoute) {
		String toast = "感谢您的评价,谢谢亲!";
		return toast;
	}
	
	/**
	 * Does nothing until showSendDialog has created the dialog, so it can run on error paths even
	 * when no send was started.
	 */
	private void hideSendDialog(){
		if(sendDialog != null){
			sendDialog.dismissWithMessage("");
		}
	}
	
	/**
	 * Only GONE counts as unrated; setSimleStyle switches labels between VISIBLE and GONE, so
	 * INVISIBLE never occurs for them.
	 */
	private boolean isGone(View v){
		if(v.getVisibility()==View.GONE){
			return true;
		}
		return false;
	}
	
	/**
	 * With a photo attached, opens the preview so the user can edit or remove it. Otherwise it
	 * starts CameraActivity for REQUEST_CODE_CAMERA, and onActivityResult continues the flow from
	 * there.
	 */
	private void photoOnClick(){
		if(sourcePhotoBitmap != null){
			photoPreview();
		}else{
			//拍照上传
			LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<  photoOnClick");
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_RIDINGCOMMENT_FORRESULT_UPCAR);
			activity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * Builds the full-screen preview on each call. The layout has two pairs of edit and close
	 * buttons: the plain pair in the top title and the A pair in a bottom bar. Tapping the image
	 * only closes the dialog. Edit hands the bitmap to PhotoPrettifyActivity under
	 * REQUEST_CODE_PRETTIFY, and close removes the photo from this page.
	 */
	private void photoPreview(){
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		photoPreviewDialog.setContentView(R.layout.activity_report_photo_preview);
		ImageView photoImage = (ImageView) photoPreviewDialog.findViewById(R.id.iv_reportcamera_photo);
		TextView editBtn = (TextView) photoPreviewDialog.findViewById(R.id.tv_report_photo_preview_edit);
		TextView closeBtn = (TextView) photoPreviewDialog.findViewById(R.id.tv_report_photo_preview_close);
		TextView editBtnA = (TextView) photoPreviewDialog.findViewById(R.id.tv_report_photo_preview_edit_a);
		TextView closeBtnA = (TextView) photoPreviewDialog.findViewById(R.id.tv_report_photo_preview_close_a);
		
		View viewTitle = photoPreviewDialog.findViewById(R.id.view_report_camera_title);
		View viewTitleBottom = photoPreviewDialog.findViewById(R.id.layout_report_photo_preview);
		// With a title style above 1 on KitKat or later, the top title is hidden and the bottom
		// bar is shown, made translucent and coloured from DataCacheUtil. Otherwise the layout's
		// default title stays in place.
		if(DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			viewTitle.setVisibility(View.GONE);
			viewTitleBottom.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			viewTitleBottom.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			closeBtnA.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			editBtnA.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		// Text show type 1 selects the t_xl size and any other value selects t_l. setTextSize
		// switches on the same setting.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), editBtn, R.dimen.t_xl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), editBtnA, R.dimen.t_xl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), closeBtn, R.dimen.t_xl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), closeBtnA, R.dimen.t_xl);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), editBtn, R.dimen.t_l);
			StringUtils.setTextSizeFromDimen(activity.getResources(), editBtnA, R.dimen.t_l);
			StringUtils.setTextSizeFromDimen(activity.getResources(), closeBtn, R.dimen.t_l);
			StringUtils.setTextSizeFromDimen(activity.getResources(), closeBtnA, R.dimen.t_l);
		}
		
		// photoOnClick calls this only when sourcePhotoBitmap is non-null, so the preview always
		// has an image to show.
		photoImage.setImageBitmap(sourcePhotoBitmap);
		
		photoPreviewDialog.show();
		
		photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap travels through PhotoPrettifyActivity's static setter rather than the
				// intent. photoTagsData goes along so the editor starts from the current tags.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 6);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent,REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		editBtnA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 6);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent,REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		
		// Shared by both close buttons. Path and tags become empty strings rather than null, and
		// reportSeat sends them as they are.
		View.OnClickListener closeOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		};
		
		closeBtn.setOnClickListener(closeOnClickListener);
		closeBtnA.setOnClickListener(closeOnClickListener);
	}
	
	/**
	 * Chooses the bus to report: first the one arriving at the current station in rtbusList, else
	 * the one getNearbyValidRTBus_UP returns. With neither, only the city, line, direction and
	 * station name are sent. Any exception is logged and nothing is sent.
	 */
	private void reportRTBus(){
		try {
			ResultListener<RTBusBaseInfo> l = new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int requestCode, final int resultCode, RTBusBaseInfo result) {
					reportRTBusBack(resultCode, result);
				}
			};
			
			RTBusBaseInfo rtbus = this.getArriveStationBus4List(currStation, rtbusList);
			if(rtbus == null){
				rtbus = this.getNearbyValidRTBus_UP(rtbusList);
			}
			
			RTBusBaseInfo result = new RTBusBaseInfo();
			// 设置上报的数据
			result.setCityCode(baseApplication.currentCity.getCode());
			result.setLineCode(currRoute.getCode());
			result.setGoBackType(currRoute.getGoBackType());
			result.setCurrStationName(this.getCurrStation().getName());
			
			if(rtbus != null){
				LogUtil.logErrorSimple(TAG, "====存在的公交信息:  "+rtbus.getStationSeq()+"   "+rtbus.getStationstate()+"  "+rtbus.getBusId()+"  "+rtbus.getBusNo());
				result.setStationSeq(rtbus.getStationSeq());
				result.setStationstate(rtbus.getStationstate());
				
				result.setBusId(rtbus.getBusId());
				result.setBusNo(rtbus.getBusNo());
				result.setBusDataType(rtbus.getBusDataType());
			}
			
			// Shown before the task starts. reportRTBusBack hides it only on failure, because on
			// success reportSeat shows it again and saveBack hides it at the end.
			this.showSendDialog();
			ReportRTBusTask rtbusTask = new ReportRTBusTask(baseApplication, result, l);
			rtbusTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * On success, copies the returned bus number, id and data type into the cached up/down record
	 * and saves it when that record exists. It then submits the evaluation with this bus, so
	 * reportSeat prefers it over the cache. On failure, it hides the dialog and picks a
	 * network-error, server-timeout or generic message.
	 */
	final void reportRTBusBack(int resultCode, RTBusBaseInfo result){
		try {
			// A null result throws here; the catch logs it and hides the dialog, so the page is
			// not left blocked.
			LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回："+resultCode+"  "+result.getBusNo()+"  "+result.getBusId());
			if(resultCode == ResultCode.SUCCESS.getValue()){
				//派车成功-保存车辆当前位置信息
				UserUpDownVO upDown = DataCacheUtil.getUserUpDown(baseApplication);
				if(upDown != null) {
					upDown.setBusNo(result.getBusNo());
					upDown.setBusId(result.getBusId());
					upDown.setBusDataType(result.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, upDown);
				}
				
				/****保存上报-车辆位置信息end****/
				reportSeat(result);
			}
			else{
				hideSendDialog();
				
				String toast = getString(R.string.report_failure);
				if(resultCode == ResultCode.NETWORK_ERROR.getValue()){
					toast = getString(R.string.network_error);	//网络异常
				}
				else if(resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
					toast = getString(R.string.call_dispatch_taxi_failure);	 
				}
				
				reportMainHelp.showMsg(toast);
			}
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
			hideSendDialog();
		}
	}
	
	/**
	 * Assembles the VehicleEvaluate. The bus number and id start empty, are filled from the cached
	 * up/down record when one exists, and are replaced by rtbus's values when rtbus is given. The
	 * up id comes only from the record. Station and location fields are set only when those
	 * objects are present. The task result goes to saveBack together with the evaluation, the
	 * record and the station captured at send time.
	 */
	private void reportSeat(RTBusBaseInfo rtbus){
		try {
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<"+"  上报数据   reportSeat   ");
			UserUpDownVO upDown = DataCacheUtil.getUserUpDown(baseApplication);
			String upId = "";
			// busNo and busId are not declared in this class, so they are inherited fields.
			// Resetting them here keeps values from an earlier send out of this one.
			busNo = "";
			busId = "";
			int busDataType = 0;
			if(upDown != null){
				upId = upDown.getId();
				busNo = upDown.getBusNo();
				busId = upDown.getBusId();
				busDataType = upDown.getBusDataType();
			}
			if(rtbus != null){
				busNo = rtbus.getBusNo();
				busId = rtbus.getBusId();
				busDataType = rtbus.getBusDataType();
			}
			
			final VehicleEvaluate evaluate = new VehicleEvaluate();
			// Encodes the scores as key:score pairs. Example: service 5, driving 4, hardware 3 and
			// cleanliness 2 give "1:5,2:4,3:3,4:2". A row never tapped since the helper was
			// created contributes 0.
			String scoreData ="1:" + ServiceComment +",2:" + DriveComment +",3:" + HardWareComment+",4:"+CleanComment;
			evaluate.setData(scoreData);
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<"+" reportSeat   ====   vehicleEvaluate  ====  "+evaluate.getData());
			evaluate.setUpId(upId);
			evaluate.setUserId(baseApplication.getUserInfo().getUserId());
			evaluate.setCityCode(baseApplication.currentCity.getCode());
			evaluate.setTravelWay(currRoute.getTrafficWay());
			evaluate.setRouteCode(currRoute.getCode());
			evaluate.setGoBackType(currRoute.getGoBackType());
			evaluate.setBusNo(busNo);
			evaluate.setBusId(busId);
			evaluate.setContent(content);
			evaluate.setImageLocation(photoLocationPath);
			evaluate.setPhotoTagsData(photoTagsData);
			
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<"+" reportSeat22   ====   vehicleEvaluate  ====  "+evaluate.toString());
			
			final BaseStation station = this.getCurrStation();
			if(station != null){
				evaluate.setStationCode(station.getCode());
				evaluate.setCurrStationCode(station.getCode());
				evaluate.setStationName(station.getName());
			}
			
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null){
				evaluate.setLng(userLocation.getCurrLng());
				evaluate.setLat(userLocation.getCurrLat());
				evaluate.setAddress(userLocation.getCurrAddress());
			}
			
			// A final local copy, so the anonymous listener below can capture the record.
			final UserUpDownVO upDown_ = upDown;
			ResultListener<Integer> l = new ResultListener<Integer>() {
				@Override
				public void onResult(int key, final int resultCode, Integer result) {
					saveBack(evaluate, upDown_, station, result);
				}
			};
			// Stays up until saveBack hides it, which happens on every result the task reports.
			showSendDialog();
			LoadEvaluateTask execTask = new LoadEvaluateTask(activity.getResources(), activity, baseApplication,
					evaluate, l);
			execTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Hides the send dialog first. On success it clears the photo, adds one count for the route
	 * under reportType, switches the main helper to ROUTE_RIDING_PAGE, shows the success view and
	 * refreshes the unread count. Sensitive-word and dirty-word codes get a top toast. Network,
	 * timeout and all other codes get a message through the main helper. Only the photo is cleared
	 * here; the ratings and text stay as they were.
	 */
	final void saveBack(final VehicleEvaluate evaluate, UserUpDownVO upDown, BaseStation currStation, Integer resultCode){
		try {
			hideSendDialog();
			
			// resultCode is unboxed with intValue, so a null result throws into the catch after
			// the dialog is already hidden, and no message is shown.
			if (ResultCode.SUCCESS.getValue() == resultCode.intValue()) {
				photoTagsData = null;
				photoLocationPath = null;
				sourcePhotoBitmap = null;
				chooseImage.setImageBitmap(null);
				String toast = "评价成功";
				reportMainHelp.showMsg(toast);
				LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<"+"  评价成功  ");
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1); //添加路线缓存记录
				//更新详情中报告评论的数量（未读）
				reportMainHelp.setShowType(ReportBusMainHelp.ROUTE_RIDING_PAGE);
				showEvaluateSuccess("感谢你的评价，你将获得经验奖励!"); 
				reportMainHelp.upRouteDetailUnreadCount();
				if(backListener != null){
				}
				
			}
			else if (ResultCode.NETWORK_ERROR.getValue() == resultCode.intValue()) {
				reportMainHelp.showMsg(getString(R.string.network_error));
			}
			else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode.intValue()) {
				reportMainHelp.showMsg(getString(R.string.call_dispatch_taxi_failure));
			} 
			else if(resultCode.intValue() == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
				showTopToast(getString(R.string.report_content_hint_sensitive_word_str));
			}
			else if(resultCode.intValue() == ResultCode.DIRTY_WORDS.getValue()){
				showTopToast(getString(R.string.report_comment_words_hint));
			}
			else {
				reportMainHelp.showMsg(getString(R.string.report_failure));
			}
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Redraws one row for a score. Level 1 sets the first icon to comment_icon_b. Levels 2 to 5
	 * set that many leading icons to comment_icon_ba. The rest of the row uses comment_icon_q, and
	 * the label gets the level's text and becomes visible. Any other value, such as 0, sets all
	 * five icons to comment_icon_q and hides the label, which OKOnClick reads as unrated. Example:
	 * 3 sets icons 1 to 3 to comment_icon_ba and icons 4 and 5 to comment_icon_q.
	 */
	private void setSimleStyle(int lastPostion, ImageView ridingCommentItem1, ImageView ridingCommentItem2,
			ImageView ridingCommentItem3, ImageView ridingCommentItem4, ImageView ridingCommentItem5, TextView commentTxt) {
		if(lastPostion == 1){
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_b);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_q);
			commentTxt.setText("差");
			commentTxt.setVisibility(TextView.VISIBLE);
		}else if(lastPostion == 2){
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_q);
			commentTxt.setText("一般");
			commentTxt.setVisibility(TextView.VISIBLE);
		}else if(lastPostion == 3){
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_q);
			commentTxt.setText("好");
			commentTxt.setVisibility(TextView.VISIBLE);
		}else if(lastPostion == 4){
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_q);
			commentTxt.setText("很好");
			commentTxt.setVisibility(TextView.VISIBLE);
		}else if(lastPostion == 5){
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_ba);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_ba);
			commentTxt.setText("非常好");
			commentTxt.setVisibility(TextView.VISIBLE);
		}else{
			ridingCommentItem1.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem2.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem3.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem4.setImageResource(R.drawable.comment_icon_q);
			ridingCommentItem5.setImageResource(R.drawable.comment_icon_q);
			commentTxt.setText("");
			commentTxt.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Static, so a caller can set the photo without an instance. Because the field is shared, the
	 * change is seen by every instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		ReportBusRidingCommentHelp.sourcePhotoBitmap = sourcePhotoBitmap;
	}
	
	/**
	 * Type 1 selects the 03fb, 03e7 and t_xxxxl dimensions; any other value selects 03fa, 03e6 and
	 * t_xxxxxl. findViewById calls this last because every view it sizes must already be bound.
	 */
	private void setTextSize() {
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingTitle, R.dimen.riding_title_03fb);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingServiceTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingDriveTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingHardWareTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingCleanTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridOneTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridFourTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridThreeTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridTwoTxt, R.dimen.riding_service_txt_03e7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.t_xxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.t_xxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.t_xxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.t_xxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.t_xxxxl);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingTitle, R.dimen.riding_title_03fa);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingServiceTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingDriveTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingHardWareTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridingCleanTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridOneTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridFourTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridThreeTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ridTwoTxt, R.dimen.riding_service_txt_03e6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.t_xxxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.t_xxxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.t_xxxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.t_xxxxxl);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.t_xxxxxl);
		}
	}
	
	/** 显示发送中Dialog */
	private void showSendDialog(){
		// Created once and reused, so every send and hideSendDialog work on the same dialog
		// instance.
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity, true);
		}
		String msg = getString(R.string.msg_0296);
		
		LogUtil.logErrorSimple(TAG, "==== 上报评价消息："+msg);
		sendDialog.showDialog(msg);
	}
	
	/**
	 * Binds every view from the page view; setListener, setTextSize and all click handling depend
	 * on it having run. Focus moves from the edit box to the photo area, which is made focusable
	 * for this, so the text field does not start focused.
	 */
	@Override
	public void findViewById() {
		ridingTitle = (TextView) view.findViewById(R.id.tv_report_o2o_trave);
		sendTxt = (TextView) view.findViewById(R.id.tv_share_name);
		textOne = (TextView) view.findViewById(R.id.tv_success1);
		textTwo = (TextView) view.findViewById(R.id.tv_success2);
		textSuccess = (TextView) view.findViewById(R.id.success_text);
		textOkBtn = (TextView) view.findViewById(R.id.tv_ok_btn);
		
		ridingServiceItem1 = (ImageView) view.findViewById(R.id.item1);
		ridingServiceItem2 = (ImageView) view.findViewById(R.id.item2);
		ridingServiceItem3 = (ImageView) view.findViewById(R.id.item3);
		ridingServiceItem4 = (ImageView) view.findViewById(R.id.item4);
		ridingServiceItem5 = (ImageView) view.findViewById(R.id.item5);
		ridingServiceItemRL1 = (RelativeLayout) view.findViewById(R.id.item_r1);
		ridingServiceItemRL2 = (RelativeLayout) view.findViewById(R.id.item_r2);
		ridingServiceItemRL3 = (RelativeLayout) view.findViewById(R.id.item_r3);
		ridingServiceItemRL4 = (RelativeLayout) view.findViewById(R.id.item_r4);
		ridingServiceItemRL5 = (RelativeLayout) view.findViewById(R.id.item_r5);
		ridOneTxt = (TextView) view.findViewById(R.id.tv_riding1_txt);
		ridingServiceTxt = (TextView) view.findViewById(R.id.riding_one_txt);
		
		ridingDriveItem1 = (ImageView) view.findViewById(R.id.drive_item1);
		ridingDriveItem2 = (ImageView) view.findViewById(R.id.drive_item2);
		ridingDriveItem3 = (ImageView) view.findViewById(R.id.drive_item3);
		ridingDriveItem4 = (ImageView) view.findViewById(R.id.drive_item4);
		ridingDriveItem5 = (ImageView) view.findViewById(R.id.drive_item5);
		ridingDriveItemRL1 = (RelativeLayout) view.findViewById(R.id.drive_item_r1);
		ridingDriveItemRL2 = (RelativeLayout) view.findViewById(R.id.drive_item_r2);
		ridingDriveItemRL3 = (RelativeLayout) view.findViewById(R.id.drive_item_r3);
		ridingDriveItemRL4 = (RelativeLayout) view.findViewById(R.id.drive_item_r4);
		ridingDriveItemRL5 = (RelativeLayout) view.findViewById(R.id.drive_item_r5);
		ridTwoTxt = (TextView) view.findViewById(R.id.tv_riding2_txt);
		ridingDriveTxt = (TextView) view.findViewById(R.id.riding_drive_txt);
		
		ridingHardWareItem1 = (ImageView) view.findViewById(R.id.hard_item1);
		ridingHardWareItem2 = (ImageView) view.findViewById(R.id.hard_item2);
		ridingHardWareItem3 = (ImageView) view.findViewById(R.id.hard_item3);
		ridingHardWareItem4 = (ImageView) view.findViewById(R.id.hard_item4);
		ridingHardWareItem5 = (ImageView) view.findViewById(R.id.hard_item5);
		ridingHardWareItemRL1 = (RelativeLayout) view.findViewById(R.id.hard_item_r1);
		ridingHardWareItemRL2 = (RelativeLayout) view.findViewById(R.id.hard_item_r2);
		ridingHardWareItemRL3 = (RelativeLayout) view.findViewById(R.id.hard_item_r3);
		ridingHardWareItemRL4 = (RelativeLayout) view.findViewById(R.id.hard_item_r4);
		ridingHardWareItemRL5 = (RelativeLayout) view.findViewById(R.id.hard_item_r5);
		ridThreeTxt = (TextView) view.findViewById(R.id.tv_riding3_txt);
		ridingHardWareTxt = (TextView) view.findViewById(R.id.riding_hardware_txt);
		
		ridingCleanItem1 = (ImageView) view.findViewById(R.id.clean_item1);
		ridingCleanItem2 = (ImageView) view.findViewById(R.id.clean_item2);
		ridingCleanItem3 = (ImageView) view.findViewById(R.id.clean_item3);
		ridingCleanItem4 = (ImageView) view.findViewById(R.id.clean_item4);
		ridingCleanItem5 = (ImageView) view.findViewById(R.id.clean_item5);
		ridingCleanItemRL1 = (RelativeLayout) view.findViewById(R.id.clean_item_r1);
		ridingCleanItemRL2 = (RelativeLayout) view.findViewById(R.id.clean_item_r2);
		ridingCleanItemRL3 = (RelativeLayout) view.findViewById(R.id.clean_item_r3);
		ridingCleanItemRL4 = (RelativeLayout) view.findViewById(R.id.clean_item_r4);
		ridingCleanItemRL5 = (RelativeLayout) view.findViewById(R.id.clean_item_r5);
		ridFourTxt = (TextView) view.findViewById(R.id.tv_riding4_txt);
		ridingCleanTxt = (TextView) view.findViewById(R.id.riding_clean_txt);
		
		photoMainLayout = (RelativeLayout) view.findViewById(R.id.camera_main_rl);
		chooseImage = (ImageView) view.findViewById(R.id.iv_report_photo);
		layoutClose = (RelativeLayout) view.findViewById(R.id.iv_close);
		tvOK = (RelativeLayout) view.findViewById(R.id.tv_ok);
		tvMore = (EditText) view.findViewById(R.id.edt_search);
		tvMore.clearFocus();
		photoMainLayout.setFocusable(true);
		photoMainLayout.setFocusableInTouchMode(true);
		photoMainLayout.requestFocus();
		
		setTextSize();
	}
	
	@Override
	public TextView getEditView() {
		return tvMore;
	}

	@Override
	public int getReqType() {
		return 16;
	}
	
	/**
	 * A flags value of 0 passes no extra condition to hideSoftInputFromWindow; the window token of
	 * the given edit text identifies which keyboard to hide.
	 */
	public void hideSoftInputFromWindow(EditText editText) {
		if(inputmanger == null)
		inputmanger = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
		inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void init() {

	}

	/**
	 * Continues the photo flow. A successful capture opens PhotoPrettifyActivity with fromType 1
	 * for REQUEST_CODE_CAMERA_PRETTIFY. After either kind of edit, status 1 drops the photo and
	 * reopens the camera; any other status takes the tags and path from the result and reloads the
	 * bitmap from that path. Exceptions are logged and leave the current photo state as it was.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  onActivityResult");
			if (resultCode == Activity.RESULT_OK) {
				if(requestCode == REQUEST_CODE_CAMERA){
					//刚打开相机的回调
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 6);
					intent.putExtra("fromType", 1);
					activity.startActivityForResult(intent,REQUEST_CODE_CAMERA_PRETTIFY);
				}else if(requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					//编辑完成或者删除图片的回调
					int status = data.getIntExtra("status", 0);
					if(status == 1){
						//删除图片
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						Intent intent = new Intent(activity, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_RIDINGCOMMENT_FORRESULT_UPCAR);
						activity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
					}else{
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						chooseImage.setImageBitmap(sourcePhotoBitmap);
					}
				}
			}else{
				LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
				// Only a cancel from the edit that follows a capture discards the photo. A
				// cancelled capture or a cancelled preview edit leaves the current photo attached.
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					chooseImage.setImageBitmap(null);
				}
			}
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}

	/**
	 * Dispatches by view id. Each rating cell redraws its row and stores the score in the matching
	 * field, which also makes the row's label visible for OKOnClick. iv_close resets the photo,
	 * rows and text before closeOnClick runs. camera_main_rl starts the photo flow and tv_ok
	 * starts the submit flow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_r1:
			setSimleStyle(1, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			ServiceComment = 1;
			break;
		case R.id.item_r2:
			setSimleStyle(2, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			ServiceComment = 2;
			break;
		case R.id.item_r3:
			setSimleStyle(3, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			ServiceComment = 3;
			break;
		case R.id.item_r4:
			setSimleStyle(4, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			ServiceComment = 4;
			break;
		case R.id.item_r5:
			setSimleStyle(5, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			ServiceComment = 5;
			break;
		case R.id.drive_item_r1:
			setSimleStyle(1, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			DriveComment = 1;
			break;
		case R.id.drive_item_r2:
			setSimleStyle(2, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			DriveComment = 2;
			break;
		case R.id.drive_item_r3:
			setSimleStyle(3, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			DriveComment = 3;
			break;
		case R.id.drive_item_r4:
			setSimleStyle(4, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			DriveComment = 4;
			break;
		case R.id.drive_item_r5:
			setSimleStyle(5, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			DriveComment = 5;
			break;
		case R.id.hard_item_r1:
			setSimleStyle(1, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			HardWareComment = 1;
			break;
		case R.id.hard_item_r2:
			setSimleStyle(2, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			HardWareComment = 2;
			break;
		case R.id.hard_item_r3:
			setSimleStyle(3, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			HardWareComment = 3;
			break;
		case R.id.hard_item_r4:
			setSimleStyle(4, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			HardWareComment = 4;
			break;
		case R.id.hard_item_r5:
			setSimleStyle(5, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			HardWareComment = 5;
			break;
		case R.id.clean_item_r1:
			setSimleStyle(1, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			CleanComment = 1;
			break;
		case R.id.clean_item_r2:
			setSimleStyle(2, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			CleanComment = 2;
			break;
		case R.id.clean_item_r3:
			setSimleStyle(3, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			CleanComment = 3;
			break;
		case R.id.clean_item_r4:
			setSimleStyle(4, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			CleanComment = 4;
			break;
		case R.id.clean_item_r5:
			setSimleStyle(5, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			CleanComment = 5;
			break;
		// The score fields keep their values here; only the icons and labels are reset. Because
		// the labels are hidden, each row must be tapped again before OKOnClick will submit.
		case R.id.iv_close:
			photoTagsData = null;
			photoLocationPath = null;
			sourcePhotoBitmap = null;
			setSimleStyle(0, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
					ridingServiceTxt);
			setSimleStyle(0, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
					ridingDriveTxt);
			setSimleStyle(0, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
					ridingHardWareTxt);
			setSimleStyle(0, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
					ridingCleanTxt);
			tvMore.setText("");
			tvMore.clearFocus();
			chooseImage.setImageBitmap(null);
			closeOnClick();
			break;
		case R.id.camera_main_rl:
			photoOnClick();
			break;
		case R.id.tv_ok:
			OKOnClick();
			break;
		}
	}

	/**
	 * Handles only VehicleSeatRouteUploadTask, whose get() yields an Integer result code. Any code
	 * other than success shows a retry message through the task manager. A failure inside get() is
	 * caught and logged.
	 */
	@Override
	public void onTaskComplete(TaskExecutors task) {
		try{
			if(task != null && task instanceof VehicleSeatRouteUploadTask){
				int result = ((Integer) task.get()).intValue();
				if(result == ResultCode.SUCCESS.getValue()){
					LogUtil.logErrorSimple(TAG, "<<<<<  onTaskComplete 成功");
				}else{
					LogUtil.logErrorSimple(TAG, "<<<<<  onTaskComplete 失败");
					String toast = getString(R.string.submit_failed_please_try_again_later);
					mAsyncTaskManager.showMessage(toast);
				}
			}
		}catch(Exception e){
			LogUtil.logInfoWithThrowable(TAG, " ", e);
		}
	}

	/**
	 * The main helper decides how the page is shown; this helper only asks it to show the page.
	 */
	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	/**
	 * Stores the current station, listener, route, station list and a copy of the real-time bus
	 * list, then opens the page and hides the keyboard. All of this runs only when
	 * CollectionUtils.isValidRouteStations returns false for the station list, route and station;
	 * when it returns true, nothing changes. A null or empty bus list is stored as null.
	 */
	public void report(final RouteDetail cRoute, BaseStation currStation, List<BaseStation> sAllList, List<RTBusBaseInfo> listData, final ResultListener<VehicleSeat> backListener) {

		if(!CollectionUtils.isValidRouteStations(sAllList, cRoute, currStation)){
			LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："+cRoute.getCode() + "   " + cRoute.getGoBackType());
			
			this.currStation = currStation;
			// Cleared so that a bus number from an earlier report does not carry over into this
			// one.
			this.busNo = null;
			this.backListener = backListener;
			this.currRoute = cRoute;
			this.sAllList = sAllList;
			if(!CollectionUtils.isEmpty(listData)){
				// Copied into a new list, so later changes the caller makes to listData do not
				// reach rtbusList.
				this.rtbusList = new ArrayList<RTBusBaseInfo>();
				this.rtbusList.addAll(listData);
			}else{
				this.rtbusList = null;
			}
			
			openPage();
			tvMore.clearFocus();
			hideSoftInputFromWindow(tvMore);
		}
	}

	/**
	 * Runs the superclass reset first, then clears this page's photo, rows, text and keyboard.
	 * Like the close button, it leaves the score fields unchanged and relies on the hidden labels
	 * to force new picks.
	 */
	@Override
	public void resetViewData() {
		super.resetViewData();
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;	
		setSimleStyle(0, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5,
				ridingServiceTxt);
		setSimleStyle(0, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5,
				ridingDriveTxt);
		setSimleStyle(0, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5,
				ridingHardWareTxt);
		setSimleStyle(0, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5,
				ridingCleanTxt);
		tvMore.setText("");
		tvMore.clearFocus();
		chooseImage.setImageBitmap(null);
		hideSoftInputFromWindow(tvMore);
	}
	
	

	/**
	 * Registers this helper on the 20 rating cells and on the close, photo and submit views. All
	 * of them are dispatched by id in onClick, so any new clickable view also needs a case there.
	 * findViewById must have run first.
	 */
	@Override
	public void setListener() {
		ridingServiceItemRL1.setOnClickListener(this);
		ridingServiceItemRL2.setOnClickListener(this);
		ridingServiceItemRL3.setOnClickListener(this);
		ridingServiceItemRL4.setOnClickListener(this);
		ridingServiceItemRL5.setOnClickListener(this);
		ridingDriveItemRL1.setOnClickListener(this);
		ridingDriveItemRL2.setOnClickListener(this);
		ridingDriveItemRL3.setOnClickListener(this);
		ridingDriveItemRL4.setOnClickListener(this);
		ridingDriveItemRL5.setOnClickListener(this);
		ridingHardWareItemRL1.setOnClickListener(this);
		ridingHardWareItemRL2.setOnClickListener(this);
		ridingHardWareItemRL3.setOnClickListener(this);
		ridingHardWareItemRL4.setOnClickListener(this);
		ridingHardWareItemRL5.setOnClickListener(this);
		ridingCleanItemRL1.setOnClickListener(this);
		ridingCleanItemRL2.setOnClickListener(this);
		ridingCleanItemRL3.setOnClickListener(this);
		ridingCleanItemRL4.setOnClickListener(this);
		ridingCleanItemRL5.setOnClickListener(this);
		layoutClose.setOnClickListener(this);
		photoMainLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
	}
	
	
	

	/**
	 * 设置当前路线与站点，并清空已选照片
	 * @param route
	 * @param station
	 */
	public void setRouteInfo(RouteDetail route, BaseStation station){
		// Unlike report, this does no validation and does not open the page; the ratings and text
		// are left as they are.
		this.currRoute = route;
		this.currStation = station;
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		chooseImage.setImageBitmap(null);
	}


}
