/*
 * Drives a translucent full-screen report Dialog that is built once in the constructor: its main
 * page offers bus report entries (crowding, road status, arrival news, service, cleanliness, wrong
 * bus, riding comment) and two police entries (an in-app report and a phone call to 110). show()
 * stores the route, boarding station, line stations and real-time buses, picks which entry group
 * is visible from openType and plays an entry animation. Each entry creates its page helper on
 * first use, passing this object and that page's layout. The field showType records which page is
 * open, so the back key and backOnClick know whether to return to the main page or close the
 * dialog. Activity results that reach the host are passed on to the matching helper through the
 * report*OnActivityResult methods.
 */
package com.bravavex.app.ui.report.bus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.report.ReportPolicePhone;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportPoliceTask;
import com.bravavex.app.ui.routeset.discuss.RouteSetBusUpCarMapTalkHelp;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.List;

public class ReportBusMainHelp implements OnClickListener {
	
	public static final String TAG = "ReportBusMainHelp";
	
	/**
	 * Host activity; it is used for the dialog, string resources, toasts, permission checks and
	 * starting the phone and settings intents.
	 */
	Activity activity;
	private BaseApplication baseApplication;
	
	/**
	 * Created once in initView and reused for every show(); dismiss() hides it but never releases
	 * it.
	 */
	private Dialog reportDialog;
	private TextView titleNameTxt;
	/**
	 * Main page container; each sub-page is shown by hiding this layout and making that page's
	 * layout visible, and hidden again the other way round.
	 */
	private LinearLayout layoutMainPage;
	private RelativeLayout layoutCloseDialog;
	private RelativeLayout layoutCrowLevel;
	private RelativeLayout layoutArriveNews;
	private RelativeLayout layoutRouteStatus;
	private RelativeLayout layoutServiceLevel;
	private RelativeLayout layoutCleanLevel;
	private RelativeLayout layoutRouteWrong;
	private RelativeLayout layoutRidingComment;
	
	private RelativeLayout layoutCarPolice;
	private RelativeLayout layoutCallPolice;
	
	
	/**
	 * Sub-page containers, one for each report helper; each helper gets its own layout the first
	 * time it is created.
	 */
	private LinearLayout layoutCrowLevelPage;
	/** 到站报点 */
	private LinearLayout layoutArriveNewsPage;
	private LinearLayout layoutRouteStatusPage;
	private LinearLayout layoutServiceLevelPage;
	private LinearLayout layoutCleanLevelPage;
	private LinearLayout layoutRouteWrongPage;
	private LinearLayout layoutRidingCommentPage;
	
	
	/**
	 * Page helpers, created lazily by the getReport*Help methods and kept for the lifetime of this
	 * object; a null field means that page was never opened, so reset and result forwarding skip
	 * it.
	 */
	private ReportBusCrowdLevelHelp reportCrowdLevelHelp;
	private ReportBusArriveStationNewsHelp reportArriveStationNewsHelp;
	private ReportBusRoadStatusHelp reportRoadStatusHelp;
	private ReportBusServiceAttitudeHelp reportServiceAttitudeHelp;
	private ReportBusCleanLevelHelp reportCleanLevelHelp;
	private ReportBusRouteWrongHelp reportRouteWrongHelp;
	private ReportBusCXYJHelp reportCXYJHelp;
	private ReportBusRidingCommentHelp reportRidingCommentHelp;
	
	/**当前所处的页面，取值见下列 *_PAGE 常量*/
	public int showType = REPORT_MAIN_PAGE;
	/**
	 * Page ids held in showType; backOnClick and showPage switch on them, so a new page needs a
	 * case in both.
	 */
	public static final int REPORT_MAIN_PAGE = 0;
	public static final int CROW_LEVEL_PAGE = 1;
	public static final int ROUTE_STATUS_PAGE = 2;
	public static final int ARRIVE_NEWS_PAGE = 3;
	public static final int SERVICE_LEVEL_PAGE = 4;
	public static final int CLEAN_LEVEL_PAGE = 5;
	public static final int ROUTE_WRONG_PAGE = 6;
	public static final int ROUTE_RIDING_PAGE = 7;

	
	int width = 0;
	/**
	 * Real-time bus list and line station list from the last show() call; the helpers receive them
	 * as given, and a null bus list is logged as size 0.
	 */
	private List<RTBusBaseInfo> rtbusList;
	private List<BaseStation> lineStationList;
	
	/**报点主页各入口的文字*/
	private TextView crowTv;
	private TextView rodeStTv;
	private TextView arriveTv;
	private TextView rodeWrongTv;
	private TextView commentTv;
	private TextView carPoliceTv;
	private TextView callPoliceTv;
	
