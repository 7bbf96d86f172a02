/*
 * Builds and runs a full-screen translucent reporting dialog. Creating an instance inflates the
 * dialog, sets up a one-page ViewPager of report tiles and shows it. A tap on a tile does one of
 * three things: it opens a sub-page inside the same dialog through a helper created on first use,
 * it asks for confirmation before a 110 call, or it starts a camera activity. showType records
 * which sub-page is open. showPage reveals that sub-page and hides the main page. backOnClick
 * reverses this, resets the helper's view data and sets showType back to the main page. The Back
 * key goes to backOnClick unless the soft keyboard is judged to be open.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.report.ReportPolicePhone;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.report.task.ReportPoliceTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastHelper;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.photo.ReportCameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens for pager scrolling and also handles clicks on every tile and the close
 * button, so onClick has to tell sources apart by view id.
 */
public class ReportMetroMainHelp implements OnPageChangeListener, OnClickListener{
	public static final String TAG = "ReportMainHelp";
	
	private ViewPager viewPager;
	Activity activity;
	private Dialog reportDialog;
	private BaseApplication baseApplication;
	private RelativeLayout rootPoint;//引导点布局
	LinearLayout ll_point;//引导点
	View view_point;//移动的点
	/**
	 * Set to 5dp in pixels by the constructor. The guide dots use it both as their size and as the
	 * gap between them.
	 */
	int width=0;
	/**
	 * Horizontal distance between the left edges of the first two guide dots, measured after
	 * layout. onPageScrolled multiplies it by scroll progress.
	 */
	int basicWidth;
	private View viewOne;
	private LinearLayout layoutMainPage;//主页面
	
	private RelativeLayout layoutCloseDialog;//关闭窗口
	private RelativeLayout layoutCrowLevel;//拥挤程度
	private RelativeLayout layoutArriveNews;//到站信息
	private RelativeLayout layoutCleanLevel;//车厢清洁度
	private RelativeLayout layoutRouteWrong;//路线偏差
	private RelativeLayout layoutCallPolice;//电话报警
	private RelativeLayout layoutCarPolice;//车检预警
	private LinearLayout layoutCrowLevelPage;//拥挤页面
	private LinearLayout layoutRouteStatusPage;//路线状态页面
	private LinearLayout layoutArriveNewsPage;//到站信息页面
	private LinearLayout layoutServiceLevelPage;//评价服务页面
	private LinearLayout layoutCleanLevelPage;//清洁度页面
	private LinearLayout layoutRouteWrongPage;//路线偏差页面
	
	/**
	 * Values for showType that showPage and backOnClick switch on. No method here sets showType to
	 * ROUTE_STATUS_PAGE or SERVICE_LEVEL_PAGE.
	 */
	public static final int REPORT_MAIN_PAGE	= 0;//报备首页
	public static final int CROW_LEVEL_PAGE		= 1;//拥挤页面
	public static final int ROUTE_STATUS_PAGE	= 2;//路线状态页面
	public static final int ARRIVE_NEWS_PAGE	= 3;//实时到站信息页面
	public static final int SERVICE_LEVEL_PAGE	= 4;//评价服务页面
	public static final int CLEAN_LEVEL_PAGE	= 5;//服务清洁度页面
	public static final int ROUTE_WRONG_PAGE	= 6;//路线偏差页面
	
	/**
	 * Public and mutable. Every pass through backOnClick resets it to REPORT_MAIN_PAGE.
	 */
	public int showType = REPORT_MAIN_PAGE;//主界面在哪一页
	
	/**
	 * Pages of the ViewPager, read by MyAdapter for both count and views. initViewPager adds only
	 * viewOne.
	 */
	List<View> viewContainter = new ArrayList<View>();
	
	private RouteDetail currRoute;
	private RouteService routeService;//获取路线数据接口
	
