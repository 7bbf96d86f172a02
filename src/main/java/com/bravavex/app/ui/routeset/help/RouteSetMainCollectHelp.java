/*
 * Drives a translucent dialog where the user saves a bus line as a frequent route, choosing a
 * category (work, home, school, other), a boarding station and a departure hour and minute. The
 * constructor shows and animates the dialog, loads the defaults and wires the clicks. The host
 * then calls searchRouteStationList, whose background task fills the horizontal station list and
 * preselects a station: the saved one in edit mode, otherwise the one nearest the user. Picker
 * callbacks and station picks update the shared selection fields, and OK builds a new record from
 * them plus the passed-in history, saves it through background tasks and reports the category to
 * backListener.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.adapter.routesetbus.RouteSetStationAdapter;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.route.task.SaveLineSearchHisTask;
import com.bravavex.app.route.task.SaveLineSearchHisAndNotifyTask;
import com.bravavex.app.route.task.SaveSearchHistoryTask;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastHelper;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.view.HorizontalListView1;
import com.bravavex.app.widget.timepicker.OnSelectListener;
import com.bravavex.app.widget.timepicker.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the dialog's category buttons, OK, close, time-detail row and guide
 * button, all routed through onClick.
 */
public class RouteSetMainCollectHelp implements View.OnClickListener {
	private static final String TAG = "RouteSetMainCollectHelp";
	
	private View collectView;//收藏
	private View closeView;//用户收藏确认框
    private Dialog collectPopupWindow;//表单弹出
    PopupWindow closePopupWindow; //用户收藏确认框
    private RelativeLayout layoutHome,layoutTime,layoutWork,layoutSchool,layoutOther,layoutOk,layoutClose,layoutTxtTime,layoutHListView,layoutRemindTime;//上班、回家、其它按钮
    private ImageView imgWork,imgHome,imgSchool,imgOther;//上班、回家、其它按钮
    private PickerView pvHour,pvMinute;//收藏时间-小时-分钟
    TextView txtTimeHour,txtTimeMinute;//收藏时间-小时-分钟
    private TimePicker tpLeft,tpRigth;
	private List<LineSearchHis> collectList;
	private LineCollectDAO collectDao;//线路常去站点dao
	private int collectType = 1; //标识 (1=上班, 2=回家, 3=去学校, 4=其他)
	private int trafficWay = TravelWay.BUS.getCode();
	/**
	 * Start of the one-hour collect window, read only by getLineSearchHis; updated by the category
	 * buttons, the pickers and edit mode, and reset to 0:00 by setRemindTimeHint.
	 */
	int selectHour = 7;//选中的时间-小时
	int selectMinute = 30;//选中的时间-分钟
	private Long cityCode;//城市编码
	private RouteService routeService;//查询站点的Service 
	/**
	 * Chosen boarding station; 0 or a blank name means none chosen yet, and getLineSearchHis then
	 * falls back to the station on lineSearchHis.
	 */
	private long stationCode;
	private String stationName;
	private int stationSeq;
	protected HorizontalListView1 stationiHListView;
	private LineSearchHis lineSearchHis;
	private RouteDetail currCKRoute;
	private LoadingDialog searchLineStationLoadingDialog;
	/**
	 * Also decides which station is preselected and which save task runs.
	 */
	private int formType = 0; // 0=(搜索),1=(编辑)
	
	private List<BaseStation> lineStationList;
	private RouteSetStationAdapter mapStationAdapter;
	/**
	 * Seq of the last station clicked, so a repeated click on the same station is ignored; starts
	 * at 0.
	 */
	private int previousCKSeq;
	
	Activity activity;
	private BaseApplication baseApplication;
	ResultListener<Integer> backListener;
	private RelativeLayout guideLayout;//提示布局
	private ImageView guideTimeDetail;//提示-收藏时间
	private ImageView guideOK;//好的按钮
	
	private UiEvent currGuideCode;//当前提示的code
	
