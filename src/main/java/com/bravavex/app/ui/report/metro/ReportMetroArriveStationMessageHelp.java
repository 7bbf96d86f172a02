/*
 * Builds and uploads one report from a panel where the user types a time value and picks one of
 * four options, tagged with route, station, bus identity and location. report() must run first to
 * store the route, station list and result listener. The OK click then checks the text, reportSeat
 * fills a VehicleSeat, shows a loading dialog and runs VehicleSeatUploadTask on
 * TaskExecutors.EXECUTOR. The task's integer result comes back through saveBack, which hides the
 * dialog and shows a message for the code. On success it also adds to the route count and passes
 * the sent VehicleSeat to the stored listener.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报空位
 */
public class ReportMetroArriveStationMessageHelp extends AbstractMetroReportBaselHelp implements OnClickListener {

	private static final String TAG = "ReportArriveStationNewsHelp";
	private BaseStation currStation;
	private RelativeLayout closeLayout;  //关闭
	private RelativeLayout tvOK;     //点击上报
	private EditText tvWuChaTime; //误差时间临时
	private String content; //误差时间
	private RouteDetail currRoute;   //当前线路参数
	/**
	 * Selected option, 1 to 4; it starts at 1 and resetViewData sets it back to 1 together with
	 * setStyle(1), so the stored value matches the visible tick.
	 */
	private int ckVal = 1;        //空位状态
	private ImageView imgOkOne, imgOkTwo, imgOkThree, imgOkFour;
	private RelativeLayout layoutOne, layoutTwo, layoutThree, layoutFour;
	
	/**
	 * Fixed report type whose code is sent with the upload and is also passed to
	 * DataCacheUtil.addRouteCount after a successful send.
	 */
	private ReportType reportType = ReportType.ARRIVE_TIME;
	private LoadingDialog sendDialog;
	private String busNo;  //车辆编号
	private String busId;  //车辆ID
	/**
	 * Station list stored by report(); getCurrStation sorts a copy of it by distance when no
	 * current station was given.
	 */
	private List<BaseStation> sAllList;
	private ResultListener<VehicleSeat> backListener;
	private ArrayList<RTBusBaseInfo> rtbusList;  //实时车辆列表
	
	public ReportMetroArriveStationMessageHelp(ReportMetroMainHelp reportMainHelp, Activity context, BaseApplication application, View view){
		super(reportMainHelp,context,application,view);
	}
	
	/**
	 *查找界面控件 
	 */
	@Override
	public void findViewById() {
		closeLayout = (RelativeLayout)view.findViewById(R.id.createugo_msg_close_layout);
		tvOK = (RelativeLayout)view.findViewById(R.id.arrive_switch_empty_seat_ok);
		tvWuChaTime = (EditText)view.findViewById(R.id.arrive_wucha_time);
		
		layoutOne = (RelativeLayout)view.findViewById(R.id.layout_one);
		layoutTwo = (RelativeLayout)view.findViewById(R.id.layout_two);
		layoutThree = (RelativeLayout)view.findViewById(R.id.layout_three);
		layoutFour = (RelativeLayout)view.findViewById(R.id.layout_four);
		
		imgOkOne = (ImageView)view.findViewById(R.id.img_ok_one);
		imgOkTwo = (ImageView)view.findViewById(R.id.img_ok_two);
		imgOkThree = (ImageView)view.findViewById(R.id.img_ok_three);
		imgOkFour = (ImageView)view.findViewById(R.id.img_ok_four);
	}

	/**
	 *设置监听 
	 */
	@Override
	public void setListener() {
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		tvWuChaTime.setOnClickListener(this);
		
		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
		layoutFour.setOnClickListener(this);
	}
	
	
	/**
	 * 上报数据初始化
	 */
	@Override
	public void init() {
		
	}

	
	/**
	 *按钮点击事件 
	 */
	@Override
	public void onClick(View v) {
		// Each option layout both stores its number in ckVal and moves the tick to it, keeping
		// value and display in step; clicks on the time field also arrive here but match no case
		// and do nothing.
		switch(v.getId()){
		case R.id.createugo_msg_close_layout:
			closeOnClick();
			break;
		case R.id.arrive_switch_empty_seat_ok:
			OKOnClick();
			break;
			
		case R.id.layout_one:
			ckVal = 1;
			setStyle(1);
			break;
		case R.id.layout_two:
			ckVal = 2;
			setStyle(2);
			break;
		case R.id.layout_three:
			ckVal = 3;
			setStyle(3);
			break;
		case R.id.layout_four:
			ckVal = 4;
			setStyle(4);
			break;
		}
	}
	
