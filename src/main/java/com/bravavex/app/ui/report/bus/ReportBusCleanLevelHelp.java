/*
 * Drives the bus-cleanliness report panel. The user taps one of three level icons, types a
 * required note and presses OK to upload a VehicleSeat record whose seat value carries the level
 * (3, 2 or 1). report() must run first: it stores the route, the station, the station list and a
 * copy of the live-bus list, then hands over to reportCheck. On OK, when isOpenRouteRTBus returns
 * 0 a ReportRTBusTask is sent first, and the seat is uploaded only from its success callback;
 * otherwise the seat is uploaded at once. Both tasks run on TaskExecutors.EXECUTOR, share one
 * lazily created loading dialog, and read or update the cached UserUpDownVO for bus identifiers.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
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
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交状况.
 */
public class ReportBusCleanLevelHelp extends AbstractRouteSetBusReportDetilHelp implements View.OnClickListener {
	private static final String TAG = "ReportCleanLevelHelp";
	
	private RelativeLayout closeLayout;
	private RelativeLayout tvOK;
	private EditText tvMore;
	private LoadingDialog sendDialog;
	
	private TextView tvServiceTxt;
	private ImageView imgCleanLevelOneQ, imgCleanLevelTwoQ, imgCleanLevelThreeQ;
	private ImageView imgCleanLevelOneB, imgCleanLevelTwoB, imgCleanLevelThreeB;
	private View lineOne, lineTwo;
	
	/**
	 * Trimmed note text, set in okOnClick and sent as the seat record's content in reportSeat.
	 */
	private String content;
	/** 卫生状况  3=干净, 2=一般, 1=脏 */
	private int ckVal = 3;
	
	private ReportType reportType = ReportType.SANITATION;
	
	/** 查询公交车，反馈给用户用 */
	private ArrayList<RTBusBaseInfo> rtbusList;
	private RouteService routeService;
	
	/**
	 * Index-aligned arrays: positions 0, 1 and 2 are the first, second and third level icons, and
	 * viewLines holds the two lines between them. All three arrays are passed to
	 * setStyleAndstartAnimation.
	 */
	private ImageView[] viewQs;
	private ImageView[] viewBs;
	private View[] viewLines;
	/**
	 * Index of the highlighted level. It starts at 0, which matches the default ckVal of 3.
	 */
	private int lastPosition;
	
	/**
	 * Caller's listener from report(). It is invoked only after a successful seat upload.
	 */
	private ResultListener<VehicleSeat> backListener;
	