	/**
	 * The order matters: findViewById shows the dialog and looks up every view, init then writes
	 * to those views, and setListener attaches clicks to them.
	 */
	public RouteSetMainCollectHelp(Activity activity,BaseApplication baseApplication,ResultListener<Integer> backListener,
			LineSearchHis lineSearchHis,List<LineSearchHis> collectList){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.backListener = backListener;
        this.lineSearchHis = lineSearchHis;
        this.collectList = collectList;
        
		findViewById();
		init();
		setListener();
	}
	
	/**
     * 获取常去站点dao
     * @return
     */
    protected LineCollectDAO getOftenRouteDAO(){
        // Created lazily on first use and reused afterwards.
        if(collectDao == null){
        	collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
        }
        return collectDao;
    }
	
    /**
     * 初始化界面
     */
	private void initView() {
        collectPopupWindow = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// Translucent status is applied unless the cached title style is 1.
		if(DataCacheUtil.getTitleStyle(activity) != 1){
			DataCacheUtil.setTranslucentStatus(collectPopupWindow);
		}
		collectPopupWindow.setContentView(R.layout.layout_route_main_collect);
		collectPopupWindow.show();
		
		collectView = collectPopupWindow.findViewById(R.id.rl_main);
		
		// Width stays at full scale while height grows from half to full, pivoting on the view's
		// bottom-right corner, so the panel rises from the bottom while fading in over the same
		// 300 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(300); 

        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        collectView.startAnimation(animationSet);
	} 
	
	private void findViewById(){
		// Must run first: it shows the dialog and sets collectView, which every lookup below
		// searches.
		initView();
		
		layoutWork = (RelativeLayout)collectView.findViewById(R.id.rl_work);
		layoutHome = (RelativeLayout)collectView.findViewById(R.id.rl_home);
		layoutSchool = (RelativeLayout)collectView.findViewById(R.id.rl_school);
		layoutOther = (RelativeLayout)collectView.findViewById(R.id.rl_other);
		
		stationiHListView = (HorizontalListView1) collectView.findViewById(R.id.sv_station);
		
		layoutOk = (RelativeLayout)collectView.findViewById(R.id.rl_ok);
		layoutClose = (RelativeLayout)collectView.findViewById(R.id.rl_close);
		
		imgWork = (ImageView)collectView.findViewById(R.id.rl_work_img); 
		imgHome = (ImageView)collectView.findViewById(R.id.rl_home_img);
		
		imgSchool = (ImageView)collectView.findViewById(R.id.rl_school_img);
		
		imgOther = (ImageView)collectView.findViewById(R.id.rl_other_img);
        
        pvHour = (PickerView) collectView.findViewById(R.id.pv_hour);
        pvMinute = (PickerView) collectView.findViewById(R.id.pv_minute);
        //两个TextView的时间点
        txtTimeHour = (TextView) collectView.findViewById(R.id.tv_hour);
		txtTimeMinute = (TextView) collectView.findViewById(R.id.tv_min);
		layoutTxtTime = (RelativeLayout) collectView.findViewById(R.id.rl_txt_time);
		layoutHListView = (RelativeLayout) collectView.findViewById(R.id.rl_hlistview);
		layoutRemindTime = (RelativeLayout) collectView.findViewById(R.id.rl_remind_time);
		layoutTime = (RelativeLayout) collectView.findViewById(R.id.rl_time_detail);
		guideLayout = (RelativeLayout) collectView.findViewById(R.id.rl_guide);
        guideTimeDetail = (ImageView) collectView.findViewById(R.id.iv_time_detail);
        guideOK = (ImageView) collectView.findViewById(R.id.iv_guide_ok);
	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		// The route service is bound to the current city and to bus travel, and is later handed to
		// the station-list task.
		cityCode = baseApplication.currentCity.getCode();
		routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, trafficWay);
		// collectType starts at 1, so the work icon is the one highlighted.
		setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
		setHListViewStyle();
		// May hide the remind-time row and zero selectHour and selectMinute, or show the first-run
		// guide.
		setRemindTimeHint();//提示的时间点设置
		
