/*
 * Runs a crowd-level report panel in which the user picks one of four levels, must type some text,
 * and confirms to upload the choice for the current route and station. report() stores the route,
 * station, station list and bus list that every later step reads, then hands off to reportCheck. A
 * confirm goes okOnClick, then reportOnClick, then either reportRTBus, whose callback caches the
 * returned bus and calls reportSeat, or reportSeat directly. reportSeat builds a VehicleSeat and
 * runs an upload task whose callback, saveBack, updates cached counts, shows messages and notifies
 * the caller's listener. findViewById must run before setListener and before any click, because
 * both fill and read the view fields.
 */
package com.bravavex.app.ui.report.metro;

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
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：上报拥挤程度帮助类
 */
public class ReportMetroCrowdLevelHelp extends AbstractMetroReportUpBaseHelp implements View.OnClickListener{
	
	/**日志标识*/
	private static final String TAG = "ReportCrowdLevelHelp";

	//上报拥挤类型
	private ReportType reportType = ReportType.SEAT;
	
	//上报结果回调
	private ResultListener<VehicleSeat> backListener;
	
	//返回按钮布局
	private RelativeLayout layoutBack;

	//四种状况上面的文字
	private TextView tvCrowLevelTxt;

	//数据选择图片
	private ImageView imgCrowLevelOneQ, imgCrowLevelTwoQ,
			imgCrowLevelThreeQ, imgCrowLevelFourQ;
	
	// 数据选择图片
	private ImageView imgCrowLevelOneB, imgCrowLevelTwoB,
			imgCrowLevelThreeB, imgCrowLevelFourB;

	//数据选择连接线
	private View lineOne, lineTwo, lineThree;

	//拥挤状态
	private int ckVal = 3;
	
	//更多输入 内容
	private EditText moreText;
	
	//上报确定按钮text控件
	private RelativeLayout okText;

	//输入更多内容
	String content = "";
	// 实时公交列表
	private ArrayList<RTBusBaseInfo> rtbusList;
	// 上报加载框
	private LoadingDialog sendDialog;

	//选取的图片顺序标记
	int lastPosition = 0;

	//imageview数组
	private ImageView[] viewQs, viewBs;

	//animationview数组
	private View[] viewLines;

