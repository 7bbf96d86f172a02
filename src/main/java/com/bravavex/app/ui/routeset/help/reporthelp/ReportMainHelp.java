/*
 * Runs the in-app reporting dialog on the bus detail screen. It builds one full-screen Dialog,
 * hosts a main page of report items, and opens sub-pages for crowding, road status, arrival news,
 * service, cleanliness, route deviation and ride comments, plus two alarm actions. Each item click
 * sets showType, checks the activity's current waiting station, then passes the current route,
 * station list and live buses to a lazily created helper bound to that item's page layout. The
 * back key and backOnClick use showType to return to the main page or close the dialog. show()
 * must run before any report, because initVal() loads the current route that the alarm record
 * reads.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetilButtomHelp;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.List;

/**
 * 
 * @Description：上报的三个左右滑动页，
 * @File：ReportMainHelp.java
 * @Title: ReportMainHelp.java
 *
 */
public class ReportMainHelp implements View.OnClickListener {
	/**
	 * Log tag used by every LogUtil call in this class.
	 */
	public static final String TAG = "ReportMainHelp";
	/**
	 * Written by each open*Page method and by setShowType. backOnClick reads it to pick which page
	 * to hide and then sets it back to REPORT_MAIN_PAGE.
	 */
	public int showType = REPORT_MAIN_PAGE; //0 表示主页  1表示拥挤度  2 表示车辆路况  3 表示新闻上报  4 服务态度  5、车内卫生  6、路线偏移  7、乘车点评
	/**
	 * 5 dp converted to pixels for the activity's screen density, computed once in the
	 * constructor.
	 */
	int width = 0;
	/**
	 * True while the soft keyboard is judged open by the layout listener that isShowKeyBoard
	 * registers. The back-key handler reads it, and it stays false until that listener has been
	 * registered.
	 */
	boolean isShow = false;
	/** 上报三个页面的切换main,crow,route,status   界面 */
	public static final int REPORT_MAIN_PAGE = 0;
	/**
	 * Page codes stored in showType and matched by backOnClick and showPage. They are not the
	 * values that show() takes as its page argument.
	 */
	public static final int CROW_LEVEL_PAGE = 1;
	public static final int ROUTE_STATUS_PAGE = 2;
	public static final int ARRIVE_NEWS_PAGE = 3;
	public static final int SERVICE_LEVEL_PAGE = 4;
	public static final int CLEAN_LEVEL_PAGE = 5;
	public static final int ROUTE_WRONG_PAGE = 6;
	public static final int ROUTE_RIDING_PAGE = 7;
	
	/**
	 * Scheme prefix for the URI that opens this app's system details screen in startAppSettings.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	
	
	
	/**activity对象*/
	RouteSetBusDetailActivity1 activity;
	/**
	 * Source of the current route, city, user, location and user info read when reports and alarm
	 * records are built.
	 */
	private BaseApplication baseApplication;
	/**
	 * Rebuilt on every show() for the current route's city code and traffic way.
	 */
	private RouteService routeService;
	/**
	 * Owning bottom helper: it receives the success callbacks, and its report-list listener is
	 * notified when the dialog closes.
	 */
	RouteSetBusDetilButtomHelp routeSetBusDetilButtomHelp;

	/** 上报对话框 */
	private Dialog reportDialog;
	/** 拥挤等级 */
	private RelativeLayout layoutCrowLevel;
	private RelativeLayout layoutRouteStatus;
	private RelativeLayout layoutArriveNews;
	private RelativeLayout layoutServiceLevel;
	private RelativeLayout layoutCleanLevel;
	
	private RelativeLayout layoutRouteWrong;
	
	private RelativeLayout layoutRidingComment;
	
	/**
	 * Item on the second pager view that starts the phone-alarm flow.
	 */
	private RelativeLayout layoutCallPolice;
	/**
	 * Item on the second pager view that opens the ride warning report.
	 */
	private RelativeLayout layoutCarPolice;
	/** 关闭对话框 */
	private RelativeLayout layoutCloseDialog;
	
	/**
	 * Container for the item grid. Each sub-page hides it while shown, and backOnClick makes it
	 * visible again.
	 */
	private LinearLayout layoutMainPage;
	private LinearLayout layoutCrowLevelPage;
	private LinearLayout layoutRouteStatusPage;
	private LinearLayout layoutArriveNewsPage;
	private LinearLayout layoutServiceLevelPage;
	private LinearLayout layoutCleanLevelPage;
	
	private LinearLayout layoutRouteWrongPage;
	
	private LinearLayout layoutRidingCommentPage;
	
	
	
	/**
	 * Each page helper below is null until its getter or open method first runs. resetData and the
	 * activity-result forwarders skip the ones that are still null.
	 */
	private ReportCrowdLevelHelp reportCrowdLevelHelp; //拥挤度
	private ReportRoadStatusHelp reportRoadStatusHelp;//路况
	private ReportArriveStationNewsHelp reportArriveStationNewsHelp;//空位上报
	private ReportServiceAttitudeHelp reportServiceAttitudeHelp;// 员工态度
	private ReportCleanLevelHelp reportCleanLevelHelp;// 车内卫生
    private ReportRouteWrongHelp reportRouteWrongHelp;  //路线偏移
	private ReportRidingCommentHelp reportRidingCommentHelp;  //乘车点评
	/**
	 * Created with a null page layout on the first tap of the car-alarm item.
	 */
	private ReportCXYJHelp reportCXYJHelp;  //乘车预警

	private TextView titleNameTxt;
	