	private ReportMetroArriveStationMessageHelp reportArriveStationNewsHelp;
	private ReportMetroCXYJHelp reportCXYJHelp;
	private ReportMetroCleanLevelHelp reportCleanLevelHelp;
	private ReportMetroCrowdLevelHelp reportCrowdLevelHelp;
	private ReportMetroRouteWrongHelp reportRouteWrongHelp;
	
	RelativeLayout rootLayout;
	
	/**
	 * Building an instance shows the dialog at once. show also calls initVal, which reads
	 * baseApplication.currentRouteDetail, so the current route must already be set.
	 */
	public ReportMetroMainHelp(Activity activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		width=DensityUtil.dpToPx(activity, 5.0F);
		initView();
	}
	
	/**
	 *  初始化view
	 */
	private void initView() {
		// Builds the dialog and its views only once. Later calls just apply the soft input mode
		// again and show the dialog.
		if(null == reportDialog) {
			reportDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			reportDialog.setContentView(R.layout.metro_report_main);
			
			// Must run before initViewPager, because initViewPager sets the adapter on the
			// viewPager that findViewById looks up.
			findViewById();
			initViewPager();
			//下面的引导点
			rootPoint = (RelativeLayout) reportDialog.findViewById(R.id.layout_route_lid);
			rootPoint.setVisibility(View.GONE);
			setReportDialogListener();
		}
		// With ADJUST_RESIZE the window shrinks when the keyboard opens. That is why the height
		// difference measured in isShowKeyBoard grows.
		reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		show();
	}
	
	/**
	 *  初始化ViewPager
	 */
	private void initViewPager(){
		// viewOne holds every report tile and is the pager's only page. Tile lookups are made on
		// it, not on the dialog.
		viewOne = View.inflate(activity, R.layout.metro_report_main_layout_one, null);
		
		layoutCrowLevel = (RelativeLayout) viewOne.findViewById(R.id.layout_crow_level);//拥挤程度
		layoutArriveNews = (RelativeLayout) viewOne.findViewById(R.id.layout_arrive_news);//到站信息
		layoutCleanLevel = (RelativeLayout) viewOne.findViewById(R.id.layout_clean_level);//车厢清洁度
		layoutRouteWrong = (RelativeLayout) viewOne.findViewById(R.id.layout_route_wrong);//路线偏差
		layoutCallPolice = (RelativeLayout) viewOne.findViewById(R.id.layout_call_police);//电话报警
		layoutCarPolice=(RelativeLayout) viewOne.findViewById(R.id.layout_car_police);
		
		

		viewContainter.add(viewOne);
		MyAdapter adapter=new MyAdapter();
		// The adapter is set after viewOne is added, so its first getCount already returns 1.
		viewPager.setAdapter(adapter);
	}

