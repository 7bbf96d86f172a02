/*
 * Runs a two-page tabbed panel inside the bus map screen: page 0 shows the evaluate (comment) list
 * view and page 1 the report list view, both inflated in init and served to the ViewPager from
 * viewContainter. Scrolling slides an indicator image half the screen width per page. Selecting a
 * page recolors the tab titles, pauses both list helpers, changes the option text and reloads the
 * list for that page. The list helpers exist only after show() runs, and the report dialog helper
 * only after the first reportOnClick, so every method that forwards to them checks for null first.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;
import com.bravavex.app.ui.report.bus.ReportBusMainHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the two tab title layouts and the option text, which init registers.
 */
public class RouteSetBusUpCarMapLiaoTianHelp implements View.OnClickListener {
	
	private static final String TAG = "RouteSetBusDetailDiscussHelp";
	
	private BaseApplication baseApplication;
	private RouteSetBusUpCarMapActivity activity;
	private View rootView;
	private ViewPager viewPager;
	private ImageView titleCheckedImg;
	private RelativeLayout reportTitleLayout;
	private RelativeLayout postTitleLayout;
	private TextView reportTitleTxt;
	private TextView postTitleTxt;
	private View reportView;
	private View evaluateView;
	public EvaluateListHelp evaluateListHelp;
	public ReportListHelp reportListHelp;
	TextView reportOptTxt;
	/**
	 * Index 0 holds evaluateView and index 1 holds reportView; page positions, tab colors and the
	 * option text in onPageSelected all depend on this order.
	 */
	List<View> viewContainter = new ArrayList<View>();
	
	long count = 0L;
	long firClick = 0L;
	long secClick = 0L;
	
	/**
	 * Pixel left margin of the indicator, recomputed on every scroll frame.
	 */
	private int checkedBGMarginLeft = 0;
	private RouteDetail currRoute;
	private BaseStation currStation;
	private ReportBusMainHelp reportMainHelp;
	
	public RouteSetBusUpCarMapLiaoTianHelp(RouteSetBusUpCarMapActivity activity, BaseApplication baseApplication, View rootView, View settingView){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.rootView = rootView;
		init();
	}
	
	/**
	 * Both pages must be in viewContainter before the adapter is set, because getCount reads the
	 * list size.
	 */
	private void init(){
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		titleCheckedImg = (ImageView) rootView.findViewById(R.id.titleCheckedImg);
		reportTitleLayout = (RelativeLayout) rootView.findViewById(R.id.reportTitleLayout);
		postTitleLayout = (RelativeLayout) rootView.findViewById(R.id.postTitleLayout);
		reportTitleTxt = (TextView) rootView.findViewById(R.id.reportTitleTxt);
		postTitleTxt = (TextView) rootView.findViewById(R.id.postTitleTxt);
		reportView = View.inflate(activity, R.layout.cust_routeset_report_listview, null);
		evaluateView = View.inflate(activity, R.layout.routeset_busdetail_comment_listview, null);
		reportOptTxt = (TextView) rootView.findViewById(R.id.reportOpt);
		
		viewContainter.add(evaluateView);
		viewContainter.add(reportView);
		
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		reportTitleLayout.setOnClickListener(this);
		postTitleLayout.setOnClickListener(this);
		reportOptTxt.setOnClickListener(this);
	}
	