		setPickerTime(7, 30);//滚轮时间点
		setRemindTime(7, 30); //两个TextView的时间点
	}
	
	/**
	 * 初始化监听
	 */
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
	public void onClick(View v) {
		// Each category button sets collectType, highlights its icon, moves the pickers and text,
		// and stores selectHour and selectMinute directly. For example, home gives 17:30 and the
		// end label shows 18:30.
		switch (v.getId()) {
        case R.id.rl_work:
        	collectType = 1;
        	setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
    		setPickerTime(7, 30);//时间滚轮
    		setRemindTime(7, 30); //两个TextView的时间点
			 selectHour = 7;
			 selectMinute = 30;
        break;
        case R.id.rl_home:
        	collectType = 2;
        	setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
    		setRemindTime(17, 30);
    		setPickerTime(17, 30);//时间滚轮
    		 selectHour = 17;
			 selectMinute = 30;
        break;
        case R.id.rl_school:
        	collectType = 3;
        	setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
    		setRemindTime(7, 0);
    		setPickerTime(7, 0);//时间滚轮
    		 selectHour = 7;
			 selectMinute = 0;
        break;
        case R.id.rl_other:
        	collectType = 4;
        	
        	setCollectTypeStyle(collectType,imgWork,imgHome,imgSchool,imgOther);
        	// Other defaults to the current hour and minute, each read separately for the text,
        	// the pickers and the stored fields.
        	setRemindTime(DateUtils.getCurrentHour(),DateUtils.getCurrentMinute());//默认其他时间点为当前时间
    		setPickerTime(DateUtils.getCurrentHour(),DateUtils.getCurrentMinute());//时间滚轮
    		 selectHour =  DateUtils.getCurrentHour();
			 selectMinute = DateUtils.getCurrentMinute();
        break;
        // The dialog is dismissed after the OK handler in both outcomes, including when the
        // missing-station toast was shown.
        case R.id.rl_ok:
        	collectOKOnclick();
        	collectPopupWindow.dismiss();
        break;
        case R.id.rl_close:
        	closeOnClick();
        break;
        case R.id.iv_guide_ok:
        	closeGuideHintLayout();
        break;
        // Opens the popup that explains the collect time.
        case R.id.rl_time_detail:
        	openQueDialog();
        break;
        }
	}
	
	private void closeOnClick(){
		collectPopupWindow.dismiss();
	}
	
	private void collectOKOnclick() {
		// Saving needs a station name either picked in this dialog or already on the original
		// record; the toast shows only when both are blank.
		if(StringUtils.isBlank(stationName) && StringUtils.isBlank(lineSearchHis.getStationName()))
		{
			showTopToast("请选择候车站点");
		}
		else
		{
			saveCollect();
		}
	}
	
	/**
	 * 创建收藏dialog
	 */
	private void openQueDialog() {
		// The content view is inflated once and reused, while a fresh PopupWindow is built on
		// every call.
		if(closeView==null){
        	closeView = View.inflate(activity, R.layout.route_time_detail, null);
        }
        closePopupWindow = new PopupWindow(closeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);

        closePopupWindow.setTouchable(true);
        closePopupWindow.setFocusable(true);
        closePopupWindow.setOutsideTouchable(true);
        closePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored to the root view of RouteSetBusDetailActivity1 and is shown only
        // when the host is that activity.
        if(activity instanceof RouteSetBusDetailActivity1){
        	closePopupWindow.showAtLocation(((RouteSetBusDetailActivity1) activity).rootView, Gravity.CENTER, 0, 0);
        }
        RelativeLayout layoutIn = (RelativeLayout)closeView.findViewById(R.id.rl_in);
        RelativeLayout layoutOut = (RelativeLayout)closeView.findViewById(R.id.rl_out);
        
        int screenWidth = CommonUtil.getScreenWidth(activity);
        LayoutParams params = (LayoutParams) layoutIn.getLayoutParams();
        // The inner panel is the screen width minus 40 dp, and its height keeps a 587:653 ratio.
        // For example, a 1080 px screen at density 3 gives 1080 - 120 = 960 px wide and 960 * 653
        // / 587 = 1067 px high.
        int width = screenWidth - DensityUtil.dip2px(activity, 40.0f);
        int height = width * 653 / 587;
        params.width = width;
        params.height = height;
        layoutIn.setLayoutParams(params);
        
        // Tapping the outer area closes the popup.
        layoutOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePopupWindow.dismiss();
			}
		});
        
        // Same bottom-anchored grow and fade as the main dialog.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(300); 

      //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        closeView.startAnimation(animationSet);
		
		
	}
	
	/**
	 * 设置上班时-默认收藏乘车的时间是07:30
	 * 回家，-17:30
	 * 去学校，-07:00
	 * 其他，-当前的实时时间点
	 * @param selectHour
	 * @param selectMinute
	 */
	private void setRemindTime(int selectHour,int selectMinute){
		// Labels show the end of the one-hour window, so the hour is shifted by one and
		// zero-padded. For example, 7:30 gives "08" and "30"; 9 gives "10"; 23 gives "00" through
		// the second line, whatever header holds.
		String header = selectHour+1 < 10?"0":"";
		txtTimeHour.setText(selectHour+1==24?("00"+""):(header+(selectHour+1))+"");
		txtTimeMinute.setText((selectMinute<10?("0"+selectMinute):selectMinute)+"");
	}
	
	/**
	 * 设置上班和其他按钮点击样式
	 */
	private void setCollectTypeStyle(int collectType,ImageView workImg,ImageView homeImg,ImageView schoolImg,ImageView otherImg){
		// Exactly one icon is visible afterwards; any value other than 1, 2 or 3 highlights the
		// other icon.
		if(collectType == 1){//上班
			workImg.setVisibility(View.VISIBLE);
			homeImg.setVisibility(View.GONE);
			schoolImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.GONE);
		}else if(collectType == 2){//回家
			workImg.setVisibility(View.GONE);
			homeImg.setVisibility(View.VISIBLE);
			schoolImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.GONE);
		}else if(collectType == 3){//去学校
			workImg.setVisibility(View.GONE);
			homeImg.setVisibility(View.GONE);
			schoolImg.setVisibility(View.VISIBLE);
			otherImg.setVisibility(View.GONE);
		}else{
			workImg.setVisibility(View.GONE);
			homeImg.setVisibility(View.GONE);
			schoolImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.VISIBLE);//其他
		}
	}
	
	/**
	 * 保存收藏 (编辑状态时先删除原有的常去站点数据，再保存)
	 */
	private void saveCollect(){
		// In edit mode the original entry is removed from both the cache and the database first,
		// keyed by its route, direction, travel way and station, so the changed record replaces
		// it.
		if(formType == 1){ // 编辑状态,有修改删除之前的
			String userId = baseApplication.getUserInfo().getUserId();
            // For the default user the database delete is keyed by a fixed id instead of the
            // user's own.
            if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
                userId = "0000000000000000000000000000000";
            }
			DataCacheUtil.removeLineSearchHisItem(baseApplication,lineSearchHis.getRouteCode(),lineSearchHis.getGoBackType()
			,lineSearchHis.getTravelWay(),lineSearchHis.getStationCode());
			getOftenRouteDAO().deleteRoute(userId, cityCode, lineSearchHis.getRouteCode(), lineSearchHis.getGoBackType(), 
					lineSearchHis.getStationCode());
		}
		// Built after the delete, from the original record plus the current selection.
		final LineSearchHis searchHis = getLineSearchHis();
		// Edit mode runs SaveSearchHistoryTask; a new collect runs SaveLineSearchHisTask only for
		// a user who is not the default user. Both callbacks ignore their result.
		if(formType == 1){//编辑
			new SaveSearchHistoryTask(
					activity,
	                baseApplication, 
	                searchHis, 
	                new ResultListener<Boolean>()
	                {
	                    @Override
	                    public void onResult(int resultCode, int extra, Boolean result)
		                {
		                }
	                }).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{//收藏
			if(!CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
				new SaveLineSearchHisTask(activity,baseApplication,searchHis,new ResultListener<Boolean>(){

					@Override
					public void onResult(int resultCode, int extra, Boolean data) {
					}
					
				}).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			
		}
		// Runs in every case. Only its result drives the success toast and the callback, which
		// receives codes 0, 0 and the chosen category.
		new SaveLineSearchHisAndNotifyTask(activity,baseApplication,searchHis,new ResultListener<Boolean>(){
			@Override
			public void onResult(int resultCode, int extra, Boolean result) {
				if (result) {
					ToastHelper.showToast(activity, "收藏线路成功");
					backListener.onResult(0, 0, searchHis.getTravelType());
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);

    }
	
	/**
	 * 生成收藏记录(含收藏时间)
	 */
	private LineSearchHis getLineSearchHis(){
		// Route, direction, stations, create time, service times and open flag are copied from the
		// original record; category, station and time come from this dialog.
		LineSearchHis his = new LineSearchHis(); 
		his.setCityCode(lineSearchHis.getCityCode());
		his.setTravelWay(lineSearchHis.getTravelWay());
		his.setRouteCode(lineSearchHis.getRouteCode());
		his.setRouteName(lineSearchHis.getRouteName());
		his.setGoBackType(lineSearchHis.getGoBackType());
		his.setEndStation(lineSearchHis.getEndStation());
		his.setStartStation(lineSearchHis.getStartStation());
		his.setCreateTime(lineSearchHis.getCreateTime());
		
		
		his.setTravelType(collectType); //标识常去的类型（上班/回家/去学校/其他）
		his.setType(1); //类型（1=常去的线路； 0=最近的线路）
		
		// A missing selection falls back to the original record's station, and the fallback is
		// also written back into these fields.
		if(stationCode==0){
			stationCode = lineSearchHis.getStationCode();
		}
		if(stationSeq == 0){
			stationSeq = lineSearchHis.getStationSeq();
		}
		if(StringUtils.isBlank(stationName)){
			stationName = lineSearchHis.getStationName();
		}
		his.setStationCode(stationCode);
		his.setStationSeq(stationSeq);
		his.setStationName(stationName);
		
		// Keep the original station seq and category alongside the new ones.
		his.setBfStationSeq(lineSearchHis.getStationSeq());
		his.setBfTravelType(lineSearchHis.getTravelType());
		
		// Times are seconds from midnight and the window is one hour. For example, 7:30 gives
		// 27000 to 30600. The end is not wrapped: 23:30 gives 84600 to 88200.
		long currTime = selectHour * 3600 + selectMinute * 60;
		long nextCTime = (selectHour+1)*3600 + selectMinute*60; //默认收藏就是下一小时内都可以
		his.setStartTime(currTime);
		his.setEndTime(nextCTime);
		his.setStartServiceTime(lineSearchHis.getStartServiceTime());
		his.setEndServiceTime(lineSearchHis.getEndServiceTime());
		his.setIsOpen(lineSearchHis.getIsOpen());
		his.setSubLineId(lineSearchHis.getSubLineId());
		LogUtil.i(TAG, "<<<<<<<<<<<<<<<<  collectType  = " + collectType + "  startTime = " + his.getStartTime() + "  endTime = " + his.getEndTime() +
				"  stationCode = " + his.getStationCode());
		return his;
	}
	/**
	 * 查询站点列表
	 */
	public void searchRouteStationList(final RouteDetail route ,int formType) {
		// Stored before the task starts, because the callback and a later OK both read it.
		this.formType = formType;
		// In edit mode, restores the saved category and time before the list loads.
		setCollectViewStyle(formType);
		LogUtil.e(TAG, "开始查询站点列表任务。。。");
		// Hidden again in searchRouteStationListBack when the task answers.
		showHideSerachLineStationLoadingDialog(true);
		new LoadRouteBaseStationListTask(activity,baseApplication,routeService,route,new ResultListener<List<BaseStation>>(){
			@Override
			public void onResult(int resultCode, int extra, List<BaseStation> data) {
				// The list is passed on whatever resultCode the task reports.
				searchRouteStationListBack(route,data);
				LogUtil.i(TAG, "<<<<<<<<<<<<<<<<返回数据的大小:  " + (data == null ? 0 : data.size()));
		}}).executeOnExecutor(TaskExecutors.EXECUTOR);
	};
	
	private void setCollectViewStyle(int formType) {
		if (formType == 1) {
			setCollectTypeStyle(lineSearchHis.getTravelType(),imgWork,imgHome,imgSchool,imgOther);
			
			// Splits the saved start seconds into hour and minute. For example, 63000 gives 17 and
			// (63000 - 61200) / 60 = 30.
			int selectHour1 = (int) (lineSearchHis.getStartTime() / 3600);
			int selectMinute1 = (int)(lineSearchHis.getStartTime() - (selectHour1 * 3600)) / 60;
			selectHour = selectHour1;
			selectMinute = selectMinute1;
			LogUtil.i(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<< Time = " + lineSearchHis.getStartTime() + "   " + selectHour1 + "   " + selectMinute1);
			setPickerTime(selectHour1, selectMinute1);//时间滚轮
			setRemindTime(selectHour1, selectMinute1);
			collectType = lineSearchHis.getTravelType();
		}
	}

	/**
	 * A null list shows the failure toast and an empty one the empty toast, but the adapter is
	 * still built. In edit mode the saved station's seq is preferred, otherwise or when it is not
	 * found the nearest station is chosen. With a null or empty list, getCurrStation throws and
	 * the catch only logs it.
	 */
	protected void searchRouteStationListBack(RouteDetail detail, List<BaseStation> list) {
		try{
			lineStationList = list;
			showHideSerachLineStationLoadingDialog(false);
			if(list == null){
				showTopToast(activity.getResources().getString(R.string.search_linesation_fail));
			}else if(list.size() == 0){
				showTopToast(activity.getResources().getString(R.string.search_linesation_empty));
			}
			mapStationAdapter = new RouteSetStationAdapter(this,activity,baseApplication,lineStationList,stationiHListView);
			stationiHListView.setAdapter(mapStationAdapter);
			int seq;
			if (formType == 1) {
				seq = getSeq4SList(lineStationList);
			} else {
				seq = 0;
			}
			if (seq == 0) {
				seq = getCurrStation();
			}
			mapStationAdapter.setCurrentSeq(seq);
			mapStationAdapter.notifyDataSetChanged();
			// The scroll message carries the seq as its what value and is sent only for a positive
			// seq.
			if(seq > 0){
				hListViewHandler.sendEmptyMessage(seq);
			}
		}catch(Exception e){
			LogUtil.e(TAG, "", e);
		}
		
	}

	/**
	 * Stores each station's distance from the user's location, then keeps the closest. The running
	 * minimum starts at 0, which accepts the first station; later ones replace it only with a
	 * smaller positive distance. Without a user location, the first station in the list is used.
	 * The chosen station also becomes the current selection.
	 */
	private int getCurrStation() {
		//获取用户当前位置最近的站点
		BaseStation station = null;
		if(baseApplication.userLocation != null){
			double longitude = baseApplication.userLocation.getCurrLng();
			double latitude = baseApplication.userLocation.getCurrLat();
			for(BaseStation s:lineStationList){
				double distance = LocationUtil.calculateDistance(longitude, latitude, s.getLongitude(), s.getLatitude());
				s.setDistance(distance);
			}
			
			List<BaseStation> stations = lineStationList;
			double distance = 0;
			for(BaseStation s:stations){
				if((distance == 0 || (distance > s.getDistance() && s.getDistance() > 0))){
					distance = s.getDistance();
					station = s;
				}
			}
		}
		if(station==null){
			station = lineStationList.get(0);
		}
		stationName = station.getName();
		stationCode = station.getCode();
		stationSeq = station.getSeq();
		LogUtil.i(TAG, "查询路线站点返回  当前站点："+station.getName());
		return station.getSeq();
	}
	
	/**
	 * Matches stations by code against the original record's station, takes the first match as the
	 * selection and returns its seq; 0 means no match to the caller.
	 */
	private int getSeq4SList(List<BaseStation> list) {
		for (BaseStation s:list) {
			if (s.getCode().equals(lineSearchHis.getStationCode())) {
				int seq1 = s.getSeq();
				stationCode = s.getCode();
				stationName = s.getName();
				stationSeq = s.getSeq();
				return seq1;
			}
		}
		return 0;
	}

	/**
	 * 显示或隐藏搜索线路加载框
	 * @param isShow
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow) {
		// The loading dialog is created once and reused for later searches.
		if(isShow){
			if(searchLineStationLoadingDialog == null){
				searchLineStationLoadingDialog = new LoadingDialog(activity,
				        true);
			}
			searchLineStationLoadingDialog.showDialog(activity.getResources().getString(R.string.loading_linestation_message));
		}else{
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	protected void showToast(String text, int length, int gravity, int xOffset, int yOffset){
    	Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
    	toast.setGravity(gravity, xOffset, yOffset);
    	toast.show();
    }
    
    /**
     * Shows the message centered on screen.
     */
    public void showTopToast(String text){
    	showToast(text,Toast.LENGTH_SHORT,Gravity.CENTER,0,0);
    }

	/**
	 * 点击站点对应变化列表中的站点
	 * @param station
	 */
	public void stationHListOnClick(BaseStation station){
		// Ignored when the station is null or no list has loaded. A station whose seq equals the
		// list size is rejected with a toast and not selected.
		if(station != null && !CollectionUtils.isEmpty(lineStationList)){
			if(station.getSeq() == lineStationList.size())
			{
				showTopToast(activity.getResources().getString(R.string.linestation_clicktoast));
			}
			else if(previousCKSeq != station.getSeq()){
				previousCKSeq = station.getSeq();
				try{
					LogUtil.i(TAG,"当前点中了:"+station.getName());
					
					//获取listview的显示范围
					int start = stationiHListView.getFirstVisiblePosition();
					int end = stationiHListView.getChildCount();
					LogUtil.i(TAG, "列表显示的范围："+start+"  "+end);
					
					if(mapStationAdapter != null){
						mapStationAdapter.refreshStations(station.getSeq(), start, end);
						
						if(station.getSeq() > 0){
						}
					}
					
					LogUtil.i(TAG, "点击当前站点，设置当前站点为："+station.getSeq()+"  "+station.getName()+"  "+station.getCode());
					
					stationName = station.getName();
					stationCode = station.getCode();
					stationSeq = station.getSeq();
				}catch(Exception e){
					LogUtil.e(TAG, "", e);
				}
			}
		}
	}
	
	//滚动站点列表，使选中的站点处于可见范围
	Handler hListViewHandler = new Handler(){
		public void handleMessage(Message msg) {
			try{
				int location = msg.what;
				int count = stationiHListView.getChildCount();
				int startLocation = location - count + 3;
				if(startLocation < 1){
					startLocation = 1;
				}
				
				stationiHListView.setSelection(startLocation);
			}catch(Exception e){
				LogUtil.e(TAG, "", e);
			}
		};
	};
	
	 private void setHListViewStyle(){
		// Inside RouteSetBusDetailActivity1 the text time row and the station list row are hidden.
		if(activity instanceof RouteSetBusDetailActivity1){
			layoutTxtTime.setVisibility(View.GONE);
			layoutHListView.setVisibility(View.GONE);
		}
	 }

	private void setRemindTimeHint()
	{
		// When BusUtil.checkOpenByHis returns 0 for the current city and this record, the
		// remind-time row is hidden and the time reset to 0:00; otherwise the first-run guide may
		// appear.
		if(BusUtil.checkOpenByHis(baseApplication, baseApplication.currentCity.getCode(), lineSearchHis) == 0)
		{
			layoutRemindTime.setVisibility(View.GONE);
			selectHour = 0;
			selectMinute = 0;
		}
		else
		{
			showGuideHintLayout(UiEvent.ROUTE_TIME_DETAIL);
		}
	}

	/**
     * 关闭提示
     */
    private void closeGuideHintLayout() {
        // Hides the guide and, for the time-detail guide, stores flag 1 so showGuideHintLayout,
        // which shows it only while the flag is 0, does not show it again.
        try{
        	
            guideLayout.setVisibility(View.GONE);
            guideOK.setVisibility(View.GONE);
            
            if(currGuideCode != null){
                
                    if(UiEvent.ROUTE_TIME_DETAIL.equals(currGuideCode)){
                        guideTimeDetail.setVisibility(View.GONE);
                        DataCacheUtil.saveGuideHint(baseApplication, UiEvent.ROUTE_TIME_DETAIL, 1);
                    }
                
            }
        }catch(Exception e){
            LogUtil.e(TAG, "", e);
        }
    }
    
    /**
     * 显示提示布局
     */
    private void showGuideHintLayout(UiEvent code){
        try{
            // Shown only when the guide is not already visible, the time-detail row is not gone
            // and the stored flag is still 0. currGuideCode records which guide is up, so closing
            // it knows which flag to save.
            if(code != null && guideLayout.getVisibility() != View.VISIBLE&&layoutTime.getVisibility()!=View.GONE){
                
                    if(UiEvent.ROUTE_TIME_DETAIL.equals(code)){
                        int isHiden = DataCacheUtil.getGuideHint(baseApplication, UiEvent.ROUTE_TIME_DETAIL);
                        if(isHiden == 0){
                        	currGuideCode = code;
                            guideLayout.setVisibility(View.VISIBLE);
                            guideOK.setVisibility(View.VISIBLE);
                            guideTimeDetail.setVisibility(View.VISIBLE);
                        }
                    }
                
            }
        }catch(Exception e){
            LogUtil.e(TAG, "", e);
        }
    }

    private void setPickerTime(int hour, int minute)
    {

		// Hours 00 to 23 and minutes 00 to 59, so each list index equals its value and setSelected
		// can take the hour and minute directly.
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 24; i++)
		{
			data.add(i < 10 ? ("0" + i) : i + "");
		}
		List<String> data1 = new ArrayList<String>();
		for (int i = 0; i < 60; i++)
		{
			data1.add(i < 10 ? ("0" + i) : i + "");
		}
		pvHour.setData(data);
		// Listeners are replaced on every call. The hour listener shows the hour after the
		// selected one, wrapping 23 to 00, matching setRemindTime.
		pvHour.setOnSelectListener(new OnSelectListener()
		{

			@Override
			public void onSelect(String text)
			{
				selectHour = Integer.valueOf(text);
				int value = selectHour == 23 ? 0 : selectHour + 1;
				txtTimeHour
						.setText(value < 10 ? "0" + value + "" : value + "" + "");
			}
		});

		pvMinute.setData(data1);
		pvMinute.setOnSelectListener(new OnSelectListener()
		{

			@Override
			public void onSelect(String text)
			{
				selectMinute = Integer.valueOf(text);
				txtTimeMinute.setText(selectMinute < 10 ? "0" + selectMinute
						+ "" : selectMinute + "" + "");
			}
		});

		pvHour.setSelected(hour);
		pvMinute.setSelected(minute);
    }
}