	private TextView crowTv;
	private TextView rodeStTv;
	private TextView arriveTv;
	private TextView rodeWrongTv;
	private TextView commentTv;
	private TextView carPoliceTv;
	private TextView callPoliceTv;
	
	/**
	 * First pager view, holding the seven report items wired in initViewPager.
	 */
	private View viewOne;
	/**
	 * Second pager view, holding the car-alarm and phone-alarm items.
	 */
	private View viewTwo;
	
	/**
	 * Route captured by initVal in show(); saveReportPolicPhone reads it, so show() must have run
	 * first.
	 */
	private RouteDetail currRoute;

	/**
	 * Dialog root: show() animates it, and the keyboard check compares its height with the
	 * window's root view.
	 */
	RelativeLayout  rootLayout;

	/**
	 * Builds the dialog right away, so every view field is set once the constructor returns. The
	 * route data is loaded later, in show().
	 */
	public ReportMainHelp(RouteSetBusDetilButtomHelp routeSetBusDetilButtomHelp, RouteSetBusDetailActivity1 activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.routeSetBusDetilButtomHelp = routeSetBusDetilButtomHelp;
		width = DensityUtil.dipToPx(activity, 5.0F);
		this.initView();
		
	}

	/**
	 * 查找ID
	 */
	private void findViewById() {
		// Must run after setContentView in initView; before that, these lookups have no inflated
		// layout to search.
		rootLayout = (RelativeLayout) reportDialog.findViewById(R.id.id_rl_bus_report_dialog_main_rootlayout);
		titleNameTxt = (TextView) reportDialog.findViewById(R.id.text_route_set_bus_report_title_name);
		layoutMainPage = (LinearLayout) reportDialog.findViewById(R.id.id_lin_report_mainpage);
		layoutCloseDialog = (RelativeLayout) reportDialog.findViewById(R.id.id_rela_route_set_buttom_report_colos);
		layoutCrowLevelPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_crow_page);
		layoutRouteStatusPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_status_page);
		layoutArriveNewsPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_news_page);
		layoutServiceLevelPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_level_page);
		layoutCleanLevelPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_clean_page);
		layoutRouteWrongPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_route_wrong_page);
		layoutRidingCommentPage = (LinearLayout) reportDialog.findViewById(R.id.lin_report_riding_comment_page);
	}
	
	/**
	 * 获取到站消息帮助器
	 */
	private ReportArriveStationNewsHelp getReportArriveStationNewsHelp() {
		// Created once and bound to the arrival-news page layout, then reused on every later tap.
		if (reportArriveStationNewsHelp == null) {
			reportArriveStationNewsHelp = new ReportArriveStationNewsHelp(this,activity, baseApplication, layoutArriveNewsPage);
		}
		return reportArriveStationNewsHelp;
	}
	
	
	/**
	 * 获取车内卫生帮助器
	 */
	private ReportCleanLevelHelp getReportCleanLevelHelp() {
		// Lazily created once and bound to the cleanliness page layout.
		if (reportCleanLevelHelp == null) {
			reportCleanLevelHelp = new ReportCleanLevelHelp(this,activity, baseApplication, layoutCleanLevelPage);
		}
		return reportCleanLevelHelp;
	}
	/**
	 * 获取乘车点评工具
	 * @return
	 */
	private ReportRidingCommentHelp getReportRidingCommenteHelp() {
		// Unlike most getters here, this one refreshes the route and waiting station on every
		// call, because the user's station can change between openings.
		if (reportRidingCommentHelp == null) {
			reportRidingCommentHelp = new ReportRidingCommentHelp(this, activity, baseApplication, layoutRidingCommentPage);
		}
		// Route info is pushed again on each call even when the helper already exists.
		reportRidingCommentHelp.setRouteInfo(activity.getCurrCKRoute(), activity.getCurrWaitStation());
		return reportRidingCommentHelp;
	}
	
	/**
	 * 获取路况上报帮助器
	 */
	private ReportRoadStatusHelp getReportRoadStatusHelp() {
		// Lazily created once and bound to the road-status page layout.
		if (reportRoadStatusHelp == null) {
			reportRoadStatusHelp = new ReportRoadStatusHelp(this,activity, baseApplication, layoutRouteStatusPage);
		}
		return reportRoadStatusHelp;
	}
	/**
	 * 获取路线偏移帮助器
	 */
	private ReportRouteWrongHelp getReportRouteWrongHelp() {
		// The constructor receives the waiting station at creation time, and setRouteInfo below
		// refreshes route and station on every later call.
		if (reportRouteWrongHelp == null) {
			reportRouteWrongHelp = new ReportRouteWrongHelp(this, activity, baseApplication, layoutRouteWrongPage, activity.getCurrWaitStation());
		}
		reportRouteWrongHelp.setRouteInfo(activity.getCurrCKRoute(), activity.getCurrWaitStation());
		return reportRouteWrongHelp;
	}

	/**
	 * 获取拥挤度上报帮助器
	 */
	private ReportCrowdLevelHelp getReportSeatHelp() {
		// Lazily created crowding helper bound to the crowding page layout.
		if (reportCrowdLevelHelp == null) {
			reportCrowdLevelHelp = new ReportCrowdLevelHelp(this,activity, baseApplication, layoutCrowLevelPage);
		}
		return reportCrowdLevelHelp;
	}
	
	/**
	 * 获取服务态度帮助器
	 */
	private ReportServiceAttitudeHelp getReportServiceAttitudeHelp() {
		// Lazily created service-attitude helper bound to the service page layout.
		if (reportServiceAttitudeHelp == null) {
			reportServiceAttitudeHelp = new ReportServiceAttitudeHelp(this,activity, baseApplication, layoutServiceLevelPage);
		}
		return reportServiceAttitudeHelp;
	}
	
	
	private void initVal(){
		// Reads currentRouteDetail with no null check, so show() needs a current route set on the
		// application.
		currRoute = baseApplication.currentRouteDetail;

		// A new route service is created on every show(), so a change of city or traffic way since
		// the last opening is picked up.
		routeService = RouteServiceFactory.createService(activity,
				baseApplication,
				baseApplication.currentRouteDetail.getCityCode(),
				baseApplication.currentRouteDetail.getTrafficWay()
		);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Guard that lets the dialog be built only once for this helper, even if initView were
		// called again.
		if (reportDialog == null) {
			// Translucent, untitled full-screen theme, so the report layout draws over the detail
			// screen.
			reportDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// With ADJUST_RESIZE the window shrinks when the keyboard opens; the height check in
			// isShowKeyBoard depends on that.
			reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			//修改状态栏高度
			int currStatus = DataCacheUtil.getTxtShowType(activity);
			// A cached display type above 1 makes the status bar translucent. Values 0 and 1 leave
			// it unchanged.
			if  (currStatus > 1) {
				//修改状态栏高度
				DataCacheUtil.setTranslucentStatus(reportDialog);
			}
			// Order matters: views are looked up only after the layout is set, the pager items
			// before the listeners that attach to them, and setTextSize inside initViewPager needs
			// titleNameTxt from findViewById.
			reportDialog.setContentView(R.layout.report_contect);
			//查找View
			this.findViewById();
			this.initViewPager();
			this.setReportDialogListener();
		}
	}
	
	/**
	 * Finds the item rows and their labels inside the two pager views, then applies the user's
	 * text-size choice.
	 */
	private void initViewPager(){
		// Item rows are searched inside these two views rather than the whole dialog, so the ids
		// only have to be unique within each view.
		viewOne = reportDialog.findViewById(R.id.id_view_pager_view_one);
		viewTwo = reportDialog.findViewById(R.id.id_view_pager_view_two);
		
		layoutCrowLevel = (RelativeLayout) viewOne.findViewById(R.id.id_rela_route_set_buttom_report_crow_level);
		crowTv = (TextView) viewOne.findViewById(R.id.text_route_set_bus_report_crow_level);
		
		layoutRouteStatus = (RelativeLayout) viewOne.findViewById(R.id.id_rela_route_set_buttom_report_status);
		rodeStTv = (TextView) viewOne.findViewById(R.id.text_route_set_bus_report_status);
		
		layoutArriveNews = (RelativeLayout) viewOne.findViewById(R.id.id_rela_bus_report_arrive_news_level);
		arriveTv = (TextView) viewOne.findViewById(R.id.text_bus_report_arrive_news);
		
		layoutServiceLevel = (RelativeLayout) viewOne.findViewById(R.id.id_rela_route_set_buttom_report_service_level);
		layoutCleanLevel = (RelativeLayout) viewOne.findViewById(R.id.id_rela_bus_report_in_car_clean_level);
		layoutRouteWrong = (RelativeLayout) viewOne.findViewById(R.id.id_rela_bus_report_route_wrong_level);
		rodeWrongTv = (TextView) viewOne.findViewById(R.id.text_bus_report_route_wrong);
		layoutRidingComment = (RelativeLayout) viewOne.findViewById(R.id.id_rela_bus_report_riding_comment_level);
		commentTv = (TextView) viewOne.findViewById(R.id.text_bus_report_riding_comment);
	
		// The second pager view holds only the two alarm actions.
		layoutCarPolice = (RelativeLayout) viewTwo.findViewById(R.id.id_rela_bus_report_car_police);
		carPoliceTv = (TextView) viewTwo.findViewById(R.id.text_bus_report_car_police);
		layoutCallPolice = (RelativeLayout) viewTwo.findViewById(R.id.id_rela_bus_report_call_police);
        callPoliceTv = (TextView) viewTwo.findViewById(R.id.text_bus_report_call_police);

		
		// Needs every label above to be found first, since it sizes each one.
		setTextSize();
	}
	

	/**
	 * 处理发布空位切换页
	 */
	private void openArriveNewsPage() {
		// showType is set before the checks below, so backOnClick acts on this page type whichever
		// branch runs.
		this.showType = ReportMainHelp.ARRIVE_NEWS_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		// A null waiting station means the activity has no located station, and the user only sees
		// a toast.
		if (currWaitStation == null) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
		} else {
			// Arrival news is the only item here that also checks the user's distance to the
			// station before reporting.
			if (isValidReportStation(currWaitStation)) {
				// The bottom helper is told about a reported bus only when the result flag is 1
				// and a bus info object came back.
				ResultListener<RTBusBaseInfo> reportListener = new ResultListener <RTBusBaseInfo> () {

					@Override
					public void onResult(int arg0, int arg1, RTBusBaseInfo rtBusBaseInfo) {
						LogUtil.logDebug(TAG, "============> getReportArriveStationNewsHelp   " + arg1 + "  " + rtBusBaseInfo);
						// Any other flag, or a null result, is only logged and nothing else
						// happens.
						if(arg1 == 1 && rtBusBaseInfo != null) {
							routeSetBusDetilButtomHelp.reportRTBusSuccess(rtBusBaseInfo);
						}
					}
					
				};
				
				// The live-bus list may be null; the log line below then counts it as 0.
				List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
				LogUtil.logDebug(TAG, " ===== 点击上报空位按钮    " + activity.getCurrCKRoute().getName() + "   " + activity.getCurrCKRoute().getCode() + "   " + activity.getCurrCKRoute().getGoBackType() + "   " + currWaitStation.getName() + "   " + (rtBusBaseInfoList != null ? rtBusBaseInfoList.size() : 0));
				// The report call gets the checked route, the waiting station, the full line
				// station list, the live buses and the callback.
				getReportArriveStationNewsHelp().report(activity.getCurrCKRoute(), currWaitStation, activity.lineStationList, rtBusBaseInfoList, reportListener);
				
			} else {
				// The station name fills the first placeholder of the formatted tip text.
				this.showMsg(MessageFormat.format(activity.getString(R.string.tips_not_in_station_excess), currWaitStation.getName()));
			}
		}

	}
	
	

	/**
	 * 处理发布车内卫生切换页
	 */
	private void openCleanLevelPage() {
		// Cleanliness needs only a known station. It passes a null listener, so this class gets no
		// result callback.
		this.showType = ReportMainHelp.CLEAN_LEVEL_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		// Same no-location tip as the other report items.
		if (currWaitStation == null) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
		} else {
			// The live-bus list is passed even though no callback is used.
			List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
			getReportCleanLevelHelp().report(activity.getCurrCKRoute(), currWaitStation, activity.lineStationList, rtBusBaseInfoList,null);
		}
		
	}
	
	

	/**
	 * 处理发布拥挤度切换页
	 */
	private void openCrowLevelPage() {
		// Crowding is refused at a terminal: when the activity reports a non-up direction and the
		// last station, a toast is shown instead.
		this.showType = ReportMainHelp.CROW_LEVEL_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		if (currWaitStation == null) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
		} else if(!activity.isUp() && activity.isLastStation()) {
			this.showMsg("当前站点为终点站");
		} else {
			
			// On success the seat info goes to the bottom helper and the unread count is
			// refreshed. On any failure reportSeatSuccess is still called, with null.
			ResultListener<VehicleSeat> reportListener = new ResultListener <VehicleSeat> () {

				@Override
				public void onResult(int arg0, int arg1, VehicleSeat vehicleSeat) {
					// Success needs both flag 1 and a non-null seat. For example, flag 1 with a
					// null seat takes the else branch.
					if(arg1 == 1 && vehicleSeat != null) {
						routeSetBusDetilButtomHelp.reportSeatSuccess(vehicleSeat);
						upRouteDetailUnreadCount();
					} else {
						routeSetBusDetilButtomHelp.reportSeatSuccess(null);
					}
						
				}
				
			};
			
			List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
			LogUtil.logDebug(TAG, " ===== 点击上报空位按钮    " + activity.getCurrCKRoute().getName() + "   " + activity.getCurrCKRoute().getCode() + "   " + activity.getCurrCKRoute().getGoBackType() + "   " + currWaitStation.getName() + "   " + (rtBusBaseInfoList != null ? rtBusBaseInfoList.size() : 0));
			// Crowding uses the seat-report helper, which gets the same inputs as arrival news,
			// including the live buses.
			getReportSeatHelp().report(activity.getCurrCKRoute(), currWaitStation, activity.lineStationList, rtBusBaseInfoList, reportListener);
		}
		
	}

	/**
	 * 处理发布车辆路况切换页
	 */
	private void openRouteStatusPage() {
		// Road status takes no live-bus list, only route, station and the line's stations.
		this.showType = ReportMainHelp.ROUTE_STATUS_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		if (currWaitStation == null) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
		} else {
			// Only a result with flag 1 and a non-null VehicleSeat reaches the bottom helper.
			// Failures are ignored here.
			ResultListener<VehicleSeat> reportListener = new ResultListener<VehicleSeat>() {

				@Override
				public void onResult(int arg0, int arg1, VehicleSeat vehicleSeat) {
					if(arg1 == 1 && vehicleSeat != null){
						routeSetBusDetilButtomHelp.reportRoadConditionSuccess(vehicleSeat);
						upRouteDetailUnreadCount();
					}
				}
			};   
			LogUtil.logDebug(TAG, "#########>>>> 111打开上报： " + activity.getCurrCKRoute().getCode() + "  " + activity.getCurrCKRoute().getName() );
			// Road status calls report() with four arguments, so it gets no live-bus list.
			getReportRoadStatusHelp().report(activity.getCurrCKRoute(), currWaitStation, this.activity.lineStationList, reportListener);
		}
		
	}
	
	/**
	 * 处理发布路线偏移切换页
	 */
	private void openRouteWrongPage() {
		// Route deviation skips the station check; it refreshes the helper's route info and shows
		// the page straight away through showPage.
		this.showType = ReportMainHelp.ROUTE_WRONG_PAGE;
		// The helper is not stored locally; the call only makes sure it exists and holds the
		// current route info.
		getReportRouteWrongHelp();
		showPage();
	}
	
	/**
	 * 处理发布乘车点评切换页
	 */
	public void openRidingCommentPage() {
		// Public because show() calls it directly when opened with page type 2.
		this.showType = ReportMainHelp.ROUTE_RIDING_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		if (currWaitStation == null ) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
			// When opened without a station, the dialog is also closed, because in the type-2 mode
			// the comment page is the dialog's only content.
			dismiss();
		} else {
			List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
			// Null listener: this class takes no action when a ride comment is submitted.
			getReportRidingCommenteHelp().report(activity.getCurrCKRoute(), currWaitStation, activity.lineStationList, rtBusBaseInfoList,null);
		}
		
	}
	

	/**
	 * 处理发布服务态度切换页
	 */
	private void openServiceLevelPage() {
		// Service attitude needs only a known station, and passes a null listener.
		this.showType = ReportMainHelp.SERVICE_LEVEL_PAGE;
		BaseStation currWaitStation = activity.getCurrWaitStation();
		if (currWaitStation == null) {
			this.showMsg(activity.getString(R.string.tips_current_no_location));
		} else {
			List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
			getReportServiceAttitudeHelp().report(activity.getCurrCKRoute(), currWaitStation, activity.lineStationList, rtBusBaseInfoList,null);
		}
		
	}

	
	
	
	/*******************************************************************************/

	private void resetData() {
		// Clears only the helpers already created. Each null check keeps this working when a page
		// was never opened.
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
		if(reportRidingCommentHelp != null){
			reportRidingCommentHelp.resetViewData();
		}
	}

	/**
	 * 保存电话报警记录
	 */
	final void saveReportPolicPhone() {
		// Exceptions from building or starting the task are logged and swallowed, so the phone
		// call that follows in the click handler still starts.
		try {
			// The id of the cached up/down record links the alarm to the trip. With no record an
			// empty string is stored.
			UserUpDownVO upDown = DataCacheUtil.getUserUpDown(baseApplication);
			UserLocation userLocation = baseApplication.userLocation;
			
			String upId = upDown != null ? upDown.getId() : "";
			
			LogUtil.logDebug(TAG, "=======================================");
			LogUtil.logDebug(TAG, "手机号：" + AndroidUtil.getPhoneNumber(activity));
			LogUtil.logDebug(TAG, "=======================================");
			
			ReportPolicePhone policePhone = new ReportPolicePhone();
			// Type 1 marks this as a phone-call alarm record. It is sent together with the
			// caller's number and the same number that is dialed below.
			policePhone.setType(1);
			policePhone.setUserId(baseApplication.getUserInfo().getUserId());
			policePhone.setUpId(upId);
			policePhone.setCallingPhone(AndroidUtil.getPhoneNumber(activity));
			policePhone.setCalledPhone("110");
			
			// The bus number is always empty for a phone alarm.
			policePhone.setBusNo("");
			
			// City, traffic way, route code and direction come from currentCity and from
			// currRoute, which show() set.
			policePhone.setCityCode(baseApplication.currentCity.getCode());
			policePhone.setTravelWay(currRoute.getTrafficWay());
			policePhone.setRouteCode(currRoute.getCode());
			policePhone.setGoBackType(currRoute.getGoBackType());
			
			// Coordinates and address are filled only when a user location exists; otherwise those
			// fields are left unset.
			if (userLocation != null) {
				policePhone.setLng(userLocation.getCurrLng());
				policePhone.setLat(userLocation.getCurrLat());
				policePhone.setAddress(userLocation.getCurrAddress());
			}
			
            
            // Null final argument: no result listener is attached to the upload.
            ReportPoliceTask task = new ReportPoliceTask(activity, baseApplication, policePhone, null);
            // Runs on the shared executor from TaskExecutors rather than AsyncTask's default
            // executor.
            task.executeOnExecutor(TaskExecutors.EXECUTOR);
            
		} catch (Exception e) {
			// Every failure in building or starting the upload ends here and is only logged.
			LogUtil.logError(TAG, "", e);
		}
	}
	

	/**
	 * All ten clickable rows share this class as their listener, and onClick dispatches them by
	 * view id.
	 */
	private void setReportDialogListener() {
		this.layoutCloseDialog.setOnClickListener(this);
		this.layoutCrowLevel.setOnClickListener(this);
		this.layoutRouteStatus.setOnClickListener(this);
		this.layoutArriveNews.setOnClickListener(this);
		this.layoutServiceLevel.setOnClickListener(this);
		this.layoutCleanLevel.setOnClickListener(this);
		this.layoutRouteWrong.setOnClickListener(this);
		this.layoutRidingComment.setOnClickListener(this);
		this.layoutCallPolice.setOnClickListener(this);
		this.layoutCarPolice.setOnClickListener(this);
		// Custom back handling, because the dialog is a separate window and its back presses do
		// not reach the activity.
		reportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Keys other than back fall through to return false, so the dialog handles them as
				// usual.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					// The back key's up event is consumed so it causes no second action after the
					// down event.
					if(event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}else if(event.getAction() == KeyEvent.ACTION_DOWN) {
						// With the keyboard judged open, the down event is not consumed, so the
						// dialog's default back handling runs.
						if(isShow) {
							return false;
						}else {
							// The evaluation list is refreshed only when the whole chain of
							// helpers down to it exists.
							if(routeSetBusDetilButtomHelp != null && routeSetBusDetilButtomHelp.discussHelp != null && routeSetBusDetilButtomHelp.discussHelp.evaluateListHelp != null) {
								routeSetBusDetilButtomHelp.discussHelp.evaluateListHelp.onRefresh();
							}
							// backOnClick picks between returning to the main page and closing the
							// dialog, based on showType.
							backOnClick();
							return true;
						}
					}
				
				}
				return false;
			}
		});
	}
	
	/**
	 * 设置界面字体
	 */
	private void setTextSize() {
		// Title style 1 selects the large dimension resources; any other value, including 0, uses
		// the normal ones.
		int currSize = DataCacheUtil.getTitleStyle(activity);
		// The same choice is applied to the title and all seven item labels, so they always change
		// size together.
		if (currSize == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleNameTxt, R.dimen.report_title_main_text_sie_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeStTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), arriveTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeWrongTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), commentTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), carPoliceTv, R.dimen.report_item_text_large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), callPoliceTv, R.dimen.report_item_text_large);
			

		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleNameTxt, R.dimen.report_title_main_text_sie);
			StringUtils.setTextSizeFromDimen(activity.getResources(), crowTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeStTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), arriveTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), rodeWrongTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), commentTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), carPoliceTv, R.dimen.report_item_text);
			StringUtils.setTextSizeFromDimen(activity.getResources(), callPoliceTv, R.dimen.report_item_text);
		}
	}
	
	/**
	 * 设置全透明状态栏
	 *
	 * @param dialog
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(Dialog dialog) {
		// Adds the translucent status flag only on KitKat or later; older versions are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	public void clean() {
		// After this, showMsg does nothing, but calls that use activity directly, such as
		// upRouteDetailUnreadCount, need it to still be set.
		this.activity = null;
	}
	
	/**
	 * 弹出Dialog
	 */
	public void show(int shwoPageType) {
		
		// Reloads the current route and route service before anything is shown, so reports use the
		// route that is current at this opening.
		this.initVal();
		
		// The dialog is built in the constructor, so this check only fails if construction did not
		// finish.
		if (this.reportDialog != null) {
			// Type 2 shows only the ride comment page and hides both pager views; type 3 shows the
			// main page with only the alarm view; any other value shows the main page with the
			// report items.
			if (shwoPageType == 2) {
				this.layoutMainPage.setVisibility(View.GONE);
				this.layoutRidingCommentPage.setVisibility(View.VISIBLE);
				this.titleNameTxt.setText(activity.getString(R.string.report_style_page_main));
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.GONE);
			} else if (shwoPageType == 3){
				// Type 3 uses the side title, matching onPageSelected for any page index other
				// than 0.
				this.layoutMainPage.setVisibility(View.VISIBLE);
				this.layoutRidingCommentPage.setVisibility(View.GONE);
				this.titleNameTxt.setText(activity.getString(R.string.report_style_page_side));
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
				
			}else {
				this.layoutMainPage.setVisibility(View.VISIBLE);
				this.layoutRidingCommentPage.setVisibility(View.GONE);
				this.titleNameTxt.setText(activity.getString(R.string.report_style_page_main));
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
				
			}
			// The dialog is shown before the animation starts, so the root layout is attached when
			// it animates.
			reportDialog.show();
            
			// The entry animation runs only when the root layout was found in the layout.
			if (rootLayout != null) {
                // Scales height only, from half to full, about the bottom edge. For example, at
                // the start the content is half its height and pinned to the bottom, and it grows
                // upward over 300 ms.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation.setDuration(300);
                AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
                animAlpha.setDuration(300);
                // True makes the scale and the fade share one interpolator, so they stay in step.
                AnimationSet animationSet =new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(animAlpha);
                rootLayout.startAnimation(animationSet);
            }
			
            // Type 2 starts the ride comment report only after the dialog is visible. If there is
            // no station, openRidingCommentPage closes the dialog again.
            if(shwoPageType == 2){
				openRidingCommentPage();
			}
			
		}
	}
	/**
	 * 关闭Dialog
	 */
	public void dismiss() {
		// Only hides the dialog; it keeps its views and helpers for the next show().
		if (reportDialog != null) {
			reportDialog.dismiss();
		}
	}
	
	/**
	 * 是否弹出键盘
	 */
	public void isShowKeyBoard() {
		// 根据根布局与窗口的高度差判断键盘是否弹起
		rootLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                	
                    // Last measured height difference, kept so repeated layout passes with an
                    // unchanged difference return early.
                    private int preHeight = 0; 
                    
                    @Override
                    public void onGlobalLayout() {
                        // 当布局结束后获取高度    
                        int suH = rootLayout.getRootView()  
                                .getHeight() - rootLayout.getHeight();  
                        // Skips the update when nothing changed since the last layout pass.
                        if (preHeight == suH)  
                            return;  
                        preHeight = suH;  
                        // A gap over 100 px is treated as the keyboard being open. For example, a
                        // 1920 px root with a 1100 px layout gives 820, which sets isShow to true.
                        if (suH > 100) {  
                                  // open
                            isShow = true;  
                        } else {  
                                  // hide  
                            isShow = false;  
                        }  
                    }    
                });  
		
	}

	/**
	 * 验证站点当前位置是否可以上报
	 */
	public boolean isValidReportStation(BaseStation station) {
		// Starts as true, so a null station, a station at 0.0 latitude or longitude, or an unknown
		// user location all count as valid.
		boolean flag = true;
		// A station with 0.0 latitude or longitude is treated as having no coordinates, so no
		// distance check is made.
		if(station != null && (station.getLatitude() != 0.0 && station.getLongitude() != 0.0) && baseApplication.userLocation != null) {
			UserLocation userLocation = baseApplication.userLocation;
			// Longitude comes before latitude for both points in this call.
			double dis = LocationUtil.calculateDistance(station.getLongitude(), station.getLatitude(),userLocation.getCurrLng(), userLocation.getCurrLat());
			LogUtil.logDebug(TAG, "#######上报空位距离 ： " + dis + "   " + ConfigCons.REPORT_SEAT_MAX_DIS);
			// The limit is inclusive, so a distance equal to ConfigCons.REPORT_SEAT_MAX_DIS still
			// passes.
			if (dis <= ConfigCons.REPORT_SEAT_MAX_DIS) {
				flag = true;
			} else {
				flag = false;
			}
		}
		// Returns false only when both points are known and the distance is over the limit.
		return flag;
	}
	
	/**
	 * 显示提示信息
	 * 
	 * @param content
	 */
	public void showMsg(String content) {
		// After clean() has cleared the activity, messages are dropped without an error.
		if (this.activity != null) {
			this.activity.showTopToast(content);
		}
	}

	/**
	 * 上报成功后更新未读数
	 */
	public void upRouteDetailUnreadCount() {
		// Called from the crowding and road-status success callbacks. It needs activity to still
		// be set.
		this.activity.updateUnreadCount();
	}
	
	
	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked row; any other id falls to the default case and does
		// nothing.
		switch (view.getId()) {
			// Closing notifies the report-list listener with zeros after the dialog is dismissed,
			// when a listener is set.
			case R.id.id_rela_route_set_buttom_report_colos:
				this.dismiss();
				// The listener is optional, so the null check lets the close work without one.
				if(routeSetBusDetilButtomHelp.reportListRefreshBackListener != null) {
					routeSetBusDetilButtomHelp.reportListRefreshBackListener.onResult(0, 0, 0);
				}
				break;
			case R.id.id_rela_route_set_buttom_report_crow_level:
				this.openCrowLevelPage();
				break;
			case R.id.id_rela_route_set_buttom_report_status:
				this.openRouteStatusPage();
				break;
			case R.id.id_rela_bus_report_arrive_news_level:
				this.openArriveNewsPage();
				break;
			case R.id.id_rela_route_set_buttom_report_service_level:
				this.openServiceLevelPage();
				break;
			case R.id.id_rela_bus_report_in_car_clean_level:
				this.openCleanLevelPage();
				break;
			case R.id.id_rela_bus_report_route_wrong_level:
				this.openRouteWrongPage();  
				break;
			case R.id.id_rela_bus_report_riding_comment_level:
				this.openRidingCommentPage();
				break;
			case R.id.id_rela_bus_report_car_police:
				this.startReportPolicePage();
				break;
			case R.id.id_rela_bus_report_call_police:
				this.callThePoliceDialog();
				break;
			default:
				break;
		}
	}
	
    
    /**
     * 	乘车预警页
     */
    private void startReportPolicePage() {
    	// Created once with a null page layout and then reused; its report takes no listener.
    	if(reportCXYJHelp == null){
    		reportCXYJHelp = new ReportCXYJHelp(this, activity, baseApplication, null);
    	}
    	// Same checks as crowding: a known station is needed, and a terminal in the non-up
    	// direction is refused.
    	BaseStation baseStation = activity.getCurrWaitStation();
		if(baseStation == null){
			showMsg(activity.getString(R.string.tips_current_no_location));
		} else if(!activity.isUp() && activity.isLastStation()) {
			this.showMsg("当前站点为终点站");
		} else {
			List<RTBusBaseInfo> rtBusBaseInfoList = activity.getExistRTBusList();
			// Passes the route, station, line stations and live buses; no result callback is
			// wired.
			reportCXYJHelp.report(activity.getCurrCKRoute(), baseStation, activity.lineStationList, rtBusBaseInfoList);
		}

    }
    
    
    /**
	 * 拨打110弹窗 
	 */
	private void callThePoliceDialog() {
		// ACTION_CALL places the call directly and needs CALL_PHONE, so without that permission
		// the user is sent to the settings prompt instead.
		if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			// 没有拨打电话权限
			startPermissionsDialog();
		} else {
			// Confirming saves the alarm record first, then starts the call and dismisses the
			// prompt.
			View.OnClickListener oneListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 保存报警记录
					saveReportPolicPhone();

					// 拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:110"));
					// Launches the call from the activity; the phone number is fixed in the tel
					// URI.
					activity.startActivity(intent);
					confirmDialog.dismiss();
				}
			};
			View.OnClickListener cancelListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			};
			// The field is assigned before show(), so both listeners can dismiss the dialog
			// through it when clicked.
			confirmDialog = new MessageDialog(activity, "电话报警提示", "你确定要拨打110报警吗？", "确定", oneListener, "取消", cancelListener);
			confirmDialog.show();
		}

	}
	
	/**
	 * Rebuilt on every phone-alarm tap; the click listeners dismiss whichever dialog is held here.
	 */
	MessageDialog confirmDialog;

	/**
	 * Permission prompt, rebuilt each time CALL_PHONE is missing.
	 */
	MessageDialog mAlertDialog;

	/**
	 * 系统权限弹窗
	 * 应用权限被拒绝后，引导到 APP 的信息详情页面，便于用户开启权限
	 */
	private void startPermissionsDialog() {
		// Dismisses the prompt, then opens the system details screen so the user can grant the
		// permission.
		View.OnClickListener oneListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}

				// Only opens settings; the permission is checked again on the next phone-alarm
				// tap.
				startAppSettings();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
			}
		};
		// The text tells the user where in settings to enable the phone-call permission.
		mAlertDialog = new MessageDialog(activity, "提示", "当前应用缺少 拨打电话 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", oneListener, "取消", cancelListener);
		mAlertDialog.show();
	}

	/**
	 * 应用权限被拒绝后，引导到 APP 的信息详情页面，便于用户开启权限
	 */
	final void startAppSettings() {
		// Opens the system details screen for this app's package.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds the URI from the package: prefix and the activity's package name.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
		activity.startActivity(intent);
	}


	
	
	/**
	 * 回上一页
	 * 
	 */
	public void backOnClick() {
		// Each sub-page case hides its page, shows the main page and clears that helper's input;
		// main and ride-comment cases close the dialog and clear every helper.
		switch (this.showType) {
			/*主页*/
			case ReportMainHelp.REPORT_MAIN_PAGE: 
				this.dismiss();
				resetData();
				break;
			/*拥挤程度*/
			case ReportMainHelp.CROW_LEVEL_PAGE: 
				// The null check covers a back press after showType was set but before a helper
				// was created.
				this.layoutCrowLevelPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if (this.reportCrowdLevelHelp != null) {
					this.reportCrowdLevelHelp.resetViewData();
				}
				break;
			/*车辆路况*/
			case ReportMainHelp.ROUTE_STATUS_PAGE: 
				this.layoutRouteStatusPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if (this.reportRoadStatusHelp != null) {
					this.reportRoadStatusHelp.resetViewData();
				}
				break;
			/*到站时间*/
			case ReportMainHelp.ARRIVE_NEWS_PAGE: 
				this.layoutArriveNewsPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if (this.reportArriveStationNewsHelp != null) {
					this.reportArriveStationNewsHelp.resetViewData();
				}
				break;
			/*员工态度*/	
			case ReportMainHelp.SERVICE_LEVEL_PAGE: 
				this.layoutServiceLevelPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if (this.reportServiceAttitudeHelp != null) {
					this.reportServiceAttitudeHelp.resetViewData();
				}
				break;
			/*车内卫生*/	
			case ReportMainHelp.CLEAN_LEVEL_PAGE: 
				this.layoutCleanLevelPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if (this.reportCleanLevelHelp != null) {
					this.reportCleanLevelHelp.resetViewData();
				}
				break;
			/*路线偏移*/
			case ReportMainHelp.ROUTE_WRONG_PAGE:
				this.layoutRouteWrongPage.setVisibility(View.GONE);
				this.layoutMainPage.setVisibility(View.VISIBLE);
				if(this.reportRouteWrongHelp != null) {
					this.reportRouteWrongHelp.resetViewData();
				}
				break;
			/*乘车点评*/
			case ReportMainHelp.ROUTE_RIDING_PAGE:
				// Ride comment can be the dialog's only page (show type 2), so backing out of it
				// closes the whole dialog.
				this.dismiss();
				resetData();
				break;
			default:
				break;
		}
		// Always ends on the main page code, so the next back press closes the dialog.
		showType = ReportMainHelp.REPORT_MAIN_PAGE;
	}
	
	
	/**
	 * 显示内容
	 * 
	 */
	public void showPage() {
		// Makes the page for the current showType visible and hides the main grid.
		// REPORT_MAIN_PAGE and unknown values change nothing.
		switch (this.showType) {
			/*拥挤程度*/
			case ReportMainHelp.CROW_LEVEL_PAGE: 
				layoutCrowLevelPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*车辆路况*/
			case ReportMainHelp.ROUTE_STATUS_PAGE:
				layoutRouteStatusPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*到站时间*/
			case ReportMainHelp.ARRIVE_NEWS_PAGE: 
				LogUtil.logDebug(TAG,"555555   我显示了");
				layoutArriveNewsPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*服务态度*/
			case ReportMainHelp.SERVICE_LEVEL_PAGE: 
				layoutServiceLevelPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*车内卫生*/
			case ReportMainHelp.CLEAN_LEVEL_PAGE: 
				layoutCleanLevelPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*路线偏移*/
			case ReportMainHelp.ROUTE_WRONG_PAGE:
				layoutRouteWrongPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			/*乘车点评*/
			case ReportMainHelp.ROUTE_RIDING_PAGE:
				layoutRidingCommentPage.setVisibility(View.VISIBLE);
				layoutMainPage.setVisibility(View.GONE);
				break;
			// REPORT_MAIN_PAGE and any unknown code leave the views as they are.
			default:
				break;
		}
	}
	

	public void onPageSelected(int arg0) {
		// Page index 0 gets the main title; any other index gets the side title.
		if (arg0 == 0) {
			titleNameTxt.setText(activity.getString(R.string.report_style_page_main));
		} else {
			titleNameTxt.setText(activity.getString(R.string.report_style_page_side));
		}
	}
	
	
	/** 上报拥挤度回调   reportCrowdLevelHelp*/
	public void reportCrowdLevelOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before the helper exists are dropped.
		if(reportCrowdLevelHelp != null) {
			reportCrowdLevelHelp.onActivityResult( requestCode,  resultCode,  data);
		}
	}
	
	/** 上报车辆路况回调   reportRoadStatusHelp*/
	public void reportRoadStatusOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the road-status helper only if it was created.
		if(reportRoadStatusHelp != null) {
			reportRoadStatusHelp.onActivityResult( requestCode,  resultCode,  data);
		}
	}
	
	/** 上报到站消息回调   reportArriveStationNewsHelp*/
	public void reportRouteArriveStationOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the arrival-news helper only if it was created.
		if(reportArriveStationNewsHelp != null) {
			reportArriveStationNewsHelp.onActivityResult( requestCode,  resultCode,  data);
		}
	}
	
	/** 上报路线偏移回调   reportRouteWrongHelp*/
	public void reportRouteWrongOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the route-deviation helper only if it was created.
		if(reportRouteWrongHelp != null) {
			reportRouteWrongHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	
	/**乘车点评 上报线路回调   */
	public void reportRidingCommentOnActivityResult(int requestCode, int resultCode, Intent data){
		// Forwards to the ride-comment helper only if it was created.
		if(reportRidingCommentHelp != null){
			reportRidingCommentHelp.onActivityResult( requestCode,  resultCode,  data);
		}
	}
	
	/**
	 * Lets a caller mark which page is open, so the next back press or showPage acts on it.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	
	
	
}
