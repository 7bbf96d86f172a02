/*
 * Shows a translucent dialog that saves a route line as a favourite. The user picks a trip
 * category (1 to 4), a one-hour reminder window from hour and minute pickers, and a waiting
 * station from a horizontal station list. The constructor must run findViewById, then init, then
 * setListener. init opens the dialog, and the caller then calls searchRouteStationList, which
 * loads the line's stations on an executor and preselects one. On OK, getLineSearchHis merges the
 * selections with the passed-in record, and saveCollect runs the save tasks. When the save reports
 * success, it notifies backListener and refreshes the history helper and adapter. The pickers, the
 * station taps and the save all share collectType, selectHour/selectMinute and
 * stationCode/stationName/stationSeq.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.adapter.routesetbus.RouteSetStationAdapter2;
import com.bravavex.app.adapter.history.LineSearchHisAdapter;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.route.task.SaveLineSearchHisAndNotifyTask;
import com.bravavex.app.route.task.SaveLineSearchHisTask;
import com.bravavex.app.route.task.SaveSearchHistoryTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastHelper;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.view.HorizontalListView1;
import com.bravavex.app.widget.timepicker.OnSelectListener;
import com.bravavex.app.widget.timepicker.PickerView;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMainCollectHelp2  implements View.OnClickListener {
	
/**
 * Log tag for every debug and error message written by this helper.
 */