	public ReportMetroCrowdLevelHelp(ReportMetroMainHelp reportMainHelp,
			Activity activity, BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity, baseApplication, view);
	}
	
	/**
	 * 生成上报成功的提示信息
	 * @param seat
	 * @param routeDetail
	 */
	private String getReportMsg(VehicleSeat seat, RouteDetail routeDetail){
		int seatCode = seat.getSeat();
		StringBuffer sb = new StringBuffer();
		sb.append("你上报了 ").append(routeDetail.getName()).append(" 车厢空位信息: ");
		sb.append(baseApplication.conditionLabels.get(reportType.getCode()).get(seatCode));
		sb.append("\n感谢你的分享!");
		return sb.toString();
	}
	
	/**
	 * 隐藏上报对话框
	 */
	private void hideSendDialog() {
		// Null until showSendDialog has run once, so a failure before the first show has no dialog
		// to dismiss.
		if(sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}

	/**
	 * 更多输入事件处理
	 */
	private void moreOnClick() {

	}

	/**
	 * 确定按钮事件处理
	 */
	private void okOnClick() {
		// Empty or whitespace-only text shows a toast and stops here, so no upload starts.
		content = moreText.getText().toString().trim();
		if (!isAvailableString(content)) {
			showCenterToast(activity.getResources().getString(R.string.show_center_toast_035d));
			return;
		}
		reportOnClick();
	}
	
	/**
	 * 上报
	 */
	private void reportOnClick(){
		// A result of 0 takes the two-step path (bus report, then seat report); any other value
		// uploads the seat with no bus data.
		if(rtBusHelp.isOpenRouteRTBus(currRoute) == 0) {	//判断公交上报是否开通
			reportRTBus();											  //上报实时公交
		} else {
			reportSeat(null);									   //直接上报空位
		}
	}
	
	/**
	 * 上报实时公交
	 */
	private void reportRTBus() {
		try {
			ResultListener<RTBusBaseInfo> reportListener = new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int type, int resultCode, RTBusBaseInfo result){
					reportRTBusBack(resultCode, result);
				}
			};
			
			// Finds an entry in the copied bus list that matches the current station; it may be
			// null, and the request then carries only city, line, direction and station name.
			RTBusBaseInfo rtBusBaseInfo = getArriveStationBus4List(currStation, rtbusList);
			
			RTBusBaseInfo RTBusBaseInfo = new RTBusBaseInfo();
			RTBusBaseInfo.setCityCode(baseApplication.currentCity.getCode());
			RTBusBaseInfo.setLineCode(currRoute.getCode());
			RTBusBaseInfo.setGoBackType(currRoute.getGoBackType());
			RTBusBaseInfo.setCurrStationName(getCurrStation().getName());
			if(rtBusBaseInfo != null){
				LogUtil.logErrorSimple(TAG, "====存在的公交信息:  " + rtBusBaseInfo.getStationSeq() + "   " 
					+ rtBusBaseInfo.getStationstate() + "  " + rtBusBaseInfo.getBusId() + "  " + rtBusBaseInfo.getBusNo());
				RTBusBaseInfo.setStationSeq(rtBusBaseInfo.getStationSeq());
				RTBusBaseInfo.setStationstate(rtBusBaseInfo.getStationstate());
				RTBusBaseInfo.setBusId(rtBusBaseInfo.getBusId());
				RTBusBaseInfo.setBusNo(rtBusBaseInfo.getBusNo());
				RTBusBaseInfo.setBusDataType(rtBusBaseInfo.getBusDataType());
			}
			
			// Shown before the task starts; on success the same dialog stays up through the seat
			// upload and saveBack hides it.
			showSendDialog();
			
			ReportRTBusTask reportRTBusTask = new ReportRTBusTask(baseApplication, RTBusBaseInfo, reportListener);
			reportRTBusTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报实时公交返回
	 * @param resultCode
	 * @param result
	 */
	final void reportRTBusBack(final int resultCode, final RTBusBaseInfo result) {
		try {
			// Any exception in this callback is caught below, where the dialog is hidden so it
			// does not stay on screen.
			LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回：" + resultCode + "  " + result.getBusNo() + "  " + result.getBusId());
			
			if(resultCode ==  ResultCode.SUCCESS.getValue()){
				// Stores the bus returned by the server in the cached up-down record, so later
				// reads of that cache see this bus.
				UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
				if(userUpDownVO != null) {
					userUpDownVO.setBusNo(result.getBusNo());
					userUpDownVO.setBusId(result.getBusId());
					userUpDownVO.setBusDataType(result.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, userUpDownVO);
				}
				
				// Passes the server's bus on, so its number, id and data type override the cached
				// values in reportSeat.
				reportSeat(result);
			} else {
				hideSendDialog();
				String msg = null;
				if(resultCode == ResultCode.NETWORK_ERROR.getValue()){
					msg = getString(R.string.show_top_toast_0180);
				} else if (resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
					msg = getString(R.string.msg_032f);
				} else {
					msg = getString(R.string.msg_02b0);
				}
				reportMainHelp.showMsg(msg);
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
			hideSendDialog();
		}
	}
	
	/**
	 * 拥挤上报
	 * @param reportRTBus 上报的实时公交信息，可为空
	 */
	private void reportSeat(final RTBusBaseInfo reportRTBus){
		// Stays 0 when neither the cached record nor a reported bus supplies a data type.
		int dataType = 0;
		try {
			final UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			String upId = "";
			// busNo and busId are reset first so values from an earlier report cannot leak into
			// this one; the cached record fills them next, and a non-null reportRTBus then
			// overrides the cache.
			busNo = "";
			busId = "";
			if(userUpDownVO != null){
				upId = userUpDownVO.getId();
				busNo = userUpDownVO.getBusNo();
				busId = userUpDownVO.getBusId();
				dataType = userUpDownVO.getBusDataType();
			}
			
			if(reportRTBus != null){
				busNo = reportRTBus.getBusNo();
				busId = reportRTBus.getBusId();
				dataType = reportRTBus.getBusDataType();
			}
			
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数000："
					+ currRoute.getCode()
					+ "   " + currRoute.getGoBackType());
			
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
			seat.setBusDataType(dataType);
			seat.setContent(content);
			seat.setReportRTBus(reportRTBus);
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数："
					+ seat.getRouteCode()
					+ "   " + seat.getGoBackType() + "  " 
					+ seat.getBusId() + "   " + seat.getBusNo() + "   " + seat.getSeat());
			// Station and location fields are optional: a null station or null userLocation just
			// leaves those seat fields unset.
			final BaseStation currStation = getCurrStation();
			if(currStation != null){
				seat.setStationSeq(currStation.getSeq());
				seat.setStationCode(currStation.getCode());
				seat.setStationName(currStation.getName());
			}
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation !=  null){
				seat.setLng(userLocation.getCurrLng());
				seat.setLat(userLocation.getCurrLat());
				seat.setAddress(userLocation.getCurrAddress());
			}
			
			ResultListener<Integer> reportListener = new ResultListener<Integer>() {
				@Override
				public void onResult(int type, int resultCode, Integer result){
					// Captures seat, the cached record and the station at send time, so saveBack
					// works with these values rather than with fields changed later.
					saveBack(seat, userUpDownVO, currStation, result);
				}
			};
			
			showSendDialog();
			
			VehicleSeatUploadTask seatTask = new VehicleSeatUploadTask(activity, baseApplication, 
					seat, reportListener);
			seatTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报空位返回
	 * @param seat
	 * @param userUpDownVO
	 * @param currStation
	 * @param resultCode
	 */
	final void saveBack(final VehicleSeat seat, final UserUpDownVO userUpDownVO, final BaseStation currStation, final Integer resultCode) {
		try {
			LogUtil.logErrorSimple(TAG, "######## 上报空位返回 ："  + resultCode + "  " + seat.getBusNo() + "   " + seat.getSeat());
			
			// Hidden before the result is checked, so both the success path and the failure path
			// close it.
			hideSendDialog();
			
			if(ResultCode.SUCCESS.getValue() == resultCode.intValue()) {
				RouteDetail routeDetail = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
				if(routeDetail != null && routeDetail.getRouteStat() != null) {
					// Adds one to the seat report count on the cached route detail object; a
					// missing detail or missing stats skips this.
					routeDetail.getRouteStat().setSeatReportCount(routeDetail.getRouteStat().getSeatReportCount()+1);
				}
				
				//用户最近一次上下车置上报空位标识
				if(userUpDownVO != null && currStation != null) {
					//车厢拥挤状态
					if(userUpDownVO.getReportSeatList() == null) {
						// The map is created on first use; its key is the station sequence, so
						// repeat reports at one station overwrite the same entry.
						userUpDownVO.setReportSeatList(new HashMap<>());
					}
					userUpDownVO.getReportSeatList().put(currStation.getSeq(), true);
					DataCacheUtil.saveUserUpDown(baseApplication, userUpDownVO);
				}
				
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
				// Passes the currRoute field, not the route detail loaded above, as the route
				// whose name appears in the message.
				reportMainHelp.showMsg(getReportMsg(seat, currRoute));
				showSuccess("恭喜你,获得20积分 !");
				
				if(backListener != null){
					backListener.onResult(0, 1, seat);
				}
			} else  {
				// Failures map to three messages: network error, server timeout, and any other
				// code.
				if(ResultCode.NETWORK_ERROR.getValue() == resultCode.intValue()) {
					reportMainHelp.showMsg(getString(R.string.show_top_toast_0180));
				} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode.intValue()) {
					reportMainHelp.showMsg(getString(R.string.msg_032f));
				} else {
					reportMainHelp.showMsg(getString(R.string.msg_02b0));
				}
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 描述：设置所选择的第pos个是否显示影子动画效果.
	 * 
	 * @param pos
	 *            现在所点击的选项
	 */
	private void setAllLevelImageStyle(int pos) {
		// Animates from the previous position before lastPosition is overwritten; doing these two
		// steps in the other order would animate from the new position to itself.
		setStyleAndstartAnimation(lastPosition, pos, viewQs, viewBs, viewLines, true);
		lastPosition = pos;
		if(pos == 0) {
			tvCrowLevelTxt.setText("有座");
			tvCrowLevelTxt.setTextColor(activity.getResources().getColor(R.color.level_one));
		} else if (pos == 1) {
			tvCrowLevelTxt.setText("无座");
			tvCrowLevelTxt.setTextColor(activity.getResources().getColor(R.color.level_two));
		} else if(pos == 2) {
			tvCrowLevelTxt.setText("拥挤");
			tvCrowLevelTxt.setTextColor(activity.getResources().getColor(R.color.level_three));
		} else {
			tvCrowLevelTxt.setText("挤都挤不上");
			tvCrowLevelTxt.setTextColor(activity.getResources().getColor(R.color.level_four));
		}
	}
	
	
	/**
	 * 显示上报提示对话框
	 */
	private void showSendDialog() {
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity, true);
		}
		
		String msg = getString(R.string.msg_02b1);
		LogUtil.logErrorSimple(TAG, "==== 上报空位消息：" + msg);
		sendDialog.showDialog(msg);
	}

	@Override
	public void findViewById() {
		layoutBack = (RelativeLayout) view.findViewById(R.id.crow_back);
		tvCrowLevelTxt = (TextView) view.findViewById(R.id.report_crowd_txt);
		imgCrowLevelOneQ = (ImageView) view.findViewById(R.id.crow_level_one_q);
		imgCrowLevelOneB = (ImageView) view.findViewById(R.id.crow_level_one_b);
		imgCrowLevelTwoQ = (ImageView) view.findViewById(R.id.crow_level_two_q);
		imgCrowLevelTwoB = (ImageView) view.findViewById(R.id.crow_level_two_b);
		imgCrowLevelThreeQ = (ImageView) view.findViewById(R.id.crow_level_three_q);
		imgCrowLevelThreeB = (ImageView) view.findViewById(R.id.crow_level_three_b);
		imgCrowLevelFourQ = (ImageView) view.findViewById(R.id.crow_level_four_q);
		imgCrowLevelFourB = (ImageView) view.findViewById(R.id.crow_level_four_b);
		lineOne = view.findViewById(R.id.crow_level_one_line);
		lineTwo = view.findViewById(R.id.crow_level_two_line);
		lineThree = view.findViewById(R.id.crow_level_three_line);
		moreText = (EditText) view.findViewById(R.id.report_more_txt);
		okText = (RelativeLayout) view.findViewById(R.id.report_ok_txt);

		// Arrays are built in level order so setStyleAndstartAnimation can index them by position.
		viewQs = new ImageView[] { imgCrowLevelOneQ, imgCrowLevelTwoQ,
				imgCrowLevelThreeQ, imgCrowLevelFourQ };
		viewBs = new ImageView[] { imgCrowLevelOneB, imgCrowLevelTwoB,
				imgCrowLevelThreeB, imgCrowLevelFourB };
		viewLines = new View[] { lineOne, lineTwo, lineThree };
	}

	@Override
	public TextView getEditView() {
		return moreText;
	}

	@Override
	public int getReqType() {
		// Identifies this panel as the seat-report option when the up-down request is made.
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SEAT;
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.crow_back:
			closeOnClick();
			break;
		// Position and seat code are not the same: positions 0, 1, 2, 3 send codes 3, 2, 1, 4, so
		// tapping the third level (position 2) sends 1.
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
		case R.id.report_more_txt:
			moreOnClick();
			break;
		case R.id.report_ok_txt:
			okOnClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	/**
	 * 上报入口
	 * @param currRoute
	 * @param currStation
	 * @param sAllList
	 * @param rtBusList
	 * @param backListener
	 */
	public void report(RouteDetail currRoute, BaseStation currStation, 
			List<BaseStation> sAllList, List<RTBusBaseInfo> rtBusList, final ResultListener<VehicleSeat> backListener){
		// Returns silently when the station list, route or station is missing, so no state is
		// changed and reportCheck is not called.
		if(CollectionUtils.hasMissing(sAllList, currRoute, currStation))
			return;
		
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："
				+ currRoute.getCode()
				+ "   " + currRoute.getGoBackType());
		
		this.currStation = currStation;
		// Cleared to null here, while reportSeat clears it to an empty string before filling it.
		busNo = null;
		this.backListener = backListener;
		this.currRoute = currRoute;
		this.sAllList = sAllList;
		if(!CollectionUtils.isEmpty(rtBusList)) {
			// Copies the caller's list into a new list, so later changes to the caller's list do
			// not change it; an empty or null list leaves rtbusList null.
			rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtBusList);
		} else {
			rtbusList = null;
		}
		// Gets the caller's list, not the copy.
		reportCheck(currRoute, currStation, rtBusList);
	}
	
	@Override
	public void resetViewData(){
		super.resetViewData();
		// Restores the same defaults as a new panel: code 3 with position 0's label and colour.
		ckVal = 3;
		tvCrowLevelTxt.setText("有座");
		tvCrowLevelTxt.setTextColor(activity.getResources().getColor(R.color.level_one));
		// Passes false, unlike setAllLevelImageStyle, when returning the highlight to position 0.
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
		lastPosition = 0;
		moreText.setText("");
	}

	@Override
	public void setListener() {
		layoutBack.setOnClickListener(this);
		// Only the B images are tappable; the Q images and connecting lines get no listener.
		imgCrowLevelOneB.setOnClickListener(this);
		imgCrowLevelTwoB.setOnClickListener(this);
		imgCrowLevelThreeB.setOnClickListener(this);
		imgCrowLevelFourB.setOnClickListener(this);
		moreText.setOnClickListener(this);
		okText.setOnClickListener(this);
	}

}
