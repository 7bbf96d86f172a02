/*
 * Runs a service-attitude rating panel inside a report page: the user picks one of three levels,
 * must type some text, and taps OK to upload the rating. report() stores the route, station,
 * station list and a copy of the real-time buses, then hands them to reportCheck. On OK, routes
 * whose real-time flag is 0 first upload a real-time bus record through ReportRTBusTask, and
 * reportRTBusBack passes the result on to reportSeat. Other routes go straight to reportSeat. Both
 * uploads run on TaskExecutors.EXECUTOR and share one loading dialog. Results return through
 * ResultListener callbacks that hide the dialog and show a message.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

import android.app.Activity;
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
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the close button, the OK button, the text box and the three level images
 * itself.
 */
public class ReportServiceAttitudeHelp extends AbstractRouteSetBusDetilReportHelp implements View.OnClickListener{
	
	private static final String TAG = "ReportServiceAttitudeHelp";
	private RelativeLayout closeLayout;
	private RelativeLayout tvOK;
	private EditText tvMore;
	private TextView tvServiceTxt;
	private ImageView imgServiceLevelOneQ,imgServiceLevelOneB,imgServiceLevelTwoQ,imgServiceLevelTwoB,imgServiceLevelThreeQ,imgServiceLevelThreeB;
	private View lineOne,lineTwo;
	/**
	 * VAL_H, VAL_Y and VAL_C are the seat values sent for the first, second and third level
	 * images. ckVal holds the current choice and starts at 3, matching the first level shown by
	 * default.
	 */
	private int VAL_H = 3;
	private int VAL_Y = 2;
	private int VAL_C = 1;
	private int ckVal = 3;
	/**
	 * The image arrays are indexed by level position 0 to 2. viewLines has two entries, one for
	 * each gap between neighbouring levels.
	 */
	private ImageView[] viewQs;
	private ImageView[] viewBs;
	private View[] viewLines;
	/**
	 * Position of the highlighted level, used as the starting point of the next highlight
	 * animation.
	 */
	private int lastPosition = 0;
	private ReportType reportType = ReportType.SERVICE;
	private RouteService routeService;
	private LoadingDialog sendDialog;
	private BaseStation currStation;
	
