/*
 * Runs the carriage-cleanliness rating step of the report flow: the user picks one of three
 * levels, types a note and confirms. report() stores the route, station and bus list, then hands
 * off to reportCheck. On confirm, the note is validated and the rating is uploaded. When
 * rtBusHelp.isOpenRouteRTBus returns 0, a real-time bus record is uploaded first. Both uploads run
 * as tasks on TaskExecutors.EXECUTOR and report back through reportRTBusBack and saveBack, which
 * share one loading dialog. The fields ckVal, lastPosition and content carry the user's input
 * across these asynchronous steps.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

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
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportCleanLevelHelp extends AbstractRouteSetBusDetilReportHelp implements View.OnClickListener{

	private static final String TAG ="ReportCleanLevelHelp";
	
	/** 控件 */
	private EditText tvMore;
	
	private TextView tvServiceTxt;
	
	private RelativeLayout closeLayout, tvOK;

	/** 评价结果*/
	private int ckVal =3;

	private ImageView imgCleanLevelOneQ, imgCleanLevelTwoQ, imgCleanLevelThreeQ;
	
	// 选中
	private ImageView imgCleanLevelOneB, imgCleanLevelTwoB, imgCleanLevelThreeB;
	
	// 线的显示隐藏
	private View lineOne, lineTwo;

	/**
	 * Index 0 to 2 of the highlighted level. It is passed as the starting position to
	 * setStyleAndstartAnimation, so it must still hold the old index when that call is made.
	 */
	private int lastPosition;
	
	private LoadingDialog sendDialog;
	
	/** 车辆集合*/
	private ArrayList<RTBusBaseInfo> rtbusList;
	
	/** 内容*/
	private String content;
	
	private RouteService routeService;
	
	/**
	 * viewQs and viewBs are parallel arrays indexed by level position. They are built in
	 * findViewById, which must run before setServiceImageStyle or resetViewData index them.
	 */
	private ImageView[] viewQs;
	private ImageView[] viewBs;
	private View[] viewLines;
	
	/**
	 * Supplied by report(). It is called with (0, 1, seat) only after a successful rating upload.
	 */
	private ResultListener<VehicleSeat> backListener;
	
	/**
	 * Positions 0, 1 and 2 map to ratings 3, 2 and 1. getReportMsg turns these same numbers back
	 * into labels, so the two mappings must change together.
	 */
	private int VAL_ONE = 3;
	private int VAL_TWO = 2;
	private int VAL_Three = 1;
	
	/** 举报类型*/
	private ReportType reportType=ReportType.SANITATION;
	
	
	public ReportCleanLevelHelp(ReportMainHelp reportMainHelp,
			 Activity activity,
			BaseApplication baseApplication, View view) {
		super(reportMainHelp, activity,baseApplication, view);
	}

	@Override
	public void init() {
	}

	@Override
	public TextView getEditView() {
		return tvMore;
	}
	
	/**
	 * 
	 * 方法描述：请求类型
	 */
	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CLEAN;
	}
	
	@Override
	public void onClick(View v) {
		// Each level button both stores its rating in ckVal and moves the highlight to its
		// position. For example, the second button gives ckVal 2 and position 1.
		switch (v.getId()) {
		case R.id.rlBack:
			closeOnClick();
			break;
		case R.id.tvOK:
			okOnClick();
			break;
		case R.id.tvMore:
			moreOnClick();
			break;
		case R.id.imgCleanLevelOneB:
			ckVal=VAL_ONE;
			setServiceImageStyle(0);
			break;
		case R.id.imgCleanLevelTwoB:
			ckVal=VAL_TWO;
			setServiceImageStyle(1);
			break;
		case R.id.imgCleanLevelThreeB:
			ckVal=VAL_Three;
			setServiceImageStyle(2);
			break;
		default:
			break;
		}
	}



	@Override
	public void findViewById() {
		// The listeners in setListener attach to these fields, so this method has to run first.
		closeLayout = (RelativeLayout) view.findViewById(R.id.rlBack);
		tvOK = (RelativeLayout) view.findViewById(R.id.tvOK);
		tvMore = (EditText) view.findViewById(R.id.tvMore);
		tvServiceTxt = (TextView) view.findViewById(R.id.tv_ServerTxt);
		
		imgCleanLevelOneQ=(ImageView) view.findViewById(R.id.imgCleanLevelOneQ);
		imgCleanLevelTwoQ=(ImageView) view.findViewById(R.id.imgCleanLevelTwoQ);
		imgCleanLevelThreeQ=(ImageView) view.findViewById(R.id.imgCleanLevelThreeQ);
		
		imgCleanLevelOneB=(ImageView) view.findViewById(R.id.imgCleanLevelOneB);
		imgCleanLevelTwoB=(ImageView) view.findViewById(R.id.imgCleanLevelTwoB);
		imgCleanLevelThreeB=(ImageView) view.findViewById(R.id.imgCleanLevelThreeB);
		
		lineOne=view.findViewById(R.id.lineOne);
		lineTwo=view.findViewById(R.id.lineTwo);
		
		viewQs = new ImageView[] {imgCleanLevelOneQ, imgCleanLevelTwoQ, imgCleanLevelThreeQ };
		viewBs = new ImageView[] {imgCleanLevelOneB, imgCleanLevelTwoB, imgCleanLevelThreeB };
		
		viewLines = new View[] {lineOne, lineTwo };
		
	}


	@Override
	public void setListener() {
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		
		// 改变卫生评价
		imgCleanLevelOneB.setOnClickListener(this);
		imgCleanLevelTwoB.setOnClickListener(this);
		imgCleanLevelThreeB.setOnClickListener(this);
	}
	/**
	 * 
	 * 方法描述：点击更多
	 */
	private void moreOnClick() {
		
	}
	/**
	 * 
	 * 方法描述：点击确定
	 */
	private void okOnClick() {
		// The trimmed note is kept in a field because reportSeat may run later, after the
		// asynchronous bus upload has returned.
		content=tvMore.getText().toString().trim();
		if(isAvailableString(content)){
			reportOnClick();
		}else{
			//内容不符合要求
			showCenterToast(activity.getResources().getString(R.string.error_more));
		}
	}

	/**
	 * 方法描述：上报空位
	 */
	private void reportOnClick() {
		// A result of 0 takes the two-step path: upload the bus, then the rating. Any other value
		// uploads the rating straight away with no bus record.
		int isLife=rtBusHelp.isOpenRouteRTBus(currRoute);
		if(isLife==0){
			reportRTBus();
		}else{
			reportSeat(null);
		}
		
	}

	/**
	 * 上报实时车辆后，并上报空位
	 */
	private void reportRTBus(){
		try {
			ResultListener<RTBusBaseInfo> listener=new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int flag, int resultCode, RTBusBaseInfo result) {
					reportRTBusBack(resultCode, result);
				}
			};

			// The bus found at the current station is preferred; otherwise a nearby valid bus is
			// used. If neither exists, rb carries only the city, line, direction and station name.
			RTBusBaseInfo rtbus=getArriveStationBus4List(currStation, rtbusList);
			if(rtbus==null){
				 rtbus=getNearbyValidRTBus_UP(rtbusList);
			}
			
			RTBusBaseInfo rb=new RTBusBaseInfo();
			rb.setCityCode(baseApplication.currentCity.getCode());
			rb.setLineCode(currRoute.getCode());
			rb.setGoBackType(currRoute.getGoBackType());
			rb.setCurrStationName(getCurrStation().getName());
			
			if(rtbus!=null){
				LogUtil.logDebug(TAG, "====存在的公交信息:  "+rtbus.getStationSeq()+"   "+rtbus.getStationstate()+"  "+rtbus.getBusId()+"  "+rtbus.getBusNo());
				rb.setStationSeq(rtbus.getStationSeq());
				rb.setStationstate(rtbus.getStationstate());
				rb.setBusId(rtbus.getBusId());
				rb.setBusNo(rtbus.getBusNo());
				rb.setBusDataType(rtbus.getBusDataType());
			}
			
			// The dialog stays open through the whole chain. reportRTBusBack hides it only on
			// failure, and on success reportSeat shows it again.
			showSendDialog();
			new ReportRTBusTask(baseApplication, rb, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void reportRTBusBack(int resultCode, RTBusBaseInfo result){
		try {
			// A null result throws on this log line. The catch block below then hides the dialog.
			LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回："+resultCode+"  "+result.getBusNo()+"  "+result.getBusId());
			if(resultCode==ResultCode.SUCCESS.getValue()) {
				// The cached up/down record is updated with the returned bus so that later reads
				// see it. reportSeat still uses result directly, because a non-null rb overrides
				// the cached values.
				UserUpDownVO uud=DataCacheUtil.getUserUpDown(baseApplication);
				if(uud != null) {
					uud.setBusNo(result.getBusNo());
					uud.setBusId(result.getBusId());
					uud.setBusDataType(result.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, uud);
				}
				
				reportSeat(result);
			} else {
				hideSendDialog();
				// The generic error text is the default. It is replaced only for a network error
				// or a server timeout.
				String msg=getString(R.string.err);
				if (resultCode == ResultCode.NETWORK_ERROR.getValue()) {
					msg=getString(R.string.network_status_unavailable);
				} else if(resultCode==ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
					msg=getString(R.string.error_service_unavailabl);
				}
				reportMainHelp.showMsg(msg);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			hideSendDialog();
		}
	}
	
	/**
	 * 上报空位
	 * @param rb
	 */
	private void reportSeat(RTBusBaseInfo rb){
		try {
			UserUpDownVO uud=DataCacheUtil.getUserUpDown(baseApplication);
			// The bus fields are cleared first, then filled from the cached record, then
			// overridden by rb when it is non-null. For example, if the cache holds bus A and rb
			// holds bus B, B is sent. With neither, empty strings and type 0 are sent.
			String upId="";
			// busNo and busId are inherited fields, so this overwrites state that is shared with
			// the parent class.
			busNo="";
			busId="";
			int busDataType=0;
			
			if(uud!=null){
				upId=uud.getId();
				busNo=uud.getBusNo();
				busId=uud.getBusId();
				busDataType=uud.getBusDataType();
			}
			
			if(rb!=null){
				busNo=rb.getBusNo();
				busId=rb.getBusId();
				busDataType=rb.getBusDataType();
			}

			LogUtil.logDebug(TAG, "######## 上报空位组装参数000："+currRoute.getCode()+"   "+currRoute.getGoBackType());
			
			VehicleSeat seat=new VehicleSeat();
			seat.setUpId(upId);//上报ID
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
			seat.setReportRTBus(rb);
			
			LogUtil.logDebug(TAG, "######## 上报空位组装参数："+seat.getRouteCode()+"   "+seat.getGoBackType()+"  "+seat.getBusId()+"   "+seat.getBusNo()+"   "+seat.getSeat());
			
			// Station details are attached only when getCurrStation returns a station. Otherwise
			// those fields stay unset.
			BaseStation bs=getCurrStation();
			if(bs!=null){
				seat.setStationSeq(bs.getSeq());
				seat.setStationCode(bs.getCode());
				seat.setStationName(bs.getName());
			}
			
			UserLocation userLocation=baseApplication.userLocation;
			if(userLocation!=null){
				seat.setLng(userLocation.getCurrLng());
				seat.setLat(userLocation.getCurrLat());
				String address=userLocation.getCurrAddress();
				seat.setAddress(address);
			}

			ResultListener<Integer> listener=new ResultListener<Integer>() {
				@Override
				public void onResult(int flag, int resultCode,
						Integer result) {
					// seat, uud and bs are captured by the listener, so saveBack receives exactly
					// what was uploaded.
					saveBack(seat, uud, bs, result);
				}
			};
			
			showSendDialog();
			new VehicleSeatUploadTask(activity, baseApplication, seat, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	/**
	 * The dialog is hidden before the result is inspected, so it closes on every outcome. On
	 * success, the page returns to the main view, the route is flagged for this report type and a
	 * summary is shown. A null result throws, but by then the dialog is already hidden.
	 */
	final void saveBack(VehicleSeat seat,UserUpDownVO uud,BaseStation bs,Integer result){
		try {
			LogUtil.logDebug(TAG, "######## 上报空位返回 ："+result+"  "+seat.getBusNo()+"   "+seat.getSeat());
			
			hideSendDialog();
			if(ResultCode.SUCCESS.getValue()==result.intValue()){
				reportMainHelp.setShowType(ReportMainHelp.REPORT_MAIN_PAGE);
				showSuccess("恭喜你,获得20积分 !");
				
				//设置举报成功
				DataCacheUtil.setRouteFlag(baseApplication, currRoute, reportType.getCode(), 1);
				
				//弹窗提示
				reportMainHelp.showMsg(getReportMsg(seat, currRoute));
				
				if(backListener!=null){
					backListener.onResult(0, 1, seat);
				}
			} else if(ResultCode.NETWORK_ERROR.getValue()==result.intValue()){
				reportMainHelp.showMsg(getString(R.string.network_status_unavailable));
			} else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue()==result.intValue()){
				reportMainHelp.showMsg(getString(R.string.error_service_unavailabl));
			} else {
				reportMainHelp.showMsg(getString(R.string.err));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报空位成功后，弹窗提示的消息
	 * @param seat
	 * @param rd
	 * @return
	 */
	private String getReportMsg(VehicleSeat seat,RouteDetail rd){
		// Ratings 3, 2 and 1 map to their labels. Any other value leaves the label empty, but the
		// message is still built.
		int val=seat.getSeat();
		String line=rd.getName();
		String strVal="";
		
		LogUtil.logDebug(TAG, "8888888888  reportType.getValue()="+reportType.getCode()+"   val="+val);
		
		if(val==3){
			strVal="干净";
		}else if(val==2){
			strVal="一般";
		}else if(val==1){
			strVal="脏";
		}
		
		String title="你评价了 "+line+" 车厢卫生: "+strVal;
		title+="\n感谢你的分享!";
		
		return title;
	}
	
	/**
	 * 
	 * 方法描述：显示状态与动画
	 */
	private void setServiceImageStyle(int position) {
		// The animation is started before lastPosition is updated, so it moves from the old index
		// to the new one. For example, moving from 0 to 2 passes (0, 2), and lastPosition then
		// becomes 2.
		setStyleAndstartAnimation(lastPosition, position, viewQs, viewBs, viewLines, true);
		lastPosition = position;
		if (position == 0) {
			tvServiceTxt.setText("干净");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.clean_qing));
		} else if (position == 1) {
			tvServiceTxt.setText("一般");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.clean_yb));
		} else if (position == 2) {
			tvServiceTxt.setText("脏");
			tvServiceTxt.setTextColor(activity.getResources().getColor(R.color.clean_zang));
		}
	}
	
	@Override
	public void openPage() {
		reportMainHelp.showPage();
	}
	
	/**
	 * 上报空位时，弹窗等待
	 */
	private void showSendDialog(){
		// The dialog is created on first use and reused after that, so repeated shows and hides
		// act on one instance.
		if (sendDialog == null) {
			sendDialog = new LoadingDialog(activity, true);
		}
		String msg = getString(R.string.up_seat_ing);
		
		LogUtil.logDebug(TAG, "==== 上报空位消息："+msg);
		
		sendDialog.showDialog(msg);
	}
	/**
	 * 上报空位后，返回，隐藏弹窗等待
	 */
	private void hideSendDialog(){
		if (sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}

	/**
	 * 上报车厢卫生评价
	 * @param rd
	 * @param bs
	 * @param sAllList
	 * @param rtbusList
	 * @param backListener
	 */
	public void report(final RouteDetail rd,final BaseStation bs,List<BaseStation> sAllList, List<RTBusBaseInfo> rtbusList,ResultListener<VehicleSeat> backListener) {
		// The method does nothing when CollectionUtils.isAnyEmpty reports that the station list,
		// route or station is empty.
		if(!CollectionUtils.isAnyEmpty(sAllList, rd, bs)) {
			LogUtil.logDebug(TAG, "######## 上报空位参数AAA："+rd.getCode()+"   "+rd.getGoBackType());
			
			currStation=bs;
			// The bus number is cleared so that a value from an earlier report cannot carry over.
			busNo=null;
			this.backListener=backListener;
			this.currRoute=rd;
			this.sAllList = sAllList;
			// The field holds a separate ArrayList containing the caller's elements. A null or
			// empty list is stored as null.
			if(!CollectionUtils.isEmpty(rtbusList)){
				this.rtbusList=new ArrayList<RTBusBaseInfo>();
				this.rtbusList.addAll(rtbusList);
			}else{
				this.rtbusList=null;
			}

			// reportCheck receives the caller's original list, not the copy held in the field.
			reportCheck(rd, bs, rtbusList);
		}
		
	}
	
	@Override
	public void resetViewData() {
		// The view is restored to rating 3 at position 0 without animation. lastPosition is
		// updated only after the call, so the style change starts from the previously highlighted
		// level.
		super.resetViewData();
		ckVal=3;
		tvServiceTxt.setText("干净");
		tvServiceTxt.setTextColor(ContextCompat.getColor(activity,R.color.clean_qing));
		setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
		lastPosition=0;
		tvMore.setText("");
	}

}