	/**
	 *  初始化点
	 */
	private void initPoint(){
		ll_point = (LinearLayout) reportDialog.findViewById(R.id.ll_point);
		view_point = reportDialog.findViewById(R.id.view_point);
		// Adds one dot per page. Each dot is width × width px, and every dot after the first gets
		// leftMargin = width, so dot i starts at i*2*width. With width = 10 px the left edges are
		// 0, 20 and 40.
		for (int i = 0; i < viewContainter.size(); i++) {
			View pointView = new View(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
			pointView.setBackgroundResource(R.drawable.default_my_pic);
			if (0 != i)  
				layoutParams.leftMargin = width;
			ll_point.addView(pointView, layoutParams);
		}
		viewPager.setOnPageChangeListener(this);
		// The listener removes itself first, so it runs after the first layout pass only, once the
		// dot positions exist.
		view_point.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
				view_point.setLayoutParams(layoutParams);
				// Reads child 1, so it needs at least two dots. With width = 10 px, basicWidth =
				// 20.
				basicWidth=ll_point.getChildAt(1).getLeft()- ll_point.getChildAt(0).getLeft();
			}
		});
	}

	/**
	 * Registers a listener that estimates whether the keyboard is open. The estimate is the root
	 * view height minus rootLayout's height. rootLayout must already have been found by
	 * findViewById.
	 */
	public void isShowKeyBoard(){
		
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		    private int preHeight = 0;

		    @Override
		    public void onGlobalLayout() {
		        // Example: a root of 1920 px and a rootLayout of 1100 px give 820, which is above
		        // 100, so isShow becomes true. isShow is recomputed only when the difference
		        // changes between layout passes.
		        int currentHeight = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
		        if (preHeight != currentHeight) {
		            preHeight = currentHeight;
		            //根据currentHeight 来判断
		            if(currentHeight > 100) {
		            	isShow=true;
		            } else {
		            	isShow=false;
		                //软键盘隐藏了
		            }
		        }
		    }
		});
		
		
	}
	
	/**
	 * Read by the dialog's key listener so that Back is not consumed while the keyboard is
	 * estimated to be open.
	 */
	boolean isShow=false;
	/**
	 *  获取所有控件
	 */
	private void findViewById(){
		rootLayout=(RelativeLayout) reportDialog.findViewById(R.id.root_layout);
		layoutMainPage=(LinearLayout) reportDialog.findViewById(R.id.layout_main_page);//主页面
		viewPager = (ViewPager) reportDialog.findViewById(R.id.viewPager_report);
		
		layoutCloseDialog = (RelativeLayout) reportDialog.findViewById(R.id.layout_close_dialog);//关闭窗口
		
		layoutCrowLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_crow_level_page);//拥挤页面
		layoutRouteStatusPage = (LinearLayout) reportDialog.findViewById(R.id.layout_route_status_page);//路线状态页面
		layoutArriveNewsPage = (LinearLayout) reportDialog.findViewById(R.id.layout_arrive_news_page);//到站信息页面
		layoutServiceLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_service_level_page);//评价服务页面
		layoutCleanLevelPage = (LinearLayout) reportDialog.findViewById(R.id.layout_clean_level_page);//清洁度页面
		layoutRouteWrongPage = (LinearLayout) reportDialog.findViewById(R.id.layout_route_wrong_page);//路线偏差页面
	}
	/**
	 *  初始化变量
	 */
	private void initVal(){
		// Runs on every show, so currRoute and routeService follow whatever route is current at
		// that moment. saveReportPolicPhone later reads currRoute.
		currRoute = baseApplication.currentRouteDetail;
		routeService = RouteServiceFactory.createService(activity, baseApplication, baseApplication.currentRouteDetail.getCityCode(), baseApplication.currentRouteDetail.getTrafficWay());
		
	}
	
	/**
	 *  电话报警确认提示
	 */
	Dialog confirmDialog;
	/**
	 * confirmDialog is reused, but its content view is set again on each call. Its views, texts
	 * and click listeners are therefore rebuilt every time.
	 */
	private void callThePoliceDialog() {
		if(confirmDialog == null) {
			confirmDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		confirmDialog.setContentView(R.layout.dialog_confirm);
		
		TextView tv_title = (TextView) confirmDialog.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) confirmDialog.findViewById(R.id.tv_content);
		TextView tv_content2 = (TextView) confirmDialog.findViewById(R.id.tv_content2);
		TextView tv_notice = (TextView) confirmDialog.findViewById(R.id.dialog_upordown_text);
		TextView tv_cancel = (TextView) confirmDialog.findViewById(R.id.dialog_upordown_cancel);
		TextView tv_cancel2 = (TextView) confirmDialog.findViewById(R.id.dialog_upordown_cancel2);
		RelativeLayout relativeLayout=(RelativeLayout) confirmDialog.findViewById(R.id.layout);
		relativeLayout.setMinimumHeight(100);
		// Any key event with KEYCODE_BACK, down or up, dismisses the confirmation and is consumed,
		// so it never reaches the report dialog behind it.
		confirmDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isExit = false;
				if(keyCode ==  KeyEvent.KEYCODE_BACK)
				{
					confirmDialog.dismiss();
					isExit = true;
				}
				return isExit;
			}
		});
		tv_title.setText("电话报警提示");
		tv_content.setVisibility(View.GONE);
		tv_content2.setVisibility(View.GONE);
		tv_notice.setVisibility(View.VISIBLE);
		tv_notice.setText("你确定要拨打110报警吗？");
		tv_notice.setTextSize(16);
		tv_notice.setGravity(Gravity.CENTER_VERTICAL);
		tv_cancel.setText("确定");
		tv_cancel2.setText("取消");
		relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The report is submitted before the call starts. ACTION_CALL places the call
				// directly instead of opening the dialer and needs the CALL_PHONE permission.
				saveReportPolicPhone();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 110));
				activity.startActivity(intent);
				confirmDialog.dismiss();
			}
		});
		tv_cancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Builds a ReportPolicePhone record for the 110 call and submits it asynchronously with
	 * ReportPoliceTask on TaskExecutors.EXECUTOR. Any exception, for example a null user info,
	 * currentCity or currRoute, is logged and swallowed, so the caller still goes on to place the
	 * call.
	 */
	final void saveReportPolicPhone(){
		try{
			UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			UserLocation userLocation = baseApplication.userLocation;
			
			// Falls back to an empty id when no cached up/down record exists.
			String upId = "";
			if(userUpDownVO != null) {
				upId = userUpDownVO.getId();
			}
			
			LogUtil.logErrorSimple(TAG,"=======================================");
			LogUtil.logErrorSimple(TAG,"手机号：" +AndroidUtil.getPhoneNumber(activity));
			LogUtil.logErrorSimple(TAG,"=======================================");
			
			ReportPolicePhone phone = new ReportPolicePhone();
			phone.setType(1);
			phone.setUserId(baseApplication.getUserInfo().getUserId());
			phone.setUpId(upId);
			phone.setCallingPhone(AndroidUtil.getPhoneNumber(activity));
			phone.setCalledPhone("110");
			phone.setBusNo("");
			phone.setCityCode(baseApplication.currentCity.getCode());
			phone.setTravelWay(currRoute.getTrafficWay());
			phone.setRouteCode(currRoute.getCode());
			phone.setGoBackType(currRoute.getGoBackType());
			// Without a known location, the longitude, latitude and address fields stay unset.
			if(null != userLocation){
				phone.setLng(userLocation.getCurrLng());
				phone.setLat(userLocation.getCurrLat());
				phone.setAddress(userLocation.getCurrAddress());
			}
			new ReportPoliceTask(activity, baseApplication, phone, null).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Every tile shares this object as its listener. onClick dispatches on the view id.
	 */
	private void setReportDialogListener() {
		//关闭报备窗口
		layoutCloseDialog.setOnClickListener(this);
		//路线拥挤
		layoutCrowLevel.setOnClickListener(this);
		//实时到站信息
		layoutArriveNews.setOnClickListener(this);
		//车厢清洁度
		layoutCleanLevel.setOnClickListener(this);
		//路线偏差
		layoutRouteWrong.setOnClickListener(this);
		//打电话报警
		layoutCallPolice.setOnClickListener(this);
		//车检预警
		layoutCarPolice.setOnClickListener(this);
		reportDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// UP is always consumed and the work happens on DOWN, so one Back press calls
					// backOnClick at most once.
					if (event.getAction() == KeyEvent.ACTION_UP){
						return true;
					} else if (event.getAction() == KeyEvent.ACTION_DOWN) { // 软键盘显示时不处理BACK键，否则返回上一页
						if(isShow){
							return false;
						}else{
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
	 * Starts the camera activity on top while the report dialog stays showing underneath.
	 */
	private void startReportPolicePage() {
		LogUtil.logErrorSimple(TAG, "    打开车厢预警      ");
		Intent intent = new Intent(activity, ReportCameraActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 显示到站信息页面
	 * */
	private void openArriveNewsPage(){
		// showType must be set before showPage, because showPage switches on it. The helper is
		// created after its page is visible.
		showType = ARRIVE_NEWS_PAGE;
		showPage();
		getReportArriveStationNewsHelp();
	}
	
	/**
	 *  车厢清洁度页面
	 */
	private void openCleanLevelPage(){
		showType = CLEAN_LEVEL_PAGE;
		showPage();
		getReportCleanLevelHelp();
	}
	
	/**
	 *  拥挤程度页面
	 */
	private void openCrowLevelPage(){
		showType = CROW_LEVEL_PAGE;
		showPage();
		getReportSeatHelp();
	}
	
	/**
	 *  路线偏差页面
	 */
	private void openRouteWrongPage(){
		showType = ROUTE_WRONG_PAGE;
		showPage();
		getReportRouteWrongHelp();
		showPage();
	}
	
	/**
	 * Each getter creates its helper once per instance and then reuses it. The helper gets this
	 * object and its page layout. Anything resetViewData does not clear stays in place between
	 * visits.
	 */
	private ReportMetroRouteWrongHelp getReportRouteWrongHelp(){
		if(reportRouteWrongHelp == null) {
			reportRouteWrongHelp = new ReportMetroRouteWrongHelp(this, activity, baseApplication, layoutRouteWrongPage, null);
		}
		return reportRouteWrongHelp;
	}
	
	private ReportMetroCleanLevelHelp getReportCleanLevelHelp(){
		if(reportCleanLevelHelp == null) {
			reportCleanLevelHelp = new ReportMetroCleanLevelHelp(this, activity, baseApplication, layoutCleanLevelPage);
		}
		return reportCleanLevelHelp;
	}
	
	private ReportMetroCrowdLevelHelp getReportSeatHelp() {
		if(reportCrowdLevelHelp == null) {
			reportCrowdLevelHelp = new ReportMetroCrowdLevelHelp(this, activity, baseApplication, layoutCrowLevelPage);
		}
		return reportCrowdLevelHelp;
	}
	
	private ReportMetroArriveStationMessageHelp getReportArriveStationNewsHelp(){
		if(reportArriveStationNewsHelp == null) {
			reportArriveStationNewsHelp = new ReportMetroArriveStationMessageHelp(this, activity, baseApplication, layoutArriveNewsPage);
		}
		return reportArriveStationNewsHelp;
	}
	
	@Override
	public void onClick(View v) {
		// There is no default case, so clicks from any unlisted id are ignored.
		switch (v.getId()) {
		case R.id.layout_call_police:
			//电话报警
			callThePoliceDialog();
			break;
		case R.id.layout_arrive_news:
			//实时到站信息
			openArriveNewsPage();
			break;
		case R.id.layout_close_dialog:
			//关闭报备窗口
			dismiss();
			break;
		case R.id.layout_clean_level:
			//车厢清洁度
			openCleanLevelPage();
			break;
		case R.id.layout_crow_level:
			//车厢拥挤度
			openCrowLevelPage();
			break;
		case R.id.layout_route_wrong:
			//路线偏差
			openRouteWrongPage();
			break;
		case R.id.layout_car_police:
			//车检预警
			startReportPolicePage();
			break;
		}
	}
	
	/**
	 *  显示showType对应的页面，隐藏主页面
	 */
	public void showPage() {
		// Only reveals the target sub-page and hides the main page; other sub-pages are left as
		// they are. For REPORT_MAIN_PAGE nothing changes.
		switch (showType) {
		case REPORT_MAIN_PAGE:
			//主页面
			break;
		case CROW_LEVEL_PAGE:
			//拥挤页面
			layoutCrowLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ROUTE_STATUS_PAGE:
			//路线状态页面
			layoutRouteStatusPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ARRIVE_NEWS_PAGE:
			//实时到站信息页面
			layoutArriveNewsPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case SERVICE_LEVEL_PAGE:
			//评价服务页面
			layoutServiceLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case CLEAN_LEVEL_PAGE:
			//服务清洁度页面
			layoutCleanLevelPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		case ROUTE_WRONG_PAGE:
			//路线偏差页面
			layoutRouteWrongPage.setVisibility(View.VISIBLE);
			layoutMainPage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/** 返回键对应页面 */
	public void backOnClick() {
		// For ROUTE_STATUS_PAGE and SERVICE_LEVEL_PAGE no view changes here, yet showType is still
		// reset below.
		switch (showType) {
		case REPORT_MAIN_PAGE:
			//主页面，关闭页面
			dismiss();
			break;
		case CROW_LEVEL_PAGE:
			//拥挤页面，返回主页面
			layoutCrowLevelPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			// The helper exists only once its page has been opened through a getter, so it is
			// checked before resetViewData.
			if(reportCrowdLevelHelp != null) {
				reportCrowdLevelHelp.resetViewData();
			}
			break;
		case ROUTE_STATUS_PAGE:
			break;
		case ARRIVE_NEWS_PAGE:
			//后回到主页
			layoutArriveNewsPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if(reportArriveStationNewsHelp != null) {
				reportArriveStationNewsHelp.resetViewData();
			}
			break;
		case SERVICE_LEVEL_PAGE:
			break;
		case CLEAN_LEVEL_PAGE:
			//服务清洁度页面，返回主页面
			layoutCleanLevelPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if(reportCleanLevelHelp != null) {
				reportCleanLevelHelp.resetViewData();
			}
			break;
		case ROUTE_WRONG_PAGE:
			//路线偏差页面，返回主页面
			layoutRouteWrongPage.setVisibility(View.GONE);
			layoutMainPage.setVisibility(View.VISIBLE);
			if(reportRouteWrongHelp != null) {
				reportRouteWrongHelp.resetViewData();
			}
			break;
		}
		// Reset after the switch in every case, including when the dialog was just dismissed from
		// the main page.
		showType = REPORT_MAIN_PAGE;
	}
	
	/**
	 * Shows msg as a toast on the owning activity.
	 */
	public void showMsg(String msg) {
		ToastHelper.showToast(activity, msg);
	}

	/**
	 *  显示报备主窗口
	 */
	public void show() {
		if(reportDialog != null) {
			// Returns the pager to the first page on each showing.
			viewPager.setCurrentItem(0);
			reportDialog.show();
		}
		// Runs even when reportDialog is null, and reads the current route on each call.
		initVal();
	}
	
	/** 关闭报备窗口 */
	public void dismiss() {
		if(reportDialog != null) {
			reportDialog.dismiss();
		}
	}

	/**
	 *  页面滚动状态改变
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * 页面滚动
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the index of the leftmost visible page and arg1 is the fraction scrolled past
		// it. For example, basicWidth 20, arg0 0 and arg1 0.5 give leftMargin 10, which slides the
		// moving dot halfway to the next one.
		int leftMargin=(int)(basicWidth*(arg0+arg1));
		
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) view_point.getLayoutParams();
		layoutParams.leftMargin=leftMargin;
		view_point.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {
	}
	
	/**
	 * Serves the views in viewContainter. Each page view also serves as its own key object.
	 */
	class MyAdapter extends PagerAdapter{
		
		/**
		 *   销毁条目
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			((ViewPager)container).removeView(viewContainter.get(position));
		}
		
		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches only when the page view is the very object instantiateItem returned.
			return view==object; //  object是instantiateItem()进来的
		}

		/**
		 *   生成条目， ViewPager加载
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(viewContainter.get(position));
			// Returns the view itself as the key, which isViewFromObject's identity check depends
			// on.
			return viewContainter.get(position);
		}
	}
}