private final static String TAG = "RouteSetMainCollectHelp";
	
	/**
	 * Host screen, used to build both dialogs, the toasts and the DAO, and to read resources.
	 * setHListViewStyle also checks its concrete class.
	 */
	Activity activity;
	private BaseApplication baseApplication;
	/**
	 * Read from the current city in init. It picks the route service, and the old favourite is
	 * deleted by it in saveCollect.
	 */
	private Long cityCode;

	/**
	 * Created lazily by showHideSerachLineStationLoadingDialog and reused for later loads.
	 */
	private LoadingDialog searchLineStationLoadingDialog;
	
	private RouteService routeService;
	/**
	 * Main dialog that owns every view looked up in findViewById. It is shown in initView and
	 * dismissed by close or OK.
	 */
	private Dialog  collectDialog;
	private PopupWindow collectPopupWindow;
	private RelativeLayout  rootLayout;
	private LineCollectDAO collectDao;
	
	private RelativeLayout  layoutWork;
	private RelativeLayout  layoutHome;
	private RelativeLayout  layoutSchool;
	private RelativeLayout  layoutOther;
	private RelativeLayout  layoutTxtTime;
	private RelativeLayout  layoutHListView;
	
	private RelativeLayout  layoutTime;
	
	private RelativeLayout  layoutOk;
	private RelativeLayout  layoutClose;
	protected HorizontalListView1 stationiHListView;
	private RelativeLayout  guideLayout;
	
	private ImageView guideTimeDetail;
	private ImageView guideOK;
	
	private ImageView  imgWork;
	private ImageView  imgHome;
	private ImageView  imgSchool;
	private ImageView  imgOther;
	
	private PickerView pvHour;
	private PickerView pvMinute;
	
	private TextView  txtWork;
	private TextView  txtHome;
	private TextView  txtSchool;
	private TextView  txtOther;
	private TextView  txtHour;
	private TextView  txtMinute;
	private TextView  txtTimeTo;
	private TextView  txtHour1;
	private TextView  txtMinute1;
	private TextView  txtChoseStation;
	private TextView  txtChoseTime;
	private TextView  txtOk;
	private TextView  txtTitle;
	private RelativeLayout  layoutRemindTime;
	
	/**
	 * Trip category saved as travelType: 1 work, 2 home, 3 school, 4 other, matching the buttons
	 * handled in onClick.
	 */
	private int  collectType = 1;  //默认上班
	/**
	 * Passed to RouteServiceFactory in init, so the station list is loaded for this travel way.
	 */
	private int  trafficWay = TravelWay.BUS.getCode();	//默认公交
	
	
	private RouteDetail  currCKRoute;
	
	private List<BaseStation> lineStationList;
	private RouteSetStationAdapter2 mapStationAdapter;
	/**
	 * Start of the reminder window that getLineSearchHis saves, e.g. 7:30 gives 7*3600+30*60 =
	 * 27000 seconds. The picker listeners, the type buttons, setCollectViewStyle and
	 * setRemindTimeHint all write it.
	 */
	int selectHour = 7;   // 默认 7点到 8点
	int  selectMinute =30;
	TextView  txtTimeHour;
	TextView  txtTimeMinute;
	Dialog  closeDialog;
	/**
	 * Chosen waiting station. getCurrStation, getSeq4SList or a station tap fills it. If it is
	 * still 0 or blank at save time, getLineSearchHis falls back to the passed record's station.
	 */
	private  long stationCode;
	private  String  stationName;
	private  int  stationSeq;
	/**
	 * Set by searchRouteStationList. A value of 1 restores type, time and station from
	 * lineSearchHis and deletes the old favourite before saving.
	 */
	private  int  formType =0;  //0  手动输入搜索   1 历史列表
	
	/**
	 * Starts at 0. stationHListOnClick uses it to ignore a second tap on the station that is
	 * already selected.
	 */
	private int  previousCKSeq;
	
	/**
	 * Record the dialog was opened for. It supplies the route identity copied into every saved
	 * record and the fallback station and time.
	 */
	private LineSearchHis lineSearchHis;
	LineSearchHisAdapter hisAdapter;
	private List<LineSearchHis> collectList;
	
	/**
	 * Guide that is currently on screen. closeGuideHintLayout reads it to decide which guide to
	 * mark as seen.
	 */
	private UiEvent  currGuideCode;
	
	/**
	 * msg.what carries a station sequence. The list is scrolled so that station appears with a few
	 * items before it, e.g. seq 10 with 5 children visible selects 10-5+3 = 8. Seq 2 with 6
	 * children gives -1, which is raised to 1. Sending the message instead of scrolling inline
	 * lets the new adapter lay out first. Any failure is only logged.
	 */
	Handler hListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int itemCount = msg.what - stationiHListView.getChildCount() + 3;
				itemCount = (itemCount >= 1 ? itemCount : 1);
				stationiHListView.setSelection(itemCount);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	RouteSetMainLineSearchHisHelp2 routeSetMainLineSearchHisHelp;
	ResultListener<Integer> backListener;
	
	/**
	 * Order matters: findViewById builds the dialog and views, init uses them and shows the
	 * dialog, and setListener then wires the clicks.
	 */
	public RouteSetMainCollectHelp2(RouteSetMainLineSearchHisHelp2 routeSetMainLineSearchHisHelp,Activity activity,
			BaseApplication baseApplication,ResultListener<Integer> backListener,
			LineSearchHis lineSearchHis,LineSearchHisAdapter hisAdapter,List<LineSearchHis> collectList){
		this.routeSetMainLineSearchHisHelp = routeSetMainLineSearchHisHelp;
		this.activity =activity;
		this.baseApplication =baseApplication;
		this.backListener = backListener;
		this.lineSearchHis = lineSearchHis;
		this.hisAdapter =hisAdapter;
        this.collectList = collectList;
		findViewById();
		init();
		setListener();
	}
	
	/**
	 * Hides the guide overlay and its OK button. Only when the time-detail guide was shown does it
	 * store 1 for that guide. showGuideHintLayout shows the guide only while the stored value is
	 * 0, so it will not appear again.
	 */
	private void closeGuideHintLayout(){
		try {
			guideLayout.setVisibility(View.GONE);
			guideOK.setVisibility(View.GONE);
			if(currGuideCode != null){
				if(UiEvent.ROUTE_TIME_DETAIL.equals(currGuideCode)){
					guideTimeDetail.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.ROUTE_TIME_DETAIL, 1);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}		
	}
	/**
	 * 关闭
	 */
	private void closeOnClick(){
		// Lets the history helper restore its list, when one was supplied, before the dialog
		// closes.
		if (!CollectionUtils.isEmpty(routeSetMainLineSearchHisHelp)) {
			routeSetMainLineSearchHisHelp.resetListView();
		}
		collectDialog.dismiss();
	}
	
	/**
	 * 保存收藏
	 */
	private void collectOKOnclick() {
		// Saving needs a station, either one picked here or the one already on the passed record.
		// Otherwise a toast is shown and nothing is saved. onClick dismisses the dialog after this
		// call in both cases.
		if (StringUtils.isBlank(stationName) && StringUtils.isBlank(lineSearchHis.getStationName())) {
			showTopToast("请选择候车站点");
			if (!CollectionUtils.isEmpty(routeSetMainLineSearchHisHelp)) {
				routeSetMainLineSearchHisHelp.resetListView();
			}
		} else {
			saveCollect();
		}
	}
	
	
	private void findViewById(){
		// The content view must be set before any findViewById call on the dialog. The status bar
		// is made translucent only when the cached title style is above 1.
		collectDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			setTranslucentStatus(collectDialog);
		}
		collectDialog.setContentView(R.layout.route_set_main_collect);
		txtTitle     = (TextView)collectDialog.findViewById(R.id.txt_title);
		txtWork     = (TextView)collectDialog.findViewById(R.id.txt_work);
		txtHome     = (TextView)collectDialog.findViewById(R.id.txt_home);
		txtSchool     = (TextView)collectDialog.findViewById(R.id.txt_school);
		txtOther     = (TextView)collectDialog.findViewById(R.id.txt_other);
		txtChoseTime     = (TextView)collectDialog.findViewById(R.id.txt_chose_time);
		txtHour     = (TextView)collectDialog.findViewById(R.id.txt_hour);
		txtMinute     = (TextView)collectDialog.findViewById(R.id.txt_minute);
		txtTimeTo     = (TextView)collectDialog.findViewById(R.id.txt_time_to);
		txtHour1     = (TextView)collectDialog.findViewById(R.id.txt_hour1);
		txtMinute1     = (TextView)collectDialog.findViewById(R.id.txt_minute1);
		txtChoseStation     = (TextView)collectDialog.findViewById(R.id.txt_chose_station);
		txtOk     = (TextView)collectDialog.findViewById(R.id.txt_ok);

		rootLayout   = (RelativeLayout)collectDialog.findViewById(R.id.root_layout);
		layoutWork     = (RelativeLayout)collectDialog.findViewById(R.id.layout_work);
		layoutHome     = (RelativeLayout)collectDialog.findViewById(R.id.layout_home);
		layoutSchool     = (RelativeLayout)collectDialog.findViewById(R.id.layout_school);
		layoutOther     = (RelativeLayout)collectDialog.findViewById(R.id.layout_other);
		stationiHListView       = (HorizontalListView1) collectDialog.findViewById(R.id.station_hlistview);
		layoutOk     = (RelativeLayout)collectDialog.findViewById(R.id.layout_ok);
		layoutClose     = (RelativeLayout)collectDialog.findViewById(R.id.layout_close);
		imgWork      = (ImageView)collectDialog.findViewById(R.id.img_work);
		imgHome      = (ImageView)collectDialog.findViewById(R.id.img_home);
		imgSchool      = (ImageView)collectDialog.findViewById(R.id.img_school);
		imgOther      = (ImageView)collectDialog.findViewById(R.id.img_other);
		
		pvHour = (PickerView) collectDialog.findViewById(R.id.pv_hour);
		pvMinute  = (PickerView) collectDialog.findViewById(R.id.pv_minute);
		txtTimeHour = (TextView)collectDialog.findViewById(R.id.txt_time_hour);
		txtTimeMinute = (TextView)collectDialog.findViewById(R.id.txt_time_min);
		layoutTxtTime = (RelativeLayout)collectDialog.findViewById(R.id.layout_txt_time);
		layoutHListView = (RelativeLayout)collectDialog.findViewById(R.id.layout_hlistview);
		layoutRemindTime  = (RelativeLayout)collectDialog.findViewById(R.id.layout_remind_time);
		layoutTime  = (RelativeLayout)collectDialog.findViewById(R.id.layout_time);
		guideLayout  = (RelativeLayout)collectDialog.findViewById(R.id.guide_layout);
		guideTimeDetail  = (ImageView)collectDialog.findViewById(R.id.guide_time_detail);
		guideOK  = (ImageView)collectDialog.findViewById(R.id.guide_ok);
		// Runs last because it resizes text on views found above, including the time labels and
		// pickers.
		setTextSize();
	}
	
	/**
	 * Shows the dialog, then plays a 300 ms entrance on the root layout. Height grows from half to
	 * full size, anchored at the bottom edge, while alpha fades from 0 to 1. The set shares one
	 * interpolator.
	 */
	private void initView(){
		collectDialog.show();
		LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>   showDialog  ");
		if (rootLayout != null) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
			scaleAnimation.setDuration(300);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
			alphaAnimation.setDuration(300);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);
			rootLayout.startAnimation(animationSet);
		}
	}
	
	
	/**
	 * initView must run first, since the dialog is shown there. The route service is built for the
	 * current city and the default bus travel way. The work type is selected by default.
	 * setRemindTimeHint may zero selectHour and selectMinute. The later picker and label calls
	 * only set the selected rows and text.
	 */
	private void init(){
		initView();
		cityCode = baseApplication.currentCity.getCode();
		routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, trafficWay);
		setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
		setHListViewStyle();
		setRemindTimeHint();
		setPickerTime(7, 30);
		setRemindTime(7, 30);
		
	}
	
	/**
	 * Opens a separate help dialog each time the time row is tapped. Its panel is the screen width
	 * minus 40dp wide, with height in a 653:587 ratio. For example, 1080px at density 3 gives
	 * 1080-120 = 960 wide and 960*653/587 = 1067 high with integer division. Its close area
	 * dismisses only this dialog.
	 */
	private void openQueDialog(){
		closeDialog       = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		closeDialog.setContentView(R.layout.layout_guide_quedetail);
		RelativeLayout  rootLayout   = (RelativeLayout)closeDialog.findViewById(R.id.root_layout);
		RelativeLayout  layoutLL   = (RelativeLayout)closeDialog.findViewById(R.id.layout_ll);
		RelativeLayout  closeLayout   = (RelativeLayout)closeDialog.findViewById(R.id.close_layout);
		
		int  wigth = CommonUtil.getScreenWidth(activity)-DensityUtil.dipToPx(activity, 40);
		int height = wigth*653/587;
		RelativeLayout.LayoutParams parm1 = (RelativeLayout.LayoutParams) layoutLL.getLayoutParams();	
		parm1.width = wigth;
		parm1.height = height;
		layoutLL.setLayoutParams(parm1);
		
		closeLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
			}
		});
		
		closeDialog.show();
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		scaleAnimation.setDuration(300);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		rootLayout.startAnimation(animationSet);
	}
	
	/**
	 * Only for the history form (1). startTime is seconds from midnight, so 63000 gives 63000/3600
	 * = 17 hours and (63000-61200)/60 = 30 minutes. The category, pickers, labels and the fields
	 * read at save time are set from the record.
	 */
	private void setCollectViewStyle(int formType){
		if (formType == 1) {
			setCollectTypeStyle(lineSearchHis.getTravelType(),imgWork,imgHome,imgSchool,imgOther);
			long time = lineSearchHis.getStartTime();
			int hours = (int) (time/3600);
			int mins = (int) ((time-hours*3600)/60);
			selectHour=hours;
			selectMinute = mins;
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<< Time = "+lineSearchHis.getStartTime()+"   "+hours+"   "+mins);
			setPickerTime(hours,mins);
			setRemindTime(hours, mins);
			collectType = lineSearchHis.getTravelType();
		}
	}
	
	private void setHListViewStyle(){
		// Inside the bus detail screen, the time label row and the station list are hidden, so no
		// station is picked here and saving relies on the passed record's station.
		if (activity instanceof RouteSetBusDetailActivity1) {
			layoutTxtTime.setVisibility(View.GONE);
			layoutHListView.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){
		layoutWork.setOnClickListener(this);
		layoutHome.setOnClickListener(this);
		layoutSchool.setOnClickListener(this);
		layoutOther.setOnClickListener(this);
		layoutOk.setOnClickListener(this);
		layoutClose.setOnClickListener(this);
		layoutTxtTime.setOnClickListener(this);
		layoutTime.setOnClickListener(this);
		guideOK.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		// Each category button selects its check mark and preset time: work 07:30, home 17:30,
		// school 07:00, other the current clock time. selectHour and selectMinute are set directly
		// as well, because getLineSearchHis reads those fields and not the pickers.
		switch (v.getId()) {
			case R.id.layout_work :
				collectType = 1;
				setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
				setPickerTime(7, 30);
				setRemindTime(7, 30);
				selectHour = 7;
				selectMinute =30;
				break;
			case R.id.layout_home :
				collectType = 2;
				setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
				setRemindTime(17, 30);
				setPickerTime(17, 30);
				selectHour = 17;
				selectMinute =30;
				break;
			case R.id.layout_school :
				collectType = 3;
				setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
				setRemindTime(7, 0);
				setPickerTime(7, 0);
				selectHour = 7;
				selectMinute =0;
				break;
			case R.id.layout_other :
				collectType = 4;
				setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
				setRemindTime(DateUtil.getCurrentHour(), DateUtil.getCurrentMinute());
				setPickerTime(DateUtil.getCurrentHour(), DateUtil.getCurrentMinute());
				selectHour =DateUtil.getCurrentHour();
				selectMinute =DateUtil.getCurrentMinute();
				break;
			// Closing saves nothing.
			case R.id.layout_close :
				closeOnClick();
				break;
			case R.id.layout_ok :
				collectOKOnclick();
				// The dialog closes after the OK handler runs, whether or not a save was started.
				collectDialog.dismiss();
				break;
			case R.id.guide_ok :
				closeGuideHintLayout();
				break;
			case R.id.layout_time :
				openQueDialog();
				break;
		}
	}
	
	/**
	 * Shows exactly one of the four check images. Any type other than 1, 2 or 3 selects the
	 * "other" image.
	 */
	private void setCollectTypeStyle(int type, ImageView imgWork,ImageView imgHome,
			ImageView imgSchool,ImageView imgOther){
		if (type == 1) {
			imgWork.setVisibility(View.VISIBLE);
			imgHome.setVisibility(View.GONE);
			imgSchool.setVisibility(View.GONE);
			imgOther.setVisibility(View.GONE);
		} else if(type == 2) {
			imgWork.setVisibility(View.GONE);
			imgHome.setVisibility(View.VISIBLE);
			imgSchool.setVisibility(View.GONE);
			imgOther.setVisibility(View.GONE);
		} else if(type == 3) {
			imgWork.setVisibility(View.GONE);
			imgHome.setVisibility(View.GONE);
			imgSchool.setVisibility(View.VISIBLE);
			imgOther.setVisibility(View.GONE);
		} else {
			imgWork.setVisibility(View.GONE);
			imgHome.setVisibility(View.GONE);
			imgSchool.setVisibility(View.GONE);
			imgOther.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Picks the station nearest the user's location. The distance to each station is first written
	 * onto it. disTemp of 0 means nothing has been picked yet, and after that a station wins only
	 * with a smaller positive distance. Without a location, the first station is used. The list
	 * must be non-empty. The station's name, code and sequence are stored for saving, and its
	 * sequence is returned.
	 */
	private int getCurrStation(){
		BaseStation currStation = null;
		if(baseApplication.userLocation != null){
			double lon = baseApplication.userLocation.getCurrLng();
			double lat = baseApplication.userLocation.getCurrLat();
			for(BaseStation station : lineStationList){
				station.setDistance(LocationUtil.calculateDistance(lon,lat,station.getLongitude(),station.getLatitude()));
			}
			double disTemp = 0;
			for(BaseStation station : lineStationList){
				if(disTemp == 0 || (disTemp > station.getDistance() && station.getDistance() > 0)){
					disTemp = station.getDistance();
					currStation = station;
				}
			}
		}
		if(currStation == null){
			currStation = lineStationList.get(0);
		}
		stationName = currStation.getName();
		stationCode = currStation.getCode();
		stationSeq = currStation.getSeq();
		LogUtil.logDebug(TAG, "查询路线站点返回  当前站点："+currStation.getName());
		return currStation.getSeq();
	}
	
	/**
	 * 上下班时间
	 */
	private void setPickerTime(int hour, int min){
		List<String> mHours = new ArrayList<String>();
		List<String> mMins = new ArrayList<String>();
		for(int i = 0; i < 24; i++){
			if(i < 10){
				mHours.add("0"+ i);
			}else{
				mHours.add(""+ i);
			}
		}
		for(int i = 0; i < 60; i++){
			if(i < 10){
				mMins.add("0"+ i);
			}else{
				mMins.add(""+ i);
			}
		}
		pvHour.setData(mHours);
		pvHour.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectHour = Integer.valueOf(text);
				LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<  selectHour " +selectHour );
				int hour = 0;
				if(selectHour == 23){
					hour = 0;
				}else{
					hour = selectHour +1;
				}
				txtTimeHour.setText((hour<10 ?  "0"+hour : ""+hour)+"");
			}
		});
		pvMinute.setData(mMins);
		pvMinute.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectMinute = Integer.valueOf(text);
				LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<  selectMinute " +selectMinute );
				txtTimeMinute.setText((selectMinute<10 ?  "0"+selectMinute : ""+selectMinute)+"");
			}
		});
		// The index equals the value because each list starts at 00, e.g. setSelected(17) selects
		// "17".
		pvHour.setSelected(hour);
		pvMinute.setSelected(min);
	}
	
	/**
	 * Labels show the end of the one-hour window, zero-padded. For example, 17,30 shows "18" and
	 * "30", and 23,5 shows "00" and "05".
	 */
	private void setRemindTime(int hour, int min){
		int time = 0;
		if(hour == 23){
			time = 0;
		}else{
			time = hour+1;
		}
		txtTimeHour.setText((time<10 ?  "0"+time : ""+time)+"");
		txtTimeMinute.setText((min<10 ?  "0"+min : ""+min)+"");
	}
	
	/**
	 * Builds a new record instead of editing the passed one. It copies the route identity and
	 * service data and fixes type to 1. When no station was picked (code or seq 0, blank name),
	 * the passed record's values are used and also written back to the fields. The before-edit
	 * station sequence and travel type come from the passed record.
	 */
	private LineSearchHis  getLineSearchHis(){
		LineSearchHis lineSearchHis = new LineSearchHis();
		lineSearchHis.setCityCode(this.lineSearchHis.getCityCode());
		lineSearchHis.setTravelWay(this.lineSearchHis.getTravelWay());
		lineSearchHis.setRouteCode(this.lineSearchHis.getRouteCode());
		lineSearchHis.setRouteName(this.lineSearchHis.getRouteName());
		lineSearchHis.setGoBackType(this.lineSearchHis.getGoBackType());
		lineSearchHis.setEndStation(this.lineSearchHis.getEndStation());
		lineSearchHis.setStartStation(this.lineSearchHis.getStartStation());
		lineSearchHis.setCreateTime(this.lineSearchHis.getCreateTime());
		lineSearchHis.setTravelType(collectType);
		lineSearchHis.setType(1);
		
		if (stationCode == 0) {
			stationCode = this.lineSearchHis.getStationCode();
		}
		if (stationSeq == 0) {
			stationSeq = this.lineSearchHis.getStationSeq();
		}
		if (StringUtils.isBlank(stationName)) {
			stationName = this.lineSearchHis.getStationName();
		}
		lineSearchHis.setStationCode(stationCode);    
		lineSearchHis.setStationSeq(stationSeq);         
		lineSearchHis.setStationName(stationName);   
		lineSearchHis.setBfStationSeq(this.lineSearchHis.getStationSeq());    	    //修改前站
		lineSearchHis.setBfTravelType(this.lineSearchHis.getTravelType());   	
		// The window is one hour long in seconds from midnight. For example, 7:30 gives 27000 to
		// 30600. At 23:15, ee is 87300, while the label shows 00.
		long ss = (selectHour*3600)+(selectMinute*60);
		long ee = ((selectHour+1)*3600)+(selectMinute*60);
		lineSearchHis.setStartTime(ss);    
		lineSearchHis.setEndTime(ee);      
		lineSearchHis.setStartServiceTime(this.lineSearchHis.getStartServiceTime());     
		lineSearchHis.setEndServiceTime(this.lineSearchHis.getEndServiceTime());       
		lineSearchHis.setIsOpen(this.lineSearchHis.getIsOpen());           		 
		lineSearchHis.setSubLineId(this.lineSearchHis.getSubLineId());            
		LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<  collectType  = "+collectType+"  startTime = "+lineSearchHis.getStartTime()+"  endTime = "+lineSearchHis.getEndTime()+"  stationCode = "+lineSearchHis.getStationCode());
		return lineSearchHis;
	}
	

	/**
	 * 保存数据
	 */
	private void saveCollect(){
		// 从收藏列表中跳转过来
		if (formType == 1) {
			// Only when editing a favourite from the history list: the old entry is removed from
			// the cache and the database before the new record is built. Default users use a fixed
			// placeholder id for the database key.
			String userID = baseApplication.getUserInfo().getUserId();
			if (CommonUtil.isDefaultUser(baseApplication.getUserInfo()))
				userID = "0000000000000000000000000000000";
			// 先删除原来的历史记录
			DataCacheUtil.removeLineSearchHisItem(baseApplication, lineSearchHis.getRouteCode(), lineSearchHis.getGoBackType(),
					lineSearchHis.getTravelWay(), lineSearchHis.getStationCode());
			// The old row is matched by user, city, route, direction and the passed record's
			// station, so a changed station still removes the old entry.
			getOftenRouteDAO().deleteRoute(userID, cityCode, lineSearchHis.getRouteCode(), 
					lineSearchHis.getGoBackType(), lineSearchHis.getStationCode());
			
		}
		// Built after the delete so the station fallbacks still come from the unchanged passed
		// record. It is final because the callback below reads its travel type.
		final LineSearchHis lineSearchHis = getLineSearchHis();
		// 如果是从搜索列表过来的
		if (formType == 1) {
			// History path. Its result is ignored.
			new SaveSearchHistoryTask(activity, baseApplication, lineSearchHis, new ResultListener<Boolean>(){
				@Override
				public void onResult(int tag,int resultCode,Boolean result){
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			// Manual-search path, only for logged-in users. Its result is ignored too.
			if (!CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
				new SaveLineSearchHisTask(activity, baseApplication, lineSearchHis, new ResultListener<Boolean>() {
					@Override
					public void onResult(int tag,int resultCode,Boolean result) {
					}
				}).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}

		// Runs on both paths. Only its result drives the UI. On success, it shows a toast and
		// hands the saved travel type to backListener. It then reloads and resets the history
		// helper's list and refreshes the adapter, each only when it was supplied.
		new SaveLineSearchHisAndNotifyTask(activity, baseApplication, lineSearchHis, new ResultListener<Boolean>() {
			@Override
			public void onResult(int tag,int resultCode,Boolean result) {
				if (result) {
					ToastHelper.showToast(activity, "收藏线路成功");
					backListener.onResult(0, 0, lineSearchHis.getTravelType());

					if (!CollectionUtils.isEmpty(routeSetMainLineSearchHisHelp)) {
						LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<@@@routeSetMainLineSearchHisHelp  ");
						routeSetMainLineSearchHisHelp.loadLineSearchHisList();
						routeSetMainLineSearchHisHelp.resetListView();
					}
					if (!CollectionUtils.isEmpty(hisAdapter)) {
						LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<< notifyDataSetChanged  ");
						hisAdapter.notifyDataSetChanged();
					}
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	
	/**
	 * Created on first use and then reused for the life of this helper.
	 */
	protected LineCollectDAO getOftenRouteDAO(){
		if(collectDao == null){
			collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}
		return collectDao;
	}
	
	
	private void setRemindTimeHint(){
		// When the open check returns 0, the reminder section is hidden and the time is zeroed, so
		// the saved window becomes 0 to 3600. Otherwise the time-detail guide may be offered.
		if (BusUtil.checkOpenByHis(baseApplication, baseApplication.currentCity.getCode(), lineSearchHis) == 0) {
			layoutRemindTime.setVisibility(View.GONE);
			selectHour = 0;
			selectMinute = 0;
		} else {
			showGuideHintLayout(UiEvent.ROUTE_TIME_DETAIL); //显示提醒时间详情引导
		}
	}
	
	/**
	 * The guide appears only when no guide is already visible, the time row is not gone, the code
	 * is the time-detail guide, and its stored seen flag is still 0. Errors are logged and the
	 * dialog stays usable.
	 */
	private void showGuideHintLayout(UiEvent code){
		try {
			if (code == null) {
				return;
			}
			if (guideLayout.getVisibility() != View.VISIBLE) {
				if (layoutTime.getVisibility() != View.GONE&&UiEvent.ROUTE_TIME_DETAIL.equals(code)) {//时间提醒提示
					if (DataCacheUtil.getGuideHint(baseApplication, UiEvent.ROUTE_TIME_DETAIL) == 0) {
						currGuideCode = code;
						guideLayout.setVisibility(View.VISIBLE);
						guideOK.setVisibility(View.VISIBLE);
						guideTimeDetail.setVisibility(View.VISIBLE);
					} else {
						code = UiEvent.ROUTE_TIME_DETAIL;
						return;
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void setTextSize(){
		// Display type 1 uses the larger dimension set and a 130dp station row. Any other type
		// uses the standard set and 150dp. The picker maximum text size is converted from the
		// dimension's pixels to dip to match the labels.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTitle, R.dimen.routeset_collect_title1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtWork, R.dimen.routeset_collect_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHome, R.dimen.routeset_collect_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtSchool, R.dimen.routeset_collect_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtOther, R.dimen.routeset_collect_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtChoseTime, R.dimen.routeset_collect_title);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHour, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtMinute, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeTo, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHour1, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtMinute1, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeHour, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeMinute, R.dimen.routeset_collect_title4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtOk, R.dimen.routeset_collect_title3);
			pvHour.setmMaxTextSizeDip(DensityUtil.pxToDip(activity, activity.getResources().getDimension(R.dimen.routeset_collect_title4)));
			pvMinute.setmMaxTextSizeDip(DensityUtil.pxToDip(activity, activity.getResources().getDimension(R.dimen.routeset_collect_title4)));
			// The cast means the station row's parent must be a LinearLayout.
			LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) layoutHListView.getLayoutParams();	
			parm.height = DensityUtil.dipToPx(activity, 130);
			layoutHListView.setLayoutParams(parm);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTitle, R.dimen.routeset_title);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtWork, R.dimen.routeset_title3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHome, R.dimen.routeset_title3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtSchool, R.dimen.routeset_title3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtOther, R.dimen.routeset_title3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtChoseTime, R.dimen.routeset_title1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHour, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtMinute, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeTo, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtHour1, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtMinute1, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeHour, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtTimeMinute, R.dimen.routeset_title2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), txtOk, R.dimen.routeset_title4);
			pvHour.setmMaxTextSizeDip(DensityUtil.pxToDip(activity, activity.getResources().getDimension(R.dimen.routeset_title2)));
			pvMinute.setmMaxTextSizeDip(DensityUtil.pxToDip(activity, activity.getResources().getDimension(R.dimen.routeset_title2)));
			LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) layoutHListView.getLayoutParams();	
			parm.height = DensityUtil.dipToPx(activity, 150);
			layoutHListView.setLayoutParams(parm);
		}
	}
	
	/**
	 * 透明化状态栏
	 * @param dialog
	 */
	private void setTranslucentStatus(Dialog dialog) {
		// The translucent status flag exists from KitKat onward. Older versions leave the dialog
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	

	
	/**
	 * Public entry after construction. formType is set first because setCollectViewStyle and the
	 * load callback both read it. A loading dialog covers the asynchronous station load, and its
	 * result goes to searchRouteStationListBack.
	 */
	public void searchRouteStationList(final RouteDetail route,int formType){
		this.formType = formType;
		setCollectViewStyle(formType);
		LogUtil.logInfo(TAG, "开始查询站点列表任务。。。");
		showHideSerachLineStationLoadingDialog(true);
		new LoadRouteBaseStationListTask(activity,baseApplication,routeService,route, new ResultListener<List<BaseStation>>(){
			@Override
			public void onResult(int tag,int resultCode,List<BaseStation> lineStationList){
				searchRouteStationListBack(route,lineStationList);
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Hides the loading dialog, then reports a failed (null) or empty load with a toast. The
	 * adapter is still built with that list.
	 */
	protected void searchRouteStationListBack(RouteDetail route,List<BaseStation> lineStationList){
		try {
			this.lineStationList = lineStationList;
			showHideSerachLineStationLoadingDialog(false);
			if(lineStationList == null){
				showTopToast(activity.getResources().getString(R.string.common_search_failure));
			}else if(lineStationList.size() == 0){
				showTopToast(activity.getResources().getString(R.string.common_search_nodata));	
			}
			mapStationAdapter = new RouteSetStationAdapter2(RouteSetMainCollectHelp2.this,activity,baseApplication,lineStationList,stationiHListView);
			stationiHListView.setAdapter(mapStationAdapter);
			int currSeq = 0;
			// In the history form, the previously saved station is preselected by code.
			if (formType == 1) {// 从历史记录中获取位置
				LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<< formType = "+formType);
				currSeq = getSeq4SList(lineStationList); // 找到之前的位置
				
			}
			// When no earlier station is found (0), the nearest station is used. With a null or
			// empty list this throws, and the catch below only logs it.
			if(currSeq == 0){
				currSeq = getCurrStation();
			}
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<< currSeq = "+currSeq);
			mapStationAdapter.setCurrentSeq(currSeq);
			mapStationAdapter.notifyDataSetChanged();
			// 默认滚动至当前站点
			if (currSeq > 0) {
				// Scrolling is posted only for a real station, since sequence 0 means none was
				// found.
				hListViewHandler.sendEmptyMessage(currSeq);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "",e);
		}
	}

	
	/**
	 * 从站点列表中找到之前的站点
	 * @param lineStationList 站点列表
	 * @return 找到的站点序号，未找到返回0
	 */
	private int getSeq4SList(List<BaseStation> lineStationList) {
		for (BaseStation station : lineStationList) {
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<  "+station.getCode()+"   "+station.getName()
					+"   "+lineSearchHis.getStationName()+"   "+lineSearchHis.getStationCode()+"   "+station.getSeq());
			if (station.getCode().equals(lineSearchHis.getStationCode())) {
				this.stationCode = station.getCode();
				this.stationName = station.getName();
				this.stationSeq = station.getSeq();
				return station.getSeq();
			}
		}
		return 0;
	}
	
	
	/**
	 * true shows the search hint, creating the dialog once. false dismisses it if it exists, so a
	 * false call before any true call does nothing.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean flag){
		if(flag){
			if(searchLineStationLoadingDialog == null){
				searchLineStationLoadingDialog = new LoadingDialog(activity,true);
			}
			searchLineStationLoadingDialog.showDialog(activity.getResources().getString(R.string.routeset_main_search_station_hint));
		}else{
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Displays for Toast.LENGTH_SHORT at the given gravity and offsets.
	 */
	protected void showToast(String message, int showTime, int gravity, int xOffset, int yOffset){
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/**
	 * Centered short toast used for all validation and load messages here.
	 */
	public void showTopToast(String message){
		showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0,0);
	}
	
	/**
	 * Tapping a station makes it the waiting station. Taps with no station or no list are ignored.
	 * A sequence equal to the list size is treated as the terminal and only shows a toast, e.g.
	 * seq 20 in a 20-station list. Repeat taps on the selected station are skipped.
	 */
	public void stationHListOnClick(BaseStation station){
		if(station == null || CollectionUtils.isEmpty(lineStationList)){
			return;
		}
		if (station.getSeq() == lineStationList.size()) {
			showTopToast(activity.getResources().getString(R.string.route_end_station));
		} else {
			if(previousCKSeq != station.getSeq()){
				previousCKSeq = station.getSeq();
				try {
					LogUtil.logDebug(TAG, "当前点中了:"+station.getName());
					// The visible window is passed so the adapter can redraw just the rows on
					// screen around the new selection.
					int firstItem = stationiHListView.getFirstVisiblePosition();
					int visibleItemCount = stationiHListView.getChildCount();
					LogUtil.logDebug(TAG, "列表显示的范围："+firstItem+"  "+visibleItemCount);
					if(mapStationAdapter != null ){
						mapStationAdapter.refreshStations(station.getSeq(),firstItem,visibleItemCount);
						if(station.getSeq() > 0){
						}
					}
					LogUtil.logDebug(TAG, "点击当前站点，设置当前站点为："+station.getSeq()+"  "+station.getName()+"  "+station.getCode());
					// Stored after the redraw. These fields are what getLineSearchHis saves.
					stationName = station.getName();
					stationCode = station.getCode();
					stationSeq  = station.getSeq();
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}
	}
}
