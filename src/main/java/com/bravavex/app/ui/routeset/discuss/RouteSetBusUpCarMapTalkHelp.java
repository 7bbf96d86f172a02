/*
 * Hosts the two-page chat/evaluation panel of the bus boarding-map screen and turns user actions
 * into report flows. The constructor wires the views at once, but the chat and evaluation helpers
 * are only built later, by show() or by a page switch, so every forwarding method checks them for
 * null first. Page changes go through MyOnPageChangeListener into setPagerSelectedStyle and
 * setTagBgStyle, which update title colours, the sliding indicator, the bottom controls and the
 * static BaseApplication.pushRetryCount. The report buttons open a reused Dialog whose three items
 * send logged-in users to ReportBusMainHelp, and other users to the login screen.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.report.bus.ReportBusMainHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RouteSetBusUpCarMapTalkHelp implements View.OnClickListener{

	private static final String TAG = "RouteSetBusDetailDiscussHelp";
	RouteSetBusUpCarMapActivity activity;
	BaseApplication baseApplication;
	public EvaluateListHelp2 evaluateListHelp;
	public ChatRoomHelp chatRoomHelp;
	
	private ViewPager viewPager;
	private RelativeLayout noDataLayout;
	private RelativeLayout reportTitleLayout;
	private RelativeLayout chatTitleLayout;
	private RelativeLayout chatReportLayout;
	
	private TextView reportTitleTxt;
	private TextView chatTitleTxt;
	private TextView inOutTv;
	private ImageView titleCheckedImg;

	private View rootView;
	private View evaluateView;
	private View chatRoomView;
	private ListView listView;
	private PullToRefreshListView chatRoomListView;
	private RouteDetail currRoute;
	private TextView reportOptTxt;
	private ImageView reportImg;
	
	private ReportBusMainHelp reportMainHelp;
	
	/**
	 * Page list for the ViewPager: its order fixes the page indexes, so index 0 is the chat room
	 * view and index 1 is the evaluation view.
	 */
	List<View> viewContainter = new ArrayList<View>();
	
	/**
	 * Upward drag, in pixels, that the chat list must cover before the map is asked to fill the
	 * screen.
	 */
	int scrollH = 50;
	
	private int checkedBGMarginLeft = 0;
	
	/**
	 * Only the value 22 matters in the shown code: it makes the boolean passed to ChatRoomHelp
	 * false.
	 */
	private int fromType;
	
	/**
	 * Watches drags on the chat list. Each upward move of more than scrollH pixels from the last
	 * baseline calls activity.flushMapToFill(), but only when the chat already has items.
	 */
	private View.OnTouchListener chatRoomOnTouchListener = new View.OnTouchListener() {
		private boolean isFirst = true;
		private int firstY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					firstY = (int)event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int)event.getY();
					// The first move of each gesture resets the baseline, so the y from
					// ACTION_DOWN is replaced before the first comparison.
					if(isFirst){
						firstY = y;
						isFirst = false;
					}
					// Example: the baseline is 390 and the finger moves to 335; 335 - 390 = -55 <
					// -50, so the map call fires and the baseline becomes 335. Another 50+ pixels
					// up fires it again.
					if(y - firstY < -scrollH){
						firstY = y;
						if(chatRoomHelp != null && chatRoomHelp.getItemCount() > 0){
							activity.flushMapToFill();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					isFirst = true;
					break;
			}
			// Returning false leaves the event unconsumed, so the list still scrolls normally.
			return false;
		}
	};
	
	/**
	 * init() runs here, so rootView and activity.chatRoomInputLayout must already be inflated when
	 * this object is built.
	 */
	public RouteSetBusUpCarMapTalkHelp(RouteSetBusUpCarMapActivity activity, BaseApplication baseApplication, View rootView, View mpunLayout, int fromType){
		this.activity = activity;
		this.fromType = fromType;
		this.baseApplication = baseApplication;
		this.rootView = rootView;
		init();
	}
	
	private String getRoomId(){
		// The room id is the current city code followed by "001"; a code whose string is "12"
		// gives "12001", and with no city the id is just "001".
		return (baseApplication.currentCity != null ? baseApplication.currentCity.getCode().toString() : "") + "001";
	}
	
	private void init(){
		viewPager = (ViewPager)rootView.findViewById(R.id.chat_room_viewpager);
		titleCheckedImg = (ImageView)rootView.findViewById(R.id.title_checked_img);
		reportTitleLayout = (RelativeLayout)rootView.findViewById(R.id.report_title_layout);
		chatTitleLayout = (RelativeLayout)rootView.findViewById(R.id.chat_title_layout);
		reportTitleTxt = (TextView)rootView.findViewById(R.id.report_title_txt);
		chatTitleTxt = (TextView)rootView.findViewById(R.id.chat_title_txt);
		evaluateView = View.inflate(activity, R.layout.route_auto_evaluate_layout, null);
		noDataLayout = (RelativeLayout)evaluateView.findViewById(R.id.nodata_layout);
		
		chatRoomView = View.inflate(activity, R.layout.chat_room_layout, null);
		inOutTv = (TextView)chatRoomView.findViewById(R.id.in_out_txt);
		reportOptTxt = (TextView)rootView.findViewById(R.id.report_opt_txt);
		reportImg = (ImageView)rootView.findViewById(R.id.report_img);
		// The report button in the chat input bar belongs to the activity's layout, not to
		// rootView.
		chatReportLayout = (RelativeLayout)activity.chatRoomInputLayout.findViewById(R.id.chat_report_layout);
		
		
		chatRoomListView = (PullToRefreshListView)chatRoomView.findViewById(R.id.chat_room_list);
		
		
		// Views must be in the list before the adapter is set, because getCount and
		// instantiateItem read this list directly.
		viewContainter.add(chatRoomView);
		viewContainter.add(evaluateView);
		
		viewPager.setAdapter(new MyPagerAdapter(this));
		
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		
		
		chatTitleLayout.setOnClickListener(this);
		reportTitleLayout.setOnClickListener(this);
		reportOptTxt.setOnClickListener(this);
		reportImg.setOnClickListener(this);
		chatReportLayout.setOnClickListener(this);
		
		noDataLayout.setOnClickListener(this);
		
		// The same listener goes on both the inner ListView and its pull-to-refresh wrapper, so
		// drags reach it through either view.
		listView = chatRoomListView.getRefreshableView();
		listView.setOnTouchListener(chatRoomOnTouchListener);
		chatRoomListView.setOnTouchListener(chatRoomOnTouchListener);
		
		setTextSize();
	}
	

	public void backOnClick(){
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
	}
	
	public void postTagOnClick(){
		viewPager.setCurrentItem(0);
	}
	
	private void openHelpFabuActivity(){
		Intent intent = new Intent(activity, ReleaseHelpActivity.class);
		intent.putExtra("routeDetail", activity.getRoute());
		intent.putExtra("fromType", 2);
		activity.startActivity(intent);
	}
	
	public void reportTagOnClick(){
		viewPager.setCurrentItem(1);
	}
	
	public void reportRidingOnClick(){
		if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
			Intent intent = new Intent(activity, LoginActivity3.class);
			intent.putExtra(AppConfig.LOGIN_FROM_KEY, 1);
			activity.startActivity(intent);
		}else{
			reportOnClick(2);
		}
	}
	
	private ResultListener<Object> postListBackListener = new ResultListener<Object>(){
		@Override
		public void onResult(int requestCode, int resultCode, Object data) {
		}
	};
	
	/**
	 * Every page change pauses the evaluation list first. Page 0 shows the chat input bar and
	 * hides the report button; any other page does the reverse.
	 */
	private void setBottomOptStyle(int position){
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
		if(position == 0){
			reportOptTxt.setVisibility(View.GONE);
			activity.chatRoomInputLayout.setVisibility(View.VISIBLE);
		}else{
			reportOptTxt.setVisibility(View.VISIBLE);
			activity.chatRoomInputLayout.setVisibility(View.GONE);
			// While the input bar is hidden, the keyboard and the expression and more panels are
			// closed so none stays open behind it.
			if(chatRoomHelp != null){
				chatRoomHelp.hideSoftInputFromWindow(null);
				chatRoomHelp.showHideExpressionLayout(false);
				chatRoomHelp.showHideMoreLayout(false);
			}
		}
	}
	
	/**
	 * Entry point for all page-dependent styling; show() calls it directly, so the styles are
	 * applied without waiting for a page-change callback.
	 */
	final void setPagerSelectedStyle(int position){
		setTagTextColor(position);
		setBottomOptStyle(position);
	}
	
	private void setTagTextColor(int position){
		if(position == 0){
			// The static retry count is set to 1 while page 0 is shown and to 0 on page 1; this
			// state is shared through BaseApplication.
			BaseApplication.pushRetryCount = 1;
			// The chat helper may be created here, with mode argument 1, if a page switch to 0
			// happens after a route is known but before show() has built it. show() passes 3
			// instead.
			if(chatRoomHelp == null && currRoute != null){
				String roomId = getRoomId();
				chatRoomHelp = new ChatRoomHelp(activity, baseApplication,
						chatRoomView, activity.chatRoomInputLayout,activity.danMuLayout, inOutTv, roomId, 
						1,
						fromType != 22 ? true : false,
						currRoute);
			}
			reportTitleTxt.setTextColor(activity.getResources().getColor(R.color.global_theme_color));
			chatTitleTxt.setTextColor(activity.getResources().getColor(R.color.global_txt_color3));
		}else if(position == 1){
			BaseApplication.pushRetryCount = 0;
			reportTitleTxt.setTextColor(activity.getResources().getColor(R.color.global_txt_color3));
			chatTitleTxt.setTextColor(activity.getResources().getColor(R.color.global_theme_color));
		}
	}
	
	private void setTextSize(){
		// A text-show type of 1 selects the larger "pressed"/item/title dimens; any other value
		// selects the normal ones.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), reportTitleTxt, R.dimen.global_dialog_txt_title_pressed);
			StringUtils.setTextSizeFromDimen(activity.getResources(), chatTitleTxt, R.dimen.global_dialog_txt_title_pressed);
			StringUtils.setTextSizeFromDimen(activity.getResources(), inOutTv, R.dimen.global_txt_size_item);
			StringUtils.setTextSizeFromDimen(activity.getResources(), reportOptTxt, R.dimen.global_txt_size_title);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), reportTitleTxt, R.dimen.global_dialog_txt_title);
			StringUtils.setTextSizeFromDimen(activity.getResources(), chatTitleTxt, R.dimen.global_dialog_txt_title);
			StringUtils.setTextSizeFromDimen(activity.getResources(), inOutTv, R.dimen.global_txt_size_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), reportOptTxt, R.dimen.global_txt_size);
		}
	}
	
	class MyPagerAdapter extends PagerAdapter{
		
		RouteSetBusUpCarMapTalkHelp owner;
		
		MyPagerAdapter(RouteSetBusUpCarMapTalkHelp owner){
			this.owner = owner;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			try{
				super.destroyItem(container, position, object);
				((ViewPager)container).removeView(owner.viewContainter.get(position)); 
			}catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		@Override
		public int getCount() {
			// Always two pages, matching the two views added in init().
			return owner.viewContainter.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(owner.viewContainter.get(position));
			return owner.viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are identified by the view itself, since instantiateItem returns the added
			// view as its key.
			return arg0 == arg1;
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		RouteSetBusUpCarMapTalkHelp owner;
		
		MyOnPageChangeListener(RouteSetBusUpCarMapTalkHelp owner){
			this.owner = owner;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Called repeatedly during a swipe with the fractional offset, which lets the
			// indicator track the finger.
			owner.setTagBgStyle(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			LogUtil.logErrorSimple(TAG, "####### onPageSelected "+position);
			owner.setPagerSelectedStyle(position);
			if(position == 0){
				// evaluateListHelp is created only in show(); before that the page only changes.
				if(owner.evaluateListHelp != null){
					owner.evaluateListHelp.showList();
				}
			}
		}
	}
	
	protected void setTagBgStyle(int arg0, float arg1) {
		// The indicator is half the screen wide. Example: on a 1080-pixel display w = 540;
		// position 0 with offset 0.5 gives a left margin of 270, and page 1 at rest gives 540.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
		checkedBGMarginLeft = (int) ( w * (arg0 + arg1));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleCheckedImg.getLayoutParams();
		lp.leftMargin = checkedBGMarginLeft;
		lp.width = w;
		// Weight is cleared so the LinearLayout keeps the explicit width instead of sharing
		// leftover space.
		lp.weight = 0;
		titleCheckedImg.setLayoutParams(lp);
	}
	
	public void reportOnClick(int curPageIndex){
		// The report helper is built once and reused. curPageIndex chooses the report page: 1 to 3
		// from the dialog items, 2 from the riding report.
		if(reportMainHelp == null){
			reportMainHelp = new ReportBusMainHelp(this, activity, baseApplication);
		}
		// activity.currCKRoute is read without a null check, so it must be set before any report
		// is opened.
		List busList = activity.currCKRoute.getRealTimeBusList();
		reportMainHelp.show(activity.currCKRoute,activity.currCKRoute.getCurrStation(),activity.lineStationList, busList, curPageIndex);
	}
	
	/**
	 * Each onActivityResult forwarder passes the result on to its helper only once that helper
	 * exists; a result that arrives earlier is dropped.
	 */
	public void reportRouteCrowdLevelOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportCrowdLevelOnActivityResult(requestCode, resultCode, data);
		}
	}

	public void reportRouteWrongOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportRouteWrongOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteArriveStationOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportRouteArriveStationOnActivityResult(requestCode, resultCode, data);
		}
	}

	public void reportRouteRoadStatusOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportRoadStatusOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteRidingCommentOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportRidingCommentOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportEvaluateListHelpOnActivityResult(int requestCode,
			int resultCode, Intent data){
		if(evaluateListHelp != null){
			evaluateListHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void chatRoomOnActivityResult(int requestCode, int resultCode, Intent data){
		if(chatRoomHelp != null){
			chatRoomHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void qiangDangOnActivityResult(int requestCode, int resultCode, Intent data){
		if(evaluateListHelp != null){
			evaluateListHelp.qiangDangOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onPause(){
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
	}
	
	/**
	 * Kept between calls so that only one dialog is created and later calls reuse it.
	 */
	Dialog helpOrReportPopupWindow;
	@Override
	public void onClick(View v) {
	  // The chat-bar report button also closes the chat "more" panel after opening the dialog.
	  switch (v.getId()) {
			case R.id.report_opt_txt:
				showReportOrHelp();
				break;
				
			case R.id.nodata_layout:
				reportRidingOnClick();
				break;
			case R.id.ib_back:
				backOnClick();
				break;
			case R.id.report_img:
				showReportOrHelp();
				break;
			case R.id.report_title_layout:
				reportTagOnClick();
				break;
			case R.id.chat_title_layout:
				// 聊天列表
				postTagOnClick();
				break;
			case R.id.chat_report_layout:
				showReportOrHelp();
				hintChatMore();
				break;
			default:
				break;
		}
	}
	

	public void show(RouteDetail currRoute, BaseStation currStation){
		this.currRoute = currRoute;
		// The first call builds the chat helper for the room from getRoomId(); later calls keep
		// the same room and only pass it the new route.
		if(chatRoomHelp == null){
			BaseApplication.pushRetryCount = 1;
			String roomId = getRoomId();
			chatRoomHelp = new ChatRoomHelp(activity, baseApplication,
					chatRoomView, activity.chatRoomInputLayout,activity.danMuLayout, inOutTv, roomId, 
					3,
					fromType == 22 ? false : true,
					this.currRoute);
		}else{
			chatRoomHelp.resetRouteDetail(currRoute);
		}
		// The evaluation helper is built once, then given the route, reset and refreshed on every
		// call.
		if(evaluateListHelp == null){
			evaluateListHelp = new EvaluateListHelp2(activity, baseApplication, evaluateView,
					2, postListBackListener);
		}
		evaluateListHelp.setCurrRoute(currRoute);
		evaluateListHelp.resetList();
		evaluateListHelp.showList();
		// Each show() returns the pager to page 0 and sets the indicator back to the left edge.
		viewPager.setCurrentItem(0);
		setPagerSelectedStyle(0);
		setTagBgStyle(0, 0);
	}

	public void reportSeatSuccess(VehicleSeat vs){
		LogUtil.logErrorSimple(TAG, "==========  上报拥挤程度回调："+vs.getSeat());
		activity.setBusVehicleSeat(vs);
	}

	public void resetRTConditionInfo(VehicleSeat vs){
		if(vs != null){
			// The reported seat value is passed on as the road-condition value together with its
			// station sequence; a null seat does nothing.
			RTBusBaseInfo ril = new RTBusBaseInfo();
			ril.setStationSeq(vs.getStationSeq());
			ril.setRoadCondition(vs.getSeat());
			activity.resetRTConditionInfo(ril);
		}
	}

	public void hintChatMore(){
		if(chatRoomHelp != null){
			chatRoomHelp.showHideMoreLayout(false);
		}
	}
	public void onDestroy(){
		if(evaluateListHelp != null){
			evaluateListHelp.onDestroy();
		}
		if(chatRoomHelp != null){
			chatRoomHelp.onDestroy();
		}
	}
	
	/**
	 * 显示帮助反馈列表弹框
	 */
	protected void showReportOrHelp() {
		// The translucent no-title theme makes the dialog cover the whole screen; the translucent
		// status bar is added only when the title style is above 1.
		if (helpOrReportPopupWindow == null){
			helpOrReportPopupWindow = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			if(DataCacheUtil.getTitleStyle(activity) > 1){
				DataCacheUtil.setTranslucentStatus(helpOrReportPopupWindow);
			}
		}
		// The content view is set on every call, so the views found below, and the listeners bound
		// to them, are new each time.
		helpOrReportPopupWindow.setContentView(R.layout.report_main);

		LinearLayout report1Layout = (LinearLayout)helpOrReportPopupWindow.findViewById(R.id.report1_layout);
        LinearLayout report2Layout = (LinearLayout)helpOrReportPopupWindow.findViewById(R.id.report2_layout);
		LinearLayout report3Layout = (LinearLayout)helpOrReportPopupWindow.findViewById(R.id.report3_layout);
        ImageView cancelImg = (ImageView)helpOrReportPopupWindow.findViewById(R.id.cancel_img);

		TextView report1Txt = (TextView)helpOrReportPopupWindow.findViewById(R.id.report1_txt);
        TextView report2Txt = (TextView)helpOrReportPopupWindow.findViewById(R.id.report2_txt);
		TextView report3Txt = (TextView)helpOrReportPopupWindow.findViewById(R.id.report3_txt);

        RelativeLayout reportMainLayout = (RelativeLayout)helpOrReportPopupWindow.findViewById(R.id.report_main_layout);

		// Text-show type 1 selects the dialog text size; any other value selects the title-item
		// size, as in setTextSize.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), report1Txt, R.dimen.global_dialog_txt_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), report2Txt, R.dimen.global_dialog_txt_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), report3Txt, R.dimen.global_dialog_txt_size);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), report1Txt, R.dimen.global_dialog_txt_title_item);
			StringUtils.setTextSizeFromDimen(activity.getResources(), report2Txt, R.dimen.global_dialog_txt_title_item);
			StringUtils.setTextSizeFromDimen(activity.getResources(), report3Txt, R.dimen.global_dialog_txt_title_item);
		}

		report1Layout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each item has the same rule: the default user goes to login and the dialog stays
				// open; anyone else closes the dialog and opens report page 1, 2 or 3.
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent intent = new Intent(activity, LoginActivity3.class);
					intent.putExtra(AppConfig.LOGIN_FROM_KEY, 1);
					activity.startActivity(intent);
				}else{
					helpOrReportPopupWindow.dismiss();
					reportOnClick(1);
				}
			}
		});

        report2Layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent intent = new Intent(activity, LoginActivity3.class);
					intent.putExtra(AppConfig.LOGIN_FROM_KEY, 1);
					activity.startActivity(intent);
				}else{
					helpOrReportPopupWindow.dismiss();
					reportOnClick(2);
				}
			}
		});

		report3Layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent intent = new Intent(activity, LoginActivity3.class);
					intent.putExtra(AppConfig.LOGIN_FROM_KEY, 1);
					activity.startActivity(intent);
				}else{
					helpOrReportPopupWindow.dismiss();
					reportOnClick(3);
				}
			}
		});

        cancelImg.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpOrReportPopupWindow.dismiss();
			}
		});
		helpOrReportPopupWindow.show();

		// The panel grows vertically from half height, pivoting on its bottom-right corner, while
		// fading in over 300 ms.
		ScaleAnimation scaleAni = new ScaleAnimation(1, 1, 0.5f, 1,ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF,1);
        scaleAni.setDuration(300);
		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(300);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(scaleAni);
		animSet.addAnimation(alphaAni);
		reportMainLayout.startAnimation(animSet);

		// Each item shakes between -5 and +5 pixels vertically; a repeat count of 2 in REVERSE
		// mode gives three 300 ms passes.
		TranslateAnimation trls2 = new TranslateAnimation(0.0f, 0.0f, -5.0f, 5.0f);
		trls2.setDuration(300);
		trls2.setRepeatCount(2);
		trls2.setRepeatMode(Animation.REVERSE);
        report2Layout.setAnimation(trls2);

		final TranslateAnimation trls1 = new TranslateAnimation(0.0f, 0.0f, -5.0f, 5.0f);
		trls1.setDuration(300);
		trls1.setRepeatCount(2);
		trls1.setRepeatMode(Animation.REVERSE);
        report1Layout.setAnimation(trls1);

		TranslateAnimation trls3 = new TranslateAnimation(0.0f, 0.0f, -5.0f, 5.0f);
		trls3.setDuration(300);
		trls3.setRepeatCount(2);
		trls3.setRepeatMode(Animation.REVERSE);
        report3Layout.setAnimation(trls3);
        trls3.start();

		RotateAnimation rotaAni = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotaAni.setDuration(300);
		rotaAni.setRepeatCount(1);
		rotaAni.setRepeatMode(Animation.REVERSE);
		cancelImg.setAnimation(rotaAni);
		rotaAni.start();

		// start the first item's shake slightly later than the others
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					// The delayed start is posted back to the UI thread, because view animations
					// must be started there and this code runs on a background thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							trls1.start();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