	/**
	 * 点击上报处理
	 */
	private void OKOnClick(){
		// The trimmed text is kept in the content field so reportSeat can send it; when
		// isAvailableString rejects it, a toast is shown and nothing is uploaded.
		content = tvWuChaTime.getText().toString().trim();
		if(!isAvailableString(content)){ 
			this.showCenterToast(activity.getResources().getString(R.string.report_tip_input_error));
			return;
		}
		// Passing null means the bus number, id and data type come only from the cached up/down
		// record.
		reportSeat(null);
	}
	
	/**根据用/当前户位置获取对应的当前位置*/
	private BaseStation getCurrStation(){
		BaseStation sItem = null;
		// A station given to report() takes precedence over the location lookup; if there is
		// neither a station nor a user location, null is returned and reportSeat leaves the
		// station fields unset.
		if(currStation != null){
			sItem = currStation;
		}else{
			UserLocation userLocation = super.baseApplication.userLocation;
			if(userLocation != null){
				double lng = userLocation.getCurrLng();
				double lat = userLocation.getCurrLat();
				// The list is copied before sorting so the stored sAllList keeps its order; after
				// sortByDistance the nearest station is at index 0.
				List<BaseStation> _listTemp = new ArrayList<BaseStation>();
				_listTemp.addAll(sAllList);
				LocationUtil.sortByDistance(lng, lat, _listTemp);
				sItem = _listTemp.get(0);
			}
		}
		return sItem;
	}
	