	/**
	 * Trimmed text taken in OKOclick and sent with the rating.
	 */
	private String content;
	/**
	 * Holds its own copy of the buses given to report(), or null when none were given.
	 */
	private ArrayList<RTBusBaseInfo> rtbusList;
	/**
	 * Caller's listener, called only after a successful rating upload, with the uploaded
	 * VehicleSeat.
	 */
	private ResultListener<VehicleSeat> backListener;
	
	
	public ReportServiceAttitudeHelp(ReportMainHelp reportMainHelp,
			Activity activity, BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity, baseApplication, view);
	}
	
	@Override
	public void findViewById() {
		closeLayout = (RelativeLayout) view.findViewById(R.id.item_close_layout);
		tvOK = (RelativeLayout) view.findViewById(R.id.tv_sure);
		
		tvMore = (EditText) view.findViewById(R.id.item_report_et_more);
		tvServiceTxt = (TextView) view.findViewById(R.id.tv_service_level);
		imgServiceLevelOneQ = (ImageView) view.findViewById(R.id.img_service_level_one_q);
		imgServiceLevelTwoQ = (ImageView) view.findViewById(R.id.img_service_level_two_q);
		imgServiceLevelThreeQ = (ImageView) view.findViewById(R.id.img_service_level_three_q);
		
		imgServiceLevelOneB = (ImageView) view.findViewById(R.id.img_service_level_one);
		imgServiceLevelTwoB = (ImageView) view.findViewById(R.id.img_service_level_two);
		imgServiceLevelThreeB = (ImageView) view.findViewById(R.id.img_service_level_three);
		
		lineOne = view.findViewById(R.id.img_service_level_one_line);
		lineTwo = view.findViewById(R.id.img_service_level_two_line);
		
		viewQs = new ImageView[]{imgServiceLevelOneQ,imgServiceLevelTwoQ,imgServiceLevelThreeQ};
		viewBs = new ImageView[]{imgServiceLevelOneB,imgServiceLevelTwoB,imgServiceLevelThreeB};
		viewLines = new View[]{lineOne,lineTwo};
	}

	/**
	 * Returns without storing anything if the station list, route or station is empty. Otherwise
	 * the busNo of any earlier report is cleared first.
	 */
	public void report(RouteDetail currRoute, BaseStation currStation,
			List<BaseStation> sAllList, List<RTBusBaseInfo> rtbuss,
			ResultListener<VehicleSeat> backListener){
		if(CollectionUtils.isAnyEmpty(sAllList,currRoute,currStation))return;
		LogUtil.logDebug(TAG, "######## 上报空位参数AAA："+currRoute.getCode()+"   "+currRoute.getGoBackType());
		this.currStation = currStation;
		busNo = null;
		this.backListener = backListener;
		this.currRoute = currRoute;
		this.sAllList = sAllList;
		// A null or empty bus list leaves rtbusList null, and the nearest-bus lookups in
		// reportRTBus then receive null.
		if(!CollectionUtils.isEmpty(rtbuss)) {
			rtbusList = new ArrayList<RTBusBaseInfo>();
			rtbusList.addAll(rtbuss);
		}else rtbusList = null;
		
		reportCheck(currRoute,currStation,rtbuss);
	}
	
	@Override
	public void setListener() {
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		imgServiceLevelOneB.setOnClickListener(this);
		imgServiceLevelTwoB.setOnClickListener(this);
		imgServiceLevelThreeB.setOnClickListener(this);
	}

	/**
	 * Each level image sets the seat value and moves the highlight. For example, tapping
	 * img_service_level_three sets ckVal to 1 and calls setStyle(2).
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.item_close_layout:
				closeOnClick();
				break;
			case R.id.tv_sure:
				OKOclick();
				break;
			case R.id.img_service_level_one:
				ckVal = VAL_H;
				setStyle(0);
				break;
			case R.id.img_service_level_two:
				ckVal = VAL_Y;
				setStyle(1);
				break;
			case R.id.img_service_level_three:
				ckVal = VAL_C;
				setStyle(2);
				break;
		}
		
	}

	/**
	 * 确定按钮。
	 */
	private void OKOclick() {
		// Text that is blank after trimming, such as "   ", fails the check. A toast is shown and
		// nothing is uploaded.
		content = tvMore.getText().toString().trim();
		if(!isAvailableString(content)){//验证数据
			this.showCenterToast(activity.getResources().getString(R.string.content_null));
		}else{
			reportOnClick();
		}
	}
	
	/**
	 * Looks up the label by report type code and then by seat value, so the message names the
	 * chosen level.
	 */
	private String getReportMsg(VehicleSeat vs,RouteDetail route){
		int type = vs.getSeat();
		String msg = "你评价了 "+route.getName()+" 服务: "+baseApplication.conditionLabels.get(reportType.getCode()).get(type);
		msg += "\n"+"感谢你的分享!";
		return msg;
	}
	
	private void hideSendDialog(){
		if(null != sendDialog)sendDialog.dismissWithMessage("");
	}
	
	/**
	 * Flag 0 sends a real-time bus report before the rating. Any other value uploads the rating
	 * with no bus record.
	 */
	private void reportOnClick() {
		int openFlag = rtBusHelp.isOpenRouteRTBus(currRoute);
		if(openFlag == 0){
			reportRTBus();
		}else{
			reportSeat(null);
		}
	}
	
	private void reportRTBus(){
		try {
			ResultListener<RTBusBaseInfo> listener = new ResultListener<RTBusBaseInfo>(){
				@Override
				public void onResult(int reqId, int result,RTBusBaseInfo rtBusBaseInfo) {
					reportRTBusBack(result, rtBusBaseInfo);
				}
			};
			
			// Prefers a bus arriving at the current station and otherwise falls back to a nearby
			// valid bus. If neither is found, only city, line, direction and station name are
			// sent.
			RTBusBaseInfo nearBus = getArriveStationBus4List(currStation, rtbusList);
			if(nearBus == null){
				nearBus = getNearbyValidRTBus_UP(rtbusList);
			}
			
			RTBusBaseInfo rtBusBaseInfo = new RTBusBaseInfo();
			rtBusBaseInfo.setCityCode(baseApplication.currentCity.getCode());
			rtBusBaseInfo.setLineCode(currRoute.getCode());
			rtBusBaseInfo.setGoBackType(currRoute.getGoBackType());
			rtBusBaseInfo.setCurrStationName(getCurrStation().getName());
			if(nearBus != null){
				String debugMsg = "====存在的公交信息:  " + nearBus.getStationSeq() + "   " +
						nearBus.getStationstate() + "  " + nearBus.getBusId() + "  " + nearBus.getBusNo();
				LogUtil.logDebug(TAG, debugMsg);
				rtBusBaseInfo.setStationSeq(nearBus.getStationSeq());
				rtBusBaseInfo.setStationstate(nearBus.getStationstate());
				rtBusBaseInfo.setBusId(nearBus.getBusId());
				rtBusBaseInfo.setBusNo(nearBus.getBusNo());
				rtBusBaseInfo.setBusDataType(nearBus.getBusDataType());
			}
			
			// The dialog stays open through reportRTBusBack. On success it remains up until
			// saveBack hides it.
			showSendDialog();
			new ReportRTBusTask(baseApplication,rtBusBaseInfo,listener).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * On success the reported bus is passed to reportSeat, so it takes priority over the cached
	 * record. On failure the dialog is hidden and the result code is mapped to a network, timeout
	 * or general error message.
	 */
	final void reportRTBusBack(int result,RTBusBaseInfo rtBusBaseInfo){
		try {
			LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回："+result+"  "+rtBusBaseInfo.getBusNo()+"  "+rtBusBaseInfo.getBusId());
			if(ResultCode.SUCCESS.getValue() == result){//成功
				// On success the bus is written into the cached up/down record, if there is one,
				// before the rating upload.
				UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
				if(userUpDownVO != null) {
					userUpDownVO.setBusNo(rtBusBaseInfo.getBusNo());
					userUpDownVO.setBusId(rtBusBaseInfo.getBusId());
					userUpDownVO.setBusDataType(rtBusBaseInfo.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication,userUpDownVO);
				}
				
				reportSeat(rtBusBaseInfo);
			}else{
				hideSendDialog();
				String errMsg = "";
				if(result == ResultCode.NETWORK_ERROR.getValue()){
					errMsg = getString(R.string.network_connection);
				}else if(result == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
					errMsg = getString(R.string.time_out_server);
				}else{
					errMsg = getString(R.string.reporterror);
				}
				reportMainHelp.showMsg(errMsg);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			// Hides the dialog on an exception so that it does not stay on screen.
			hideSendDialog();
		}
	}
	
	/**
	 * 服务态度上报
	 */
	private void reportSeat(RTBusBaseInfo rtBusBaseInfo){
		try {
			// Bus fields start empty and are overwritten in order: first by the cached up/down
			// record, then by rtBusBaseInfo when present. For example, a cached busNo A with a
			// reported busNo B sends B.
			int busDataType = 0;
			busNo = "";
			busId = "";
			
			final UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			// upId stays empty when no up/down record is cached.
			String upId = "";
			if(userUpDownVO != null){
				upId = userUpDownVO.getId();
				busNo = userUpDownVO.getBusNo();
				busId = userUpDownVO.getBusId();
				busDataType = userUpDownVO.getBusDataType();
			}
			
			if(rtBusBaseInfo != null){
				busNo = rtBusBaseInfo.getBusNo();
				busId = rtBusBaseInfo.getBusId();
				busDataType = rtBusBaseInfo.getBusDataType();
			}
			
			LogUtil.logDebug(TAG, "######## 上报空位组装参数000："+currRoute.getCode()+"   "+currRoute.getGoBackType());
			
			final VehicleSeat vs = new VehicleSeat();
			vs.setUpId(upId);
			vs.setUserId(baseApplication.getUserInfo().getUserId());
			vs.setCityCode(baseApplication.currentCity.getCode());
			vs.setTravelWay(currRoute.getTrafficWay());
			vs.setRouteCode(currRoute.getCode());
			vs.setGoBackType(currRoute.getGoBackType());
			vs.setReportType(reportType.getCode());
			vs.setSeat(ckVal);//服务态度
			vs.setBusNo(busNo);
			vs.setBusId(busId);
			vs.setBusDataType(busDataType);
			vs.setContent(content);
			vs.setReportRTBus(rtBusBaseInfo);
			
			LogUtil.logDebug(TAG, "######## 上报空位组装参数："+vs.getRouteCode()+"   "+vs.getGoBackType()+"  "
									+vs.getBusId()+"   "+vs.getBusNo()+"   "+vs.getSeat());
			
			// Station fields are left unset when getCurrStation returns null. Location fields are
			// left unset in the same way when there is no user location.
			BaseStation currStation = getCurrStation();
			if(currStation != null){
				vs.setStationSeq(currStation.getSeq());
				vs.setStationCode(currStation.getCode());
				vs.setStationName(currStation.getName());
			}
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null){
				vs.setLng(userLocation.getCurrLng());
				vs.setLat(userLocation.getCurrLat());
				vs.setAddress(userLocation.getCurrAddress());
			}
			
			// Final copies let the upload callback pass the same station and record to saveBack.
			final BaseStation currStation_ = currStation;
			ResultListener<Integer> backListener = new ResultListener<Integer>(){
				@Override
				public void onResult(int reqId, int result,Integer vid) {
					saveBack(vs,userUpDownVO,currStation_,vid);
				}
			};
			
			// Called after reportRTBusBack, this reuses the dialog that is already open.
			showSendDialog();
			new VehicleSeatUploadTask(activity,baseApplication,vs,backListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * vid carries the upload result code. The dialog is hidden for every outcome.
	 */
	final void saveBack(final VehicleSeat vs,final UserUpDownVO userUpDownVO,final BaseStation currStation_,Integer vid){
		try {
			LogUtil.logDebug(TAG, "######## 上报服务返回 ："+vid+"  "+vs.getBusNo()+"   "+vs.getSeat());
			hideSendDialog();
			// On success the page returns to the main report page, a points tip and a thank-you
			// message are shown, the service-report count for the route grows by 1, and the
			// caller's listener gets (0, 1, vs). Failures only show the mapped message.
			if(ResultCode.SUCCESS.getValue() == vid){//成功
				reportMainHelp.setShowType(ReportMainHelp.REPORT_MAIN_PAGE);
				String tips="恭喜你,获得20积分 !";
				showSuccess(tips);
				
				DataCacheUtil.addRouteCount(baseApplication,currRoute,reportType.getCode(),1);
				reportMainHelp.showMsg(getReportMsg(vs,currRoute));
				if(backListener !=null)backListener.onResult(0,1, vs);
			}else if(ResultCode.NETWORK_ERROR.getValue() == vid){
				reportMainHelp.showMsg(getString(R.string.network_connection));
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == vid){
				reportMainHelp.showMsg(getString(R.string.time_out_server));
			}else{
				reportMainHelp.showMsg(getString(R.string.reporterror));
			}
		} catch (Exception e) {
			// An exception here is only logged, and the caller's listener is not called.
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Animates from the previous position to the new one before storing it, so the next call
	 * starts from here. The label text and colour then follow the chosen position.
	 */
	private void setStyle(int position){
		setStyleAndstartAnimation(lastPosition, position, viewQs, viewBs, viewLines,true);
		lastPosition = position;
		if(position == 0){
			tvServiceTxt.setText("好");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.color_level_one));
		}else if(position == 1){
			tvServiceTxt.setText("一般");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.color_level_three));
		}else if(position == 2){
			tvServiceTxt.setText("差");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.color_level_two));
		}
	}

	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}


	/**
	 * Creates the dialog once and reuses it for every later upload.
	 */
	private void showSendDialog(){
		if(null == sendDialog)sendDialog = new LoadingDialog(activity,true);
		String msg = getString(R.string.send_report_seat);
		LogUtil.logDebug(TAG, "==== 上报空位消息："+msg);
		sendDialog.showDialog(msg);
	}

	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SERVICE;
	}

	

	@Override
	public void init() {}

	@Override
	public TextView getEditView() {
		// Exposes the text box to the shared report code.
		return tvMore;
	}

	@Override
	public void resetViewData() {
		// Returns the panel to the first level with value 3, without animation because the flag is
		// false, and clears the entered text.
		super.resetViewData();
		ckVal = 3; //默认好服务
		tvServiceTxt.setText("好");
		tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.color_level_one));
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines,false);
		lastPosition = 0;
		
		tvMore.setText("");
	}

}