	/**是否显示了键盘*/
	boolean isShow = false;
	
	/**
	 * Root view of the dialog content; it is animated on show and measured by isShowKeyBoard to
	 * detect the soft keyboard.
	 */
	RelativeLayout rootLayout;
	
	/**当前所选择的路线*/
	private RouteDetail currCKRoute;
	/**
	 * currRoute is loaded from the application in initVal, while currCKRoute comes from show() and
	 * is the route passed to every helper and police report.
	 */
	private RouteDetail currRoute;
	
	/**当前乘车站*/
	private BaseStation currStation;

	/**
	 * Rebuilt in initVal on each show() from the application's current route city code and traffic
	 * way.
	 */
	private RouteService routeService;

	/**
	 * Owning screen helper; its evaluateListHelp is refreshed when the dialog closes, and it
	 * receives the crowding and road status results.
	 */
	RouteSetBusUpCarMapTalkHelp routeSetBusUpCarMapTalkHelp;
	
	/**
	 * Builds the dialog and binds all views right away, so every layout field is set before show()
	 * can be called.
	 */
	public ReportBusMainHelp(RouteSetBusUpCarMapTalkHelp uh, Activity activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.routeSetBusUpCarMapTalkHelp = uh;

		width = DensityUtil.dipToPx(activity, 5);

		initView();
	}

	/**
	 * Requires baseApplication.currentRouteDetail to be non-null, because it is dereferenced to
	 * get the city code and traffic way.
	 */
	private void initVal() {
		currRoute = baseApplication.currentRouteDetail;
		routeService = RouteServiceFactory.createService(activity, baseApplication,
				baseApplication.currentRouteDetail.getCityCode(),baseApplication.currentRouteDetail.getTrafficWay());
	}
	