	class MyOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The fractional positionOffset lets the indicator follow the drag continuously
			// instead of jumping between tabs.
			setTagBgStyle(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			Logger.d(TAG, "####### onPageSelected " + position);
			setPagerSelectedStyle(position);
			
			// Both list helpers are created only in show(), so a page change before show() has run
			// only updates the option text here.
			if(position == 0){
				reportOptTxt.setText("吐槽一下");
				if(evaluateListHelp != null){
					evaluateListHelp.showList();
				}
			} else{
				reportOptTxt.setText("帮助其他等车的小伙伴");
				if(reportListHelp != null){
					reportListHelp.showList();
				}
			}
		}
	}
	
	class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return viewContainter.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * The prebuilt page view is added to the pager and returned as the page key, so
		 * isViewFromObject can match it by identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Any exception thrown while removing the page is logged under TAG and not rethrown.
			try{
				super.destroyItem(container, position, object);
				((ViewPager)container).removeView(viewContainter.get(position));
			}catch(Exception e){
				Logger.error(TAG, "", e);
			}
		}
	}
	
	/**
	 * The post title selects page 1, which holds reportView; the report title selects page 0,
	 * which holds evaluateView.
	 */
	private void postTagOnClick(){
		viewPager.setCurrentItem(1);
	}
	
	private void reportTagOnClick(){
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Pauses both list helpers whatever index is passed, skipping any helper that is still null.
	 */
	private void setBottomOptStyle(int selectIndex){
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
		
		if(reportListHelp != null){
			reportListHelp.onPause();
		}
	}
	
	/**
	 * 设置页签选中效果
	 * @param selectIndex
	 */
	final void setPagerSelectedStyle(int selectIndex){
		setTagTextColor(selectIndex);
		setBottomOptStyle(selectIndex);
	}


	/**
	 * 设置页签文字颜色
	 * @param selectIndex
	 */
	private void setTagTextColor(int selectIndex){
		if(selectIndex == 0){
			reportTitleTxt.setTextColor(activity.getResources().getColor(R.color.common_theme_color));
			postTitleTxt.setTextColor(activity.getResources().getColor(R.color.common_black_color));
		} else if(selectIndex == 1){
			reportTitleTxt.setTextColor(activity.getResources().getColor(R.color.common_black_color));
			postTitleTxt.setTextColor(activity.getResources().getColor(R.color.common_theme_color));
		}
	}
	
	//返回
	public void backOnClick() {
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
		if(reportListHelp != null){
			reportListHelp.onPause();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			backOnClick();
			break;
		case R.id.reportTitleLayout:
			reportTagOnClick();
			break;
		case R.id.postTitleLayout:
			postTagOnClick();
			break;
		case R.id.reportOpt:
			reportOnClick();
			break;
		default:
			break;
		}
	}
	
	public void onDestroy(){
		if(evaluateListHelp != null){
			evaluateListHelp.onDestroy();
		}
		if(reportListHelp != null){
			reportListHelp.onDestroy();
		}
	}
	
	public void onPause(){
		if(evaluateListHelp != null){
			evaluateListHelp.onPause();
		}
		if(reportListHelp != null){
			reportListHelp.onPause();
		}
	}
	
	/**
	 * 评论回调
	 * @param type
	 * @param id
	 * @param operate
	 */
	public void postCommentBack(int type, long id, int operate){
		if(evaluateListHelp != null){
			evaluateListHelp.postCommentBack(type, id, operate);
		}
	}
	
	/**
	 * Forwards to the evaluate list exactly as reportEvaluateListOnActivityResult does.
	 */
	public void reportEvaluateListHelpOnActivityResult(int requestCode, int resultCode, Intent data){
		if(evaluateListHelp != null){
			evaluateListHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportEvaluateListOnActivityResult(int requestCode, int resultCode, Intent data){
		if(evaluateListHelp != null){
			evaluateListHelp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 打开上报界面，评论页签选中时直接打开乘车评论
	 */
	public void reportOnClick(){
		if(reportMainHelp == null){
			reportMainHelp = new ReportBusMainHelp(this, activity, baseApplication);
		}
		List rtBusList = activity.currCKRoute.getRealTimeBusList();
		reportMainHelp.show(activity.currCKRoute, activity.currCKRoute.getCurrStation(), activity.lineStationList, rtBusList);
		if(viewPager.getCurrentItem() == 0){
			reportMainHelp.openRidingCommentPage();
		}
	}
	
	/**
	 * These result forwarders do nothing until reportOnClick has created reportMainHelp.
	 */
	public void reportRouteCrowdLevelOnActivityResult(int requestCode, int resultCode, Intent data){
		if(reportMainHelp != null){
			reportMainHelp.reportCrowdLevelOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteArriveStationOnActivityResult(int requestCode, int resultCode, Intent data){
		if(reportMainHelp != null){
			reportMainHelp.reportRouteArriveStationOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteRoadStatusOnActivityResult(int requestCode, int resultCode, Intent data){
		if(reportMainHelp != null){
			reportMainHelp.reportRoadStatusOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteRidingCommentOnActivityResult(int requestCode, int resultCode, Intent data){
		if(reportMainHelp != null){
			reportMainHelp.reportRidingCommentOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * No-op callbacks; show() passes the report and post ones to the list helpers, so their
	 * results are ignored here.
	 */
	private ResultCallback<Object> publishBackListener = new ResultCallback<Object>() {
		@Override
		public void onResult(int flag, int resultCode, Object obj) {
		}
	};
	private ResultCallback<Object> reportListBackListener = new ResultCallback<Object>() {
		@Override
		public void onResult(int flag, int resultCode, Object obj) {
		}
	};
	private ResultCallback<Object> postListBackListener = new ResultCallback<Object>() {
		@Override
		public void onResult(int flag, int resultCode, Object obj) {
		}
	};
	
	public void reportRouteWrongOnActivityResult(int requestCode, int resultCode, Intent data) {
		if(reportMainHelp != null){
			reportMainHelp.reportRouteWrongOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * seat must not be null, because getSeat is called for the log before the activity is updated.
	 */
	public void reportSeatSuccess(VehicleSeat seat) {
		Logger.d("RouteSetBusDetailDiscussHelp", "==========  上报拥挤程度回调："+seat.getSeat());
		activity.setBusVehicleSeat(seat);
	}
	
	/**
	 * Copies the seat's station sequence, and its seat value as the road condition, into a new
	 * RTBusBaseInfo; a null seat does nothing.
	 */
	public void resetRTConditionInfo(VehicleSeat seat){
		if(seat != null){
			RTBusBaseInfo rtBusBaseInfo = new RTBusBaseInfo();
			rtBusBaseInfo.setStationSeq(seat.getStationSeq());
			rtBusBaseInfo.setRoadCondition(seat.getSeat());
			activity.resetRTConditionInfo(rtBusBaseInfo);
		}
	}
	
	
	/**
	 * 设置滑动效果
	 * @param position
	 * @param positionOffset
	 */
	protected void setTagBgStyle(int position, float positionOffset) {
		// Example: a 1080 px display gives width 540; position 0 with offset 0.5 gives a margin of
		// 270, and position 1 gives 540, so the indicator covers the right half.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() /2;
		checkedBGMarginLeft = (int)(width*(position+positionOffset));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)titleCheckedImg.getLayoutParams();
		lp.leftMargin = checkedBGMarginLeft;
		lp.width = width;
		// Weight 0 stops the LinearLayout from giving the indicator extra space, which would
		// override the fixed width.
		lp.weight = 0.0f;
		titleCheckedImg.setLayoutParams(lp);
	}

	
	/**
	 * 显示列表
	 */
	public void show(RouteDetail route, BaseStation currStation){
		// Creates each list helper only once. Each call sets the route, then resets and reloads
		// both lists, pauses them, and returns to page 0.
		this.currRoute = route;
		this.currStation = currStation;
		if(reportListHelp == null){
			reportListHelp = new ReportListHelp(activity, baseApplication, reportView, reportListBackListener);
		}
		if(evaluateListHelp == null){
			evaluateListHelp = new EvaluateListHelp(activity, baseApplication, evaluateView, postListBackListener);
		}
		reportListHelp.setCurrRoute(route);
		reportListHelp.resetList();
		reportListHelp.showList();
		evaluateListHelp.setCurrRoute(route);
		evaluateListHelp.resetList();
		evaluateListHelp.showList();
		
		setBottomOptStyle(0);
		// onPageSelected fires here only when another page was showing, so the option text is
		// updated only in that case.
		viewPager.setCurrentItem(0);
	}
	
}