	public ReportBusCleanLevelHelp(ReportBusMainHelp reportMainHelp, Activity activity,
			BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity, baseApplication, view);
	}
	
	@Override
	public void findViewById() {
		closeLayout = (RelativeLayout)view.findViewById(R.id.report_cleanlevel_close_layout);
		tvOK = (RelativeLayout)view.findViewById(R.id.find_report_ok);
		tvMore = (EditText)view.findViewById(R.id.find_report_more);
		
		tvServiceTxt = (TextView)view.findViewById(R.id.report_cleanlevel_txt);
		
		imgCleanLevelOneQ = (ImageView)view.findViewById(R.id.report_cleanlevel_1q);
		imgCleanLevelTwoQ = (ImageView)view.findViewById(R.id.report_cleanlevel_2q);
		imgCleanLevelThreeQ = (ImageView)view.findViewById(R.id.report_cleanlevel_3q);
		
		imgCleanLevelOneB = (ImageView)view.findViewById(R.id.report_cleanlevel_1b);
		imgCleanLevelTwoB = (ImageView)view.findViewById(R.id.report_cleanlevel_2b);
		imgCleanLevelThreeB = (ImageView)view.findViewById(R.id.report_cleanlevel_3b);
		
		lineOne = view.findViewById(R.id.report_cleanlevel_line1);
		lineTwo = view.findViewById(R.id.report_cleanlevel_line2);
		
		viewQs = new ImageView[]{imgCleanLevelOneQ, imgCleanLevelTwoQ, imgCleanLevelThreeQ};
		viewBs = new ImageView[]{imgCleanLevelOneB, imgCleanLevelTwoB, imgCleanLevelThreeB};
		viewLines = new View[]{lineOne, lineTwo};
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public TextView getEditView() {
		return this.tvMore;
	}
	
	/**
	 * 设置View的点击事件
	 */
	@Override
	public void setListener() {
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		imgCleanLevelOneB.setOnClickListener(this);
		imgCleanLevelTwoB.setOnClickListener(this);
		imgCleanLevelThreeB.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The mapping is reversed: the first icon (index 0) sets ckVal to 3, and the third (index
		// 2) sets it to 1.
		switch(v.getId()) {
			case R.id.find_report_ok:
				okOnClick();
				break;
			case R.id.report_cleanlevel_close_layout:
				closeOnClick();
				break;
			case R.id.find_report_more:
				moreOnClick();
				break;
			case R.id.report_cleanlevel_1b:
				this.ckVal = VAL_ONE;
				setServiceImageStyle(0);
				break;
			case R.id.report_cleanlevel_2b:
				this.ckVal = VAL_TWO;
				setServiceImageStyle(1);
				break;
			case R.id.report_cleanlevel_3b:
				this.ckVal = VAL_Three;
				setServiceImageStyle(2);
				break;
		}
	}
	
	/**
	 * Level codes sent as the seat value. 3 is clean, 2 is average and 1 is dirty, matching the
	 * labels in setServiceImageStyle and getReportMsg.
	 */
	private int VAL_ONE = 3, VAL_TWO = 2, VAL_Three = 1;
	
	private void setServiceImageStyle(int position) {
		// The old position must be passed before lastPosition is overwritten below, so the style
		// change starts from the previously selected icon.
		setStyleAndstartAnimation(lastPosition, position, viewQs, viewBs, viewLines, true);
		
		lastPosition = position;
		if(position == 0) {
			tvServiceTxt.setText("干净");
			tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.report_cleanlevel_clean_color));
		} else if(position == 1) {
			tvServiceTxt.setText("一般");
			tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.report_cleanliness_2_txt_color));
		} else if(position == 2) {
			tvServiceTxt.setText("脏");
			tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.report_cleanlevel_clean_failed_color));
		}
	}
	
	@Override
	public void resetViewData() {
		super.resetViewData();
		
		// Returns to the first icon and value 3, the same state as a new instance. Unlike a tap,
		// the last argument here is false.
		ckVal = VAL_ONE;
		tvServiceTxt.setText("干净");
		tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.report_cleanlevel_clean_color));
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
		lastPosition = 0;
		
		// Clears the note, so the next OK needs new text before anything is sent.
		tvMore.setText("");
	}
	
	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	
	private void okOnClick() {
		content = tvMore.getText().toString().trim();
		// A note is required. When isAvailableString rejects the trimmed text, a toast is shown
		// and nothing is uploaded.
		if(!isAvailableString(content)) {
			showCenterToast(activity.getResources().getString(R.string.report_seat_input_tip));
		} else {
			reportOnClick();
		}
	}
	
	private void moreOnClick() {
	}

	private void reportOnClick() {
		int opneType = rtBusHelp.isOpenRouteRTBus(currRoute);
		
		// 0 means the bus is reported first through reportRTBus. Any other value goes straight to
		// the seat upload with no bus info.
		if(opneType == 0) {
			reportRTBus();
		} else {
			reportSeat(null);
		}
	}
	
	private void reportRTBus() {
		try {
			ResultListener<RTBusBaseInfo> backListener = new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int requestType, int resultCode, RTBusBaseInfo rtBusInfo) {
					reportRTBusBack(resultCode, rtBusInfo);
				}
			};
			// Prefers the bus matched to the current station and falls back to a nearby one.
			// rtbusList is null when report() received an empty list, and that null is passed on
			// as is.
			RTBusBaseInfo rtBusInfo = getArriveStationBus4List(currStation, rtbusList);
			if(rtBusInfo == null) {
				rtBusInfo = getNearbyValidRTBus_UP(rtbusList);
			}
			
			RTBusBaseInfo reportData = new RTBusBaseInfo();
			reportData.setCityCode(baseApplication.currentCity.getCode());
			reportData.setLineCode(currRoute.getCode());
			reportData.setGoBackType(currRoute.getGoBackType());
			reportData.setCurrStationName(getCurrStation().getName());
			
			// With no bus found, the report carries only the city, line, direction and station
			// name.
			if(rtBusInfo != null) {
				LogUtil.logDebug(TAG, "====存在的公交信息:  " + rtBusInfo.getStationSeq() + "   " + rtBusInfo.getStationstate() + 
						"  " + rtBusInfo.getBusId() + "  " + rtBusInfo.getBusNo());
				reportData.setStationSeq(rtBusInfo.getStationSeq());
				reportData.setStationstate(rtBusInfo.getStationstate());
				reportData.setBusId(rtBusInfo.getBusId());
				reportData.setBusNo(rtBusInfo.getBusNo());
				reportData.setBusDataType(rtBusInfo.getBusDataType());
			}
			
			// The dialog is shown before the task starts. On success it stays up through the seat
			// upload that follows.
			showSendDialog();
			ReportRTBusTask reportTask = new ReportRTBusTask(baseApplication, reportData, backListener);
			reportTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void reportRTBusBack(int resultCode, RTBusBaseInfo rtBusInfo) {
		try {
			LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回：" + resultCode + "  " + rtBusInfo.getBusNo() + "  " + rtBusInfo.getBusId());
			// On success, the returned bus identifiers are written into the cached UserUpDownVO
			// before the seat upload, so later reads of the cache see this bus.
			if(resultCode == ResultCode.SUCCESS.getValue()) {
				UserUpDownVO upDownVO = DataCacheUtil.getUserUpDown(baseApplication);
				if(upDownVO != null) {
					upDownVO.setBusNo(rtBusInfo.getBusNo());
					upDownVO.setBusId(rtBusInfo.getBusId());
					upDownVO.setBusDataType(rtBusInfo.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, upDownVO);
				}
				
				reportSeat(rtBusInfo);
			} else {
				// A failure ends the flow here, so the dialog is closed before the message is
				// shown.
				hideSendDialog();
				String message;
				if(resultCode == ResultCode.NETWORK_ERROR.getValue()) {
					message = getString(R.string.network_fail);
				} else if(resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
					message = getString(R.string.server_connect_timeout);
				} else {
					message = getString(R.string.tip_error_upload_fail);
				}
				reportMainHelp.showMsg(message);
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
			// An exception in the callback also closes the dialog, so it is not left on screen.
			hideSendDialog();
		}
	}
	
	private void reportSeat(RTBusBaseInfo rtBusInfo) {
		int busDataType = 0;
		try {
			final UserUpDownVO upDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			// Bus fields start empty, are filled from the cached up/down record, and are then
			// overridden by rtBusInfo when it is given. For example, a cached busNo X with an
			// rtBusInfo busNo Y gives Y. With neither source, busNo and busId stay empty and
			// busDataType stays 0.
			String upId = "";
			busNo = "";
			busId = "";
			
			if(upDownVO != null) {
				upId = upDownVO.getId();
				busNo = upDownVO.getBusNo();
				busId = upDownVO.getBusId();
				busDataType = upDownVO.getBusDataType();
			}
			if(rtBusInfo != null) {
				busNo = rtBusInfo.getBusNo();
				busId = rtBusInfo.getBusId();
				busDataType = rtBusInfo.getBusDataType();
			}
			
			LogUtil.logDebug(TAG, "######## 上报空位组装参数000：" + currRoute.getCode() + "   " + currRoute.getGoBackType());
			final VehicleSeat seat = new VehicleSeat();
			seat.setUpId(upId);
			seat.setUserId(baseApplication.getUserInfo().getUserId());
			seat.setCityCode(baseApplication.currentCity.getCode());
			seat.setTravelWay(currRoute.getTrafficWay());
			seat.setRouteCode(currRoute.getCode());
			seat.setGoBackType(currRoute.getGoBackType());
			seat.setReportType(reportType.getCode());
			// The chosen cleanliness level travels in the seat field as 3, 2 or 1.
			seat.setSeat(ckVal);
			seat.setBusNo(busNo);
			seat.setBusId(busId);
			seat.setBusDataType(busDataType);
			seat.setContent(content);
			seat.setReportRTBus(rtBusInfo);
			LogUtil.logDebug(TAG, "######## 上报空位组装参数：" + seat.getRouteCode() + "   " + seat.getGoBackType() + "  " + seat.getBusId() +
					"   " + seat.getBusNo() + "   " + seat.getSeat());
			
			// Station and location fields are set only when their sources are non-null; otherwise
			// the record goes without them.
			final BaseStation currStation = getCurrStation();
			if(currStation != null) {
				seat.setStationSeq(currStation.getSeq());
				seat.setStationCode(currStation.getCode());
				seat.setStationName(currStation.getName());
			}
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null) {
				seat.setLng(userLocation.getCurrLng());
				seat.setLat(userLocation.getCurrLat());
				seat.setAddress(userLocation.getCurrAddress());
			}
			
			// The callback captures seat, upDownVO and the station so that saveBack receives them
			// once the upload finishes.
			ResultListener<Integer> backListener = new ResultListener<Integer>() {
				@Override
				public void onResult(int requestType, int resultCode, Integer result) {
					saveBack(seat, upDownVO, currStation, result);
				}
			};
			
			showSendDialog();
			VehicleSeatUploadTask task = new VehicleSeatUploadTask(activity, baseApplication, seat, backListener);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void saveBack(final VehicleSeat seat, UserUpDownVO upDownVO, final BaseStation currStation, final Integer result) {
		try {
			LogUtil.logDebug(TAG, "######## 上报空位返回 ：" + result + "  " + seat.getBusNo() + "   " + seat.getSeat());
			// The dialog is hidden first, so every outcome ends with it closed, including an
			// exception further down.
			hideSendDialog();
			
			// On success the panel returns to the main page and shows the reward toast. It then
			// adds 1 to the stored count for this route and report type, shows the summary, and
			// calls the caller's listener with (0, 1, seat).
			if(ResultCode.SUCCESS.getValue() == result.intValue()) {
				reportMainHelp.setShowType(ReportBusMainHelp.REPORT_MAIN_PAGE);
				showSuccess("恭喜你,获得20积分 !");
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
				
				reportMainHelp.showMsg(getReportMsg(seat, currRoute));
				
				if(this.backListener != null) {
					this.backListener.onResult(0, 1, seat);
				}
			} else if(ResultCode.NETWORK_ERROR.getValue() == result.intValue()) {
				reportMainHelp.showMsg(getString(R.string.network_fail));
			} else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result.intValue()) {
				reportMainHelp.showMsg(getString(R.string.server_connect_timeout));
			} else {
				reportMainHelp.showMsg(getString(R.string.tip_error_upload_fail));
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Builds the summary text from the seat value. 3, 2 and 1 map to the same labels as the icons;
	 * any other value leaves the label empty.
	 */
	private String getReportMsg(VehicleSeat seat, RouteDetail currRoute) {
		int val = seat.getSeat();
		String lineName = currRoute.getName();
		
		LogUtil.logDebug(TAG, "8888888888  reportType.getValue()="+reportType.getCode() + "   val=" + val);
		StringBuilder buffer = new StringBuilder();
		String levelName = "";
		
		if(val == 3) {
			levelName = "干净";
		}else if(val == 2) {
			levelName = "一般";
		}else if(val == 1) {
			levelName = "脏";
		}
		
		buffer.append("你评价了 ").append(lineName).append(" 车厢卫生: ").append(levelName);
		buffer.append("\n").append("感谢你的分享!");
		
		return buffer.toString();
	}
	
	private void showSendDialog() {
		// The dialog is created once and reused. After reportRTBus succeeds, reportSeat calls this
		// again and the same dialog is shown again with the same title.
		if(sendDialog == null) {
			sendDialog = new LoadingDialog(activity, true);
		}
		String title = getString(R.string.tip_vehicle_seat_report);
		LogUtil.logDebug(TAG, "==== 上报空位消息：" + title);
		sendDialog.showDialog(title);
	}
	
	private void hideSendDialog() {
		if(sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}
	
	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CLEAN;
	}
	
	public void report(RouteDetail currRoute, BaseStation currStation, List<BaseStation> sList, 
			List<RTBusBaseInfo> busList, ResultListener<VehicleSeat> backListener) {
		// Returns without changing any state when the station list, route or station is reported
		// empty.
		if(CollectionUtils.isAnyEmpty(sList, currRoute, currStation)) {
			return ;
		}
		LogUtil.logDebug(TAG, "######## 上报空位参数AAA：" + currRoute.getCode() + "   " + currRoute.getGoBackType());
		
		this.currStation = currStation;
		// busNo is reset to null so a value from an earlier report does not carry over.
		busNo = null;
		this.backListener = backListener;
		this.currRoute = currRoute;
		this.sAllList = sList;
		// The bus list is copied into a new list held by this helper. A null or empty list leaves
		// rtbusList null.
		if(!CollectionUtils.isEmpty(busList)) {
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(busList);
		} else {
			this.rtbusList = null;
		}
		
		// reportCheck receives the caller's original busList, not the copy.
		reportCheck(currRoute, currStation, busList);
	}
}