	/**
	 * 上报空位信息
	 */
	private void reportSeat(RTBusBaseInfo reportRTBus){
		
		try{
			UserUpDownVO userUpDown=DataCacheUtil.getUserUpDown(baseApplication);
			// Defaults: empty strings and data type 0 are sent when no up/down record is cached.
			String upId = "";  //车内上车校验唯一ID
			busNo = "";  //车辆编号
			busId = ""; //车辆ID
			int busDataType = 0;
			if (userUpDown != null) {
				upId = userUpDown.getId(); 
				busNo = userUpDown.getBusNo();
				busId = userUpDown.getBusId();
				busDataType = userUpDown.getBusDataType();
			}
			// An explicit real-time bus overrides the bus values from the cached record, while
			// upId still comes only from the cached record.
			if (reportRTBus != null) {
				busNo = reportRTBus.getBusNo();
				busId = reportRTBus.getBusId();
				busDataType = reportRTBus.getBusDataType();
			}
			
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数000："+currRoute.getCode()+"   "+currRoute.getGoBackType());
			final VehicleSeat saveVehicleSeat = new VehicleSeat();				
			saveVehicleSeat.setUpId(upId);
			saveVehicleSeat.setUserId(baseApplication.getUserInfo().getUserId());
			saveVehicleSeat.setCityCode(baseApplication.currentCity.getCode());
			saveVehicleSeat.setTravelWay(currRoute.getTrafficWay());
			saveVehicleSeat.setRouteCode(currRoute.getCode());
			saveVehicleSeat.setGoBackType(currRoute.getGoBackType());
			saveVehicleSeat.setReportType(reportType.getCode());
			saveVehicleSeat.setSeat(ckVal);
			saveVehicleSeat.setBusNo(busNo);
			saveVehicleSeat.setBusId(busId);
			saveVehicleSeat.setBusDataType(busDataType);
			saveVehicleSeat.setContent(content);
			saveVehicleSeat.setReportRTBus(reportRTBus);
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数："+saveVehicleSeat.getRouteCode()+"   "+saveVehicleSeat.getGoBackType()+"  "+saveVehicleSeat.getBusId()+"   "+saveVehicleSeat.getBusNo()+"   "+saveVehicleSeat.getSeat());
			
			// Kept final so the anonymous listener can pass the same station to saveBack.
			final BaseStation station = getCurrStation();
			if(station != null){
				saveVehicleSeat.setStationSeq(station.getSeq());
				saveVehicleSeat.setStationCode(station.getCode());
				saveVehicleSeat.setStationName(station.getName());
			}
			
			UserLocation location = super.baseApplication.userLocation;
			if(location != null){
				saveVehicleSeat.setLng(location.getCurrLng());
				saveVehicleSeat.setLat(location.getCurrLat());
				saveVehicleSeat.setAddress(location.getCurrAddress());
			}
			
			// Final copy of the cached record so the anonymous listener below can capture it.
			final UserUpDownVO reportVO = userUpDown;
			
			// Only the third argument, the integer result code, is forwarded to saveBack; the two
			// progress counts are ignored.
			ResultListener<Integer> listener = new ResultListener<Integer>(){

				@Override
				public void onResult(int currentResult, int maxResult,
						Integer result) {
					saveBack(saveVehicleSeat,reportVO,station,result);
				}
			};
			// The dialog is shown before the task starts so that saveBack can dismiss it when the
			// result arrives.
			showSendDialog();
			new VehicleSeatUploadTask(activity,super.baseApplication,saveVehicleSeat,listener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			// Any exception while building the report is logged and swallowed; if it happens
			// before showSendDialog, no dialog appears and no upload starts.
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 上报结果返回
	 */
	final void saveBack(VehicleSeat saveVehicleSeat,UserUpDownVO reportVO,BaseStation station,Integer result){
		try{
			LogUtil.logErrorSimple(TAG, "######## 上报服务返回 ："+result + "  "+saveVehicleSeat.getBusNo()+"   "+saveVehicleSeat.getSeat());
			
			hideSendDialog();
			// On success, 1 is added to the stored count for this route and report type, two
			// messages are shown, and the listener stored by report() receives the sent
			// VehicleSeat with progress 0 of 1.
			if(ResultCode.SUCCESS.getValue() == result){
				DataCacheUtil.addRouteCount(baseApplication,currRoute,reportType.getCode(),1);
				reportMainHelp.showMsg("上报成功");
				
				showSuccess("恭喜你,获得20积分 !");
				if(backListener != null) {
					backListener.onResult(0,1,saveVehicleSeat);
				}
				
			}else if(ResultCode.NETWORK_ERROR.getValue() == result){
				reportMainHelp.showMsg(getString(R.string.report_network_error));
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result){
				reportMainHelp.showMsg(getString(R.string.report_service_connect_timeout));
			}else{
				// Any result code other than the three handled above gets the generic error
				// message.
				reportMainHelp.showMsg(getString(R.string.report_error));
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 控制样式
	 * @param _num 
	 */
	private void setStyle(int _num){
		// All four ticks are hidden first so that exactly one is visible for values 1 to 4; any
		// other value leaves all of them hidden.
		imgOkOne.setVisibility(View.INVISIBLE);
		imgOkTwo.setVisibility(View.INVISIBLE);
		imgOkThree.setVisibility(View.INVISIBLE);
		imgOkFour.setVisibility(View.INVISIBLE);
		
		switch (_num) {
		case 1:
			imgOkOne.setVisibility(View.VISIBLE);
			break;
		case 2:
			imgOkTwo.setVisibility(View.VISIBLE);
			break;
		case 3:
			imgOkThree.setVisibility(View.VISIBLE);
			break;
		case 4:
			imgOkFour.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 关闭提交等待框
	 */
	private void hideSendDialog(){
		if(sendDialog != null){
			sendDialog.dismissWithMessage("");
		}
	}
	
	/**
	 * 显示提交等待框
	 */
	private void showSendDialog(){
		// The dialog is created once and reused for every later send.
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity,true);
		}
		String msg = getString(R.string.report_sending);
		LogUtil.logErrorSimple(TAG, "==== 上报空位消息："+msg);
		sendDialog.showDialog(msg);
	}
	
	/**
	 * 重置上報界面数据
	 */
	@Override
	public void resetViewData(){
		// After the base reset, the option goes back to 1 and the time field is cleared.
		super.resetViewData();
		ckVal = 1;
		setStyle(1);
		tvWuChaTime.setText("");
	}

	/**
	 * 数据上报
	 */
	public void report(RouteDetail currRoute, BaseStation currStation,List<BaseStation> sAllList,List<RTBusBaseInfo> rtbusList,ResultListener<VehicleSeat> backListener) {
		// Returns early when CollectionUtils.isAnyEmpty flags the list, route or station, leaving
		// earlier stored values in place; this method only stores data, and the upload starts from
		// the OK click.
		if(CollectionUtils.isAnyEmpty(sAllList, currRoute, currStation)){return;}
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："+currRoute.getCode()+"   "+currRoute.getGoBackType());
		this.currStation = currStation;
		this.busNo = null;
		this.backListener = backListener;
		this.currRoute = currRoute;
		this.sAllList = sAllList;
		// A non-empty real-time bus list is copied into a new ArrayList; an empty one sets the
		// field to null.
		if(!CollectionUtils.isEmpty(rtbusList)){
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtbusList);
		}else{
			this.rtbusList = null;
		}
		
	}

	/**
	 * Gives callers the time input field of this panel.
	 */
	@Override
	public TextView getEditView() {
		return tvWuChaTime;
	}
}