	/**
	 * Needs setContentView to have run first; otherwise every lookup would return null.
	 */
	private void findViewById(){
		rootLayout = (RelativeLayout) reportDialog.findViewById(R.id.layout_root);
		titleNameTxt = (TextView) reportDialog.findViewById(R.id.tv_title_name);
		layoutMainPage = (LinearLayout) reportDialog.findViewById(R.id.layout_main);
		layoutCloseDialog = (RelativeLayout) reportDialog.findViewById(R.id.layout_cancel);
		
		layoutCrowLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_crow_level_help);
		layoutRouteStatusPage = (LinearLayout) reportDialog.findViewById(R.id.layout_route_st_help);
		layoutArriveNewsPage = (LinearLayout) reportDialog.findViewById(R.id.layout_arrive_news_help);
		layoutServiceLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_service_attitude_help);
		layoutCleanLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_clean_level_help);
		layoutRouteWrongPage = (LinearLayout) reportDialog.findViewById(R.id.layout_route_wrong_help);
		layoutRidingCommentPage  = (LinearLayout) reportDialog.findViewById(R.id.layout_riding_comment_help);
	}
	
	/**
	 * Lazily creates the crowding helper bound to layoutCrowLevelPage; later calls return the same
	 * instance.
	 */
	private ReportBusCrowdLevelHelp getReportSeatHelp(){
		if (reportCrowdLevelHelp == null){
			reportCrowdLevelHelp = new ReportBusCrowdLevelHelp(this, activity, baseApplication, layoutCrowLevelPage);
		}
		return reportCrowdLevelHelp;
	}
	
	private ReportBusRoadStatusHelp getReportRoadStatusHelp(){
		if (reportRoadStatusHelp == null){
			reportRoadStatusHelp = new ReportBusRoadStatusHelp(this, activity, baseApplication, layoutRouteStatusPage);
		}
		return reportRoadStatusHelp;
	}
	
	private ReportBusArriveStationNewsHelp getReportArriveStationNewsHelp(){
		if (reportArriveStationNewsHelp == null){
			reportArriveStationNewsHelp = new ReportBusArriveStationNewsHelp(this, activity, baseApplication, layoutArriveNewsPage);
		}
		return reportArriveStationNewsHelp;
	}
	
	private ReportBusServiceAttitudeHelp getReportServiceAttitudeHelp() {
		if (reportServiceAttitudeHelp == null) {
			reportServiceAttitudeHelp = new ReportBusServiceAttitudeHelp(this, activity, baseApplication, layoutServiceLevelPage);
		}
		return reportServiceAttitudeHelp;
	}
	private ReportBusCleanLevelHelp getReportCleanLevelHelp() {
		if (reportCleanLevelHelp == null) {
			reportCleanLevelHelp = new ReportBusCleanLevelHelp(this, activity, baseApplication, layoutCleanLevelPage);
		}
		return reportCleanLevelHelp;
	}
	/**
	 * The constructor receives the station current at first creation, so setRouteInfo runs on
	 * every access to push the route and station from the latest show().
	 */
	private ReportBusRouteWrongHelp getReportRouteWrongHelp() {
		if (reportRouteWrongHelp == null) {
			reportRouteWrongHelp = new ReportBusRouteWrongHelp(this, activity, baseApplication, layoutRouteWrongPage, currStation);
		}
		
		reportRouteWrongHelp.setRouteInfo(currCKRoute, currStation);
		return reportRouteWrongHelp;
	}
	
	/**
	 * Like the wrong-bus helper, route info is set again on every access because currCKRoute and
	 * currStation change with each show().
	 */
	private ReportBusRidingCommentHelp getReportRidingCommenteHelp() {
		if (reportRidingCommentHelp == null) {
			reportRidingCommentHelp = new ReportBusRidingCommentHelp(this, activity, baseApplication, layoutRidingCommentPage);
		}
		reportRidingCommentHelp.setRouteInfo(currCKRoute, currStation);
		return reportRidingCommentHelp;
	}
	
	/**
	 * The null check makes this run only once; the order matters, because setContentView must come
	 * before findViewById, and findViewById must come before initViewPager, whose setTextSize
	 * reads titleNameTxt.
	 */
	private void initView() {
		if (reportDialog == null) {
			reportDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// Resize mode lets the window shrink when the keyboard opens, and that shrinking is
			// the height change isShowKeyBoard measures.
			reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// The status bar is made translucent only when the cached title style is greater than
			// 1.
			if(DataCacheUtil.getTitleStyle(activity)>1)
				DataCacheUtil.setTranslucentStatus(reportDialog);
			reportDialog.setContentView(R.layout.report_bus_layout_content);

			findViewById();
			
			initViewPager();
			
			setReportDialogListener();
		}
	}
	
	/**
	 * Two groups of entries on the main page: viewOne holds the bus report entries and viewTwo the
	 * police entries; show() makes exactly one group visible.
	 */
	private View viewOne;
	private View viewTwo;
	
	/**
	 * Looks up the entries inside their group views, so each id is resolved only within viewOne or
	 * viewTwo.
	 */
	private void initViewPager(){
		viewOne = reportDialog.findViewById(R.id.view_one);
		viewTwo = reportDialog.findViewById(R.id.view_two);
		
		layoutCrowLevel = (RelativeLayout) viewOne.findViewById(R.id.layout_crow_level);
		crowTv = (TextView) viewOne.findViewById(R.id.tv_seat);
		
		layoutRouteStatus = (RelativeLayout) viewOne.findViewById(R.id.layout_route_status);
		rodeStTv = (TextView) viewOne.findViewById(R.id.tv_route_st);
		
		layoutArriveNews = (RelativeLayout) viewOne.findViewById(R.id.layout_arrive_news);
		arriveTv = (TextView) viewOne.findViewById(R.id.tv_arrive_news);
		
		layoutServiceLevel = (RelativeLayout) viewOne.findViewById(R.id.layout_service_level);
		layoutCleanLevel = (RelativeLayout) viewOne.findViewById(R.id.layout_clean_level);
		layoutRouteWrong = (RelativeLayout) viewOne.findViewById(R.id.layout_route_wrong);
		rodeWrongTv = (TextView) viewOne.findViewById(R.id.tv_route_wrong);
		layoutRidingComment = (RelativeLayout) viewOne.findViewById(R.id.layout_riding_comment);
		commentTv = (TextView) viewOne.findViewById(R.id.tv_riding_comment);
		
		layoutCarPolice = (RelativeLayout) viewTwo.findViewById(R.id.layout_car_police);
		carPoliceTv = (TextView) viewTwo.findViewById(R.id.tv_car_police);
		
		layoutCallPolice = (RelativeLayout) viewTwo.findViewById(R.id.layout_call_police);
		callPoliceTv = (TextView) viewTwo.findViewById(R.id.tv_call_police);
		
		// Runs here because all the TextViews it resizes have just been found.
		setTextSize();
	}

	/**
	 * Every entry and the close button share this object as click listener; onClick tells them
	 * apart by view id.
	 */
	private void setReportDialogListener() {
		layoutCloseDialog.setOnClickListener(this);
		layoutCrowLevel.setOnClickListener(this);
		layoutRouteStatus.setOnClickListener(this);
		layoutArriveNews.setOnClickListener(this);
		layoutServiceLevel.setOnClickListener(this);
		layoutCleanLevel.setOnClickListener(this);
		layoutRouteWrong.setOnClickListener(this);
		layoutRidingComment.setOnClickListener(this);
		layoutCallPolice.setOnClickListener(this);
		layoutCarPolice.setOnClickListener(this);
		// Handles Back on the dialog itself, because the dialog receives the key before the
		// activity does.
		reportDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					// The UP event is consumed so that only DOWN triggers navigation and one press
					// is not handled twice.
					if(event.getAction() == event.ACTION_UP){
						return true;
					}else if(event.getAction() == event.ACTION_DOWN){
						// With the keyboard up, returning false lets the system handle Back and
						// close the keyboard instead of leaving the page; isShow stays false
						// unless isShowKeyBoard has installed its listener.
						if(isShow){
							return false;
						}
						//执行刷新操作
						routeSetBusUpCarMapTalkHelp.evaluateListHelp.onRefresh();
						// Navigates back one level: from a sub-page to the main page, and from the
						// main page or riding comment page it closes the dialog.
						backOnClick();
						return true;
					}
				}
				return false;
		   }
		}); 
	}
	
	/**
	 * 起始页点击事情,自定义对应的上报
	 */
	@Override
	public void onClick(View v) {
		// Each open* method sets showType and then checks the boarding station; the two police
		// entries do not change showType.
		switch (v.getId()) {
		case R.id.layout_cancel: //关闭页面
			//执行刷新操作
			dismiss();
			// The close button dismisses without calling resetData, unlike Back on the main page,
			// so the helpers keep their view state for the next show().
			routeSetBusUpCarMapTalkHelp.evaluateListHelp.onRefresh();
			break;
		case R.id.layout_crow_level:  //人群拥挤度
			openCrowLevelPage();
			break;
		case R.id.layout_route_status:  //行车路况
			openRouteStatusPage();
			break;
		case R.id.layout_arrive_news:   //站点新闻
			openArriveNewsPage();
			break;
		case R.id.layout_service_level: //服务态度
			openServiceLevelPage();
			break;
		case R.id.layout_clean_level:  //卫生状况
			openCleanLevelPage();
			break;
		case R.id.layout_route_wrong:  //乘错车
			openRouteWrongPage();
			break;
		case R.id.layout_car_police:   //程序内车匪警
			startReportPolicePage();
			break;
		case R.id.layout_call_police:   //拨打110
			callThePoliceDialog();
			break; 	
			
		case R.id.layout_riding_comment: //乘车评论
			openRidingCommentPage();
			break;
		}
	}
	/**
	 * Confirmation dialog for the phone call; it is kept in a field so the button listeners can
	 * dismiss it.
	 */
	MessageDialog confirmDialog;
	/**
	 * 拨打110弹出框
	 */
	private void callThePoliceDialog(){
		 
		// Without CALL_PHONE, ACTION_CALL cannot place the call, so the user is sent to a dialog
		// that leads to the app's settings.
		int packagePermission= ContextCompat.checkSelfPermission(activity,  
				android.Manifest.permission.CALL_PHONE);
		if(packagePermission != PackageManager.PERMISSION_GRANTED){
			startPermissionsDialog();
			return;
		}
		
		// On confirm, the police call report is sent first and the call is placed afterwards;
		// saveReportPolicPhone catches all exceptions, so a failed report still lets the call go
		// ahead.
		View.OnClickListener btnOkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存拨打110的上报
				saveReportPolicPhone();
				
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:110"));//直接拨打110
				activity.startActivity(intent);
				confirmDialog.dismiss();
			}
		};
		View.OnClickListener btnCancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		};
		// A new MessageDialog is created on each press and replaces the previous field value.
		confirmDialog = new MessageDialog(activity,"电话报警提示", "你确定要拨打110报警吗？", "确定", btnOkListener, "取消", btnCancelListener);
		confirmDialog.show();
			
	
	}
	
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Opens the system details page for this app, using a "package:" URI built from the package
	 * name.
	 */
	final void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
		activity.startActivity(intent);
	}

	MessageDialog mAlertDialog;
	/**
	 * Explains that the phone permission is missing; the confirm button closes this dialog and
	 * opens the app settings page.
	 */
	private void startPermissionsDialog() {
		OnClickListener btnOkListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				startAppSettings();
			}
		};

		OnClickListener btnCancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
			}
		};

		mAlertDialog = new MessageDialog(activity,"提示", "当前应用缺少 拨打电话 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", btnOkListener, "取消",
				btnCancelListener);
		mAlertDialog.show();
	}
	
	/**
	 * 打开车匪警上报
	 */
	private void startReportPolicePage() {
		// The police helper gets a null page layout, unlike the other helpers; it is created
		// before the station check, so it exists even when the report is refused.
		if (reportCXYJHelp == null) {
			reportCXYJHelp = new ReportBusCXYJHelp(this, activity, baseApplication, null);
		}
		if (currStation == null) { //当前上车站点为空
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		// The route, station, line stations and buses are passed on each call rather than stored
		// in the helper.
		reportCXYJHelp.report(currCKRoute, currStation, lineStationList, rtbusList);
	}
	
	/**
	 * 保存拨打110的上报
	 */
	final void saveReportPolicPhone(){
		// Builds a police call record of type 1 and sends it in the background; any failure while
		// building it, such as a null user info or route, is only logged.
		try {
			
			UserUpDownVO userUp = DataCacheUtil.getUserUpDown(baseApplication);
			
			UserLocation location = baseApplication.userLocation;
			
			// With no cached up/down record, an empty up id is sent.
			String upId = userUp != null ? userUp.getId() : "";
			String busNo= ""; //没有传递值
	        			
			LogUtil.logDebug(TAG,"=======================================");
			LogUtil.logDebug(TAG,"手机号："+AndroidUtil.getPhoneNumber(activity));
			LogUtil.logDebug(TAG,"=======================================");
			
			ReportPolicePhone rpp = new ReportPolicePhone();
			rpp.setType(1);
			rpp.setUserId(baseApplication.getUserInfo().getUserId());
			rpp.setUpId(upId);
        	rpp.setCallingPhone(AndroidUtil.getPhoneNumber(activity));
        	rpp.setCalledPhone("110");
			rpp.setBusNo(busNo);
			// City code comes from the application's current city, while the travel way, route
			// code and direction come from currCKRoute passed to show().
			rpp.setCityCode(baseApplication.currentCity.getCode());
			
			rpp.setTravelWay(currCKRoute.getTrafficWay());
        	rpp.setRouteCode(currCKRoute.getCode()); //实际为路线编码
			rpp.setGoBackType(currCKRoute.getGoBackType());
			
			// Coordinates and address are set only when a user location is known; otherwise the
			// record is sent without them.
			if(location!=null){
				rpp.setLng(location.getCurrLng());
				rpp.setLat(location.getCurrLat());
				rpp.setAddress(location.getCurrAddress());
			}
			
			// The task gets a null listener, so nothing here waits for its result.
			new ReportPoliceTask(activity,baseApplication,rpp,null).executeOnExecutor(TaskExecutors.EXECUTOR);
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置字体大小
	 */
	private void setTextSize(){
		// The local showType is the cached text size setting, not the page field; 1 picks the big
		// dimens and every other value the small ones.
		int showType = DataCacheUtil.getTxtShowType(activity);
		if (showType == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleNameTxt, R.dimen.list_first_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeStTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), arriveTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeWrongTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), commentTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), carPoliceTv, R.dimen.list_second_tv_size_big); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), callPoliceTv, R.dimen.list_second_tv_size_big); //设置字体
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleNameTxt, R.dimen.list_first_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeStTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), arriveTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeWrongTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), commentTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), carPoliceTv, R.dimen.list_second_tv_size_samll); //设置字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), callPoliceTv, R.dimen.list_second_tv_size_samll); //设置字体
		}
	}
	
	
	/**判断是否为有效的上报站点：与当前位置的距离超过REPORT_SEAT_MAX_DIS为无效*/
	public boolean isValidReportStation(BaseStation station){
		// Accepts by default: it returns true when the station or user location is missing or
		// either station coordinate is 0, and rejects only when a distance could be computed and
		// exceeds ConfigCons.REPORT_SEAT_MAX_DIS.
		boolean flag = true;
		if(station == null || station.getLatitude() == 0 || station.getLongitude() == 0 || baseApplication.userLocation == null) return flag;
		UserLocation location = baseApplication.userLocation;
		// The station is given as longitude then latitude, matching the order used for the user's
		// current position.
		double dis = LocationUtil.calculateDistance(station.getLongitude(),station.getLatitude(), location.getCurrLng(), location.getCurrLat());
		LogUtil.logDebug(TAG,"#######上报空位距离 ： "+dis+"   "+ConfigCons.REPORT_SEAT_MAX_DIS);
		if(dis > ConfigCons.REPORT_SEAT_MAX_DIS) return false;
		return true;
	}
	
	/** 上报人群拥挤度*/
	private void openCrowLevelPage(){
		// showType is assigned before the station check, so it holds the crowding page id even
		// when the method returns early with a toast.
		showType = ReportBusMainHelp.CROW_LEVEL_PAGE;
		if(currStation == null){ //当前上车站点为空
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		
		// Only resultCode 1 with a non-null seat is passed to the owning screen; every other
		// result is ignored here.
		ResultListener<VehicleSeat> callback = new ResultListener<VehicleSeat>(){
			@Override
			public void onResult(int requestType, int resultCode, VehicleSeat t) {
				if(resultCode == 1 && t !=null){
					routeSetBusUpCarMapTalkHelp.reportSeatSuccess(t);
				}
			}
		};
		LogUtil.logDebug(TAG, " ===== 点击上报空位按钮    "+currCKRoute.getName()+"   "+currCKRoute.getCode() +"   "+currCKRoute.getGoBackType()
				+"   "+currStation.getName()+"   "+(rtbusList == null? 0 : rtbusList.size()));
		// Hands the report to the crowding helper along with the callback; the log line above
		// requires currCKRoute to be non-null.
		getReportSeatHelp().report(currCKRoute, currStation, lineStationList, rtbusList, callback);
	}
	
	/**返回页面隐藏*/
	public void backOnClick(){
		// From the main page the dialog closes and every created helper is reset. The crowd, road,
		// arrive, service, clean and route wrong pages return to the main page and reset only their
		// own helper.
		switch (showType) {
		case ReportBusMainHelp.REPORT_MAIN_PAGE:
			dismiss();
			resetData();
			break;
		case ReportBusMainHelp.CROW_LEVEL_PAGE:  //上报空位
			layoutCrowLevelPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportCrowdLevelHelp != null) {
				reportCrowdLevelHelp.resetViewData();
			}
			break;
		case ReportBusMainHelp.ROUTE_STATUS_PAGE:
			layoutRouteStatusPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportRoadStatusHelp != null) {
				reportRoadStatusHelp.resetViewData();
			}
			break;
		case ReportBusMainHelp.ARRIVE_NEWS_PAGE: //站点新闻
			layoutArriveNewsPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportArriveStationNewsHelp != null) {
				reportArriveStationNewsHelp.resetViewData();
			}
			break;
		case ReportBusMainHelp.SERVICE_LEVEL_PAGE: 
			layoutServiceLevelPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportServiceAttitudeHelp != null) {
				reportServiceAttitudeHelp.resetViewData();
			}
			break;
		case ReportBusMainHelp.CLEAN_LEVEL_PAGE: 
			layoutCleanLevelPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportCleanLevelHelp != null) {
				reportCleanLevelHelp.resetViewData();
			}
			break;
		case ReportBusMainHelp.ROUTE_WRONG_PAGE: 
			layoutRouteWrongPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if (reportRouteWrongHelp != null) {
				reportRouteWrongHelp.resetViewData();
			}
			break;
			
		// The riding comment page can be opened straight from show() with openType 2 and has no
		// main page behind it, so Back closes the dialog and resets all helpers.
		case ReportBusMainHelp.ROUTE_RIDING_PAGE:
			dismiss();
			resetData();
			break;
		}
		// Always ends on the main page id, so the next Back press from here takes the
		// REPORT_MAIN_PAGE branch.
		showType = ReportBusMainHelp.REPORT_MAIN_PAGE;
	}
	
	/**关闭报点页面*/
	public void dismiss(){
		// Safe to call before or after show(); the dialog object is kept for reuse.
		if (reportDialog != null) {
			reportDialog.dismiss();
		}
	}
	
	public void upRouteDetailUnreadCount(){
		
	}
	
	/**
	 * Call order matters: the fields must be set before the helpers read them, and initVal needs
	 * the application's current route.
	 */
	public void show(RouteDetail currCKRoute, BaseStation currStation, List<BaseStation> lineStationList, List<RTBusBaseInfo> rtbusList, int openType) {
		this.currCKRoute = currCKRoute;
		this.lineStationList = lineStationList;
		this.rtbusList = rtbusList;
		this.currStation = currStation;
		
		// Rebuilds routeService on every show() from the application's current route.
		initVal();
		
		if (reportDialog != null) {
			// openType 2 opens straight to the riding comment page with both entry groups hidden.
			if (openType == 2) {
				layoutMainPage.setVisibility(View.GONE);
				layoutRidingCommentPage.setVisibility(View.VISIBLE);
				titleNameTxt.setText(activity.getString(R.string.route_riding_notice));
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.GONE);
			} else if (openType == 3) {
				layoutMainPage.setVisibility(View.VISIBLE);
				layoutRidingCommentPage.setVisibility(View.GONE);
				titleNameTxt.setText(activity.getString(R.string.route_tv_notice_notice));
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
			} else { 
				layoutMainPage.setVisibility(View.VISIBLE);
				layoutRidingCommentPage.setVisibility(View.GONE);
				titleNameTxt.setText(activity.getString(R.string.route_riding_notice));
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
			}
			
			reportDialog.show();
			
			if (rootLayout != null) {
				// Scales height from 0.5 to 1 with the pivot at the bottom right corner while
				// fading in, both over 300 ms, so the content grows upward into place.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				scaleAnimation.setDuration(300);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(300);
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(scaleAnimation);
				as.addAnimation(alphaAnimation);
				rootLayout.startAnimation(as);
			}

			// Runs after the dialog is shown so the riding helper starts on a visible window; it
			// also sets showType to ROUTE_RIDING_PAGE.
			if (openType == 2) {
				openRidingCommentPage();
			}
		}
	}
	
	
	/**
	 * Shows a short toast; nothing is shown when no activity is set.
	 */
	public void showMsg(String msg) {
		if(activity!=null) 
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**打开站点新闻页面*/
	private void openArriveNewsPage() {
		// Unlike the other entries, a null station returns here without a toast.
		showType = ReportBusMainHelp.ARRIVE_NEWS_PAGE;
		
		if(currStation == null){ //当前上车站点为空
			return;
		}
		
		//判断上报的站点是否超过最大距离
		if(!isValidReportStation(currStation)){
			// The string resource is formatted with the station name as argument 0.
			String mg = MessageFormat.format(activity.getString(R.string.rt_label_notice13), new Object[] { currStation.getName() });
			showMsg(mg);
			return;
		}
		
		// The arrival result is only logged; nothing is passed to the owning screen.
		ResultListener<RTBusBaseInfo> callback = new ResultListener<RTBusBaseInfo>(){
			@Override
			public void onResult(int requestType, int resultCode, RTBusBaseInfo t) {
				LogUtil.logDebug(TAG, "============> getReportArriveStationNewsHelp   "+resultCode +"  "+t);
			}
		};
		LogUtil.logDebug(TAG, " ===== 点击上报空位按钮    "+currCKRoute.getName()+"   "+currCKRoute.getCode() +"   "+currCKRoute.getGoBackType()
				+"   "+currStation.getName()+"   "+(rtbusList == null? 0 : rtbusList.size()));
		getReportArriveStationNewsHelp().report(currCKRoute, currStation, lineStationList, rtbusList, callback);
		
	}
	
	/**打开行车路况*/
	private void openRouteStatusPage(){
		// Same station check as the other entries; on success the owning screen refreshes its
		// condition data from the callback.
		showType = ReportBusMainHelp.ROUTE_STATUS_PAGE;
		
		if(currStation == null){ //当前上车站点为空
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		
		ResultListener<VehicleSeat> callback = new ResultListener<VehicleSeat>(){
			@Override
			public void onResult(int requestType, int resultCode, VehicleSeat t) {
				if(resultCode == 1 && t !=null){
					routeSetBusUpCarMapTalkHelp.resetRTConditionInfo(t); //刷新乘车标注栏的数据
				}
			}
		};
		LogUtil.logDebug(TAG, "#########>>>> 111打开上报： "+currCKRoute.getCode() +"  "+currCKRoute.getName());
		// This helper takes no real-time bus list, unlike the crowding and arrival helpers.
		getReportRoadStatusHelp().report(currCKRoute, currStation, lineStationList, callback);
	}
	
	
	/**打开服务态度*/
	private void openServiceLevelPage() {
		showType = ReportBusMainHelp.SERVICE_LEVEL_PAGE;
		
		if(currStation == null){ //当前上车站点为空
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		
		getReportServiceAttitudeHelp().report(currCKRoute, currStation, lineStationList, rtbusList, null);
	} 
	
	/**打开卫生状况*/
	private void openCleanLevelPage() {
		showType = ReportBusMainHelp.CLEAN_LEVEL_PAGE;
		
		if(currStation == null){ //当前上车站点为空
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		
		getReportCleanLevelHelp().report(currCKRoute, currStation, lineStationList, rtbusList, null);
	} 
	
	/**打开乘错车*/
	private void openRouteWrongPage() {
		// This is the only entry with no station check; the helper is handed currStation even when
		// it is null.
		showType = ReportBusMainHelp.ROUTE_WRONG_PAGE;
		
		getReportRouteWrongHelp();
		
		// Unlike the other entries, this page makes its layout visible itself instead of relying
		// on its helper.
		showPage();
		
		
	}
	//打开乘车评论页面
	public void openRidingCommentPage() {
		// Public because show() calls it for openType 2; with a null station it shows a toast and
		// leaves the riding page layout as show() set it.
		showType = ReportBusMainHelp.ROUTE_RIDING_PAGE;
		if (currStation == null) {
			showMsg(activity.getString(R.string.rt_label_notice14));
			return;
		}
		getReportRidingCommenteHelp().report(currCKRoute, currStation, lineStationList, rtbusList, null);
	}
	
	
	/**
	 * Lets a helper or caller set the page id before calling showPage.
	 */
	public void setShowType(int showType){
		this.showType = showType;
	}
	
	/**
	 * Shows the layout for the current showType and hides the main page; REPORT_MAIN_PAGE has no
	 * case, so it changes nothing.
	 */
	public void showPage(){
		switch (showType) {
		case ReportBusMainHelp.CROW_LEVEL_PAGE:
			layoutCrowLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.ROUTE_STATUS_PAGE:
			layoutRouteStatusPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.ARRIVE_NEWS_PAGE: //站点新闻
			LogUtil.logDebug(TAG, "555555   我显示了");
			layoutArriveNewsPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.SERVICE_LEVEL_PAGE: 
			layoutServiceLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.CLEAN_LEVEL_PAGE:
			layoutCleanLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.ROUTE_WRONG_PAGE: 
			layoutRouteWrongPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ReportBusMainHelp.ROUTE_RIDING_PAGE:
			layoutRidingCommentPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Each call adds another listener and none are removed, so one call per dialog is enough for
	 * isShow to track the keyboard.
	 */
	public void isShowKeyBoard() {
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int preHeight = 0;
			@Override
			public void onGlobalLayout() {
				// The hidden height is the root view height minus rootLayout's height; with the
				// resize input mode it grows when the keyboard opens.
				int rootInvisibleHeight = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
				// isShow is updated only when the hidden height changes, so repeated layouts at
				// the same size do no work.
				if (preHeight != rootInvisibleHeight) {
					preHeight = rootInvisibleHeight;
					// Example: a root of 1920 and a layout of 1200 give 720, which is over 100, so
					// isShow becomes true; equal heights give 0 and false.
					if (rootInvisibleHeight > 100) {
						isShow = true;
					}else {
						isShow = false;
					}
				}
				
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(Dialog dialog) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
	}

	/**
	 * Passes the result to the arrival helper only if it was created; otherwise the result is
	 * dropped.
	 */
	public void reportRouteArriveStationOnActivityResult(int requestCode, int resultCode, Intent data){
		if (reportArriveStationNewsHelp != null) {
			reportArriveStationNewsHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteWrongOnActivityResult(int requestCode, int resultCode, Intent data){
		if (reportRouteWrongHelp != null) {
			reportRouteWrongHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRidingCommentOnActivityResult(int requestCode, int resultCode, Intent data){
		if (reportRidingCommentHelp != null) {
			reportRidingCommentHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportCrowdLevelOnActivityResult(int requestCode, int resultCode, Intent data){
		if (reportCrowdLevelHelp != null) {
			reportCrowdLevelHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRoadStatusOnActivityResult(int requestCode, int resultCode, Intent data){
		if (reportRoadStatusHelp != null) {
			reportRoadStatusHelp.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	/**
	 * Resets the view data of every helper created so far, including the riding comment one, which
	 * backOnClick never resets on its own.
	 */
	private void resetData() {
		if (reportCrowdLevelHelp != null) {
			reportCrowdLevelHelp.resetViewData();
		}
		
		if (reportRoadStatusHelp != null) {
			reportRoadStatusHelp.resetViewData();
		}
		
		if (reportArriveStationNewsHelp != null) {
			reportArriveStationNewsHelp.resetViewData();
		}
		
		if (reportServiceAttitudeHelp != null) {
			reportServiceAttitudeHelp.resetViewData();
		}
		
		if (reportCleanLevelHelp != null) {
			reportCleanLevelHelp.resetViewData();
		}
		
		if (reportRouteWrongHelp != null) {
			reportRouteWrongHelp.resetViewData();
		}
		
		if (reportRidingCommentHelp != null) {
			reportRidingCommentHelp.resetViewData();
		}
	}
	
}
